/*
 * Lists every contact for picking, with a search box, an A–Z side index and a floating letter
 * overlay. onLoadData asks ContactModel for the contacts that match searchKeyword and refills the
 * contacts list in place, then InitUI rebuilds the letter index, the letter-to-position map and
 * the overlay window. Each row's checkbox, ticked directly or through a row tap, goes through
 * ExecutivecheckChange, which edits the activity's checklist and selectedUsers and stores them
 * back through its setters. When maxSelectNum is 1, rows show a single-choice box and a new pick
 * unticks the previous one; otherwise any number can be ticked here, and the limit is checked when
 * the user confirms. Contact sync events show or hide the loading dialog or trigger a reload.
 */
package cn.oa.android.support.app.colleague;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.job.event.SyncContactsLocalEvent;
import cn.oa.android.support.app.model.ContactModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部
 * 
 */
public class SelectContactByAllFragment extends FragmentBase {
	private ContactModel contactModel;

	/**
	 * The activity's phone list, read again in onPostLoad and onResume because a single-choice
	 * pick swaps in a new list object.
	 */
	private ArrayList<String> selectedUsers;
	/**
	 * Created in onPreLoad; InitUI reads it to build tagPositions, and the adapter uses it as its
	 * data.
	 */
	private List<ContactInfo> contacts;
	private MyCommonAdapter<ContactInfo> adapter;
	private ListView listView;

	private View emptyView;
	private LinearLayout tagLayout;
	private TextView tagOverlay;// 显示首字母对话框
	private List<String> tagList;
	private WindowManager windowManager;
	private DisapearThread disappearThread;
	/**
	 * Last state reported by the scroll listener; the hide task checks it so the overlay stays up
	 * while the list is still moving.
	 */
	private int scrollState;

	/**
	 * Maps an upper-case initial to the first list position whose pinyin starts with it; "#" maps
	 * to contacts.size().
	 */
	private Map<String, Integer> tagPositions = new HashMap<String, Integer>();
	/**
	 * 26 letters and then "#" twice; initListTag draws only the first 27 of them, and touches
	 * below the strip clamp to the last entry.
	 */
	private String[] tagLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "#" };
	private Handler handler = new Handler();
	private int maxSelectNum = 0;
	private boolean singleSelectPending;
	/**
	 * Box of the current single-choice pick, unticked when another row is picked.
	 */
	private CompoundButton lastSingleCheckBox;
	private String singleSelectedPhone = "";

	private int pageIndex = 1;
	/**
	 * Passed to loadContacts as the page size, together with pageIndex.
	 */
	private int pageSize = Integer.MAX_VALUE;
	private String searchKeyword = "";
	private boolean firstLoad = true;

	private void InitUI() {
		initListTag(tagLayout);
		tagLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_MOVE) {
					float y = event.getY();
					int index = 0;
					if (y < 0) {
						index = 0;
					} else {
						if (y > tagLayout.getHeight()) {
							index = tagLetters.length - 1;
						} else {
							// The strip is split into 27 equal bands, one per drawn label. For
							// example, a height of 540 gives 20-pixel bands, so y = 65 maps to
							// index 3, "D".
							index = (int) y / (tagLayout.getHeight() / 27);
							if (index > tagLetters.length - 1) {
								index = tagLetters.length - 1;
							}
						}
					}
					String s = tagLetters[index];
					// A letter with no contact does nothing, so the list and the overlay stay as
					// they were.
					if (tagPositions.containsKey(s)) {
						int position = tagPositions.get(s);
						listView.setSelection(position);
						tagOverlay.setText(s);
						tagOverlay.setVisibility(View.VISIBLE);
						// The 1.5 s hide timer restarts on each move, so the overlay stays while
						// the finger keeps moving.
						handler.removeCallbacks(disappearThread);
						handler.postDelayed(disappearThread, 1500);
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					// The strip is highlighted while touched and cleared on release.
					arg0.setBackgroundResource(R.drawable.colleague_list_tag_overlay_bg);
				} else if (action == MotionEvent.ACTION_UP) {
					arg0.setBackgroundDrawable(null);
				}
				// Returning true claims the whole gesture, which is needed to keep receiving
				// ACTION_MOVE after ACTION_DOWN.
				return true;
			}
		});

		if (contacts != null) {
			tagPositions.clear();
			int position = 0;
			for (ContactInfo contactInfo : contacts) {
				// Only the first contact for each initial is recorded; for example, pinyin zhang,
				// li and liu at positions 0, 1 and 2 give Z→0 and L→1.
				String s = contactInfo.getPinyin().substring(0, 1).toUpperCase();
				if (!tagPositions.containsKey(s)) {
					tagPositions.put(s, position);
				}
				position++;
			}
			tagPositions.put("#", contacts.size());
		}

		// 重新加载时先移除上一次添加的首字母提示框
		if (windowManager != null && tagOverlay != null) {
			windowManager.removeViewImmediate(tagOverlay);
		}
		tagOverlay = (TextView) this.getInflater().inflate(R.layout.oa_select_user_list_tag_overlay, null);
		tagOverlay.setVisibility(View.INVISIBLE);
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The overlay is its own application window; FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let
		// touches and focus pass through to the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(tagOverlay, lp);
		disappearThread = new DisapearThread();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keeps the overlay letter matched to the top visible row even while it is hidden,
				// so it is right the moment it appears.
				ContactInfo contactInfo = adapter.getItem(firstVisibleItem);
				if (contactInfo != null) {
					tagOverlay.setText(String.valueOf(contactInfo.getPinyin().substring(0, 1).toUpperCase()));
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollSta) {
				scrollState = scrollSta;
				// Idle schedules a hide after 1.5 s; any other state shows the overlay at once.
				if (scrollState == SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disappearThread);
					handler.postDelayed(disappearThread, 1500);
				} else {
					tagOverlay.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initListTag(LinearLayout layout) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		layout.removeAllViews();
		// Draws tagList.size() - 1 = 27 equal-weight labels, matching the 27 touch bands, so the
		// second "#" is never drawn.
		int count = tagList.size() - 1;
		layout.setWeightSum(count);
		for (int i = 0; i < count; i++) {
			TextView tag = new TextView(getActivity());
			tag.setText(tagList.get(i));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			tag.setLayoutParams(param);
			tag.setGravity(Gravity.CENTER);
			tag.setTextSize(10);
			// Labels shrink from 10 to 8 sp when the screen is under 320 pixels wide or under 480
			// tall.
			if (screenWidth < 320 || screenHeight < 480) {
				tag.setTextSize(8);
			}
			layout.addView(tag);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The overlay is a separate window, so it is removed here together with the fragment.
		if (windowManager != null && tagOverlay != null) {
			windowManager.removeViewImmediate(tagOverlay);
		}
	}

	public void onEventMainThread(SyncContactsLocalEvent event) {
		int type = event.what;
		// 1 shows the dialog only when nothing is listed yet, 3 dismisses it, and 2 reloads
		// without another update check.
		switch (type) {
		case 1:
			if (contacts.size() <= 0) {
				showLoadDialog(0);
			}
			break;
		case 3:
			dismissLoadDialog();
			break;
		case 2:
			onLoadData(false);
		}
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		tagLayout = (LinearLayout) findViewById(R.id.list_tag);
		LinearLayout mlayout = (LinearLayout) findViewById(R.id.parent);
		emptyView = this.findViewById(R.id.nothing);
		TextView texttip = ((TextView) emptyView.findViewById(R.id.txt_nodata));
		texttip.setText(this.getResources().getString(R.string.oa_empty_contact));
		EditText searchText = (EditText) findViewById(R.id.editTest);
		searchText.setVisibility(View.VISIBLE);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new search, including an edit that empties the box.
				String searchName = s.toString();
				SelectContactByAllFragment.this.onSearch(searchName);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The overlay window is not part of the fragment's views, so it has to be hidden by hand
		// when the tab is hidden.
		if (hidden) {
			if (tagOverlay != null) {
				tagOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 加载分页 */
	protected void onLoadData(final boolean checkUpdate) {
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {
			private List<ContactInfo> list;

			@Override
			public void get() {
				list = contactModel.loadContacts(searchKeyword, pageIndex, pageSize);
				// checkUpdate is true only for the first load in onResume, so reloads from search
				// and sync skip the update job.
				if (checkUpdate) {
					contactModel.checkContactsUpdateJob();
				}
			}

			@Override
			public void update() {
				// Refilled in place rather than reassigned, on the main thread: this is the list
				// handed to the adapter in onSetListensers.
				contacts.clear();
				if (list != null && list.size() > 0) {
					contacts.addAll(list);
				}
				SelectContactByAllFragment.this.dismissLoadDialog();
				adapter.notifyDataSetChanged();
				showEmptyView((contacts.size() == 0));
				// Rebuilt after every load so the index map and the overlay match the new
				// contents.
				InitUI();
			}

		};
		this.getMyTaskQueue().execute(task);
	}

	@Override
	public void onPostLoad() {
		maxSelectNum = ((SelectContactActivity) getActivity()).getMaxSelectNum();
		selectedUsers = ((SelectContactActivity) getActivity()).getSelectedUsers();
	}

	@Override
	public void onPreLoad() {
		// A fixed-size list view over tagLetters.
		tagList = java.util.Arrays.asList(tagLetters);
		contacts = new ArrayList<ContactInfo>();
		contactModel = ContactModel.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
	    // Read again because the activity's list may have been replaced since onPostLoad.
	    selectedUsers = ((SelectContactActivity) getActivity()).getSelectedUsers();
		// Loads once, the first time the fragment resumes while visible, and asks for an update
		// check then.
		if (this.getUserVisibleHint() && firstLoad) {
			firstLoad=false;
			onLoadData(true);
		}
	}

	/** 用户搜索联系人回调 */
	public void onSearch(String searchName) {
		searchKeyword = searchName;
		// A new keyword always starts again from the first page.
		pageIndex = 1;
		onLoadData(false);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_select_contact_all_list);
	}

	@Override
	public void onSetListensers() {
		adapter = new MyCommonAdapter<ContactInfo>(this.getActivity(), R.layout.oa_select_contact_list_item, contacts, 0) {
			@Override
			protected void convert(BaseAdapterHelper helper, ContactInfo item, int position) {
				helper.setText(R.id.tvTel, item.getPhone());
				helper.setText(R.id.tvName, item.getName());
				CheckBox cbMultiChecked = (CheckBox) helper.getView(R.id.cbMultiChecked);
				CheckBox cbSingleChecked = (CheckBox) helper.getView(R.id.cbSingleChecked);
				cbMultiChecked.setVisibility(View.GONE);
				cbSingleChecked.setVisibility(View.GONE);
				// A limit of 1 uses the single-choice box; any other value uses the multi-choice
				// box.
				if (maxSelectNum == 1) {
					cbSingleChecked.setVisibility(View.VISIBLE);
					// The listener is attached before setChecked, so a state change here runs
					// ExecutivecheckChange for this item; a preselected phone whose box was
					// unticked therefore gets its contact added to the checklist when its row is
					// drawn.
					cbSingleChecked.setOnCheckedChangeListener(new ExecutivecheckChange(item));
					if (selectedUsers.contains(item.getPhone())) {
						cbSingleChecked.setChecked(true);
					} else {
						cbSingleChecked.setChecked(false);
					}
				} else {
					cbMultiChecked.setVisibility(View.VISIBLE);
					cbMultiChecked.setOnCheckedChangeListener(new ExecutivecheckChange(item));
					if (selectedUsers.contains(item.getPhone())) {
						cbMultiChecked.setChecked(true);
					} else {
						cbMultiChecked.setChecked(false);
					}
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
				CheckBox executivecheckBox = null;
				if (maxSelectNum == 1) {
					singleSelectPending = true;
					executivecheckBox = (CheckBox) view.findViewById(R.id.cbSingleChecked);
				} else {
					executivecheckBox = (CheckBox) view.findViewById(R.id.cbMultiChecked);
				}
				// Toggling the box fires its ExecutivecheckChange, so a row tap and a direct tick
				// take the same path.
				if (executivecheckBox.isChecked()) {
					executivecheckBox.setChecked(false);
				} else {
					executivecheckBox.setChecked(true);
				}
			}
		});
	}

	public void showEmptyView(Boolean flag) {
		if (flag) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
		private ContactInfo contactInfo;

		public ExecutivecheckChange(ContactInfo contactInfo) {
			this.contactInfo = contactInfo;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
			// Both lists are read from the activity on each change because either one may have
			// been replaced since the last change.
			ArrayList<ContactInfo> mchecklist = ((SelectContactActivity) getActivity()).getChecklist();
			ArrayList<String> mselectlist = ((SelectContactActivity) getActivity()).getSelectedUsers();
			// After either branch, both lists are written back to the activity, which also
			// refreshes its count label.
			if (flag) {
				// Picking in single-choice mode unticks the previous box, whose own listener
				// removes its contact, and then starts new lists; for example, with A picked,
				// tapping B leaves the activity holding only [B].
				if (maxSelectNum == 1) {
					singleSelectedPhone = contactInfo.getPhone();
					// Skipping the same box keeps a re-tick of the current row from unticking
					// itself.
					if (lastSingleCheckBox != null && lastSingleCheckBox != buttonView) {
						lastSingleCheckBox.setChecked(false);
					}
					lastSingleCheckBox = buttonView;
					mchecklist = new ArrayList<ContactInfo>();
					mselectlist = new ArrayList<String>();
					selectedUsers = mselectlist;
				}
				// Neither list takes duplicates.
				if (!mchecklist.contains(contactInfo)) {
					mchecklist.add(contactInfo);
				}
				if (!mselectlist.contains(contactInfo.getPhone())) {
					mselectlist.add(contactInfo.getPhone());
				}
			} else {
				if (maxSelectNum == 1) {
					singleSelectPending = true;
					if (singleSelectedPhone.equals(contactInfo.getPhone())) {
						if (!singleSelectPending) {
							return;
						} else {
							singleSelectPending = false;
						}
					}
				}
				mchecklist.remove(contactInfo);
				mselectlist.remove(contactInfo.getPhone());
			}
			((SelectContactActivity) getActivity()).setChecklist(mchecklist);
			((SelectContactActivity) getActivity()).setSelectedUsers(mselectlist);
		}
	}

	/** 提示框线程，隐藏 */
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// The overlay hides only if scrolling is still idle when the timer fires.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				tagOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

}
