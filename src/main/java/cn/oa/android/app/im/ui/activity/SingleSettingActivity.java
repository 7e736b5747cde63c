/*
 * Builds the settings screen for a one-to-one chat from a MemberInfo and a groupId taken from
 * intent extras. The groupId becomes the single-chat session key used by most rows. The
 * top-message and do-not-disturb switches load their state from the per-user ConfigurationSp and
 * write it back when toggled; do-not-disturb also sends the change through IMMessageManager and
 * posts on the event bus. Adding members opens a member chooser, and a result with more than two
 * people creates a temporary group and closes this screen with RESULT_OK. An IMServiceConnector is
 * connected in onCreate and disconnected in onDestroy.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.util.Tools;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.dialog.SearchDialog;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.event.MessageEvent;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.IMServiceConnector;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 设置界面
 */
public class SingleSettingActivity extends ActivityBase {
    /** View Declare */
    private CircularImageView headImage;
    private LinearLayout addMemberLayout;
    private TextView nameText;
    private TextView clearChatView;
    private RelativeLayout recentFileLayout;
    private RelativeLayout searchLayout;
    private SwitchButton topMessageSwitch;
    private SwitchButton noDisturbSwitch;
    private IMService imService;
    private String sessionKey;
    /**
     * Read from extra "groupId" with default 0; for this single-chat screen it is the id the
     * session key is built from.
     */
    private long groupId;
    /**
     * Request code 90 links the member chooser launched by addMemberLayout to the result handled
     * in onActivityResult.
     */
    public final static int chooseMemberRequestCode = 90;
    private MemberInfo memberInfo;
    /**
     * Holds this activity; used for the ConfigurationSp lookups and the chooser launch.
     */
    private Context context = this;

    /**
     * imService stays null until this callback runs. The top-message switch goes through it.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            IMServiceConnector.logger.d("chatfragment#recent#onIMServiceConnected");
            imService = imServiceConnector.getIMService();
            if (imService != null) {
                return;
            }

        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    /**
     * Reads the NOTIFICATION setting for the groupId-based session key. It only ever checks the
     * switch; a false value leaves the switch in its layout default.
     */
    private void setNoDisturb() {
        long userId = IMLoginManager.getInstance().getLoginId();
        ConfigurationSp configurationSp = ConfigurationSp.getInstance(context, userId);
        boolean isNoDisturb = configurationSp.getCfg(EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.SINGLE.value()),
                ConfigurationSp.CfgDimension.NOTIFICATION);
        if (isNoDisturb) {
            noDisturbSwitch.setChecked(true);
        }
    }

    private void setTopMessage() {
        long userId = IMLoginManager.getInstance().getLoginId();
        ConfigurationSp configurationSp = ConfigurationSp.getInstance(context, userId);
        // Uses the sessionKey field, which onPreLoad sets, so this must run after onPreLoad.
        boolean isSessionTop = configurationSp.isTopSession(sessionKey);
        if (isSessionTop) {
            topMessageSwitch.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed chooser leaves everything unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case chooseMemberRequestCode:
                String chooseId = data.getStringExtra("database_key");
                // A null or empty "database_key" is normalised to "" before being passed as the
                // last argument of the member query.
                chooseId = TextUtils.isEmpty(chooseId) ? "" : chooseId;
                ArrayList<MemberInfo> selectedMemberList = (ArrayList<MemberInfo>) ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0,
                        Integer.MAX_VALUE, 5, false, true, chooseId);
                if (selectedMemberList == null || selectedMemberList.size() == 0) {
                    return;
                }
                List<Long> chooseIds = new ArrayList<Long>();
                ArrayList<MemberInfo> tempSelectedMember = new ArrayList<MemberInfo>();
                tempSelectedMember.addAll(selectedMemberList);
                // Two or fewer selected members, for example just the user and this contact,
                // create no group.
                if (tempSelectedMember.size() <= 2) {
                    return;
                }
                // The name starts with the user's own name, then appends other members at list
                // indices 0 to 4 with "、". For the list [self, B, C, D, E, F], that gives
                // "self、B、C、D、E"; F is still added to chooseIds.
                String groupName = ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo()).getProfname();
                for (int i = 0; i < selectedMemberList.size(); i++) {
                    MemberInfo user = selectedMemberList.get(i);
                    if (user.getUserid() == getAppContext().getUserNo()) {
                        tempSelectedMember.remove(user);
                        continue;
                    }
                    if (i < 5) {
                        groupName += "、" + user.getProfname();
                    }
                    chooseIds.add(user.getUserid());
                }
                // The user's own id was skipped in the loop, so it appears once, at index 0, ahead
                // of the others.
                chooseIds.add(0, Long.valueOf(getAppContext().getUserNo()));// 人员排序 ，先自己后他人
                showLoadDialog(getString(R.string.prepare_wechat));
                // The group manager is a singleton, so this does not wait for the connector.
                IMGroupManager.getInstance().reqCreateTempGroup(groupName, chooseIds, SysConstant.SessionType.SINGLE.value(), "recent_chat");
                // Reports success to the caller and closes at once, without waiting for the group
                // creation to finish.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connected right after the base onCreate; imService is filled in asynchronously by the
        // connector callback.
        imServiceConnector.connect(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus only when this activity is actually registered.
        if (getAppContext().getEventBus().isRegistered(this)) {
            getAppContext().getEventBus().unregister(this);
        }
        // Disconnects before the base onDestroy runs, matching the connect in onCreate.
        imServiceConnector.disconnect(this);
        super.onDestroy();
    }

    @Override
    public void onFindViews() {
        recentFileLayout = RelativeLayout.class.cast(findViewById(R.id.layRecentFile));
        topMessageSwitch = SwitchButton.class.cast(findViewById(R.id.sbTopMessage));
        noDisturbSwitch = SwitchButton.class.cast(findViewById(R.id.sbForbidMessage));
        searchLayout = RelativeLayout.class.cast(findViewById(R.id.laySearchChat));
        clearChatView = TextView.class.cast(findViewById(R.id.tvClearChat));
        addMemberLayout = LinearLayout.class.cast(findViewById(R.id.layAdd));
        nameText = TextView.class.cast(findViewById(R.id.tvName));
        headImage = CircularImageView.class.cast(findViewById(R.id.ivHead));

        // Both read sessionKey or groupId, so onPreLoad must already have run.
        setTopMessage();
        setNoDisturb();
        // The clear-chat row is hidden, although its click listener is still installed below.
        clearChatView.setVisibility(View.GONE);
    }

    @Override
    public void onPostLoad() {
        // Needs the "memberinfo" extra; it supplies both the name and the logo URL.
        nameText.setText(memberInfo.getProfname());
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
        // The logo URL is displayed together with the decoded thumb_1_0 drawable bitmap.
        getAppContext().getFinalBitmap().display(headImage, memberInfo.getLogo(), null, defaultBitmap);
    }

    @Override
    public void onPreLoad() {
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberinfo");
        groupId = getIntent().getLongExtra("groupId", 0);
        // The session key is derived once here from groupId and the SINGLE session type, and
        // reused by the search, file and top-message reads.
        sessionKey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.SINGLE.value());
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.im_activity_single_set);
        getTitleBar().setTitleText(getString(R.string.single_setting));
    }

    @Override
    public void onSetListensers() {
        addMemberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preselects the user and this member, with defaultId such as "12,34" for user 12
                // and member 34.
                ArrayList selectedMember = new ArrayList();
                selectedMember.add(ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo()));
                selectedMember.add(memberInfo);
                String defaultId = getAppContext().getUserNo() + "," + memberInfo.getUserid();
                Tools.createTmepGroup(context, chooseMemberRequestCode, selectedMember, defaultId);
            }
        });
        topMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key for writing the top flag is built from the member's userid, while
                // setTopMessage reads the groupId-based sessionKey field.
                String sessionKey = EntityChangeEngine.getSessionKey(memberInfo.getUserid(), SysConstant.SessionType.SINGLE.value());
                imService.getConfigSp().setSessionTop(sessionKey, isChecked);
            }
        });
        noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                long enterpriseId = AppContextBase.getInstance().getEnterpriseNo();
                long sessionId = AppContextBase.getInstance().getUserNo();
                long groupId = SingleSettingActivity.this.groupId;
                int sessionType = SysConstant.SessionType.SINGLE.value();
                final String sessionKey = EntityChangeEngine.getSessionKey(groupId, sessionType);
                long userId = IMLoginManager.getInstance().getLoginId();
                ConfigurationSp configurationSp = ConfigurationSp.getInstance(context, userId);
                configurationSp.setCfg(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION, isChecked);
                // The server value is 1 for do-not-disturb on and 2 for off.
                int value = (isChecked ? 1 : 2);
                IMMessageManager.getInstance().sendMsgDisturb(enterpriseId, sessionId, SingleSettingActivity.this.groupId, sessionType, value);
                // Posted after the setting is stored locally and sent, so subscribers to this
                // integer event see the new value.
                AppContextBase.getInstance().getEventBus().post(1443);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search is limited to this chat's sessionKey under the WECHAT module code.
                new SearchDialog(SingleSettingActivity.this, sessionKey).showSearchDialog(AppModule.ModuleCode.WECHAT, "搜索");
            }
        });

        clearChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sessionkey = EntityChangeEngine.getSessionKey(groupId, SysConstant.SessionType.SINGLE.value());
                // After the messages are deleted, each stored session with the same key gets an
                // empty latest-message text, so its preview no longer shows deleted content.
                IMModel.getInstance().deleteMessage(sessionkey);
                List<IMSessionInfo> sessionInfos = IMModel.getInstance().loadAllSession();

                for (IMSessionInfo imSessionInfo : sessionInfos) {
                    if (sessionkey.equals(imSessionInfo.getSessionkey())) {
                        imSessionInfo.setLatestmsgdata("");
                        IMModel.getInstance().updateSession(imSessionInfo);
                    }
                }
                MessageEvent messageEvent = new MessageEvent();
                MessageBase baseMessage = new MessageBase();
                baseMessage.setSessionkey(sessionkey);
                messageEvent.setMessageEntity(baseMessage);
                messageEvent.setEvent(MessageEvent.Event.CLEAR_MESSAGE);
                // The CLEAR_MESSAGE event carries a bare MessageBase whose only set field is the
                // session key.
                AppContextBase.getInstance().getEventBus().post(messageEvent);
            }
        });
        recentFileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the file list for this chat's session with the "single" tag.
                UIHelper.pushFileActivity(SingleSettingActivity.this, "single", sessionKey);
            }
        });
    }
}
