/*
 * Shows the contacts from ContactModel as a checkable list with an A–Z side bar and a floating
 * letter overlay that jumps to and names the current section. onPreLoad creates the backing list
 * and model, onSetListensers binds the adapter, and the first visible onResume starts a load whose
 * update step refills the list and rebuilds the letter index and overlay through InitUI. Selection
 * state is not kept here: each checkbox change reads ContactActivity's two selection lists and
 * writes the result back, and row binding reads the activity's phone ids to restore check marks. A
 * limit of 1 switches the rows to single-choice checkboxes, which replace the whole selection on
 * each check.
 */
package cn.oa.android.app.component.contact;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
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

public class ContactFragment extends FragmentBase {
    private List<ContactInfo> contacts;
    private MyCommonAdapter<ContactInfo> adapter;
    private ContactModel contactModel;
    private TextView overlayText;
    private List<String> sectionLetters;
    private WindowManager windowManager;
    /**
     * Maps an upper-case first pinyin letter to the list index of the first contact starting with
     * it; "#" maps to one past the last row.
     */
    private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
    private String[] sectionLetterArray = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "#"};
    private Handler handler = new Handler();

    private DisapearThread disappearThread;
    private ListView listView;
    private SideBar sideBar;
    private View emptyView;

    /**
     * Last scroll state from the list; the overlay is hidden only when this is idle.
     */
    private int scrollState;

    private boolean singleCheckPending;
    private CompoundButton lastSingleCheckBox;

    /**
     * Copied from ContactActivity in onPostLoad. A value of 1 selects single-choice mode for rows
     * and clicks.
     */
    private int maxSelectNum = 0;//从ContactActivity取最大选人数
    private ArrayList<String> checkMemberIds;
    private String lastSelectedPhone = "";

    private int pageNum = 1;
    /**
     * With pageNum 1, this page size makes one call load every matching contact.
     */
    private int pageSize = Integer.MAX_VALUE;
    private String searchKey = "";
    HashMap<Integer, String> cachedTags = new HashMap<Integer, String>();

    /**
     * Ensures onResume triggers the refreshing load only once.
     */
    private boolean firstLoad = true;

    private void InitUI() {
        sideBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touch is consumed on every action, so the side bar alone handles its gestures.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    float y = event.getY();
                    int index = 0;
                    if (y < 0) {
                        index = 0;
                    } else if (y > sideBar.getHeight()) {
                        index = sectionLetterArray.length - 1;
                    } else {
                        // Maps the touch height onto the letter array. For example, with a height
                        // of 540 and y at 270, 270*27/540 = 13 gives "N". A touch above the bar
                        // clamps to the first entry and one below it to the last.
                        index = (int) (y * 27 / sideBar.getHeight());
                    }

                    String letter = sectionLetterArray[index];
                    // Letters with no contacts are ignored, so the list does not move and the
                    // overlay stays as it was.
                    if (letterPositions.containsKey(letter)) {
                        int position = letterPositions.get(letter);
                        listView.setSelection(position);
                        overlayText.setText(letter);
                        overlayText.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(disappearThread);
                        // Reposting after removeCallbacks restarts the 1.5-second hide timer on
                        // each move instead of stacking hides.
                        handler.postDelayed(disappearThread, 1500);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.colleague_list_tag_overlay_bg);
                } else if (action == MotionEvent.ACTION_UP) {
                    v.setBackgroundDrawable(null);
                }
                return true;
            }
        });
        // Rebuilt after every load: only the first contact with each letter is recorded. For
        // example, pinyin "li", "liu", "wang" give L→0 and W→2.
        if (contacts != null) {
            letterPositions.clear();
            int index = 0;
            for (ContactInfo c : contacts) {
                String letter = c.getPinyin().substring(0, 1).toUpperCase();
                if (!letterPositions.containsKey(letter)) {
                    letterPositions.put(letter, index);
                }
                index++;
            }
            letterPositions.put("#", contacts.size());
        }
        // InitUI runs after each load, so the previous overlay window is removed first; otherwise
        // each reload would add another window.
        if (windowManager != null && overlayText != null) {
            windowManager.removeViewImmediate(overlayText);
        }
        overlayText = (TextView) getInflater().inflate(R.layout.oa_select_user_list_tag_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay neither takes focus nor receives touches, so it never blocks the list
        // underneath.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, flags, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, windowParams);
        disappearThread = new DisapearThread();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollstate) {
                // When scrolling stops the hide is scheduled; while scrolling the overlay stays
                // visible and follows the top row's letter.
                scrollState = scrollstate;
                if (scrollState == 0) {
                    handler.removeCallbacks(disappearThread);
                    handler.postDelayed(disappearThread, 1500);
                } else {
                    overlayText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The letter comes from the first visible row's pinyin, upper-cased.
                ContactInfo item = adapter.getItem(firstVisibleItem);
                if (item != null)
                    overlayText.setText(String.valueOf(item.getPinyin().substring(0, 1).toUpperCase()));
            }
        });
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the overlay only if the list is idle, so a delayed hide that fires during a scroll
     * leaves it visible.
     */
    private class DisapearThread implements Runnable {

        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                overlayText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is attached to the WindowManager rather than to the fragment's views, so it
        // has to be removed explicitly.
        if (windowManager != null && overlayText != null) {
            windowManager.removeViewImmediate(overlayText);
        }
    }

    public void onEventMainThread(SyncContactsLocalEvent event) {
        // Code 1 shows the loading dialog only when nothing is shown yet; 2 reloads without asking
        // for another update job; 3 dismisses the dialog.
        switch (event.what) {
            case 1:
                if (contacts.size() <= 0)
                    showLoadDialog(0);
                break;
            case 2:
                onLoadData(false);
                break;
            case 3:
                dismissLoadDialog();
                break;
        }
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.nothing);
        ((TextView) emptyView.findViewById(R.id.txt_nodata)).setText(getResources().getString(R.string.oa_empty_contact));
        sideBar.setInit();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The overlay window is not tied to the fragment's visibility, so hiding the fragment has
        // to hide it too.
        if (hidden) {
            if (overlayText != null)
                overlayText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * get() loads the contacts; update() then refills the list on the main thread and redraws.
     * Passing refresh as true also asks ContactModel to check for an update job.
     */
    protected void onLoadData(final boolean refresh) {
        MyTaskItem taskItem = new MyTaskItem();

        taskItem.listener = new MyTaskListener() {
            private List<ContactInfo> data;

            @Override
            public void get() {
                data = contactModel.loadContacts(searchKey, pageNum, pageSize);
                if (refresh) {
                    contactModel.checkContactsUpdateJob();
                }
            }

            @Override
            public void update() {
                // The list is cleared and refilled in place because the adapter was built over
                // this same instance.
                contacts.clear();
                cachedTags.clear();
                if (data != null && data.size() > 0)
                    contacts.addAll(data);
                ContactFragment.this.dismissLoadDialog();
                ContactFragment.this.showEmptyView(contacts.size() == 0);
                adapter.notifyDataSetChanged();
                // InitUI must run after contacts is refilled, because it builds the letter index
                // from it.
                InitUI();
            }
        };
        getMyTaskQueue().execute(taskItem);
    }

    @Override
    public void onPostLoad() {
        // Both values are read from the activity, so this needs ContactActivity.onPreLoad to have
        // run already.
        maxSelectNum = ((ContactActivity) getActivity()).getMaxSelectNum();
        checkMemberIds = ((ContactActivity) getActivity()).getCheckMemberIds();
    }

    @Override
    public void onPreLoad() {
        sectionLetters = Arrays.asList(sectionLetterArray);
        contacts = new ArrayList<ContactInfo>();
        contactModel = ContactModel.getInstance();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_people_fragment);
    }

    @Override
    public void onSetListensers() {
        // Built over the contacts list created in onPreLoad, so onPreLoad must run before this
        // method.
        adapter = new MyCommonAdapter<ContactInfo>(getActivity(), R.layout.choose_people_listitem, contacts, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, ContactInfo item, int position) {
                helper.setText(R.id.tvDepPosn, item.getPhone());
                helper.setText(R.id.tvName, item.getName());
                helper.setVisible(R.id.cbMultiChecked, maxSelectNum != 1);
                helper.setVisible(R.id.cbSingleChecked, maxSelectNum == 1);
                CheckBox cb = (CheckBox) helper.getView(maxSelectNum == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                // The listener for this row's item is attached before the state is restored, so
                // setChecked below also runs ExecutivecheckChange whenever the recycled checkbox's
                // state differs.
                cb.setOnCheckedChangeListener(new ExecutivecheckChange(item));
                // The check mark comes from the activity's current phone ids, not from this
                // fragment's cached list.
                if (((ContactActivity) getActivity()).getCheckMemberIds().contains(item.getPhone())) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // A row tap toggles whichever checkbox the current mode shows, and that toggle
                // goes through ExecutivecheckChange. In single mode, unchecking first sets
                // singleCheckPending.
                CheckBox userCheckBox = (CheckBox) view.findViewById(maxSelectNum == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                if (userCheckBox.isChecked()) {
                    if (maxSelectNum == 1) {
                        singleCheckPending = true;
                    }
                    userCheckBox.setChecked(false);
                } else {
                    userCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * Handles one contact's checkbox and updates the activity's selection lists.
     */
    class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
        private ContactInfo contactInfo;

        public ExecutivecheckChange(ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ArrayList<ContactInfo> checklist = ((ContactActivity) getActivity()).getCheckMemberlist();
            ArrayList<String> selectedUserIds = ((ContactActivity) getActivity()).getCheckMemberIds();
            if (isChecked) {
                // In single mode the previous checkbox is unchecked and the selection is rebuilt
                // as fresh lists holding only this contact. Unchecking the previous box runs its
                // own listener first, against the activity's older lists.
                if (maxSelectNum == 1) {
                    lastSelectedPhone = contactInfo.getPhone();
                    if (lastSingleCheckBox != null && lastSingleCheckBox != buttonView) {
                        lastSingleCheckBox.setChecked(false);
                    }
                    lastSingleCheckBox = buttonView;
                    checklist = new ArrayList<ContactInfo>();
                    selectedUserIds = new ArrayList<String>();
                }
                // Adding is skipped when the entry is already present, so repeated checks do not
                // create duplicates. The limit for values above 1 is enforced only when
                // ContactActivity submits.
                if (!checklist.contains(contactInfo)) {
                    checklist.add(contactInfo);
                }
                if (!selectedUserIds.contains(contactInfo.getPhone())) {
                    selectedUserIds.add(contactInfo.getPhone());
                }
            } else {
                if (maxSelectNum == 1) {
                    singleCheckPending = true;
                    if (lastSelectedPhone.equals(contactInfo.getPhone())) {
                        if (singleCheckPending) {
                            singleCheckPending = false;
                        } else {
                            return;
                        }
                    }
                }
                // Removes this contact and its phone from the lists the activity currently holds.
                checklist.remove(contactInfo);
                selectedUserIds.remove(contactInfo.getPhone());
            }
            ((ContactActivity) getActivity()).setCheckMemberlist(checklist);
            ((ContactActivity) getActivity()).setSelectedUsers(selectedUserIds);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.checkMemberIds = ((ContactActivity) getActivity()).getCheckMemberIds();
        // The first load happens only when the fragment is visible, and it also asks ContactModel
        // to check for an update job.
        if (getUserVisibleHint() && firstLoad) {
            firstLoad = false;
            onLoadData(true);
        }
    }

    public void onSearch(String str) {
        this.searchKey = str;
        // A new search restarts paging at the first page. The redraw below runs before the load's
        // update step refills the list.
        this.pageNum = 1;
        onLoadData(false);
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    public void showEmptyView(Boolean show) {
        // Swaps between the list and the "no contacts" view so that only one of them is visible.
        if (show) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
