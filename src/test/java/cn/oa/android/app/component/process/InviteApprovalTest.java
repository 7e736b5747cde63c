package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.dao.MemberInfo;

/** F5: a co-approver is invited (the form's values converted before submit) to the case's step (invitecase op=invite), and the invitation is revoked (op=cancel). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class InviteApprovalTest {
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    private Activity open(Activity caller, int canCancel) {
        InviteCheckInfo info = new InviteCheckInfo();
        info.setCancancel(canCancel);
        info.setCanedit(1);
        info.setInviteer("{\"user\":[{\"u\":\"5002\"}]}");
        info.setInvitetype(1);
        info.setRemark("请李四参考");
        UIHelper.goInviteApprove(caller, 2028, "40101", 401, info, 7);
        Activity a = ComponentScreens.started(caller);
        FormsSession.await("form shown", () -> FormsSession.withText(a.getWindow().getDecorView(), "李四") != null, 10000);
        return a;
    }

    @Test
    public void inviteAndRevoke() throws Exception {
        session = new FormsSession();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MemberInfo m = new MemberInfo();
        m.setId(5002); m.setCid(5002); m.setUserid(5002); m.setProfname("李四"); m.setDeptid(11); m.setPosnid(2);
        m.setEntid(9001); m.setOwnerid(5001); m.setIsmain(1); m.setIsvisiabled(1); m.setState(1101); m.setUdp("5002_11_2");
        AppContextBase.getInstance().getDaoSession().getMemberInfoDao().insertOrReplace(m);

        Activity caller = ComponentScreens.caller();
        Activity invite = open(caller, 0);
        ((InviteApprovalActivity) invite).getSaveButton().performClick();
        FormsSession.await("invited", invite::isFinishing, 15000);
        // the invite type goes as its id, not as the picker's [{name, id}] value
        assertEquals("[{\"userid\":\"5002\",\"invitetype\":\"1\"}]", session.forms.invited(401).toString());

        Activity revoke = open(caller, 1);
        revoke.findViewById(R.id.btnRevokeAll).performClick();
        FormsSession.await("revoked", revoke::isFinishing, 15000);
        assertEquals(0, session.forms.invited(401).size());
    }
}
