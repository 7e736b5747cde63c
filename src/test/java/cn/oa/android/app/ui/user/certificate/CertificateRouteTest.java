/*
 * Drives the splash start through the certificate login for two values of the MY_APP_VER metadata,
 * then checks the unbind action on that login. Each test starts from setUp's stub server and a
 * prepared app with the account "zhangsan" and no PFX file in Tools.CER_DIR. tearDown deletes that
 * file again, closes the server and clears the http.proxy properties. flavour rewrites the
 * package's metadata in the shadow package manager, so the tests call it before the start it
 * should affect. certificateLogin opens the certificate login by its intent action and gives the
 * screen time to settle before a test touches it.
 */
package cn.oa.android.app.ui.user.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.calrefen.com.securecoreapi.ResultCodes;
import com.calrefen.com.securecoreapi.securecoreapi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.ui.user.CertificateLoginActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.ui.user.NonCertificateActivity;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;
import oa.OaStore;
import oa.OaStubServer;

/** The splash screen's certificate route per flavour (MY_APP_VER), and unbinding the certificate device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class CertificateRouteTest {
    /**
     * Timeout in milliseconds for each StartHost wait, so 15000 allows 15 s per step.
     */
    private static final long WAIT = 15000;
    private OaStubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StartHost.startServer();
        app = StartHost.prepare();
        LoginConfig.setAccount(app, "zhangsan");
        // Deleted here and in tearDown, so a file left by an earlier or failed run cannot change
        // which screen the 2006 route opens.
        new File(Tools.CER_DIR, "zhangsan.pfx").delete();
    }

    @After
    public void tearDown() {
        new File(Tools.CER_DIR, "zhangsan.pfx").delete();
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void flavour(String ver) {
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a Bundle is made before putString.
        info.metaData = info.metaData == null ? new android.os.Bundle() : info.metaData;
        info.metaData.putString("MY_APP_VER", ver);
    }

    @Test
    public void splashOpensTheCertificateLoginOfEachFlavour() throws Exception {
        // 2006 without the account's PFX file: the screen that says there is no certificate
        flavour("2006");
        StartHost.launch();
        Activity none = StartHost.next(WAIT);
        assertTrue(none.getClass().getName(), none instanceof NonCertificateActivity);

        // 2009 with a certificate installed on the device: the certificate login
        flavour("2009");
        securecoreapi core = new securecoreapi();
        core.initDevice(app);
        // The secure core steps run in this order: root key, open device, ECC key pair, then the
        // P10 request signed with the same PIN given to CreateRootKey. Checking each result code
        // makes a failure stop at the step that failed.
        assertEquals(ResultCodes.SUCCESS, core.CreateRootKey("258369"));
        assertEquals(ResultCodes.SUCCESS, core.OpenDevice());
        assertEquals(ResultCodes.SUCCESS, core.GenerateEccKeyPair());
        assertEquals(ResultCodes.SUCCESS, core.CreateP10(true, "258369"));
        String sn = "430102199001011234";
        // The stub authority issues an apply code for the ID number sn and then a certificate for
        // the device's P10. The certificate goes back to the core as unwrapped base64 before
        // InstallSignCert.
        byte[] cert = server.certAuthority().download(sn, "张三", server.certAuthority().applyCode(sn), core.getP10());
        core.setP7b(Base64.encodeToString(cert, Base64.NO_WRAP));
        assertEquals(ResultCodes.SUCCESS, core.InstallSignCert());
        // The app is launched a second time so the splash decides again, now with a certificate
        // installed.
        StartHost.launch();
        assertTrue(StartHost.next(WAIT) instanceof CertificateLoginActivity);
    }

    /**
     * Flavour 2006: the certificate login binds this device; unbinding from the certificate login
     * (apiunbinddevice) goes back to the login screen, and a second unbind finds nothing bound.
     */
    @Test
    public void unbindAfterACertificateLogin() throws Exception {
        StartHost.home();
        flavour("2006");
        File pfx = new File(Tools.CER_DIR, "zhangsan.pfx");
        // The directory is made only if it is missing, and the assertion fails if it cannot be
        // created.
        assertTrue(pfx.getParentFile().isDirectory() || pfx.getParentFile().mkdirs());
        // The PFX is protected with "111111", the same password typed into etPassword below, so
        // the login opens this file successfully.
        Files.write(pfx.toPath(), server.certAuthority().makePfx("zhangsan", "张三", "111111"));

        Activity login = certificateLogin();
        ((android.widget.EditText) login.findViewById(R.id.etLoginName)).setText("zhangsan");
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("111111");
        UserTouch.tap(login.findViewById(R.id.btnLogin));
        // awaitStarted yields the started intent. Resolving it names the activity class, which
        // must be the home screen.
        assertEquals("home", "cn.oa.android.app.ui.home.MainActivity", app.getPackageManager()
                .resolveActivity(StartHost.awaitStarted(WAIT), 0).activityInfo.name);

        Activity unbind = certificateLogin();
        // On this screen tvForgetPassword triggers the device unbind.
        UserTouch.tap(unbind.findViewById(R.id.tvForgetPassword));
        assertTrue(StartHost.await(() -> app.getString(R.string.unbind_certificate_success)
                .equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // A successful unbind moves on to LoginActivity and finishes the certificate login.
        assertTrue(StartHost.next(WAIT) instanceof LoginActivity);
        assertTrue(unbind.isFinishing());

        // Clearing the toasts means only a toast from the second unbind can satisfy the wait
        // below.
        ShadowToast.reset();
        UserTouch.tap(certificateLogin().findViewById(R.id.tvForgetPassword));
        assertTrue("the binding is gone", StartHost.await(() -> app.getString(R.string.unbind_certificate_failed)
                .equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    private Activity certificateLogin() throws InterruptedException {
        // Clearing the recorded starts keeps an earlier start from being taken for one made by the
        // screen opened here.
        shadowOf(app).clearNextStartedActivities();
        Activity login = StartHost.open(new android.content.Intent("cn.oa.android.app.ui.user.CertificateLoginAction")
                .addCategory(android.content.Intent.CATEGORY_DEFAULT));
        // The condition is never true, so await always runs its full 700 ms and the screen
        // finishes starting.
        StartHost.await(() -> false, 700);
        return login;
    }
}
