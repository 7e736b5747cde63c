/*
 * Tests certificate enrolment and certificate login for two flavours chosen by MY_APP_VER: setUp
 * writes 2009, and one test overwrites it with 2006. Each test starts a server from the seed store
 * on a free local port and routes HTTP through it as a proxy. Screens are opened by intent action
 * through the package manager. Device-side key work calls securecoreapi directly, in the order the
 * tests follow: init, root key, open, key pair, request, install. The local await polls a
 * condition while advancing the main looper, since the screens report their results through it.
 */
package cn.oa.android.app.ui.user.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;

import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import oa.OaStore;
import oa.OaStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Flavour 2009: enrol an SM2 certificate and log in with it, against the OA stub server's CA. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
public class CertificateJobsTest {

    /**
     * Default real-time limit for each polled condition, 15 seconds.
     */
    private static final long WAIT = 15000;
    /**
     * The PIN both creates the device root key and is typed as the certificate password on the
     * login screen.
     */
    private static final String PIN = "258369";
    private static final String SN = "430102199001011234";
    private OaStubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; useAsProxy routes the app's HTTP through it,
        // and tearDown clears the proxy properties again.
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an activity the manifest does not declare fails, so
        // every action opened here must resolve.
        shadowOf(app).checkActivities(true);
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest has none, so a Bundle is put in before the flavour is
        // written.
        info.metaData = info.metaData == null ? new Bundle() : info.metaData;
        info.metaData.putString("MY_APP_VER", "2009");
    }

    @After
    public void tearDown() {
        server.close();
        // Without this, the proxy settings would carry over into later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Get the code, apply; the device then holds a certificate the CA issued, and certificate login opens. */
    @Test
    public void enrolInstallsCertificate() throws Exception {
        Activity reg = open("cn.oa.android.app.ui.user.certificate.RegisterCertificateAction");
        type(reg, R.id.et_sn, SN);
        type(reg, R.id.et_name, "张三");
        type(reg, R.id.et_phone, "13800000001");
        UserTouch.tap(reg.findViewById(R.id.bt_getvcode));
        assertTrue(await(() -> "申请验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The code the app requested is read back from the CA by SN and typed in as the verify
        // code.
        String code = server.certAuthority().codeFor(SN);
        assertNotNull(code);
        type(reg, R.id.et_verifycode, code);
        assertTrue("the PIN is not shown in clear", ((EditText) reg.findViewById(R.id.et_password1)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        type(reg, R.id.et_password1, PIN);
        type(reg, R.id.et_password2, PIN);
        UserTouch.tap(reg.findViewById(R.id.bt_apply));
        assertTrue(await(() -> "安装证书成功!".equals(ShadowToast.getTextOfLatestToast())));
        // After installation, the next started activity must carry the certificate login action.
        assertEquals("cn.oa.android.app.ui.user.CertificateLoginAction",
                shadowOf(app).getNextStartedActivity().getAction());

        // A fresh securecoreapi reopens the device and exports the certificate, which must be one
        // this CA issued.
        securecoreapi core = new securecoreapi();
        assertEquals(ResultCodes.SUCCESS, core.initDevice(app));
        assertEquals(ResultCodes.SUCCESS, core.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, core.ExportCertificate(true));
        assertTrue(server.certAuthority().issuedHere(core.getCertificate()));
    }

    /** A wrong PIN is refused on the device; the right PIN signs and the server accepts the certificate login. */
    @Test
    public void certificateLoginSignsWithPin() throws Exception {
        securecoreapi core = new securecoreapi();
        core.initDevice(app);
        // Builds the device state by hand: a root key from the PIN, a key pair and a PKCS#10
        // request. The CA issues from that request, and the result is installed base64-encoded
        // without line breaks.
        assertEquals(ResultCodes.SUCCESS, core.CreateRootKey(PIN));
        assertEquals(ResultCodes.SUCCESS, core.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, core.GenerateEccKeyPair());
        assertEquals(ResultCodes.SUCCESS, core.CreateP10(true, PIN));
        byte[] cert = server.certAuthority().download(SN, "张三", server.certAuthority().applyCode(SN), core.getP10());
        core.setP7b(Base64.encodeToString(cert, Base64.NO_WRAP));
        assertEquals(ResultCodes.SUCCESS, core.InstallSignCert());

        // The password login comes first, so the login screen remembers the account.
        passwordLogin();
        Activity login = open("cn.oa.android.app.ui.user.CertificateLoginAction");
        // Waits 700 ms of looper time with a condition that never holds, letting the screen finish
        // starting; the result is ignored.
        await(() -> false, 700);
        type(login, R.id.etLoginName, "zhangsan");
        // The PIN with one extra digit must be refused on the device.
        type(login, R.id.etPassword, PIN + "9");
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        assertTrue(await(() -> "请输入正确的证书口令".equals(ShadowToast.getTextOfLatestToast())));

        type(login, R.id.etPassword, PIN);
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        // peek leaves the started intent queued so the next line can take and resolve it; on
        // failure the latest toast is the assertion message.
        boolean started = await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), started);
        assertEquals("home", "cn.oa.android.app.ui.home.MainActivity", app.getPackageManager()
                .resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.name);
        // The accepted PIN is kept base64-encoded under login_certificate_psw.
        assertEquals(PIN, new String(Base64.decode((String) SharedPreferencesUtils.getParam(app, "login_certificate_psw", ""),
                Base64.DEFAULT)));
    }

    /** A device with a key pair and no certificate does not log in through the certificate screen. */
    @Test
    public void keyPairWithoutCertificateDoesNotLogIn() throws Exception {
        securecoreapi core = new securecoreapi();
        core.initDevice(app);
        assertEquals(ResultCodes.SUCCESS, core.CreateRootKey(PIN));
        assertEquals(ResultCodes.SUCCESS, core.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, core.GenerateEccKeyPair());

        // With no installed certificate, login fails loading it and nothing is started.
        login(PIN);
        assertTrue(await(() -> app.getString(R.string.load_cert_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("no home", null, shadowOf(app).getNextStartedActivity());
    }

    /** Flavour 2006: the PFX the CA made logs in; after a password change the old password is refused. */
    @Test
    public void pfxLoginAndPasswordChange() throws Exception {
        // Overwrites the 2009 from setUp; metaData is non-null by then.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MY_APP_VER", "2006");
        File pfx = new File(Tools.CER_DIR, "zhangsan.pfx");
        // Holds when the directory already exists or is created now.
        assertTrue(pfx.getParentFile().isDirectory() || pfx.getParentFile().mkdirs());
        // The PFX is protected with 111111, the certificate password typed at login below.
        Files.write(pfx.toPath(), server.certAuthority().makePfx("zhangsan", "张三", "111111"));

        passwordLogin();
        login("111111");
        assertTrue(ShadowToast.getTextOfLatestToast(), await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("cn.oa.android.app.ui.home.MainActivity", app.getPackageManager()
                .resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.name);

        Activity change = open("cn.oa.android.app.ui.home.CertificatePasswordAction");
        type(change, R.id.etOldPwd, "111111");
        type(change, R.id.etNewPwd, "abc123");
        type(change, R.id.etRepeatPwd, "abc123");
        UserTouch.tap(change.findViewById(cn.oa.android.app.im.R.id.btnSubmit));
        // The change is checked synchronously: toast and finish right after the tap.
        assertEquals(app.getString(R.string.change_certificate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // Clears earlier toasts so the wait sees only the new message.
        ShadowToast.reset();
        login("111111");
        assertTrue(await(() -> "证书口令错误".equals(ShadowToast.getTextOfLatestToast())));
        // The old password must no longer start home.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The user's password login on the login screen, which remembers the account that the certificate login signs in with. */
    private void passwordLogin() throws InterruptedException {
        Activity login = open("cn.oa.android.app.LoginAction");
        type(login, R.id.etLoginName, "zhangsan");
        type(login, R.id.etPassword, "zs123456");
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        assertTrue("home", await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("cn.oa.android.app.ui.home.MainActivity", app.getPackageManager()
                .resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo.name);
    }

    /** The certificate login screen with the account and certificate password typed and sent. */
    private Activity login(String password) throws InterruptedException {
        // Clears queued starts so the caller's check sees only what this login starts.
        shadowOf(app).clearNextStartedActivities();
        Activity login = open("cn.oa.android.app.ui.user.CertificateLoginAction");
        await(() -> false, 700);
        type(login, R.id.etLoginName, "zhangsan");
        type(login, R.id.etPassword, password);
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        return login;
    }

    /**
     * Resolves the action with the default category and fails with the action's name if nothing
     * matches. It then builds and fully sets up that class with the same intent, so the screen
     * receives the action.
     */
    private Activity open(String action) {
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(action, info);
        try {
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, WAIT);
    }

    /**
     * Returns false once the wall-clock deadline passes with the condition still false. Each round
     * advances the main looper's clock by 100 ms and sleeps 10 ms of real time. A condition
     * already true returns at once without idling.
     */
    private static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }
}
