/*
 * Calls the web container's JavaScript bridge objects directly, the way a page would, and checks
 * what they send back. open logs zhangsan in, pushes a server page into WebViewActivity and
 * returns it. The bridge objects are taken from the shadow WebView by the names jsapi, approve,
 * order and update. sentToPage idles the main looper briefly and returns the last evaluated
 * script, which is how each callback's javascript: call is read. The tests cover local storage,
 * cache, user info, confirm dialogs, page-driven configuration, navigation, the x5 guard and
 * reload, flow submission, QR scans with quoting, forced upgrade, fingerprint, notification
 * hand-off and location.
 */
package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.checkin.CheckInTest;
import cn.oa.android.app.component.process.TransactionActivityV3;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.EditTagView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;

/** The page's bridge objects, called as a page calls them; what they send back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class JsBridgeTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** A page of the server in the web container, opened from home after zhangsan's login. */
    private static WebViewActivity open(boolean x5) throws Exception {
        Activity caller = StartHost.home();
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/msg/page/index", true, x5, false);
        return ComponentScreens.started(caller);
    }

    /**
     * The 200 ms idle lets any callback queued on the main looper in that span run before the last
     * script is read. Because only the last script is kept, each check must directly follow the
     * call it belongs to.
     */
    private static String sentToPage(ShadowWebView web) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void jsapiStoreUserAndNavigation() throws Exception {
        WebViewActivity a = open(false);
        WebView view = WebViewActivityTest.pageView(a);
        ShadowWebView web = shadowOf(view);
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");

        // A stored value comes back as a single-quoted string argument. After the key is cleared,
        // the getter still calls back, with an empty string.
        jsapi.setLocalStore("draft", "请假三天");
        jsapi.getLocalStore("draft", "onStore");
        assertEquals("javascript:onStore('请假三天')", sentToPage(web));
        jsapi.clearLocalStore("draft");
        jsapi.getLocalStore("draft", "onStore");
        assertEquals("javascript:onStore('')", sentToPage(web));

        // The clear-cache callback receives 1, and the WebView's own clearCache must also have
        // been called.
        jsapi.clearCache("onClear");
        assertEquals("javascript:onClear(1)", sentToPage(web));
        assertTrue(web.wasClearCacheCalled());

        // With argument "0", the page receives three strings: 5001, 9001 and an empty third value.
        jsapi.getCurrentInfo("0", "onInfo");
        assertEquals("javascript:onInfo('5001','9001','')", sentToPage(web));

        jsapi.showConfirm("提交吗？", "onOk", "onCancel");
        // Pressing the positive button calls the OK callback with no arguments; the cancel
        // callback is not checked.
        PortalPage.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("javascript:onOk()", sentToPage(web));

        // a page-driven configuration sets the enterprise and the member from its upload address
        jsapi.config("{\"entId\":\"9002\",\"entApi\":\"http://ent2.app.example/\",\"uploadUrl\":"
                + "\"http%3A%2F%2Fup.app.example%2Fupload%3Fuserid%3D77%26entid%3D9002\"}");
        // After config, the stored user has entid 9002, puserid 77 and the given entApi, and the
        // login's user id is also 77.
        UserInfo user = LoginConfig.getUser(a);
        assertEquals(9002, user.getEntid());
        assertEquals(77, user.getPuserid());
        assertEquals("http://ent2.app.example/", user.getEntapi());
        assertEquals(77, LoginConfig.getUserid(a));

        // A relative path is resolved against the entApi set by config above, so this call must
        // come after config. The new page also gets web_set_title_bar set to show.
        jsapi.openurl("/html/workflow/page/pagegetwfsteps?wid=3");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("http://ent2.app.example/html/workflow/page/pagegetwfsteps?wid=3", next.getStringExtra("url"));
        assertEquals("show", next.getStringExtra("web_set_title_bar"));

        // goBack with "1" finishes the container.
        jsapi.goBack("1");
        assertTrue(a.isFinishing());
    }

    @Test
    public void x5BridgeGuardsCallbacksAndReloadsItsPage() throws Exception {
        WebViewActivity a = open(true);
        WebView view = WebViewActivityTest.pageView(a);
        ShadowWebView web = shadowOf(view);
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");

        jsapi.checkX5("onX5");
        // In x5 mode the callback is wrapped in a typeof check, so a page that does not define
        // onX5 gets no script error; the argument passed is 0.
        assertEquals("javascript:if(typeof onX5 != \"undefined\" && typeof onX5 == \"function\"){ onX5(0);}", sentToPage(web));

        // Loading about:blank first means the url loaded after reload can only come from the page
        // the container was opened with.
        view.loadUrl("about:blank");
        jsapi.reload();
        sentToPage(web);
        assertEquals("http://oa.app.example/html/msg/page/index", web.getLastLoadedUrl());
    }

    @Test
    public void approveAndScanResultsComeBackToThePage() throws Exception {
        WebViewActivity a = open(false);
        WebView view = WebViewActivityTest.pageView(a);
        ShadowWebView web = shadowOf(view);
        BaseWebViewFragment.Approve approve = (BaseWebViewFragment.Approve) web.getJavascriptInterface("approve");

        // The argument is a JSON string whose formdata is itself a JSON string. Its callbackurl is
        // where the page is expected to go once the step is submitted.
        approve.calledClient("{\"wfversionid\":\"72\",\"formid\":\"3201\",\"caseid\":\"0\",\"moduleid\":\"2028\",\"objid\":\"0\","
                + "\"formdata\":\"{}\",\"callbackurl\":\"http://oa.app.example/html/case/done\"}");
        // the step screen of the flow's first node: the user hands the new case on, and the page goes to its callback
        int asked = FormsSession.asked(a);
        Activity step = FormsSession.next(a);
        assertTrue(step.getClass().getName(), step instanceof TransactionActivityV3);
        View root = step.getWindow().getDecorView();
        // The next-node picker appears asynchronously, so 确定 is tapped only once an EditTagView
        // exists.
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        FormsSession.tapText(root, "确定");
        assertEquals(TransactionActivityV3.RESULT_SUBMITTED, shadowOf(step).getResultCode());
        FormsSession.returnResult(a, asked, step);
        // A submitted step must make the page load the callback url.
        assertEquals("http://oa.app.example/html/case/done", web.getLastLoadedUrl());

        // a scanned code is handed back to the page (a release start: no debug menu before the scanner)
        cn.oa.android.lib.util.AppUtil.setDebug(false);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ((BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi")).showQRCode("onQr");
        cn.oa.android.lib.util.AppUtil.setDebug(true);
        asked = FormsSession.asked(a);
        cn.oa.android.app.qrcode.ui.activity.CaptureActivity scan = ComponentScreens.started(a);
        // The scanned text is handed to the capture screen, and the test then waits for that
        // screen to finish with its result.
        cn.oa.android.app.qrcode.QrScanTest.showCode(scan, "OA-CASE-401");
        FormsSession.await("scan result", scan::isFinishing, 10000);
        FormsSession.returnResult(a, asked, scan);
        assertEquals("javascript:onQr('OA-CASE-401')", sentToPage(web));

        BaseWebViewFragment.Order order = (BaseWebViewFragment.Order) web.getJavascriptInterface("order");
        // order.success must close the container with RESULT_OK and put the given value in the
        // objid extra.
        order.success("401");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("401", shadowOf(a).getResultIntent().getStringExtra("objid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void scannedTextWithAQuoteReachesThePageWhole() throws Exception {
        WebViewActivity a = open(false);
        ShadowWebView web = shadowOf(WebViewActivityTest.pageView(a));
        cn.oa.android.lib.util.AppUtil.setDebug(false);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ((BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi")).showQRCode("onQr");
        cn.oa.android.lib.util.AppUtil.setDebug(true);
        int asked = FormsSession.asked(a);
        cn.oa.android.app.qrcode.ui.activity.CaptureActivity scan = ComponentScreens.started(a);
        cn.oa.android.app.qrcode.QrScanTest.showCode(scan, "It's room 3");
        FormsSession.await("scan result", scan::isFinishing, 10000);
        FormsSession.returnResult(a, asked, scan);
        // The apostrophe arrives escaped as \' inside the single-quoted argument, so the whole
        // text reaches the page as one string.
        assertEquals("javascript:onQr('It\\'s room 3')", sentToPage(web));
    }

    @Test
    public void forcedUpgradeClosesThePageAndDropsItsCookies() throws Exception {
        // the device's Bluetooth is on (the exit also closes the Bluetooth devices)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WebViewActivity a = open(false);
        WebView view = WebViewActivityTest.pageView(a);
        // A cookie is set for the server first, so its removal during the exit can be observed.
        CookieManager.getInstance().setCookie("http://oa.app.example/", "OASESSION=s5001");
        BaseWebViewFragment.Update update = (BaseWebViewFragment.Update) shadowOf(view).getJavascriptInterface("update");
        update.checkupdate(1, 0, "");
        // The positive button of the upgrade dialog leads to the exit; idling the main looper
        // afterwards lets the finish run.
        PortalPage.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Cookie removal may complete after the finish, so it is polled for up to 3 s.
        assertTrue("cookies dropped", StartHost.await(() -> CookieManager.getInstance().getCookie("http://oa.app.example/") == null, 3000));
    }

    @Test
    public void fingerprintAndNotificationClickAnswerThePage() throws Exception {
        WebViewActivity a = open(false);
        ShadowWebView web = shadowOf(WebViewActivityTest.pageView(a));
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");

        jsapi.authenticateFinger("onFinger", "onFingerErr");
        // With no fingerprint hardware reported, the error callback gets code 1002 and the
        // message. After hardware is reported with one enrolled fingerprint, a successful scan
        // calls the success callback with no arguments.
        assertEquals("javascript:onFingerErr('1002','设备不支持指纹验证')", sentToPage(web));
        ShadowFingerprintManager fingerprints = Shadow.extract(a.getSystemService(Activity.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        jsapi.authenticateFinger("onFinger", "onFingerErr");
        fingerprints.authenticationSucceeds();
        assertEquals("javascript:onFinger()", sentToPage(web));

        // the content of a clicked notification is handed to the page once
        SharedPreferencesUtils.setNotifyClickedContent(a, "{objid:401}");
        jsapi.getClickNotifyCallBack("onNotify");
        assertEquals("javascript:onNotify('{objid:401}')", sentToPage(web));
        // A second request with a different callback leaves the last script unchanged, showing the
        // content was handed over only once and onNotify2 was never called.
        jsapi.getClickNotifyCallBack("onNotify2");
        assertEquals("javascript:onNotify('{objid:401}')", sentToPage(web));
    }

    @Test
    public void myLocationIsHandedToThePage() throws Exception {
        // The device is placed before the page opens, so the location lookup returns these
        // coordinates and this address.
        CheckInTest.placeDevice(CheckInTest.LAT, CheckInTest.LNG, "天安门", "北京市东城区东长安街");
        WebViewActivity a = open(false);
        ShadowWebView web = shadowOf(WebViewActivityTest.pageView(a));
        ((BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi")).getMyLocation("onPlace", "0");
        // The location arrives asynchronously, so the last script is polled until it becomes the
        // onPlace call, instead of being read after sentToPage's fixed idle.
        FormsSession.await("location", () -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().startsWith("javascript:onPlace("), 10000);
        String js = web.getLastEvaluatedJavascript();
        // The first two arguments must be the latitude and the longitude as quoted strings; the
        // address only needs to appear somewhere in the script.
        assertTrue(js, js.startsWith("javascript:onPlace('" + CheckInTest.LAT + "','" + CheckInTest.LNG + "','"));
        assertTrue(js, js.contains("北京市东城区东长安街"));
    }
}
