/*
 * Covers password recovery by SMS code against the stub server, whose store supplies the expected
 * code and holds the stored password. The first test walks from login to the mobile and code
 * screens, sets a new password and then logs in with it. The second opens screens directly through
 * UIHelper and checks each refusal: a code of the wrong format, a code the server rejects, and new
 * passwords that are too short or do not match. It also confirms the stored password is unchanged.
 * The third runs the countdown out and taps resend, expecting a code to appear in the store.
 */
package cn.oa.android.app.ui.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.InitPasswordActivity;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.MobileVerificationActivity;
import cn.oa.android.app.ui.home.VerificationSmsActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import com.jungly.gridpasswordview.GridPasswordView;
import oa.OaStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password by SMS code (apiverify, apipassverify, apiresetpwd), then login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AccountRecoveryTest {

    private OaStubServer server;
    @Rule
    public final TestRule stub = AccountScreens.stubServer(s -> server = s);

    @Test
    public void smsCodeResetsThePasswordThatLogsInNext() {
        LoginActivity login = AccountScreens.loginScreen();
        UserTouch.tap(login.findViewById(R.id.tvForgetPassword));
        MobileVerificationActivity mobile = AccountScreens.next();
        ((EditText) mobile.findViewById(R.id.etMobildeNumber)).setText("13800000004");
        UserTouch.tap(mobile.findViewById(R.id.layNextStep));

        VerificationSmsActivity sms = AccountScreens.next();
        ((GridPasswordView) sms.findViewById(R.id.pswView)).setPassword(server.store().codeFor(100004));
        UserTouch.tap(sms.findViewById(R.id.layNextStep));

        InitPasswordActivity init = AccountScreens.next();
        ((EditText) init.findViewById(R.id.etFirstPassWord)).setText("new654321");
        ((EditText) init.findViewById(R.id.etSecondPassWord)).setText("new654321");
        UserTouch.tap(init.findViewById(R.id.layComfirm));

        // After the reset the app starts the login screen again and finishes the password screen.
        LoginActivity again = AccountScreens.next();
        assertTrue(init.isFinishing());
        // Reaching MainActivity with the new password shows the server's stored password was
        // replaced.
        AccountScreens.typeLogin(again, "zhaoliu", "new654321");
        assertTrue(AccountScreens.next() instanceof MainActivity);
    }

    @Test
    public void wrongCodeAndInvalidPasswordsAreRefused() {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushVerificationSmsActivity(caller, "100004", 86, "13800000004");
        VerificationSmsActivity sms = ComponentScreens.started(caller);
        ((GridPasswordView) sms.findViewById(R.id.pswView)).setPassword("123");
        UserTouch.tap(sms.findViewById(R.id.layNextStep));
        assertEquals(sms.getString(R.string.sms_wrong_format), ShadowToast.getTextOfLatestToast());
        ((GridPasswordView) sms.findViewById(R.id.pswView)).setPassword("0000");
        UserTouch.tap(sms.findViewById(R.id.layNextStep));
        FormsSession.await("the server's answer", () -> sms.getString(R.string.wrong_sms).equals(ShadowToast.getTextOfLatestToast()),
                AccountScreens.WAIT);
        // A rejected code starts no next screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UIHelper.pushInitPasswordActivity(caller, "100004");
        InitPasswordActivity init = ComponentScreens.started(caller);
        // Each row holds the first password, the second password and the expected toast. Five
        // characters fail the length check; six characters that differ fail the match check.
        String[][] cases = {{"abc12", "abc12", init.getString(R.string.pwd_wrong_length)},
                {"abc123", "abc124", init.getString(R.string.please_check_pwd)}};
        for (String[] c : cases) {
            ((EditText) init.findViewById(R.id.etFirstPassWord)).setText(c[0]);
            ((EditText) init.findViewById(R.id.etSecondPassWord)).setText(c[1]);
            UserTouch.tap(init.findViewById(R.id.layComfirm));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts reached the server, so user 100004 keeps the original
        // password.
        assertEquals("zl123456", server.store().user(100004).password);
    }

    /** Once the countdown is over, a tap on resend has the server send a new code. */
    @Test
    public void resendAsksTheServerForACode() {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushVerificationSmsActivity(caller, "100004", 86, "13800000004");
        VerificationSmsActivity sms = ComponentScreens.started(caller);
        // Runs the clock one second past the countdown so the resend tap is acted on.
        AccountScreens.idleFor(VerificationSmsActivity.countDownMillis + 1000);
        UserTouch.tap(sms.findViewById(R.id.tvResendSms));
        // A code appearing in the store for user 100004 shows the resend reached the server.
        FormsSession.await("a code sent", () -> server.store().codeFor(100004) != null, AccountScreens.WAIT);
    }
}
