/*
 * Shows a meeting's attendance state as a grid of status tiles with counts, plus two avatar
 * panels: one for the users a notice went to and one for users to call. Data arrives through the
 * app event bus. onEventMainThread parses a MeetingInfo JSON, clears the earlier state and calls
 * setData once per category. setData turns each id string into Long ids and, by type code, fills
 * the ReaderUserInfo lists, adds a tile or starts a panel load. Panel loads fetch members in a
 * MyTask get() step and hand them to the adapters in update(). Tapping a tile forwards the tagged
 * view to the listener given to setOnClickListener, then may open a reader-user screen for the
 * matching list.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.MeetingInfo;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PersonPanelView extends LinearLayout {
    private Context context;
    private GridView menuGrid;
    private MyCommonAdapter<MenuItem> menuAdapter;
    /**
     * Holds the listener passed to the overridden setOnClickListener. It is called directly by the
     * tile click handler, so it receives tile taps rather than clicks on the layout itself.
     */
    private OnClickListener menuClickListener;

    private View allUserPanel;
    private LinearLayout allUserTitlePanel;
    private TextView allUserTitleText;
    private LinearLayout allUserMorePanel;
    private MyGridView allUserGrid;
    private TextView allUserMoreText;
    private MyCommonAdapter<MemberInfo> allUserAdapter;
    /**
     * Filled in the get() step of setAllUserData and copied into allUserAdapter in update().
     * Because only the first 10 ids are looked up, it holds at most 10 members.
     */
    private List<MemberInfo> allUserMembers;

    private View callUserPanel;
    private LinearLayout callUserTitlePanel;
    private TextView callUserTitleText;
    private LinearLayout callUserMorePanel;
    private MyGridView callUserGrid;
    private View callUserStartView;

    private TextView callUserMoreText;
    private MyCommonAdapter<MemberInfo> callUserAdapter;
    /**
     * Replaced only in the update() step of setCallUserData. The "more" click handler reads it to
     * build the participant list for the conference screen.
     */
    private List<MemberInfo> callUserMembers;

    //阅读统计
    public static final int allUserType = 1;
    /**
     * Type codes for setData. unreadType, unsignType, leaveType and unconfirmType each add a tile
     * whose id is the code. The tile handler skips the list screen for ids 5 and 6.
     */
    public static final int readType = 2;
    public static final int unreadType = 3;
    public static final int unsignType = 4;
    public static final int leaveType = 5;
    public static final int callUserType = 6;
    public static final int signedType = 7;
    public static final int confirmType = 8;//确认出席
    public static final int unconfirmType = 9;//未确认出席

    /**
     * These three lists are cleared on every event, so they hold only the latest meeting's
     * entries. Each entry pairs a label with its user ids and is handed to the reader-user screen.
     */
    private ArrayList<ReaderUserInfo> readUsers;
    private ArrayList<ReaderUserInfo> signUsers;
    private ArrayList<ReaderUserInfo> confirmUsers;//确认列表
    private MeetingInfo meetingInfo;


    /**
     * Both constructors delegate to init, so inflation and event bus registration happen however
     * the view is created.
     */
    public PersonPanelView(Context context) {
        super(context);
        init(context);
    }

    public PersonPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /***
     * 添加菜单项数据项
     */
    private void addMenuItem(int itemType, String amount, int resId, String title) {
        // The amount becomes the tile's count text and the type code becomes its id. The title is
        // stored as the mark, which the tile click handler later passes to goReadUsers to pick a
        // list.
        MenuItem menu = new MenuItem();
        menu.setText(amount);
        menu.setIconId(resId);
        menu.setMark(title);
        menu.setId(itemType);
        menuAdapter.add(menu);
    }

    /**
     * Picks the list from the tile mark: "未签" opens signUsers, "未阅" opens readUsers and "未确认"
     * opens confirmUsers. Any other title opens nothing. titccc is passed through unchanged.
     */
    private void goReadUsers(String title, String titccc) {
        if ("未签".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "会议签到情况", titccc, signUsers);
        } else if ("未阅".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "会议阅读情况", titccc, readUsers);
        } else if ("未确认".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "确认出席情况", titccc, confirmUsers);
        }
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated into this view before the init* methods run, because each of
        // them looks its children up with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_personpanel, this, true);

        allUserMembers = new ArrayList<MemberInfo>();
        callUserMembers = new ArrayList<MemberInfo>();

        readUsers = new ArrayList<ReaderUserInfo>();
        signUsers = new ArrayList<ReaderUserInfo>();
        confirmUsers = new ArrayList<ReaderUserInfo>();
        // Registration also happens in onAttachedToWindow, which checks isRegistered first so the
        // view is not registered twice.
        AppContextBase.getInstance().getEventBus().register(this);
        initMenu();

        initAllUserPanel();

        initCallUserPanel();
    }

    private void initAllUserPanel() {
        allUserPanel = findViewById(R.id.layAllUserPanel);
        allUserTitlePanel = (LinearLayout) findViewById(R.id.layAllUserTitlePanel);
        allUserTitleText = (TextView) findViewById(R.id.tvAllUserTitle);
        allUserMorePanel = (LinearLayout) findViewById(R.id.layAllUserMore);
        allUserGrid = (MyGridView) findViewById(R.id.gvAllUser);
        allUserMoreText = (TextView) findViewById(R.id.tvAllUserMore);
        // Each grid cell shows the member's profile name and loads the avatar from the member's
        // logo URL.
        allUserAdapter = new MyCommonAdapter<MemberInfo>(context, R.layout.view_partner_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                helper.setText(R.id.tvName, item.getProfname());
                helper.setImageUrl(R.id.ivHead, item.getLogo());
            }
        };
        allUserGrid.setAdapter(allUserAdapter);
        allUserTitlePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goReadUsers("阅读情况", "");
            }
        });
        // Stays hidden until setAllUserData receives a non-empty id list.
        allUserPanel.setVisibility(View.GONE);
    }

    private void initCallUserPanel() {
        callUserPanel = findViewById(R.id.layCallUserPanel);
        callUserTitlePanel = (LinearLayout) findViewById(R.id.layCallUserTitlePanel);
        callUserTitleText = (TextView) findViewById(R.id.tvCallUserTitle);
        callUserMorePanel = (LinearLayout) findViewById(R.id.layCallUserMore);
        callUserGrid = (MyGridView) findViewById(R.id.gvCallUser);
        callUserStartView = findViewById(R.id.layCallUserStart);
        callUserMoreText = (TextView) findViewById(R.id.tvCallUserMore);
        callUserAdapter = new MyCommonAdapter<MemberInfo>(context, R.layout.view_partner_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                helper.setText(R.id.tvName, item.getProfname());
                helper.setImageUrl(R.id.ivHead, item.getLogo());
            }
        };
        callUserGrid.setAdapter(callUserAdapter);
        // Stays hidden until setCallUserData receives a non-empty id list.
        callUserPanel.setVisibility(View.GONE);
        callUserStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the conference screen with a null participant list and empty extra
                // strings.
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, null, "", "");
            }
        });
        callUserMorePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each loaded call member is turned into a PeopleStateInfo, with the phone as
                // participant and the numeric user id converted to a string. Only the members
                // already loaded are included, at most 10.
                ArrayList<PeopleStateInfo> list = new ArrayList<>();
                for (MemberInfo memberInfo : callUserMembers) {
                    PeopleStateInfo stateInfo = new PeopleStateInfo();
                    stateInfo.setParticipant(memberInfo.getPhone());
                    stateInfo.setUserName(memberInfo.getProfname());
                    stateInfo.setUserid(memberInfo.getUserid() + "");
                    list.add(stateInfo);
                }
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, list, "", "");
            }
        });

        // allUserMorePanel is assigned by initAllUserPanel, which init calls before this method,
        // so the lookup has already run when this listener is attached.
        allUserMorePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goReaderUserActivity((Activity) context, "签到情况", "", signUsers);
            }
        });

    }

    private void initMenu() {
        menuGrid = (GridView) findViewById(R.id.gvMenu);
        menuAdapter = new MyCommonAdapter<MenuItem>(context, R.layout.menu_list_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MenuItem item, int position) {
                helper.setImageResource(R.id.circleImg, item.getIconId());
                helper.setText(R.id.tvShape, item.getText());
                helper.setText(R.id.tvTitle, item.getMark());
            }
        };
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = menuAdapter.getItem(position);
                if (item != null) {
                    if (!ViewUtils.isClick(context))
                        return;

                    // Copies this panel's own key and type tags onto the tapped tile and adds the
                    // tile's type code as childKey. A single listener can then tell which panel
                    // and which category was tapped.
                    view.setTag(R.id.key, getTag(R.id.key));
                    view.setTag(R.id.type, getTag(R.id.type));
                    view.setTag(R.id.childKey, item.getId());
                    menuClickListener.onClick(view);
                    // A leave tile, id 5, forwards the click but opens no list. In the shown code
                    // no tile is ever created with id 6, because the call-user case never calls
                    // addMenuItem.
                    if (5 != item.getId() && 6 != item.getId()) {
                        String title = item.getMark();
                        goReadUsers(title, "");
                    }
                }
            }
        });
        // The tile grid stays hidden until showStatePanel(true) is called.
        menuGrid.setVisibility(View.GONE);
    }

    /**
     * Returns the absence list of the last parsed meeting as JSON, or an empty string before any
     * event has arrived.
     */
    public String getAbsence() {
        if (meetingInfo != null)
            return JSONUtils.toJson(meetingInfo.getAbsenceList());
        return "";
    }

    /**
     * Every event rebuilds the state from scratch. The tile data and the three ReaderUserInfo
     * lists are cleared first, so repeated events replace the earlier counts instead of adding to
     * them.
     */
    public void onEventMainThread(EventSupporter event) {
        List<MenuItem> list = menuAdapter.getData();
        try {
            if (list != null) {
                list.clear();
            }
            if (signUsers != null) {
                signUsers.clear();
            }

            if (readUsers != null) {
                readUsers.clear();
            }

            if (confirmUsers != null) {
                confirmUsers.clear();
            }

            // A JSONException from this or any later step is printed, and the remaining categories
            // are skipped. The panel then keeps only what was added before the failure.
            meetingInfo = JSONUtils.fromJson(event.getStr(), MeetingInfo.class);
            // The call order fixes the tile order: leave, unread, unconfirmed, then unsigned.
            // Read, confirm and signed only fill lists and add no tile.
            setData(leaveType, "请假", Tools.getUserId(meetingInfo.getAbsenceList()));
            setData(readType, "已阅", Tools.getUserId(meetingInfo.getReaduserList()));
            setData(unreadType, "未阅", Tools.getUserId(meetingInfo.getUnreadList()));
            setData(confirmType, "确认", Tools.getUserId(meetingInfo.getConfirmList()));
            setData(unconfirmType, "未确认", Tools.getUserId(meetingInfo.getUnconfirmList()));

            setData(signedType, "已签", Tools.getUserId(meetingInfo.getSignList()));
            setData(unsignType, "未签", Tools.getUserId(meetingInfo.getUnsignList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全局发布用户列表
     */
    public void setAllUserData(final String title, final List<Long> userIds) {
        // An empty id list returns at once and leaves the panel as it was.
        if (userIds.size() == 0)
            return;
        allUserPanel.setVisibility(View.VISIBLE);
        // The title is used as a format string and is given the full id count. With 25 ids, a
        // pattern containing %d shows 25 even though only 10 avatars load.
        allUserTitleText.setText(String.format(title, userIds.size()));

        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            @Override
            public void get() {
                List<Long> subList = new ArrayList<Long>();
                // Only the first 10 ids are looked up. For example, with 25 ids, indexes 0 to 9
                // are loaded and the rest are shown only in the title count.
                if (userIds.size() > 10)
                    subList = userIds.subList(0, 10);
                else
                    subList.addAll(userIds);

                List<MemberInfo> users = ColleagueModel.getInstance().loadMemberListByUsers(subList, true);
                // The list is cleared before refilling, so a lookup that returns null or an empty
                // list leaves the grid empty after update().
                allUserMembers.clear();
                if (users != null && users.size() > 0) {
                    allUserMembers.addAll(users);
                }
            }

            @Override
            public void update() {
                allUserAdapter.clear();
                allUserAdapter.addAll(allUserMembers);
            }
        };
        new MyTask().execute(taskItem);
    }

    /**
     * 设置通知用户列表
     */
    public void setCallUserData(final String titcc, final List<Long> userIds) {
        if (userIds.size() == 0)
            return;

        callUserPanel.setVisibility(View.VISIBLE);
        callUserTitleText.setText(String.format(titcc, userIds.size()));

        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            // Members are collected per task and copied into callUserMembers only in update().
            // This way the list read by the "more" handler and the adapter change together.
            private List<MemberInfo> loadedMembers = new ArrayList<MemberInfo>();

            @Override
            public void get() {
                List<Long> subList = new ArrayList<Long>();
                if (userIds.size() > 10)
                    subList = userIds.subList(0, 10);
                else
                    subList.addAll(userIds);
                List<MemberInfo> users = ColleagueModel.getInstance().loadMemberListByUsers(subList, true);
                if (users != null && users.size() > 0) {
                    loadedMembers.addAll(users);
                }
            }

            @Override
            public void update() {
                callUserMembers.clear();
                callUserMembers.addAll(loadedMembers);
                callUserAdapter.clear();
                callUserAdapter.addAll(callUserMembers);
            }
        };
        new MyTask().execute(taskItem);
    }

    /**
     * Shows or hides only the status tile grid; the two user panels keep their own visibility.
     */
    public void showStatePanel(boolean isShow) {
        menuGrid.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Overridden so the layout itself gets no click listener. The listener must be set before any
     * tile can be tapped, since the tile handler calls it without a null check.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        menuClickListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already registered this view, so the check prevents a second registration when
        // the view is first attached. It re-registers after a detach.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is off screen. A later
        // attach registers it again.
        AppContextBase.getInstance().getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Loads the whole member directory (empty query, offset 0, Integer.MAX_VALUE limit) and
     * collects every user id. update() then calls the public overload, which shows the total count
     * but displays at most 10 avatars.
     */
    private void setAllUserData(final String title) {
        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            private List<Long> userIds = new ArrayList<Long>();

            @Override
            public void get() {
                List<MemberInfo> users = ColleagueModel.getInstance().loadMemberList("", 0, Integer.MAX_VALUE, true);
                if (users != null && users.size() > 0) {
                    for (MemberInfo memberInfo : users) {
                        userIds.add(Long.valueOf(memberInfo.getUserid()));
                    }
                }
            }

            @Override
            public void update() {
                setAllUserData(title, userIds);
            }
        };
        new MyTask().execute(taskItem);
    }

    public void setData(int type, String title, String users) {
        // When users equals this literal, the whole member directory is loaded instead of parsing
        // an id string.
        if ("20381007".equals(users)) {
            setAllUserData(title);
        } else {
            List<Long> ids = new ArrayList<Long>();
            try {
                // A string containing none of "u", "d" or "p" is read as a plain id list by
                // StringUtil.splitIds, and "0" means no users. Any other string goes to the
                // component JSONUtils.parserUsers. For example, "0" gives an empty list and a tile
                // count of "0".
                if (users.indexOf("u") == -1 && users.indexOf("d") == -1 && users.indexOf("p") == -1) {
                    if (!"0".equals(users)) {
                        ids.addAll(StringUtil.splitIds(users));
                    }
                } else {
                    ids.addAll(cn.oa.android.app.component.util.JSONUtils.parserUsers(users));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, with whatever ids were collected. A tile is
            // therefore still added, possibly with a count of 0.
            setData(type, title, ids);
        }
    }

    /**
     * The title argument is used only by the all-user, read, signed and call-user cases. The other
     * cases use fixed labels, so their tile text and list titles do not depend on the caller.
     */
    public void setData(int type, String title, List<Long> users) {
        String _title;
        int resId;
        ReaderUserInfo info;
        switch (type) {
            case allUserType:
                setAllUserData(title, users);
                break;
            case readType:
                info = new ReaderUserInfo();
                info.setTitle(title);
                info.setToUsers(users);
                readUsers.add(info);
                break;
            case unreadType:
                resId = R.color.menu_un_read;
                _title = "未阅";
                info = new ReaderUserInfo();
                info.setTitle(_title);
                info.setToUsers(users);
                readUsers.add(info);
                // The tile's count is the id count as text; for example, 3 unread ids give "3".
                addMenuItem(type, users.size() + "", resId, _title);
                break;
            case unsignType:
                resId = R.color.menu_un_sign_in;
                _title = "未签";
                info = new ReaderUserInfo();
                info.setTitle(_title);
                info.setToUsers(users);
                signUsers.add(info);
                addMenuItem(type, users.size() + "", resId, _title);
                break;
            case leaveType:
                resId = R.color.menu_leave;
                _title = "请假";
                addMenuItem(type, users.size() + "", resId, _title);
                break;
            case signedType:
                info = new ReaderUserInfo();
                info.setTitle(title);
                info.setToUsers(users);
                signUsers.add(info);
                break;
            case confirmType:

                info = new ReaderUserInfo();
                // The list label is fixed as "已确认" whatever title the caller passed.
                info.setTitle("已确认");
                info.setToUsers(users);
                confirmUsers.add(info);
                break;
            case unconfirmType:

                resId = R.color.menu_un_confirm;

                info = new ReaderUserInfo();
                info.setTitle("未确认");
                info.setToUsers(users);
                confirmUsers.add(info);

                addMenuItem(type, users.size() + "", resId, "未确认");
                break;
            case callUserType:
                // The panel title comes from a string resource, and setCallUserData uses it as a
                // format string for the id count.
                _title = AppContextBase.getInstance().getString(R.string.call_user);
                setCallUserData(_title, users);
                break;
            default:
                break;
        }
    }
}
