/*
 * Shows a pickable list of colleagues: recent contacts first, then members loaded from
 * ColleagueModel, with pinyin letter section titles, a letter side bar and a floating letter
 * overlay. The base-class hooks split the work: onPreLoad reads the fragment arguments and takes
 * the selection lists from HomeActivity, onFindViews builds the list header, and onSetListensers
 * builds the adapter over the members list. onPreLoad must therefore run before onSetListensers.
 * The first onResume while the user-visible hint is set starts a background load, whose update()
 * rebuilds members and the section maps and then calls InitUI. Selection edits go straight into
 * HomeActivity's lists and are saved through ChooseMemberModel, and header entries open other
 * screens through UIHelper.
 */
package cn.oa.android.app.component.choose.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 人员选择fragment
 */
@SuppressLint("DefaultLocale")
public class ChoosePeopleFragment extends FragmentBase implements View.OnClickListener {

	/** 列表滚动状态 */
	private int scrollState;

	/**
	 * Member source, set to the ColleagueModel singleton in onPreLoad and queried in the
	 * background part of onLoadData.
	 */
	private ColleagueModel colleagueModel;

	/** 列表显示的人员 */
	private List<MemberInfo> members;

	/** 最近联系人 */
	private ArrayList<MemberInfo> latelyMembers;

	/** 已选人员 */
	private ArrayList<String> selectedUdps;

	/** The member of checked */
	private ArrayList<MemberInfo> checkedMembers;
	/** 加载人员的任务 */
	private MyTask loadTask;

	/**
	 * Theme drawable for selectable rows when canChooseSelected is false: a radio button when
	 * maxCanSelected is 1, otherwise a check box.
	 */
	private TypedValue checkBoxDrawableValue;

	/**
	 * Theme background shown on rows that were already selected on entry and are locked.
	 */
	private TypedValue hadBeenSelectedValue;
	/** 初始已选择的人员 **/
	private ArrayList<String> initialSelectedUdps;

	/**
	 * Built over the members list itself, so clearing and refilling members and then calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private MyCommonAdapter<MemberInfo> adapter;

	private View emptyContainer;
	private ListView listView;
	private View headerView;
	private TextView frameworkText;
	private TextView subordinateText;
	private TextView superiorText;
	private TextView peerText;
	private TextView groupText;
	/**
	 * Not part of the fragment layout: InitUI inflates it and adds it as its own window, so
	 * onDestroy has to remove it from the WindowManager.
	 */
	private TextView tagOverlay;
	private TextView noDataText;
	/** 全体多选 */
	private TextView allText;
	/** 全体临时课程 */
	private TextView allForNowText;
	/** 全体多选 */
	private RelativeLayout selectAllLayout;
	/** 全体临时课程 */
	private RelativeLayout selectAllForNowLayout;
	/** 全体多选复选框 */
	private CheckBox selectAllCheckBox;
	/** 全体临时课程复选框 */
	private CheckBox selectAllForNowCheckBox;

	private SideBar sideBar;
	private ProgressBar progressBar;
	private WindowManager windowManager;
	/**
	 * Posted through handler 500 ms after scrolling stops or a side-bar letter is touched, to hide
	 * the overlay.
	 */
	private DisapearThread disappearThread;
	/** 是否需要加载数据，初始值为true，加载数据后赋值为false */
	private boolean needsLoad;

	/** 可以进行选择操作 */
	private boolean canChooseSelected;

	/** 最大可选数 */
	private int maxCanSelected = 0;
	/** 显示数据类型 */
	private int dataType = 0;
	/** The Page-that should load page */
	private int page = 1;
	/** The Page size-everyPage every page size */
	private int pageSize = Integer.MAX_VALUE;

	/** 全体多选 */
	private int allUser = 0;

	/** 全体临时 **/
	private int allUserForNow = 0;

	/** 全体兼职 **/
	private int partTimeIdentity = 0;

	/**
	 * Read from the "frommyself" argument; when true onFindViews hides the usual-group entry and
	 * its divider.
	 */
	private boolean fromMyself = false;

	/**
	 * Filter passed to loadMemberList and stored on each ChooseMemberInfo saved or deleted.
	 */
	private String key = "";

	/**
	 * Tied to the thread that constructs the fragment; only used to delay and cancel the overlay
	 * hide.
	 */
	private Handler handler = new Handler();
	/**
	 * Maps an index in members to the section title drawn above that row; index 0 holds the
	 * recent-contacts title when there are recent contacts.
	 */
	private HashMap<Integer, String> sectionTitles = new HashMap<Integer, String>();
	/**
	 * Maps a section letter to the first index in members that carries it; side-bar jumps add 1 to
	 * this for the list header.
	 */
	private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();

	/**
	 * needsLoad starts true so that the first visible onResume triggers exactly one load.
	 */
	public ChoosePeopleFragment() {
		this.needsLoad = true;
		canChooseSelected = true;
	}

	/**
	 * Called at the end of every update(), after the section maps are filled, so the side bar and
	 * scroll listener work on current data.
	 */
	private void InitUI() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			@SuppressLint("DefaultLocale")
			public void onTouchingLetterChanged(String chooseString) {

				// Letters that have no section in the current data are ignored, so the list stays
				// where it is.
				if (sectionPositions.containsKey(chooseString)) {
					tagOverlay.setText(chooseString);
					tagOverlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(disappearThread);
					// Restarting the delay on each touch keeps the overlay visible while the
					// finger moves across letters.
					handler.postDelayed(disappearThread, 500);
					// The header view takes list position 0, so a letter whose first member is at
					// index 5 in members is shown at list position 6.
					listView.setSelection(sectionPositions.get(chooseString) + 1);
				}
			}
		});

		tagOverlay = (TextView) getInflater().inflate(R.layout.oa_select_user_list_tag_overlay, null);

		tagOverlay.setVisibility(View.INVISIBLE);
		// Not touchable and not focusable, so touches go through the overlay to the list below.
		WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		windowManager.addView(tagOverlay, windowLayoutParams);
		disappearThread = new DisapearThread();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				MemberInfo info = adapter.getItem(firstVisibleItem);
				// 是否显示tag text
				if (firstVisibleItem < latelyMembers.size() - 1) {
					sideBar.setInit();
					tagOverlay.setText("");
					tagOverlay.setVisibility(View.INVISIBLE);
				} else {
					if (info != null && !StringUtil.isEmpty(info.getPinyin())) {
						// This local shadows the key field; it is the upper-cased first character
						// of the row's pinyin.
						String key = String.valueOf(info.getPinyin().substring(0, 1).toUpperCase());
						if (!sideBar.getChoose().equals(key)) {
							sideBar.setChoose(key);
						}
						tagOverlay.setText(key);
					}
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollstate) {
				scrollState = scrollstate;
				// Idle schedules the hide after 500 ms; any other scroll state shows the overlay
				// at once.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					handler.removeCallbacks(disappearThread);
					handler.postDelayed(disappearThread, 500);
				} else {
					tagOverlay.setVisibility(View.VISIBLE);
				}
			}
		});
		sideBar.setVisibility(View.VISIBLE);
	}

	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// scrollState is read when the runnable runs, so if scrolling resumed during the 500
			// ms delay the overlay stays visible.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				tagOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * HomeActivity.addOrDelMember decides, given maxCanSelected, whether the change is accepted;
	 * only then is the record saved or deleted and the udp added to or removed from selectedUdps.
	 */
	private void addOrDelSelected(MemberInfo member, boolean newCheckStatus) {
		if (HomeActivity.addOrDelMember(getActivityBase(), checkedMembers, member, newCheckStatus, maxCanSelected)) {
			ChooseMemberInfo info = new ChooseMemberInfo();
			info.setUdp(member.getUdp());
			info.setKey(this.key);

			if (newCheckStatus) {
				ChooseMemberModel.getInstance().save(info);
				selectedUdps.add(member.getUdp());

			} else {
				ChooseMemberModel.getInstance().delete(info);
				selectedUdps.remove(member.getUdp());
			}
		}
	}

	/**
	 * Copies HomeActivity's select-all and select-all-for-now flags onto the two header check
	 * boxes.
	 */
	private void refreshlayAllState() {
		selectAllCheckBox.setChecked(((HomeActivity) getActivity()).isSelectedAll());
		selectAllForNowCheckBox.setChecked(((HomeActivity) getActivity()).isSelectedAllForNow());
	}

	public void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view) {
		// Defaults used by the subordinate, superior and peer entries: request code 191; the
		// framework entry uses search type 3 and request code 193.
		int searchType = 0;
		String strCategory = "";
		int requestCode = 191;
		int id = view.getId();
		if (id == R.id.tvFramework) {
			strCategory = frameworkText.getText().toString();
			searchType = 3;
			requestCode = 193;
		} else if (id == R.id.tvSubordinate) {
			searchType = 4;
			strCategory = subordinateText.getText().toString();
		} else if (id == R.id.tvSuperior) {
			searchType = 5;
			strCategory = superiorText.getText().toString();
		} else if (id == R.id.tvPeer) {
			searchType = 6;
			strCategory = peerText.getText().toString();
		} else if (id == R.id.tvGroup) {
			// The usual-group entry opens its own screen with request code 10006 and skips the
			// shared launch below.
			UIHelper.pushUsualGroupActivity(getActivity(), selectedUdps, ((HomeActivity) getActivity()).getKey(), maxCanSelected, 10006);
			return;
		} else if (id == R.id.selectAllLay) {
			((HomeActivity) getActivity()).setHasChange(true);
			// Toggling the select-all flag also clears HomeActivity's individually selected users
			// and members, so the two kinds of selection never stand together.
			boolean newstate = !((HomeActivity) getActivity()).isSelectedAll();
			((HomeActivity) getActivity()).setSelectedAll(newstate);
			((HomeActivity) getActivity()).getSelectedUsers().clear();
			((HomeActivity) getActivity()).getCheckMemberlist().clear();
			adapter.notifyDataSetChanged();
			((HomeActivity) getActivity()).refreshSelectedBar();
			refreshlayAllState();
			return;
		} else if (id == R.id.selectAllForNowLay) {
			((HomeActivity) getActivity()).setHasChange(true);
			boolean newstate = !((HomeActivity) getActivity()).isSelectedAllForNow();
			((HomeActivity) getActivity()).setSelectedAllForNow(newstate);
			((HomeActivity) getActivity()).getSelectedUsers().clear();
			((HomeActivity) getActivity()).getCheckMemberlist().clear();
			adapter.notifyDataSetChanged();
			((HomeActivity) getActivity()).refreshSelectedBar();
			refreshlayAllState();
			return;
		}

		// With more than 300 selected users, null is passed for the selected users and checked
		// members instead of the lists.
		if (((HomeActivity) getActivity()).getSelectedUsers().size() <= 300) {
			UIHelper.startOuterActivity(getActivity(), ((HomeActivity) getActivity()).getMaxSelectNum(), searchType, strCategory, ((HomeActivity) getActivity()).getSelectedUsers(),
					((HomeActivity) getActivity()).getCheckMemberlist(), ((HomeActivity) getActivity()).getCheckPositionlist(), ((HomeActivity) getActivity()).getCheckDepartmentlist(),
					canChooseSelected, ((HomeActivity) getActivity()).getCanNotChooseUDP(), ((HomeActivity) getActivity()).getCanNotChooseMember(),
					((HomeActivity) getActivity()).getSelectedDepartmentID(), ((HomeActivity) getActivity()).getKey(), partTimeIdentity, requestCode);
		} else {
			UIHelper.startOuterActivity(getActivity(), ((HomeActivity) getActivity()).getMaxSelectNum(), searchType, strCategory, null, null, ((HomeActivity) getActivity()).getCheckPositionlist(),
					((HomeActivity) getActivity()).getCheckDepartmentlist(), canChooseSelected, ((HomeActivity) getActivity()).getCanNotChooseUDP(), ((HomeActivity) getActivity()).getCanNotChooseMember(),
					((HomeActivity) getActivity()).getSelectedDepartmentID(), ((HomeActivity) getActivity()).getKey(), partTimeIdentity, requestCode);
		}

		// Disables the tapped header entry for 1 second so a double tap cannot launch the screen
		// twice.
		final View finalView = headerView.findViewById(id);
		if (null != finalView) {
			finalView.setEnabled(false);
			finalView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finalView.setEnabled(true);
				}
			}, 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null && tagOverlay != null) {
			windowManager.removeViewImmediate(tagOverlay);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancel the loading task
		if (loadTask != null) {
			// Cancelling the task means a load still running cannot reach update() and touch views
			// that no longer exist.
			loadTask.cancel(true);
		}
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		sideBar = (SideBar) findViewById(R.id.sidebar);

		emptyContainer = findViewById(R.id.nothing);
		noDataText = (TextView) emptyContainer.findViewById(R.id.txt_nodata);
		noDataText.setVisibility(View.GONE);
		progressBar = (ProgressBar) emptyContainer.findViewById(R.id.animProgress);

		// Added as a non-selectable header, so list positions are offset by getHeaderViewsCount()
		// in the item click handler.
		headerView = getInflater().inflate(R.layout.choose_people_fragment_listhead, null);
		listView.addHeaderView(headerView, null, false);

		frameworkText = (TextView) headerView.findViewById(R.id.tvFramework);
		subordinateText = (TextView) headerView.findViewById(R.id.tvSubordinate);
		superiorText = (TextView) headerView.findViewById(R.id.tvSuperior);
		peerText = (TextView) headerView.findViewById(R.id.tvPeer);
		groupText = (TextView) headerView.findViewById(R.id.tvGroup);
		allText = (TextView) headerView.findViewById(R.id.tvAll);

		allForNowText = (TextView) headerView.findViewById(R.id.tvAllForNow);

		selectAllLayout = (RelativeLayout) headerView.findViewById(R.id.selectAllLay);

		selectAllForNowLayout = (RelativeLayout) headerView.findViewById(R.id.selectAllForNowLay);

		selectAllCheckBox = (CheckBox) headerView.findViewById(R.id.cbSelectAll);
		selectAllForNowCheckBox = (CheckBox) headerView.findViewById(R.id.cbSelectAllForNow);

		if (fromMyself) {
			headerView.findViewById(R.id.divider_Group).setVisibility(View.GONE);
			groupText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (tagOverlay != null) {
				tagOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * get() runs off the UI thread, so its progress-view changes are posted with runOnUiThread.
	 * update() applies the result. A dataType other than 0 or 1 leaves list null, and update()
	 * then shows the empty view.
	 */
	protected void onLoadData(final boolean canCheckUpdated) {
		// 异步执行获取数据
		loadTask = new MyTask();
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			// Loaded off the UI thread; the adapter's lists are rebuilt from it in update().
			private List<MemberInfo> list;

			/**
			 * 获取数据
			 */
			@Override
			public void get() {

				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showEmptyView(true);
							progressBar.setVisibility(View.VISIBLE);
						}
					});
				}

				if (dataType == 0) {
					// For dataType 0 the last argument is true unless parttime_identity is 1;
					// dataType 1 always passes true.
					list = colleagueModel.loadMemberList(key, page, pageSize, false, partTimeIdentity != 1);
				} else if (dataType == 1) {
					list = colleagueModel.loadMemberList(key, page, pageSize, false, true);
				}
			}

			/**
			 * 更新数据
			 */
			@Override
			public void update() {

				dismissLoadDialog();
				// Members and both section maps are cleared before rebuilding, so an empty or null
				// result leaves an empty list and the empty view.
				members.clear();
				sectionTitles.clear();
				sectionPositions.clear();
				if (list != null && list.size() > 0) {
					// 最近联系人
					if (ChoosePrefUtil.getInstance(getActivity()).getLateLy() != null && ChoosePrefUtil.getInstance(getActivity()).getLateLy().size() > 0) {
						latelyMembers.clear();
						latelyMembers.addAll(ChoosePrefUtil.getInstance(getActivity()).getLateLy());
					}
					// num marks where the loaded members start, so the recent-contacts block gets
					// only the single title at index 0 and no letter sections.
					int num = 0;
					if (latelyMembers != null && latelyMembers.size() > 0) {
						members.addAll(latelyMembers);
						sectionTitles.put(0, ChoosePeopleFragment.this.getString(R.string.choose_lately));
						num = latelyMembers.size();
					}
					members.addAll(list);
					for (int m = num; m < members.size(); m++) {
						String pinyin = members.get(m).getPinyin().toUpperCase();
						pinyin = StringUtil.cutString(pinyin, 1);
						if (pinyin.matches("^[a-z,A-Z].*$")) {
							// Only the first member with a given letter gets a title; if indexes 7
							// and 8 both start with "L", the title goes at 7 only.
							if (!sectionTitles.containsValue(pinyin)) {
								sectionTitles.put(m, pinyin);
								sectionPositions.put(pinyin, m);
							}
						} else {
							// Rows whose first character does not match the letter pattern share
							// one "#" title at the first such row.
							if (!sectionTitles.containsValue("#")) {
								sectionTitles.put(m, "#");
								sectionPositions.put(pinyin, m);
							}
						}

					}
				}
				adapter.notifyDataSetChanged();
				((HomeActivity) getActivity()).refreshSelectedBar();
				// End load-Empty Tips
				showEmptyView(members.size() == 0);

				InitUI();
			}

		};
		loadTask.execute(taskItem);

	}

	public void showEmptyView(Boolean isShow) {
		if (isShow) {
			listView.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		}
	}

	public void onLoadData() {
		onLoadData(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The select-all and select-all-for-now header rows are shown only when their arguments are
	 * exactly 1.
	 */
	@Override
	public void onPostLoad() {

		// init header view state
		if (allUser == 1) {
			selectAllLayout.setVisibility(View.VISIBLE);
		} else {
			selectAllLayout.setVisibility(View.GONE);
		}

		if (allUserForNow == 1) {
			selectAllForNowLayout.setVisibility(View.VISIBLE);
		} else {
			selectAllForNowLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPreLoad() {

		members = new ArrayList<MemberInfo>();
		latelyMembers = new ArrayList<MemberInfo>();

		colleagueModel = ColleagueModel.getInstance();
		allUser = getArguments().getInt("alluser", 0);
		allUserForNow = getArguments().getInt("alluser_fornow", 0);

		partTimeIdentity = getArguments().getInt("parttime_identity", 0);

		fromMyself = getArguments().getBoolean("frommyself", false);
		maxCanSelected = getArguments().getInt("maxCanSelected");
		dataType = getArguments().getInt("dataType");
		canChooseSelected = getArguments().getBoolean("canchooseselected");
		// Keeps the lists returned by HomeActivity; selections made here edit those lists in
		// place.
		checkedMembers = ((HomeActivity) getActivity()).getCheckMemberlist();
		selectedUdps = ((HomeActivity) getActivity()).getSelectedUsers();

		// When already-selected people may not be changed, the selection at entry is copied so
		// those rows can be drawn and handled as locked.
		if (!canChooseSelected) {
			initialSelectedUdps = new ArrayList<String>();
			initialSelectedUdps.addAll(selectedUdps);
		}

		checkBoxDrawableValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(maxCanSelected == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, checkBoxDrawableValue, true);

		hadBeenSelectedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedValue, true);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The load runs only on the first resume while the user-visible hint is set; later resumes
		// reuse the loaded data.
		if (getUserVisibleHint()) {
			if (needsLoad) {
				needsLoad = false;
				onLoadData(true);
			}
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_people_fragment);
	}

	@Override
	public void onSetListensers() {
		frameworkText.setOnClickListener(this);
		subordinateText.setOnClickListener(this);
		superiorText.setOnClickListener(this);
		peerText.setOnClickListener(this);
		groupText.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
		selectAllForNowLayout.setOnClickListener(this);

		adapter = new MyCommonAdapter<MemberInfo>(getActivity(), R.layout.choose_people_listitem, members, 0) {

			@Override
			protected void convert(BaseAdapterHelper helper, final MemberInfo item, int position) {

				helper.setUserLogo(R.id.ivHead, item.getUserid());
				helper.setText(R.id.tvDepPosn, item.getDeptname() + "-" + item.getPosnname());
				helper.setText(R.id.tvName, item.getProfname());

				if (sectionTitles.containsKey(position)) {
					helper.setText(R.id.tvSection, sectionTitles.get(position));
					helper.setVisible(R.id.tvSection, true);
				} else {
					helper.setVisible(R.id.tvSection, false);
				}
				// Single choice (maxCanSelected 1) uses the single-check view, every other value
				// the multi-check view.
				View cb = helper.getView(maxCanSelected == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
				cb.setVisibility(View.VISIBLE);

				final CheckBox checkBox = (CheckBox) cb;

				// Rows from the initial selection get a transparent button and the "already
				// selected" background; the others get the themed drawable. In both cases the box
				// is not clickable, so only the row click changes it.
				if (!canChooseSelected) {
					if (initialSelectedUdps.contains(item.getUdp())) {
						checkBox.setButtonDrawable(R.color.transparent);
						checkBox.setBackgroundResource(hadBeenSelectedValue.resourceId);
					} else {
						checkBox.setButtonDrawable(checkBoxDrawableValue.resourceId);
						checkBox.setBackgroundResource(R.color.transparent);
					}
					checkBox.setClickable(false);
				}

				// The checked state is read from HomeActivity's selected users on every bind, so
				// any change there shows after notifyDataSetChanged.
				checkBox.setChecked(((HomeActivity) getActivity()).getSelectedUsers().contains(item.getUdp()));

			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header so the position indexes members; tapping the third member
				// row (position 3) gives index 2.
				final int index = position - listView.getHeaderViewsCount();
				final MemberInfo member = members.get(index);
				((HomeActivity) getActivity()).setHasChange(true);

				if (maxCanSelected == 1) {
					// Single choice: the previous selection is cleared and the tapped member
					// added, whatever addOrDelMember returns, and nothing is saved through
					// ChooseMemberModel.
					checkedMembers.clear();
					selectedUdps.clear();
					HomeActivity.addOrDelMember(getActivityBase(), checkedMembers, member, true, maxCanSelected);
					selectedUdps.add(member.getUdp());
				} else {
					boolean newState = !selectedUdps.contains(member.getUdp());

					if (!canChooseSelected) {
						// Members from the initial selection are ignored when selected people may
						// not be changed; others are toggled as usual.
						if (!initialSelectedUdps.contains(member.getUdp())) {
							addOrDelSelected(member, newState);
						}

					} else {
						addOrDelSelected(member, newState);
					}
				}

				notifyAdapter();
				((HomeActivity) getActivity()).refreshSelectedBar();
				((HomeActivity) getActivity()).resetSelectedAllandForNow();
				refreshlayAllState();
			}
		});
	}
}
