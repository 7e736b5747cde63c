package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.widgets.OfficialDocWebViewFactory;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import oa.web.WebApi;

/** W4: the official-document page gets its codes from the server; opening a document ends at the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class OfficialDocumentTest {

    private FormsSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    /** The official-document field of a detail form, in a screen of its own. */
    private static WebView documentPage(String url) throws Exception {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushWebViewActivity(caller, "about:blank", true, false, false);
        WebViewActivity host = ComponentScreens.started(caller);
        FieldInfo field = new FieldInfo();
        field.setValue(url);
        View v = new OfficialDocWebViewFactory().getViewsFromJson("公文", host, field, null).get(0);
        ((ViewGroup) host.findViewById(R.id.layparent)).addView(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ComponentScreens.find(v, WebView.class).get(0);
    }

    @Test
    public void codeIsVerifiedAndTheDocumentOpenEndsInTheLicenceRefusal() throws Exception {
        session = new FormsSession();
        // the host's clock shows today (the day check reads it)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        WebApi web = new WebApi(session.server);
        web.register();
        WebView view = documentPage("http://oa.app.example/html/doc/page/detail?objid=301");
        FormsSession.await("findcode", () -> web.findRequests() == 1, 10000);
        Activity a = (Activity) view.getContext();
        FormsSession.await("codes stored", () -> "".equals(SharedPreferencesUtils.getParam(a, "oa_ntko_code", "?")), 10000);

        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(a.getPackageManager()).installPackage(wps);
        Object issue = shadowOf(view).getJavascriptInterface("issue");
        Method open = issue.getClass().getMethod("openDocFromURL", String.class, String.class, String.class, String.class, String.class);
        open.setAccessible(true);
        open.invoke(issue, "通知.docx", "http://oa.app.example/docs/通知.docx", "http://oa.app.example/docs/通知.docx", "docx", "{\"username\":\"张三\"}");

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.etNewName)).setText("GW-9001-0417");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FormsSession.await("licence refusal", () -> a.getString(R.string.ntko_code_error).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("", SharedPreferencesUtils.getParam(a, "oa_ntko_code", "?"));

        // the codes are fetched once a day
        documentPage("http://oa.app.example/html/doc/page/detail?objid=302");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, web.findRequests());
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        session = new FormsSession();
        WebView view = documentPage("http://oa.app.example/html/doc/page/detail?objid=301");
        Activity a = (Activity) view.getContext();
        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(a.getPackageManager()).installPackage(wps);
        Object issue = shadowOf(view).getJavascriptInterface("issue");
        Method open = issue.getClass().getMethod("openDocFromURL", String.class, String.class, String.class, String.class, String.class);
        open.setAccessible(true);
        open.invoke(issue, "表.xlsx", "http://oa.app.example/docs/表.xlsx", "http://oa.app.example/docs/表.xlsx", "xlsx", "{}");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.etNewName)).setText("GW-0000");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FormsSession.await("refusal", () -> "公文标识不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue("".equals(SharedPreferencesUtils.getParam(a, "oa_auth_code", "?")));
    }
}
