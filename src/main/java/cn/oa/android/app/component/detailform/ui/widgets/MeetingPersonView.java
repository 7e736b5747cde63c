package cn.oa.android.app.component.detailform.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.MeetingInfo;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.ReaderUserRemindClickEvent;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Compound view for a meeting's participants: a grid of status menu entries (leave, unread,
 * unsigned, unconfirmed) with counts, plus reader lists shown when an entry is tapped; rebuilt
 * whenever an EventSupporter event carries meeting JSON.
 */
public class MeetingPersonView extends LinearLayout {
    private long moduleid;
    private long objid;

    /**
     * Type codes shared by setUserList, setMenuList and the menu item ids; a tapped entry's id
     * reaches the click listener through the childKey tag.
     */
    public static final int signType = 1;//已签
    public static final int readType = 2;//已阅
    public static final int unreadType = 3;//未阅
    public static final int unsignType = 4;//未签
    public static final int leaveType = 5;//请假
    public static final int cancelType = 6;//已取消
    public static final int meetingType = 7;//参会列表
    public static final int callType = 8;//通话
    public static final int confirmType = 9;//确认
    public static final int unconfirmType = 10;//未确认

    /**
     * Also compared with the remind button text in the ReaderUserRemindClickEvent handler, so both
     * must come from the same string resource.
     */
    private static final String remindUnreadText = AppContextBase.getInstance().getString(R.string.remind_unread);
    /**
     * 当前流程json的bean
     */
    private MeetingInfo meetingInfo;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 创建新的panelview
     *
     * @param context
     * @param attrs
     */
    public MeetingPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MeetingPersonView(Context context) {
        this(context, null);
    }

    /**
     * Layout is inflated before initMenu so gvMenu can be found, and the lists exist before
     * registering, so an event delivered right away finds them non-null.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_personpanel, this, true);
        allMembers = new ArrayList<MemberInfo>();
        callMembers = new ArrayList<MemberInfo>();

        unreadReaders = new ArrayList<ReaderUserInfo>();
        signedReaders = new ArrayList<ReaderUserInfo>();
        unconfirmedReaders = new ArrayList<ReaderUserInfo>();
        // Registration is what lets both onEventMainThread methods receive bus events.
        AppContextBase.getInstance().getEventBus().register(this);
        initMenu();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppContextBase.getInstance().getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }



    //region 人员区域
    /**
     * 显示所有人面板
     */
    private View allUserPanel;
    private LinearLayout allUserTitlePanel;
    private TextView allUserTitle;
    private MyGridView allUserGrid;
    private MyCommonAdapter<MemberInfo> allUserAdapter;
    /**
     * 用户集合
     */
    private List<MemberInfo> allMembers;
    /**
     * 发起人
     */
    private View callUserStartView;
    /**
     * 会议成员
     */
    private MyCommonAdapter<MemberInfo> callUserAdapter;
    /**
     * 会议成员
     */
    private List<MemberInfo> callMembers;
    /**
     * 显示参会人 通话里面面板
     */
    private View callUserPanel;
    private LinearLayout callUserTitlePanel;
    private TextView callUserTitle;
    private MyGridView callUserGrid;

    /**
     * 初始化所有人视图
     */
    private void initAllUserPanel() {
        allUserPanel = findViewById(R.id.layAllUserPanel);
        allUserTitlePanel = (LinearLayout) findViewById(R.id.layAllUserTitlePanel);
        allUserTitle = (TextView) findViewById(R.id.tvAllUserTitle);
        allUserGrid = (MyGridView) findViewById(R.id.gvAllUser);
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
                // signedReaders holds both the unsigned and the signed entry, so this screen shows
                // both groups.
                UIHelper.goReaderUserActivity((Activity) context, "签到情况", "", signedReaders);
            }
        });
    }

    /**
     * 初始化通话
     */
    private void initCallUserPanel() {
        callUserPanel = findViewById(R.id.layCallUserPanel);
        callUserTitlePanel = (LinearLayout) findViewById(R.id.layCallUserTitlePanel);
        callUserTitle = (TextView) findViewById(R.id.tvCallUserTitle);
        callUserGrid = (MyGridView) findViewById(R.id.gvCallUser);
        callUserStartView = findViewById(R.id.layCallUserStart);
        callUserAdapter = new MyCommonAdapter<MemberInfo>(context, R.layout.view_partner_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                helper.setText(R.id.tvName, item.getProfname());
                helper.setImageUrl(R.id.ivHead, item.getLogo());
            }
        };
        callUserGrid.setAdapter(callUserAdapter);
        callUserPanel.setVisibility(GONE);
        //发起人点击监听
        callUserStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies callMembers into the teleconference form; the numeric user id becomes a
                // string by concatenation.
                ArrayList<PeopleStateInfo> list = new ArrayList<>();
                for (MemberInfo member : callMembers) {
                    PeopleStateInfo info = new PeopleStateInfo();
                    info.setParticipant(member.getPhone());
                    info.setUserName(member.getProfname());
                    info.setUserid(member.getUserid() + "");
                    list.add(info);
                }
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, list, "", "");
            }
        });

        callUserTitlePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PeopleStateInfo> list = new ArrayList<>();
                for (MemberInfo member : callMembers) {
                    PeopleStateInfo info = new PeopleStateInfo();
                    info.setParticipant(member.getPhone());
                    info.setUserName(member.getProfname());
                    info.setUserid(member.getUserid() + "");
                    list.add(info);
                }
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, list, "", "");
            }
        });
    }
    //endregion
    private GridView menuGrid;
    private MyCommonAdapter<MenuItem> menuAdapter;

    /**
     * 初始化菜单项
     */
    private void initMenu() {
        menuGrid = (GridView) findViewById(R.id.gvMenu);
        // Gap between four 45dp items across the screen minus 30dp of margin, split over 3 gaps;
        // e.g. 1080px at density 3: (1080 - 90 - 4*135) / 3 = 150px. Integer division drops any
        // remainder.
        int padding = (ViewUtil.getWindowWidth(context) - ViewUtil.dip2px(context, 30) - ViewUtil.dip2px(context, 45) * 4) / 3;
        menuGrid.setHorizontalSpacing(padding);//设置菜单间的间隙
        menuAdapter = new MyCommonAdapter<MenuItem>(context, R.layout.menu_list_item, 0) {
            // setBackground needs API 16, hence the lint suppression.
            @SuppressLint("NewApi") @Override
            protected void convert(BaseAdapterHelper helper, MenuItem item, int position) {
                TextView tvTitle = (TextView) helper.getView(R.id.tvShape);
                tvTitle.setBackground(getResources().getDrawable(item.getIconId()));
                tvTitle.setText(item.getText());
                helper.setText(R.id.tvTitle, item.getMark());
            }
        };
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (!ViewUtils.isClick(context)) {
                    return;
                }
                final MenuItem menuItem = menuAdapter.getItem(position);
                if (menuItem == null) {
                    return;
                }
                // The field's key and type tags and the entry id are copied onto the tapped cell,
                // so the external listener can identify field and entry from the view alone.
                // clickListener must already be set; PersonPanelViewFactory always sets it.
                view.setTag(R.id.key, MeetingPersonView.this.getTag(R.id.key));
                view.setTag(R.id.type, MeetingPersonView.this.getTag(R.id.type));
                view.setTag(R.id.childKey, menuItem.getId());
                // 设置菜单监听事件
                clickListener.onClick(view);
                // Leave and cancel entries only notify the listener; every other entry also opens
                // a reader list chosen by its mark.
                if (leaveType != menuItem.getId() && cancelType != menuItem.getId()) {
                    goReadUsers(menuItem.getMark(), "");
                }
            }
        });
    }

    /**
     * 跳转已签未签列表
     * @param content
     * @param noData
     */
    private void goReadUsers(String content, String noData) {
        // Dispatch is by mark text, so the marks in setMenuList must match these strings exactly.
        // Each list passed holds both the pending and the done entry of that status.
        if ("未签".equals(content) || "未签到".equals(content)) {
            UIHelper.goReaderUserActivity((Activity) context, "会议签到情况", noData, signedReaders);
        }
        else if ("未阅".equals(content)) {
            // The unread list gets the remind label in place of noData.
            UIHelper.goReaderUserActivity((Activity) context, "会议阅读情况", remindUnreadText,
                    unreadReaders);
        } else if ("未确认".equals(content)) {
            UIHelper.goReaderUserActivity((Activity) context, "确认出席情况", noData, unconfirmedReaders);
        }
    }

    /**
     * 加载人员集合
     */
    private void setAllUserData(final int type) {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            private List<Long> userIds = new ArrayList<>();
            @Override
            public void get() {
                List<MemberInfo> members = ColleagueModel.getInstance().loadMemberList("", 0, Integer.MAX_VALUE, true);
                if (members != null && members.size() > 0) {
                    for (MemberInfo member : members) {
                        userIds.add(member.getUserid());
                    }
                }
            }
            @Override
            public void update() {
                if (type == callType || type == meetingType) {
                    setAllUserData(type, userIds);
                } else {
                    setMenuList(userIds, type);
                }
            }
        };
        new MyTask().execute(item);//状态type 在update中回来
    }

    /**
     * 加载人员集合
     */
    public void setAllUserData(final int type, final List<Long> userIds) {
        // userIds must be non-null; an empty list returns early and leaves allMembers as it was.
        if (userIds.size() == 0) {
            return;
        }
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            @Override
            public void get() {
                List<Long> list = new ArrayList<>();
                // At most the first 10 members are loaded. subList is a view backed by userIds, so
                // userIds must not change structurally while this runs.
                if (userIds.size() > 10) {
                    list = userIds.subList(0, 10);
                } else {
                    list.addAll(userIds);
                }
                List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByUsers(list, true);
                // Cleared even when the load returns null, which leaves allMembers empty.
                allMembers.clear();

                if (members != null && members.size() > 0) {
                    allMembers.addAll(members);
                }
            }

            @Override
            public void update() {
            }
        };
        new MyTask().execute(item);
    }

    /**
     * 已阅
     */
    private ArrayList<ReaderUserInfo> unreadReaders;
    private ArrayList<ReaderUserInfo> signedReaders;
    private ArrayList<ReaderUserInfo> unconfirmedReaders;

    /**
     * Only leave, unread, unsign and unconfirm add a visible menu entry with the id count as text,
     * 0 included. Read, sign and confirm only add reader-list entries. Menu order follows call
     * order.
     */
    private void setMenuList(List<Long> userIds, int type) {
        int size = userIds.size();

        if (leaveType == type) {//请假的人集合
            addMenuItem(leaveType, "" + size, R.drawable.selector_partner_leave, "请假");
        } else if (unreadType == type) {//未阅读的人集合

            addMenuItem(unreadType, "" + size, R.drawable.selector_partner_un_read, "未阅");
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("未阅");
            if (userIds.size() == 0) {
                readUserInfo.setNoDataTips("太棒了，大家都已经阅读过了");
            }
            readUserInfo.setToUsers(userIds);
            unreadReaders.add(readUserInfo);
        } else if (unsignType == type) {//未签到
            addMenuItem(unsignType, "" + size, R.drawable.selector_partner_un_sign, "未签到");
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("未签到");
            readUserInfo.setToUsers(userIds);
            signedReaders.add(readUserInfo);
            }else if(unconfirmType == type){
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("未确认");
            readUserInfo.setToUsers(userIds);
            if (userIds.size() == 0) {
                readUserInfo.setNoDataTips("太棒了，大家都已经确认了！");
            }
            unconfirmedReaders.add(readUserInfo);
            // This entry's id is confirmType, so listeners see 9 in childKey; its mark still
            // routes taps to unconfirmedReaders.
            addMenuItem(confirmType, "" + size, R.drawable.selector_partner_un_confrrm, "未确认");
        } else if (readType == type){//已阅读的人集合
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("已阅");
            if (userIds.size() == 0) {
                readUserInfo.setNoDataTips("大家都未阅读哦！赶紧试试再次提醒吧！");
            }
            readUserInfo.setToUsers(userIds);
            unreadReaders.add(readUserInfo);
        } else if (signType == type) {
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("已签");
            readUserInfo.setToUsers(userIds);
            signedReaders.add(readUserInfo);
        }else if (confirmType == type) {
            ReaderUserInfo readUserInfo = new ReaderUserInfo();
            readUserInfo.setTitle("确认");
            if (userIds.size() == 0) {
                readUserInfo.setNoDataTips("大家都未确认哦！赶紧试试再次提醒吧！");
            }
            readUserInfo.setToUsers(userIds);
            unconfirmedReaders.add(readUserInfo);
        }
    }

    /**
     * Public entry point: parses the user string as the given type, which may add a menu entry.
     */
    public void addMenuItem(int id, String users) {
        setUserList(users, id);
    }

    /**
     * text is the count shown in the shape and mark the label that click dispatch matches.
     */
    private void addMenuItem(int id,String text, int iconId, String mark) {
        MenuItem menuItem = new MenuItem();
        menuItem.setText(text);
        menuItem.setIconId(iconId);
        menuItem.setMark(mark);
        menuItem.setId(id);
        menuAdapter.add(menuItem);
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public void setMeetingUser(String users) {
        setUserList(users, meetingType);
    }

    public void setCallUser(String users) {
        setUserList(users, callType);
    }

    /**
     * values must not be null. The exact value 20381007 loads all colleagues through a task, so
     * that entry may land after entries added directly. Strings containing u, d or p are parsed as
     * JSON user specs, "0" means no users, and anything else is split as ids.
     */
    private void setUserList(String values, int type) {
        if ("20381007".equals(values)) {//全部人员
            setAllUserData(type);
        } else {
            List<Long> users = new ArrayList<>();

            try {
                if (values.indexOf("u") != -1 || values.indexOf("d") != -1 || values.indexOf("p") != -1) {
                    users.addAll(JSONUtils.parserUsers(values));
                } else if (!"0".equals(values)) {
                    users.addAll(StringUtil.splitIds(values));
                }
                if (type == callType || type == meetingType) {
                    setAllUserData(type, users);
                } else {
                    setMenuList(users, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Ignores empty payloads. Otherwise it clears the menu and all reader lists, then rebuilds
     * them in the factory's order.
     */
    public void onEventMainThread(EventSupporter eventSupporter) {
        try {
            if (cn.oa.android.lib.util.StringUtil.isEmpty(eventSupporter.getStr())) {
                return;
            }

            List<MenuItem> datas = menuAdapter.getData();
            if (datas != null) {
                datas.clear();
            }

            if (signedReaders != null) {
                signedReaders.clear();
            }
            if (unreadReaders != null) {
                unreadReaders.clear();
            }
            if (unconfirmedReaders != null) {
                unconfirmedReaders.clear();
            }


            // Clearing comes first, so a JSONException after this point leaves the menu and lists
            // only partly rebuilt.
            meetingInfo = cn.oa.android.lib.util.JSONUtils.fromJson(eventSupporter.getStr(), MeetingInfo.class);
            setUserList(Tools.getUserId(meetingInfo.getAbsenceList()), leaveType);//请假
            setUserList(Tools.getUserId(meetingInfo.getUnreadList()), unreadType);//未阅
            setUserList(Tools.getUserId(meetingInfo.getUnsignList()), unsignType);//未签
            setUserList(Tools.getUserId(meetingInfo.getUnconfirmList()), unconfirmType);//未确认
            setReadUser(Tools.getUserId(meetingInfo.getReaduserList()));
            setSign(Tools.getUserId(meetingInfo.getSignList()));
            setConfirm(Tools.getUserId(meetingInfo.getConfirmList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单点击监听
     */
    private View.OnClickListener clickListener;

    /**
     * 获取value值
     *
     * @return
     */
    public String getAbsence() {
        // Stays empty until a meeting event has been processed; the factory path never sets
        // meetingInfo.
        String str = "";
        if (meetingInfo != null) {
            str = cn.oa.android.lib.util.JSONUtils.toJson(meetingInfo.getAbsenceList());
        }
        return str;
    }

    /**
     * Stores the listener for menu taps instead of passing it to super, so tapping the panel
     * itself triggers nothing.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setReadUser(String users) {
        setUserList(users, readType);
    }

    public void setSign(String users) {
        setUserList(users, signType);
    }

    public void setConfirm(String users) {
        setUserList(users, confirmType);
    }


    /**
     * Every registered instance receives this event; only a visible panel acts, and only when the
     * event data is a Button whose text is the remind label.
     */
    public void onEventMainThread(final ReaderUserRemindClickEvent event) {
        if (!isShown()) {
            return;
        }
        Object obj = event.data;
        if (obj instanceof Button) {
            Button button = (Button) obj;
            String text = button.getText().toString();
            if (remindUnreadText.equals(text)) {

                HttpCallBack callBack = new HttpCallBack() {
                    // The hosting context must be an ActivityBase; the cast runs when the callback
                    // is created.
                    ActivityBase activity = (ActivityBase) MeetingPersonView.this.getContext();
                    @Override public void onFailure(Throwable e) {
                        activity.removeProgressDialog();
                        e.printStackTrace();
                        Toast.makeText(MeetingPersonView.this.getContext(),
                                MeetingPersonView.this.getContext().getString(R.string.oa_operate_failed), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override public void onStart() {
                        activity.showProgressDialog();
                    }

                    @Override public void onSuccess(Object obj) {
                        ResultInfo result = (ResultInfo)obj;
                        Toast.makeText(MeetingPersonView.this.getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.removeProgressDialog();
                    }


                };
                ApiClient.getInstance()
                        .remindUnread(moduleid, objid, "confirm", callBack);
            }
        }
    }
}
