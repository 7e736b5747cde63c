/*
 * Shows the recent conversation list and keeps it current. refreshRecentList copies the sessions
 * held by IMSessionManager, lets a subclass add rows through onLoadOtherData, refills recentList
 * and notifies RecentChatAdapter, which draws each row straight from that list. The refresh runs
 * on every resume and from the event handlers for session, unread, user info, contact sync, login
 * and group changes. Tapping a row opens its chat, and a long press offers deletion through
 * IMSessionManager. A discussion group created from this page is opened as soon as its creation
 * succeeds.
 */
package cn.oa.android.app.im.ui.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.IRecentChatApi;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.Tools;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.event.LoginEvent;
import cn.oa.android.support.app.im.event.SessionEvent;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.im.event.UserInfoEvent;
import cn.oa.android.support.app.im.manager.IMSessionManager;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表：置顶的在前，其余按最后消息时间倒序；点击进入聊天，长按删除会话。
 * 子类可通过 onLoadOtherData 在列表中插入其他行，通过 onItemClick 处理这些行的点击。
 */
public class RecentChatFragment extends FragmentBase {
    /** 从单聊设置页或本页面建讨论组时的标记 */
    private static final String CREATE_GROUP_FLAG = "recent_chat";
    /**
     * Unread counts above this are shown capped, e.g. 150 unread displays as 99+.
     */
    private static final int MAX_UNREAD_SHOWN = 99;

    private ListView listView;
    private View emptyView;
    private RecentChatAdapter adapter;
    /**
     * Backing list read directly by the adapter and by both click listeners, so list positions map
     * one-to-one onto it; it is refilled in place rather than replaced so the adapter always sees
     * the current rows.
     */
    private final List<RecentInfo> recentList = new ArrayList<RecentInfo>();

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_fragment_recent_chat);
    }

    @Override
    public void onPreLoad() {
        // Created here but only attached to the list in onSetListensers; refreshRecentList does
        // nothing while it is still null.
        adapter = new RecentChatAdapter();
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.lvRecentChat);
        emptyView = findViewById(R.id.tvRecentChatEmpty);
    }

    @Override
    public void onSetListensers() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delegates to the overridable onItemClick so subclasses can handle the extra rows
                // they inserted.
                RecentChatFragment.this.onItemClick(recentList.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final RecentInfo recentInfo = recentList.get(position);
                // Rows without a session key, such as rows a subclass added, get no delete dialog;
                // returning false leaves the long press unconsumed.
                if (StringUtil.isEmpty(recentInfo.getSessionKey())) {
                    return false;
                }
                showDeleteDialog(recentInfo);
                return true;
            }
        });
        // The add button belongs to the host activity, so it is wired only when the activity
        // implements IRecentChatApi; it opens group creation through the component-level UIHelper,
        // not the im.utils one used for chats.
        if (getActivity() instanceof IRecentChatApi) {
            ((IRecentChatApi) getActivity()).setAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.pushGroupActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the page comes back, so changes made while it was hidden show up.
        refreshRecentList();
    }

    private void showDeleteDialog(final RecentInfo recentInfo) {
        new android.app.AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The list is not edited here; removal is requested from IMSessionManager
                        // and the row goes away on the next refresh that reads the manager's
                        // updated list.
                        IMSessionManager.getInstance().reqRemoveSession(recentInfo);
                    }
                }).show();
    }

    /**
     * 点击了最近会话中的某一项
     */
    protected void onItemClick(RecentInfo recentInfo) {
        // Rows without a session key are ignored here; subclasses that add such rows handle them
        // by overriding this method.
        if (StringUtil.isEmpty(recentInfo.getSessionKey())) {
            return;
        }
        cn.oa.android.app.im.utils.UIHelper.pushChatActivity(getActivity(), recentInfo);
    }

    /**
     * 会话列表加载后、显示前调用，子类可在列表中加入其他行
     */
    protected void onLoadOtherData(List<RecentInfo> datas) {
    }

    protected void refreshRecentList() {
        // Skips the refresh before the adapter exists or once the fragment is detached, since
        // events can arrive at either time.
        if (adapter == null || getActivity() == null) {
            return;
        }
        // Copies the manager's list so rows added by onLoadOtherData stay out of the manager's own
        // data.
        List<RecentInfo> list = new ArrayList<RecentInfo>(IMSessionManager.getInstance().getRecentListInfo());
        onLoadOtherData(list);
        recentList.clear();
        recentList.addAll(list);
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            // Example: no sessions and no extra rows shows the empty hint; a single row hides it.
            emptyView.setVisibility(recentList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(SessionEvent event) {
        refreshRecentList();
    }

    public void onEventMainThread(UnreadEvent event) {
        refreshRecentList();
    }

    public void onEventMainThread(UserInfoEvent event) {
        refreshRecentList();
    }

    /**
     * 通讯录同步完成后刷新：首次登录时联系人尚未同步，单聊会话要等同步完成才能列出
     */
    public void onEventMainThread(SyncColleagueEvent event) {
        // Only the finished sync triggers a refresh; other sync progress events are ignored.
        if (event.what == EventBase.FINISHED) {
            refreshRecentList();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // Refreshes on login success, local login, message-service login and logout so the list
        // matches the current account; all other login states are ignored.
        switch (event) {
            case LOGIN_OK:
            case LOCAL_LOGIN_SUCCESS:
            case LOCAL_LOGIN_MSG_SERVICE:
            case LOGIN_OUT:
                refreshRecentList();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(GroupEvent event) {
        switch (event.getEvent()) {
            case CREATE_GROUP_OK:
            case CREATE_GROUP_OK_FROM_SINGLE:
                // 讨论组建好后直接进入群聊
                if (CREATE_GROUP_FLAG.equals(event.getFlag()) && event.getGroupEntity() != null
                        && getActivity() != null) {
                    dismissLoadDialog();
                    UIHelper.pushChatActivity(getActivity(), event.getGroupEntity().getGroupid(), true);
                }
                // The list refreshes after any successful creation, whether or not this page
                // started it.
                refreshRecentList();
                break;
            case CREATE_GROUP_FAIL:
            case CREATE_GROUP_FAIL_FROM_SINGLE:
            case CREATE_GROUP_TIMEOUT:
            case CREATE_GROUP_TIMEOUT_FROM_SINGLE:
                // Failures and timeouts only concern the page that started the creation, marked by
                // the recent_chat flag: its loading dialog is dismissed and a toast shown, and the
                // list is left unchanged.
                if (CREATE_GROUP_FLAG.equals(event.getFlag()) && getActivity() != null) {
                    dismissLoadDialog();
                    showToast(getString(R.string.create_temp_group_failed));
                }
                break;
            case GROUP_INFO_OK:
            case GROUP_INFO_UPDATED:
            case UPDATE_GROUP_OK:
            case EXIT_GROUP_SUCCESS:
            case CHANGE_GROUP_MEMBER_SUCCESS:
            case CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY:
                refreshRecentList();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over recentList; item ids are simply the positions.
     */
    private class RecentChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recentList.size();
        }

        @Override
        public Object getItem(int position) {
            return recentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled and may have shown another session before, so every branch
            // below sets visibility and content explicitly.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.im_recent_chat_item, parent, false);
            }
            RecentInfo item = recentList.get(position);
            NineGridImageView gridImage = (NineGridImageView) convertView.findViewById(R.id.contact_portrait_group);
            ImageView singleAvatar = (ImageView) convertView.findViewById(R.id.ivSingleHead);
            TextView nameText = (TextView) convertView.findViewById(R.id.shop_name);
            TextView messageText = (TextView) convertView.findViewById(R.id.message_body);
            TextView timeText = (TextView) convertView.findViewById(R.id.message_time);
            TextView unreadText = (TextView) convertView.findViewById(R.id.tvRecentUnread);
            ImageView forbiddenView = (ImageView) convertView.findViewById(R.id.ivRecentForbidden);

            nameText.setText(item.getName());
            timeText.setText(DateUtil.getSessionTime(item.getUpdateTime()));
            convertView.setBackgroundResource(item.isTop() ? R.color.im_recent_top_bg : android.R.color.transparent);

            boolean isGroup = item.getSessionType() == SysConstant.SessionType.GROUP.value();
            List<String> avatar = item.getAvatar();
            // Groups with two or more avatar URLs use the nine-grid view; groups with one URL and
            // single chats use the single avatar, which loads the image only for exactly one
            // non-empty URL and otherwise shows the default portrait.
            if (isGroup && avatar != null && avatar.size() > 1) {
                gridImage.setVisibility(View.VISIBLE);
                singleAvatar.setVisibility(View.GONE);
                gridImage.setImageUrls(avatar);
            } else {
                gridImage.setVisibility(View.GONE);
                singleAvatar.setVisibility(View.VISIBLE);
                if (avatar != null && avatar.size() == 1 && !StringUtil.isEmpty(avatar.get(0))) {
                    AppContextBase.getInstance().getFinalBitmap().display(singleAvatar, avatar.get(0));
                } else {
                    singleAvatar.setImageResource(R.drawable.im_default_portrait);
                }
            }

            // Withdrawn messages show a title built from the session's talk id instead of the
            // stored text; all other types show the latest message data.
            String message = item.getLatestMsgType() == SysConstant.MsgType.WITHDRAW_TEXT.value()
                    ? Tools.getWithDrawTitle(IMSessionManager.getInstance().findSession(item.getSessionKey()).getTalkid())
                    : item.getLatestMsgData();
            if (StringUtil.isEmpty(message)) {
                messageText.setText("");
            } else {
                // Html.fromHtml(...).toString() strips markup and decodes entities before the text
                // is turned into expression images.
                messageText.setText(ExpressionData.Text2ExpressionIm(getActivity(),
                        Html.fromHtml(message).toString(), false));
            }

            int unread = item.getUnReadCnt();
            unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Zero unread hides the badge; e.g. 5 shows 5 and 120 shows 99+.
            unreadText.setText(unread > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(unread));
            forbiddenView.setVisibility(item.isForbidden() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
