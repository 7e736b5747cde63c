/*
 * Checks both share paths of ShareUtil from a logged-in home activity. With an empty platform list
 * and a null callback, showWithMedia must start a chooser wrapping an ACTION_SEND whose text is
 * the page url. After initShare, with one send target installed, a two-entry platform list with a
 * callback must show a board of two rows. Tapping the first row must start a send addressed to
 * that package whose text ends with the url, and the callback must have received exactly one
 * result. install registers fake activities so the package manager can resolve these intents.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.lib.api.HttpCallBack;

/** A page's share goes to the system share sheet, or through the share board to the chosen app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class ShareTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * Registers pkg.ShareActivity with a DEFAULT filter for action. Only ACTION_SEND filters also
     * get the text/plain type, since an intent carrying a MIME type resolves only against a filter
     * with a matching data type. A malformed type is turned into an AssertionError, so it fails
     * the test.
     */
    private static void install(Activity a, String pkg, String action) {
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName cn = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (Intent.ACTION_SEND.equals(action)) {
            try {
                f.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
        }
        pm.addIntentFilterForActivity(cn, f);
    }

    @Test
    public void systemShareAndShareBoard() throws Exception {
        Activity page = ComponentScreens.home("zhangsan", "zs123456");
        // An activity in the android package that answers ACTION_CHOOSER lets the chooser intent
        // resolve here.
        install(page, "android", Intent.ACTION_CHOOSER);
        // An empty platform list and a null callback take the system share-sheet path.
        ShareUtil.showWithMedia(page, "", "url", "http://oa.app.example/n/1", "通知", "说明", "", false, null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://oa.app.example/n/1", send.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtil.initShare(page);
        install(page, "com.tencent.mm", Intent.ACTION_SEND);
        final List<Object> results = new ArrayList<>();
        ShareUtil.showWithMedia(page, "weixin,qq", "url", "http://oa.app.example/n/2", "会议", "明天九点", "", true, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                results.add(o);
            }

            @Override
            public void onFailure(Throwable t) {
                results.add(t);
            }
        });
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The adapter holds one row per entry in the platform list, but the rows may not be laid
        // out yet. That is why the next line waits up to 5 s for two children before tapping.
        assertEquals(2, board.getListView().getAdapter().getCount());
        assertTrue("board shown", StartHost.await(() -> board.getListView().getChildCount() == 2, 5000));
        UserTouch.tap(board.getListView().getChildAt(0));
        // a list acts on a tap once its tap timeout and pressed state have passed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The started send is addressed by package rather than by chooser.
        Intent wx = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://oa.app.example/n/2"));
        // The callback ran exactly once; both its success and failure branches add to the same
        // list, so either outcome counts.
        assertEquals(1, results.size());
    }
}
