/*
 * Calls the web screen's jsapi bridge the way a page script would: picking a photo through the
 * gallery, uploading it to the test server, and drawing a signature on the sign screen. Each
 * result reaches the page as a javascript: call on the shadow web view, so awaitCall polls the
 * last evaluated script for the callback it expects. pickPhoto is shared by both tests. The second
 * test also subscribes this object to the app's event bus, so it can count PhotoClickEvents from a
 * page reopened after its first instance was destroyed. NATIVE graphics mode lets bitmaps really
 * be drawn and compressed.
 */
package cn.oa.android.app.component.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.ui.SignActivity;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.attachment.GalleryActivity;
import cn.oa.android.support.app.attachment.GalleryPreviewTest;
import cn.oa.android.app.component.R;
import oa.components.ComponentsApi;

/** A page's photo pick, its upload and a handwritten signature come back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBridgeTest {

    /**
     * Supplies the test server that ComponentsApi registers on for uploads.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * The shadow keeps only the last evaluated script, so a callback counts once that script
     * starts with "javascript:fn(". This waits up to 30 s and returns that script.
     */
    private static String awaitCall(ShadowWebView web, String fn) {
        FormsSession.await(fn, () -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().startsWith("javascript:" + fn + "("), 30000);
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void pickedPhotoIsUploadedAndSignatureReturned() throws Exception {
        // ComponentsApi keeps each uploaded file under its id in files, so the test can compare
        // the bytes it received.
        ComponentsApi files = new ComponentsApi(host.server);
        files.register();
        File photo = bluePhoto();

        Activity caller = StartHost.home();
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/form/page/edit", true, false, false);
        WebViewActivity a = ComponentScreens.started(caller);
        ShadowWebView web = shadowOf(WebViewActivityTest.pageView(a));
        // The page's bridge is registered under the name "jsapi".
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");

        String localId = pickPhoto(a, web, jsapi, photo);

        // The arguments are the success, progress and failure callback names, then the local id
        // the pick announced.
        jsapi.uploadPhoto("onUp", "onProgress", "onFail", localId);
        String up = awaitCall(web, "onUp");
        // Group 1 is the server's numeric file id, and the local id must come back unchanged as
        // the last argument. For example, javascript:onUp('17','pic','x','3') gives 17 for a local
        // id of 3.
        Matcher done = Pattern.compile("javascript:onUp\\('(\\d+)','pic','(.*)','" + localId + "'\\)").matcher(up);
        assertTrue(up, done.matches());
        // The server must hold exactly the photo's bytes under the id the page was told.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), files.files.get(Long.parseLong(done.group(1))).data.toByteArray());

        // an unknown local id fails at once
        jsapi.uploadPhoto("onUp", "onProgress", "onFail", "12345");
        // An id that no pick announced goes straight to onFail, with an empty third argument.
        assertEquals("javascript:onFail('12345','pic','')", awaitCall(web, "onFail"));

        // the signature drawn on the sign screen becomes the field's picture and the user's saved sign
        jsapi.openSign("sign", "2015", "", "onSign");
        // FormsSession.asked records the request code the web screen used, so returnResult can
        // later deliver the sign screen's result under that code.
        int askedSign = FormsSession.asked(a);
        Activity sign = FormsSession.next(a);
        assertTrue(sign.getClass().getName(), sign instanceof SignActivity);
        View pad = sign.findViewById(R.id.signature_pad);
        // a stroke of the finger across the pad, through the window
        int[] at = new int[2];
        // Window coordinates are needed because the events are dispatched at the root view and
        // have to land on the pad.
        pad.getLocationInWindow(at);
        View window = pad.getRootView();
        long t = SystemClock.uptimeMillis();
        // The stroke starts 10 px inside the pad, makes 19 moves of 5 px right and 3 px down to
        // reach (105, 67), and is released at (110, 70).
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        for (int i = 1; i < 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + 10 + i * 5, at[1] + 10 + i * 3, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + 110, at[1] + 70, 0));
        // btnSure sets the sign screen's result, whose sign_path extra is read next.
        UserTouch.tap(sign.findViewById(R.id.btnSure));
        String signPath = shadowOf(sign).getResultIntent().getStringExtra("sign_path");
        // The sign screen's result is handed back to the web screen under the request code
        // recorded earlier.
        FormsSession.returnResult(a, askedSign, sign);
        // The page receives a numeric id and the type 'sign'.
        assertTrue(awaitCall(web, "onSign"), web.getLastEvaluatedJavascript().matches("javascript:onSign\\('\\d+','sign'\\)"));
        // The same path is stored as the user's saved signature.
        assertEquals(signPath, SharedPreferencesUtils.getMySign(a));
    }

    /** One type: the gallery opens at once with the device's photos; the one tapped is announced under a local id. */
    private static String pickPhoto(WebViewActivity a, ShadowWebView web, BaseWebViewFragment.JSAPI jsapi, File photo) {
        // PHOTOS feeds the fake media provider; it is cleared so the gallery lists only this
        // photo.
        GalleryPreviewTest.PHOTOS.clear();
        GalleryPreviewTest.PHOTOS.add(photo.getPath());
        // The fake provider is registered under the MediaStore authority that the gallery queries.
        Robolectric.buildContentProvider(GalleryPreviewTest.Media.class).create(MediaStore.AUTHORITY);
        // The last argument, 3, reaches the gallery as max_select_count.
        jsapi.openPhoto("onPick", "2", "pic", "2015", "", "3");
        int askedPick = FormsSession.asked(a);
        GalleryActivity gallery = FormsSession.next(a);
        assertEquals(3, gallery.getIntent().getIntExtra("max_select_count", 0));
        // The gallery loads its photos asynchronously, so the test waits until the last grid in
        // the tree has exactly one child, the single photo.
        FormsSession.await("photos", () -> {
            List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
            return !grids.isEmpty() && grids.get(grids.size() - 1).getChildCount() == 1;
        }, 10000);
        List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
        FormsSession.tap(grids.get(grids.size() - 1).getChildAt(0));
        FormsSession.tap(gallery.findViewById(cn.oa.android.support.app.R.id.btnComplete));
        // The gallery's selection is delivered back to the web screen under the recorded request
        // code.
        FormsSession.returnResult(a, askedPick, gallery);
        // Group 1 is the local id that the upload later refers to.
        Matcher pick = Pattern.compile("javascript:onPick\\('(\\d+)','pic'\\)").matcher(awaitCall(web, "onPick"));
        assertTrue(web.getLastEvaluatedJavascript(), pick.matches());
        return pick.group(1);
    }

    private static File bluePhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site.jpg");
        // A 40 by 30 solid blue bitmap is saved as a JPEG at quality 90 in the app's files
        // directory.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /**
     * Collects events only while this test object is registered on the event bus.
     */
    private final List<PhotoClickEvent> photoEvents = new ArrayList<>();

    /**
     * The event bus finds this handler by its name and event type, so both must stay as they are.
     */
    public void onEventMainThread(PhotoClickEvent e) {
        photoEvents.add(e);
    }

    @Test
    public void aLeftPageNoLongerAnswersForItsField() throws Exception {
        new ComponentsApi(host.server).register();
        File photo = bluePhoto();
        Activity caller = StartHost.home();
        // the user opens the page, starts a pick for its field and leaves the page
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/form/page/edit", true, false, false);
        // The screen is built through a controller so the test can take it through its lifecycle
        // by hand.
        ActivityController<WebViewActivity> left = Robolectric.buildActivity(WebViewActivity.class,
                ComponentScreens.delivered(shadowOf(caller).getNextStartedActivity())).setup().visible();
        ((BaseWebViewFragment.JSAPI) shadowOf(WebViewActivityTest.pageView(left.get())).getJavascriptInterface("jsapi"))
                .openPhoto("onPick", "2", "pic", "2015", "", "3");
        left.pause().stop().destroy();

        // opened again, a photo picked and uploaded for that field is reported to the page once
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/form/page/edit", true, false, false);
        WebViewActivity a = ComponentScreens.started(caller);
        ShadowWebView web = shadowOf(WebViewActivityTest.pageView(a));
        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");
        String localId = pickPhoto(a, web, jsapi, photo);
        // Registration comes after the pick, so only events raised by the upload are counted.
        AppContextBase.getInstance().getEventBus().register(this);
        try {
            jsapi.uploadPhoto("onUp", "onProgress", "onFail", localId);
            awaitCall(web, "onUp");
            // Idling delivers any events posted to the main thread after the upload.
            ComponentScreens.idle();
            // Exactly one event with what 2 shows that the destroyed page's pending pick did not
            // report as well.
            assertEquals(1, photoEvents.stream().filter(e -> e.what == 2).count());
        } finally {
            // Unregistering in finally keeps this object off the bus even if an assertion fails.
            AppContextBase.getInstance().getEventBus().unregister(this);
        }
    }
}
