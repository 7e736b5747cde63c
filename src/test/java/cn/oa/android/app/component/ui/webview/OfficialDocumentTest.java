/*
 * Tests the official-document field of a detail form by calling its JavaScript bridge the way the
 * page's script would, then checking what the app does. The tests cover downloading the office app
 * and handing it to the installer, fetching the document codes from the test server no more than
 * once a day, and refusing a document open when the entered code fails. documentPage places the
 * field inside a started web screen. openDocument calls the bridge method by reflection.
 * installWps makes the office app count as installed, so opening a document reaches the code
 * dialog.
 */
package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.widgets.OfficialDocWebViewFactory;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import oa.web.WebApi;

/** The official-document page gets its codes from the server, installs the office app, and opens a document up to the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class OfficialDocumentTest {

    /**
     * Supplies the test server, host.server, that WebApi registers on; StartHost.home depends on
     * this rule running.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** The official-document field of a detail form (as a module's detail screen builds it), in a screen of its own, after login. */
    private static WebView documentPage(Activity home, String url) throws Exception {
        // The blank web screen only serves as a host activity; the document's own web view comes
        // from the field added below.
        UIHelper.pushWebViewActivity(home, "about:blank", true, false, false);
        WebViewActivity screen = ComponentScreens.started(home);
        FieldInfo field = new FieldInfo();
        field.setValue(url);
        // The factory reads the document URL from the field's value and returns a list of views;
        // only the first is used, and it is attached to the screen's layparent container so it
        // lives inside the activity.
        View v = new OfficialDocWebViewFactory().getViewsFromJson("公文", screen, field, null).get(0);
        ((ViewGroup) screen.findViewById(R.id.layparent)).addView(v);
        // The condition never holds, so this is a plain 300 ms wait that lets the field's web view
        // load and start its requests.
        StartHost.await(() -> false, 300);
        // The bridge is registered on the inner WebView, found by walking the field's view tree.
        return ComponentScreens.find(v, WebView.class).get(0);
    }

    private static void openDocument(WebView view, String name, String type) throws Exception {
        // Robolectric runs no page script, so the test takes the object registered as "issue" and
        // calls it directly.
        Object issue = shadowOf(view).getJavascriptInterface("issue");
        // The method is found by reflection with five String parameters, and setAccessible lets
        // the invoke through regardless of the method's visibility. The arguments passed are the
        // name, the same URL twice, the type, and a JSON object of user data.
        Method open = issue.getClass().getMethod("openDocFromURL", String.class, String.class, String.class, String.class, String.class);
        open.setAccessible(true);
        String url = "http://oa.app.example/docs/" + name;
        open.invoke(issue, name, url, url, type, "{\"username\":\"张三\"}");
    }

    private static void installWps(Activity a) {
        PackageInfo wps = new PackageInfo();
        // Only the package name is set, and that is enough for the shadow package manager to
        // report the office app as installed.
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(a.getPackageManager()).installPackage(wps);
    }

    @Test
    public void officeAppIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        // the device has an SD card and the system's package installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The installer activity is registered so that the APK view intent started later resolves
        // to an activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        // This filter matches ACTION_VIEW with the APK MIME type, the same type the started intent
        // is checked for below.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apk);

        WebView view = documentPage(StartHost.home(), "http://oa.app.example/html/doc/page/detail?objid=301");
        openDocument(view, "通知.docx", "docx");
        // Without the office app installed, opening a document shows a dialog, and its positive
        // button starts the download.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        PortalPage.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        // Up to 20 s is allowed because the download from the test server has to finish before the
        // installer intent is started.
        Intent install = StartHost.awaitStarted(20000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer gets the whole APK that the server sent
        try (ZipFile apkFile = new ZipFile(new File(Environment.getExternalStorageDirectory(), "wps.apk"));
             InputStream manifest = apkFile.getInputStream(apkFile.getEntry("AndroidManifest.xml"))) {
            // The saved file must open as a zip whose manifest names the office package, which
            // proves the whole APK arrived.
            assertTrue(new String(manifest.readAllBytes(), StandardCharsets.UTF_8).contains("com.kingsoft.moffice_pro"));
        }
    }

    @Test
    public void codeIsVerifiedAndTheDocumentOpenEndsInTheLicenceRefusal() throws Exception {
        // the host's clock shows today (the day check reads it)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // WebApi counts the code lookups the page makes, so the test can check how often the codes
        // are fetched.
        WebApi web = new WebApi(host.server);
        web.register();
        Activity home = StartHost.home();
        WebView view = documentPage(home, "http://oa.app.example/html/doc/page/detail?objid=301");
        // Opening the document page must make exactly one code lookup.
        assertTrue("findcode", StartHost.await(() -> web.findRequests() == 1, 10000));
        Activity a = (Activity) view.getContext();
        // The "?" default tells a missing key apart from a stored one; the wait ends once
        // oa_ntko_code holds the value the test server supplied.
        assertTrue("codes stored", StartHost.await(() -> "".equals(SharedPreferencesUtils.getParam(a, "oa_ntko_code", "?")), 10000));

        installWps(a);
        openDocument(view, "通知.docx", "docx");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.etNewName)).setText("GW-9001-0417");
        // The code typed into etNewName is submitted through the dialog's positive button.
        PortalPage.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // The submitted code gets far enough for the document open to be attempted, which ends in
        // the ntko_code_error toast.
        assertTrue("licence refusal", StartHost.await(() -> a.getString(R.string.ntko_code_error).equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The refusal leaves the stored code as it was.
        assertEquals("", SharedPreferencesUtils.getParam(a, "oa_ntko_code", "?"));

        // the codes are fetched once a day
        documentPage(home, "http://oa.app.example/html/doc/page/detail?objid=302");
        // A half-second wait gives a second lookup, if one were made, time to reach the server.
        StartHost.await(() -> false, 500);
        // The count is still one because the codes were already fetched today.
        assertEquals(1, web.findRequests());
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        // No WebApi is registered here, so the test server's default answers are used.
        WebView view = documentPage(StartHost.home(), "http://oa.app.example/html/doc/page/detail?objid=301");
        Activity a = (Activity) view.getContext();
        installWps(a);
        openDocument(view, "表.xlsx", "xlsx");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.etNewName)).setText("GW-0000");
        PortalPage.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's refusal text reaches the user as a toast.
        assertTrue("refusal", StartHost.await(() -> "公文标识不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the refusal, the auth-code preference holds the same value checked for the stored
        // code in the previous test.
        assertEquals("", SharedPreferencesUtils.getParam(a, "oa_auth_code", "?"));
    }
}
