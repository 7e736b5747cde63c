package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.CreateGroupActivity;
import cn.oa.android.app.im.ui.activity.EditGroupNoticeActivity;
import cn.oa.android.app.im.ui.activity.GroupActivity;
import cn.oa.android.app.im.ui.activity.GroupTempSettingActivity;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.ImTestApp;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMGroup;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** I4: groups from the groups screen, the group chat and the group settings, with 1002 and 1003 on other devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImTestApp.class)
public class GroupScreensTest {
    private ImScreens im;
    private ImPeer b;
    private ImPeer c;

    @Before
    public void setUp() throws Exception {
        im = new ImScreens(1001, 1002, 1003);
        b = im.peer(1002);
        c = im.peer(1003);
    }

    @After
    public void tearDown() throws Exception {
        b.close();
        c.close();
        im.close();
    }

    /** What the member picker leaves when these users are ticked, handed back to the screen that asked. */
    static void pick(Activity screen, long... userIds) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        ChooseMemberModel.getInstance().deleteByKey("");
        for (long id : userIds) {
            MemberInfo m = ColleagueModel.getInstance().loadInfo(id);
            ChooseMemberModel.getInstance().addOrDeleteSelected(m, true, "");
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    static void say(ChatActivity chat, String text) {
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        bottom.getEtInput().setText(text);
        bottom.findViewById(cn.oa.android.app.component.R.id.btnSent).performClick();
    }

    static MessageBase received(ImPeer peer) throws Exception {
        return ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(peer.next(25090)));
    }

    /** The groups screen's add button, members picked, and the chat of the new temporary group. */
    ChatActivity newTemporaryGroup() {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushGroupActivity(caller);
        GroupActivity groups = im.started(caller, GroupActivity.class);
        groups.getTitleBar().findViewById(R.id.btnGroupRightAdd).performClick();
        pick(groups, 1001, 1002, 1003);
        ImScreens.await("group chat opened", () -> shadowOf(groups).peekNextStartedActivity() != null);
        return im.started(groups, ChatActivity.class);
    }

    GroupTempSettingActivity settings(ChatActivity chat) {
        chat.getTitleBar().findViewById(R.id.btnMember).performClick();
        return im.started(chat, GroupTempSettingActivity.class);
    }

    @Test
    public void aTemporaryGroupOfThreeGetsMessagesUntilAMemberIsRemoved() throws Exception {
        ChatActivity chat = newTemporaryGroup();
        say(chat, "大家好");
        assertEquals("大家好", received(b).getContent());
        assertEquals("大家好", received(c).getContent());

        // the title's members button opens the group settings; the remove tile takes 1003 out
        GroupTempSettingActivity settings = settings(chat);
        GridView grid = settings.findViewById(R.id.gvMembers);
        ImScreens.await("members shown", () -> tile(grid, 113) >= 0);
        grid.performItemClick(null, tile(grid, 113), 0);
        pick(settings, 1003);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImScreens.await("removed", () -> tile(grid, 1003) < 0 && tile(grid, 1002) >= 0);

        say(chat, "还在吗");
        assertEquals("还在吗", received(b).getContent());
        assertNull(c.next(25090, 1000));
    }

    @Test
    public void settingsRenamePinMuteClearAndExit() throws Exception {
        ChatActivity chat = newTemporaryGroup();
        say(chat, "一");
        long first = received(b).getMsgid();
        GroupTempSettingActivity settings = settings(chat);
        long groupId = settings.getIntent().getLongExtra("groupId", 0);
        String key = "2_" + groupId;

        settings.findViewById(R.id.layGroupName).performClick();
        EditGroupNoticeActivity edit = im.started(settings, EditGroupNoticeActivity.class);
        ((EditText) edit.findViewById(R.id.etContent)).setText("周会");
        ComponentScreens.find(edit.getTitleBar(), TextView.class).stream()
                .filter(v -> edit.getString(R.string.save).contentEquals(v.getText())).findFirst().get().performClick();
        assertEquals("周会", IMGroup.IMGroupUpdateNotifyRsp.parseFrom(b.next(24935)).getName());
        ImScreens.await("renamed", () -> ((TextView) settings.findViewById(R.id.tvGroupName)).getText().toString().equals("周会"));

        ((CompoundButton) settings.findViewById(R.id.sbTopMessage)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.sbForbidMessage)).setChecked(true);
        ConfigurationSp cfg = ConfigurationSp.getInstance(settings, 1001);
        assertTrue(cfg.isTopSession(key));
        assertTrue(cfg.getCfg(key, ConfigurationSp.CfgDimension.NOTIFICATION));
        ImTestApp.await("muted on the server", () -> im.server.isMuted(1001, 2, groupId), 5000);

        settings.findViewById(R.id.tvClearChat).performClick();
        ImScreens.await("chat cleared", () -> ChatActivityTest.rows(chat).isEmpty());
        assertNull(IMModel.getInstance().loadMessageInfoByMsgId(first));

        settings.findViewById(R.id.tvExit).performClick();
        ComponentScreens.idle();
        ComponentScreens.find(settings.getWindow().getDecorView(), Button.class).stream()
                .filter(v -> "确定退出".contentEquals(v.getText())).findFirst().get().performClick();
        IMGroup.IMGroupChangeMemberNotify left = IMGroup.IMGroupChangeMemberNotify.parseFrom(b.next(24931));
        assertEquals("[1002, 1003]", left.getCurrMembers().toString());
        ImScreens.await("settings and chat closed", () -> settings.isFinishing());
    }

    @Test
    public void createGroupSubmitsTheGroupWithItsPickedMembers() throws Exception {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushCreateGroupActivity(caller);
        CreateGroupActivity create = im.started(caller, CreateGroupActivity.class);
        GridView grid = create.findViewById(R.id.gvMembers);
        grid.performItemClick(null, tile(grid, 0), 0);
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        ArrayList<MemberInfo> picked = new ArrayList<MemberInfo>();
        picked.add(ColleagueModel.getInstance().loadInfo(1002));
        picked.add(ColleagueModel.getInstance().loadInfo(1003));
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_member", picked));
        ((EditText) create.findViewById(R.id.etGroupName)).setText("项目组");
        ((EditText) create.findViewById(R.id.etGroupNotice)).setText("周五交付");
        ComponentScreens.find(create.getTitleBar(), TextView.class).stream()
                .filter(v -> create.getString(R.string.submit).contentEquals(v.getText())).findFirst().get().performClick();

        IMGroup.IMGroupChangeMemberNotify joined = IMGroup.IMGroupChangeMemberNotify.parseFrom(b.next(24931));
        assertEquals("[1001, 1002, 1003]", joined.getCurrMembers().toString());
        IMGroup.IMGroupChangeMemberNotify alsoJoined = IMGroup.IMGroupChangeMemberNotify.parseFrom(c.next(24931));
        assertEquals(joined.getGroupid(), alsoJoined.getGroupid());
        ImTestApp.await("saved", () -> IMModel.getInstance().loadGroupById(joined.getGroupid()) != null
                && "项目组".equals(IMModel.getInstance().loadGroupById(joined.getGroupid()).getName()), 5000);
        assertEquals("周五交付", IMModel.getInstance().loadGroupById(joined.getGroupid()).getNotice());
    }

    /** The position of a member (or of the add 112 / remove 113 tile) in the settings grid, or -1. */
    static int tile(GridView grid, long userId) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((MemberInfo) grid.getAdapter().getItem(i)).getUserid() == userId) {
                return i;
            }
        }
        return -1;
    }
}
