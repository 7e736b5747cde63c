/*
 * Drives the phone-authorisation screens against the components API stub, which keeps the bound
 * devices and the change applications. Each test logs in first, and open pushes the auth screen
 * with a type and returns the started activity. The first test binds with type 0 and expects one
 * bound device. It then points that entry at another phone, so the next attempt is refused with a
 * toast and the screen stays open; from there it opens the change-request screen and checks that
 * its remark reaches the server. The second test, with type 1, taps continue and confirms in the
 * dialog, after which the screen finishes with RESULT_OK.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.component.ApplyMobileAuthActivity;
import cn.oa.android.support.app.component.MobileAuthActivity;
import cn.oa.android.support.app.util.UIHelper;
import oa.components.ComponentsApi;

/** The phone-authorisation screen binds this phone; a second phone files a change request instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class MobileAuthTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();
    private ComponentsApi api;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        api = new ComponentsApi(host.server);
        api.register();
        home = ComponentScreens.home("zhangsan", "zs123456");
    }

    /**
     * Returns the screen UIHelper starts from home. type is forwarded as given; the tests use 0
     * for binding and 1 for the warning path.
     */
    private MobileAuthActivity open(int type) {
        UIHelper.pushMobileAuthActivity(home, type, 4);
        return ComponentScreens.started(home);
    }

    @Test
    public void bindsThisPhoneOrAppliesForAChange() throws Exception {
        MobileAuthActivity auth = open(0);
        UserTouch.tap(auth.findViewById(R.id.authBtn));
        FormsSession.await("bound", auth::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // One entry shows the tap bound exactly this device on the server.
        assertEquals(1, api.authorisedDevices.size());

        // another phone is already bound: the change request screen sends the reason
        api.authorisedDevices.put(api.authorisedDevices.keySet().iterator().next(), "other-phone");
        MobileAuthActivity again = open(0);
        UserTouch.tap(again.findViewById(R.id.authBtn));
        // The refusal is detected by the latest toast, whose text must match exactly.
        FormsSession.await("refused", () -> "您的账号已认证其他手机，请申请变更".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The screen staying open is what lets the user reach changeAuth next.
        assertEquals(false, again.isFinishing());
        UserTouch.tap(again.findViewById(R.id.changeAuth));
        ApplyMobileAuthActivity apply = ComponentScreens.started(again);
        ((EditText) apply.findViewById(R.id.remark)).setText("换了新手机");
        UserTouch.tap(apply.findViewById(R.id.tvText));
        FormsSession.await("applied", apply::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The first stored application must carry the remark typed on the form.
        assertEquals("换了新手机", api.deviceApplications.get(0).get("remark").getAsString());
    }

    /** On a phone that is not the authorised one, 继续考勤 in the warning lets the check-in go on. */
    @Test
    public void continueOnAnotherPhoneLetsTheCheckInGoOn() throws Exception {
        MobileAuthActivity auth = open(1);
        UserTouch.tap(auth.findViewById(R.id.continueBtn));
        // The latest dialog is the warning opened by continueBtn, and its button is found by the
        // 继续考勤 text.
        FormsSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续考勤");
        assertEquals(true, auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }
}
