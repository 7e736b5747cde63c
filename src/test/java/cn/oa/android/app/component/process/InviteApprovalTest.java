/*
 * Opens the invite-approval screen for case 401 through UIHelper.goInviteApprove with a hand-built
 * InviteCheckInfo. The first pass has no invitee and no cancel right. It picks 李四 in the member
 * selector, checks that the view-opinions label and its switch share a row, turns the switch on
 * and saves. It then expects the fake forms server to hold one invitation for user 5002. The
 * second pass reopens the screen with that user as invitee and the cancel right, taps revoke-all
 * and expects no invitation left.
 */
package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

/**
 * A co-approver is picked in the member selector and invited to the case's step (invitecase op=invite),
 * and the invitation is revoked (op=cancel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteApprovalTest {
    /**
     * Started inside the test and closed in tearDown after each test.
     */
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Builds the invite info with edit right 1, invite type 1 and a fixed remark; inviteer and
     * canCancel vary between the invite and revoke passes.
     */
    private Activity open(String inviteer, int canCancel) {
        InviteCheckInfo info = new InviteCheckInfo();
        info.setCancancel(canCancel);
        info.setCanedit(1);
        info.setInviteer(inviteer);
        info.setInvitetype(1);
        info.setRemark("请李四参考");
        UIHelper.goInviteApprove(session.home, 2028, "40101", 401, info, 7);
        Activity a = FormsSession.next(session.home);
        // The 受邀人 label appearing shows the form is built before the test looks up its views.
        FormsSession.await("form shown", () -> FormsSession.withText(a.getWindow().getDecorView(), "受邀人") != null, 10000);
        return a;
    }

    @Test
    public void inviteAndRevoke() throws Exception {
        session = FormsSession.start();
        Activity invite = open("", 0);
        View root = invite.getWindow().getDecorView();

        // the invitee comes from the member selector's own screens
        View row = (View) FormsSession.withText(root, "受邀人").getParent().getParent();
        // The label's grandparent is taken as the invitee row, and its first MaterialTextView is
        // the field that opens the member selector.
        FormsSession.tap(ComponentScreens.find(row, MaterialTextView.class).get(0));
        // Taken before the selector opens, and given back to returnResult together with the
        // selector.
        int asked = FormsSession.asked(invite);
        Activity selector = FormsSession.next(invite);
        View sroot = selector.getWindow().getDecorView();
        FormsSession.await("members listed", () -> FormsSession.row(sroot, "李四") != null, 10000);
        FormsSession.tap(FormsSession.row(sroot, "李四"));
        FormsSession.tap(selector.findViewById(R.id.btnConfirm));
        // Hands the selector's result back to the invite screen, which then shows 李四.
        FormsSession.returnResult(invite, asked, selector);
        FormsSession.await("invitee shown", () -> FormsSession.withText(root, "李四") != null, 5000);

        // 允许受邀人查看审批意见 and its switch share one row, the label on the left; a touch on the switch turns it on
        View label = FormsSession.withText(root, "允许受邀人查看审批意见");
        SwitchButton open = ((View) label.getParent()).findViewById(R.id.sb);
        // getLocationInWindow writes x into index 0 and y into index 1.
        int[] l = new int[2];
        int[] s = new int[2];
        label.getLocationInWindow(l);
        open.getLocationInWindow(s);
        // Label right edge at or left of the switch's left edge, and vertical ranges overlapping;
        // for example, a label at y 100 with height 40 and a switch at y 110 with height 20 give
        // 100 < 130 and 110 < 140.
        assertTrue("label left of the switch, on one row", l[0] + label.getWidth() <= s[0]
                && l[1] < s[1] + open.getHeight() && s[1] < l[1] + label.getHeight());
        FormsSession.tap(open);
        assertTrue(open.isChecked());

        // The cast reaches the screen's own save button.
        FormsSession.tap(((InviteApprovalActivity) invite).getSaveButton());
        FormsSession.await("invited", invite::isFinishing, 15000);
        // the invite type goes as its id, not as the picker's [{name, id}] value
        assertEquals("[{\"userid\":\"5002\",\"invitetype\":\"1\"}]", session.forms.invited(401).toString());

        // The inviteer JSON names user 5002, the same user invited above, and canCancel 1 allows
        // revoking.
        Activity revoke = open("{\"user\":[{\"u\":\"5002\"}]}", 1);
        FormsSession.tap(revoke.findViewById(R.id.btnRevokeAll));
        FormsSession.await("revoked", revoke::isFinishing, 15000);
        // An empty list for case 401 shows the cancel went through.
        assertEquals(0, session.forms.invited(401).size());
    }
}
