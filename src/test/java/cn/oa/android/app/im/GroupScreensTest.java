/*
 * Tests group chats from the contacts tab through to the group settings screen, with 李四 and 王五 as
 * real sockets on the stub server. newTemporaryGroup walks home's contacts tab to the groups
 * screen and its add button. pick drives a member picker: it waits for each name, ticks it,
 * confirms, and hands the picker's result back to its caller with ImScreens.returnResult. settings
 * opens the settings from the chat title, and tile finds a member's cell in the settings grid.
 * pick and newTemporaryGroup are static so ChatActivityTest can reuse them with its own session.
 */
package cn.oa.android.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.selectmember.ui.HomeActivity;
import cn.oa.android.app.component.selectmember.ui.SubcollectionActivity;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.EditGroupNoticeActivity;
import cn.oa.android.app.im.ui.activity.GroupActivity;
import cn.oa.android.app.im.ui.activity.GroupTempSettingActivity;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMGroup;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Groups from home's contacts tab, the group chat and the group settings, with 李四 and 王五 on other devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupScreensTest {
    private ImScreens im;
    private ImPeer lisi;
    private ImPeer wangwu;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn();
        lisi = im.peer(5002);
        wangwu = im.peer(5003);
    }

    @After
    public void tearDown() throws Exception {
        lisi.close();
        wangwu.close();
        im.close();
    }

    /** In the member picker of this type that the caller opened: ticks the colleagues by name, confirms, and the result goes back. */
    static void pick(Activity caller, Class<? extends Activity> type, String... names) throws Exception {
        // The picker is the next screen started, and next fails unless it is of the given type.
        Activity picker = ImScreens.next(type);
        View screen = picker.getWindow().getDecorView();
        for (String name : names) {
            // scrolledTo scrolls a list to the name when it is off screen, so names far down a
            // long list are still found.
            ImScreens.await(name + " in the picker", () -> ImScreens.scrolledTo(screen, name) != null);
            UserTouch.tap(ImScreens.memberRow(screen, name));
            // Waits until a checkbox in the row is checked; the row is looked up again each time
            // because the list may rebind its rows after the tap.
            ImScreens.await(name + " ticked", () -> ImScreens.memberRow(screen, name) != null && ComponentScreens
                    .find(ImScreens.memberRow(screen, name), CompoundButton.class).stream().anyMatch(CompoundButton::isChecked));
        }
        UserTouch.tap(picker.findViewById(cn.oa.android.app.component.R.id.btnConfirm));
        // The picker has finished on confirm; its result is delivered to the caller as the system
        // would deliver it.
        ImScreens.returnResult(caller, picker);
    }

    static MessageBase received(ImPeer peer) throws Exception {
        // As ChatActivityTest.relayed: the next frame under 25090 on that peer's socket, parsed
        // into a message.
        return ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(peer.next(25090)));
    }

    /** Contacts tab, the groups row, the add button, 李四 and 王五 picked: the chat of the new temporary group. */
    ChatActivity newTemporaryGroup() throws Exception {
        return newTemporaryGroup(im);
    }

    static ChatActivity newTemporaryGroup(ImScreens im) throws Exception {
        UserTouch.tap(im.home.findViewById(cn.oa.android.app.v3.R.id.homeTabColleague));
        ListView colleagues = im.home.findViewById(cn.oa.android.app.v3.R.id.colleagues_listview);
        // The groups entry sits in the first row of the colleagues list, which fills
        // asynchronously, so it is awaited until laid out and shown.
        ImScreens.await("groups row", () -> colleagues.getChildCount() > 0
                && colleagues.getChildAt(0).findViewById(cn.oa.android.app.v3.R.id.layGroup) != null
                && colleagues.getChildAt(0).findViewById(cn.oa.android.app.v3.R.id.layGroup).isShown());
        UserTouch.tap(colleagues.getChildAt(0).findViewById(cn.oa.android.app.v3.R.id.layGroup));
        GroupActivity groups = ImScreens.next(GroupActivity.class);
        UserTouch.tap(groups.getTitleBar().findViewById(R.id.btnGroupRightAdd));
        // The picker behind the add button is HomeActivity; picking two colleagues makes a group
        // of three with zhangsan.
        pick(groups, HomeActivity.class, "李四", "王五");
        // The app then opens the new group's chat.
        return ImScreens.next(ChatActivity.class);
    }

    GroupTempSettingActivity settings(ChatActivity chat) throws Exception {
        UserTouch.tap(chat.getTitleBar().findViewById(R.id.btnMember));
        return ImScreens.next(GroupTempSettingActivity.class);
    }

    /** The shown tile of a member (or of the add 112 / remove 113 tile) in the settings grid, or null. */
    static View tile(GridView grid, long userId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // getChildAt counts visible children only, so the adapter position adds the first
            // visible position; child 2 with first visible 4 is item 6.
            MemberInfo m = (MemberInfo) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            if (m.getUserid() == userId) {
                return grid.getChildAt(i);
            }
        }
        // Null when the member is scrolled out or absent, which the tests use to await a removal.
        return null;
    }

    @Test
    public void aTemporaryGroupOfThreeGetsMessagesUntilAMemberIsRemoved() throws Exception {
        ChatActivity chat = newTemporaryGroup();
        ImScreens.say(chat, "大家好");
        // Both other members receive the group message.
        assertEquals("大家好", received(lisi).getContent());
        assertEquals("大家好", received(wangwu).getContent());

        // the title's members button opens the group settings; the remove tile takes 王五 out
        GroupTempSettingActivity settings = settings(chat);
        GridView grid = settings.findViewById(R.id.gvMembers);
        // The grid fills asynchronously, so the remove tile's showing is awaited first.
        ImScreens.await("members shown", () -> tile(grid, 113) != null);
        UserTouch.tap(tile(grid, 113));
        pick(settings, SubcollectionActivity.class, "王五");
        // The removal is confirmed in an alert dialog, whose positive button carries it out.
        UserTouch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Done only when 王五's tile is gone and 李四's remains, so an emptied grid would not pass.
        ImScreens.await("removed", () -> tile(grid, 5003) == null && tile(grid, 5002) != null);

        ImScreens.say(chat, "还在吗");
        assertEquals("还在吗", received(lisi).getContent());
        // 王五 no longer gets the group's messages: nothing reaches his socket within the wait
        // passed to next.
        assertNull(wangwu.next(25090, 1000));
    }

    @Test
    public void settingsRenamePinMuteClearAndExit() throws Exception {
        ChatActivity chat = newTemporaryGroup();
        ImScreens.say(chat, "一");
        // The first message's id, kept to check later that clearing removes it from the local
        // store.
        long first = received(lisi).getMsgid();
        GroupTempSettingActivity settings = settings(chat);
        long groupId = settings.getIntent().getLongExtra("groupId", 0);
        // The group's session key, used to read the pin and notification settings below.
        String key = "2_" + groupId;

        // reach scrolls the settings until the row is inside the window, before the tap.
        UserTouch.tap(ImScreens.reach(settings.findViewById(R.id.layGroupName)));
        EditGroupNoticeActivity edit = ImScreens.next(EditGroupNoticeActivity.class);
        UserTouch.tap(edit.findViewById(R.id.etContent));
        ((EditText) edit.findViewById(R.id.etContent)).setText("周会");
        UserTouch.tap(FormsSession.withText(edit.getTitleBar(), edit.getString(R.string.save)));
        // The rename reaches 李四 as a frame under 24935 carrying the new name, and the settings
        // screen then shows it.
        assertEquals("周会", IMGroup.IMGroupUpdateNotifyRsp.parseFrom(lisi.next(24935)).getName());
        ImScreens.await("renamed", () -> ((TextView) settings.findViewById(R.id.tvGroupName)).getText().toString().equals("周会"));

        UserTouch.tap(ImScreens.reach(settings.findViewById(R.id.sbTopMessage)));
        // Both switches are checked in the stored per-user configuration, and the mute on the
        // server too.
        UserTouch.tap(ImScreens.reach(settings.findViewById(R.id.sbForbidMessage)));
        ConfigurationSp cfg = ConfigurationSp.getInstance(settings, 5001);
        assertTrue(cfg.isTopSession(key));
        assertTrue(cfg.getCfg(key, ConfigurationSp.CfgDimension.NOTIFICATION));
        // The server's side of the mute comes asynchronously, so it is awaited.
        ImScreens.await("muted on the server", () -> im.server.isMuted(5001, 2, groupId));

        UserTouch.tap(ImScreens.reach(settings.findViewById(R.id.tvClearChat)));
        // Clearing empties the open chat's rows and also deletes the first message from the local
        // store.
        ImScreens.await("chat cleared", () -> ChatActivityTest.rows(chat).isEmpty());
        assertNull(IMModel.getInstance().loadMessageInfoByMsgId(first));

        UserTouch.tap(ImScreens.reach(settings.findViewById(R.id.tvExit)));
        ComponentScreens.idle();
        // The exit is confirmed in an action sheet, whose 确定退出 entry is found by text in the
        // settings window.
        UserTouch.tap(FormsSession.withText(settings.getWindow().getDecorView(), "确定退出")); // the action sheet
        IMGroup.IMGroupChangeMemberNotify left = IMGroup.IMGroupChangeMemberNotify.parseFrom(lisi.next(24931));
        // The member-change frame to 李四 lists those who remain: only 5002 and 5003 once zhangsan
        // has left.
        assertEquals("[5002, 5003]", left.getCurrMembers().toString());
        ImScreens.await("settings and chat closed", () -> settings.isFinishing());
    }

    /** The remove tile offers the other members, not the user himself. */
    @Test
    public void theRemovePickerOffersTheOthersOnly() throws Exception {
        GroupTempSettingActivity settings = settings(newTemporaryGroup());
        GridView grid = settings.findViewById(R.id.gvMembers);
        ImScreens.await("members shown", () -> tile(grid, 113) != null);
        UserTouch.tap(tile(grid, 113));
        View screen = ImScreens.next(SubcollectionActivity.class).getWindow().getDecorView();
        ImScreens.await("王五 in the picker", () -> ImScreens.scrolledTo(screen, "王五") != null);
        // zhangsan himself is not offered; null means no row of that name even after scrolling.
        assertNull(ImScreens.scrolledTo(screen, "张三"));
    }

    /** 李四 takes 张三 out of another group of his: this group's settings and chat stay open. */
    @Test
    public void leavingAnotherGroupKeepsThisOneOpen() throws Exception {
        ChatActivity chat = newTemporaryGroup();
        GroupTempSettingActivity settings = settings(chat);
        // The latest dialog before the other group's events, kept to check that no new one is
        // shown after them.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // 李四 creates a second temporary group with zhangsan and 王五 over his own socket; the reply
        // under 24929 carries its id.
        lisi.send(IMGroup.IMGroupCreateReq.newBuilder().clear().setEnterpriseno(ImScreens.ENT).setUserid(5002).setName("")
                .setNotice("").setIntroduction("").setGroupType((byte) SysConstant.GroupType.TEMP.value()).setAuthType((byte) 0)
                .setIconUrl("").setInviteMsg("").setMembers(Arrays.asList(5001L, 5003L)).build(), 24929);
        long other = IMGroup.IMGroupCreateRsp.parseFrom(lisi.next(24929)).getGroupid();
        ImScreens.await("the other group known", () -> IMModel.getInstance().loadGroupById(other) != null);
        // Then 李四 removes zhangsan (5001) from that other group.
        lisi.send(IMGroup.IMGroupChangeMemberReq.newBuilder().clear().setEnterpriseno(ImScreens.ENT).setUserid(5002).setGroupid(other)
                .setModifyType(SysConstant.GroupModifyType.DEL.value()).setMembers(Arrays.asList(5001L)).build(), 24930);
        lisi.next(24930);
        // The client's copy of the other group no longer lists 5001, so the change has been
        // handled.
        ImScreens.await("张三 out of it", () -> !IMModel.getInstance().loadGroupById(other).getUserlist().contains("5001"));
        // settle gives posted work and delayed dialogs time to run before the screens are checked.
        ImScreens.settle();
        // Compared by identity: any new dialog would have replaced the latest one.
        assertSame("no dialog", shown, ShadowDialog.getLatestDialog());
        // Neither this group's settings nor its chat close because of another group's change.
        assertFalse(settings.isFinishing());
        assertFalse(chat.isFinishing());
    }
}
