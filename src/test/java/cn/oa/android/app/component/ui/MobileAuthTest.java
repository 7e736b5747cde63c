package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.component.ApplyMobileAuthActivity;
import cn.oa.android.support.app.component.MobileAuthActivity;
import cn.oa.android.support.app.util.UIHelper;
import oa.components.ComponentsApi;

/** C12: the phone-authorisation screen binds this phone; a second phone files a change request instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class MobileAuthTest {
    private FormsSession session;
    private ComponentsApi api;

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
        api = new ComponentsApi(session.server);
        api.register();
        AppClient.getInstance().setUserApiUrl("http://app.example"); // the user centre the app starts with
    }

    @After
    public void tearDown() {
        session.close();
    }

    private MobileAuthActivity open(int type) {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushMobileAuthActivity(caller, type, 4);
        return ComponentScreens.started(caller);
    }

    @Test
    public void bindsThisPhoneOrAppliesForAChange() {
        MobileAuthActivity auth = open(0);
        auth.findViewById(R.id.authBtn).performClick();
        FormsSession.await("bound", auth::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(1, api.authorisedDevices.size());

        // another phone is already bound: the change request screen sends the reason
        api.authorisedDevices.put(api.authorisedDevices.keySet().iterator().next(), "other-phone");
        MobileAuthActivity again = open(1);
        again.findViewById(R.id.authBtn).performClick();
        FormsSession.await("refused", () -> "您的账号已认证其他手机，请申请变更".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(false, again.isFinishing());
        again.findViewById(R.id.changeAuth).performClick();
        ApplyMobileAuthActivity apply = ComponentScreens.started(again);
        ((EditText) apply.findViewById(R.id.remark)).setText("换了新手机");
        apply.findViewById(R.id.tvText).performClick();
        FormsSession.await("applied", apply::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertEquals("换了新手机", api.deviceApplications.get(0).get("remark").getAsString());
    }
}
