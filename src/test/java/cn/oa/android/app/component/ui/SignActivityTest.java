/*
 * Tests the signature screen, which is opened from home after both storage permissions are
 * granted. One test draws a stroke on the pad by dispatching a down, nineteen moves and an up
 * through the root view. It then confirms and expects RESULT_OK with a sign_path whose file starts
 * with the four-byte PNG signature. The other test confirms on a blank pad and expects the screen
 * to stay open with no result intent.
 */
package cn.oa.android.app.component.ui;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The signature screen saves the drawn signature as a PNG and returns its path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class SignActivityTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    private Activity sign;

    @Before
    public void open() throws Exception {
        // Both storage permissions are granted before the screen opens, so saving the image does
        // not depend on a grant during the test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.goSignActivity(caller, "签名", 11);
        sign = ComponentScreens.started(caller);
    }

    @Test
    public void drawnSignatureIsSavedAsPng() throws IOException {
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // a finger writes on the pad, through the window
        int[] at = new int[2];
        // getLocationInWindow gives the pad's offset in its window, and events sent to the root
        // view use window coordinates. Adding that offset makes the stroke start 10 px inside the
        // pad's top-left corner.
        pad.getLocationInWindow(at);
        View window = pad.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // Each move for i from 1 to 19 steps 5 px right and 3 px down, 10 ms apart: the stroke
        // goes from (10,10) to (105,67) relative to the pad. The up at (110,70), 300 ms after the
        // down, ends it.
        for (int i = 1; i < 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + 10 + i * 5, at[1] + 10 + i * 3, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + 110, at[1] + 70, 0));
        UserTouch.tap(sign.findViewById(R.id.btnSure));

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sign).getResultCode());
        File png = new File(Shadows.shadowOf(sign).getResultIntent().getStringExtra("sign_path"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            // read may return fewer bytes than asked for, so asserting 4 ensures the whole header
            // was read before it is compared.
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void emptyPadReturnsNothing() {
        UserTouch.tap(sign.findViewById(R.id.btnSure));
        // With nothing drawn, the confirm tap must neither finish the screen nor set a result
        // intent.
        assertFalse(sign.isFinishing());
        assertNull(Shadows.shadowOf(sign).getResultIntent());
    }
}
