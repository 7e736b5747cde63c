package cn.oa.android.app.component.ui;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.FoundationTestApp;

import org.junit.Before;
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

/** C9: the signature screen saves the drawn signature as a PNG and returns its path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class SignActivityTest {

    private Activity sign;

    @Before
    public void open() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = ComponentScreens.caller();
        UIHelper.goSignActivity(caller, "签名", 11);
        sign = ComponentScreens.started(caller);
    }

    @Test
    public void drawnSignatureIsSavedAsPng() throws IOException {
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i < 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 5, 10 + i * 3, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 110, 70, 0));
        sign.findViewById(R.id.btnSure).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sign).getResultCode());
        File png = new File(Shadows.shadowOf(sign).getResultIntent().getStringExtra("sign_path"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void emptyPadReturnsNothing() {
        sign.findViewById(R.id.btnSure).performClick();
        assertFalse(sign.isFinishing());
        assertNull(Shadows.shadowOf(sign).getResultIntent());
    }
}
