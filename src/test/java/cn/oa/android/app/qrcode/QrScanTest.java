/*
 * Tests the QR scanners by handing the camera a single made-up preview frame that holds a code.
 * showCode reaches the camera inside CaptureView by reflection and encodes the text with ZXing. It
 * paints the code into an NV21 frame and fires the camera's preview callback, which is how the
 * screen receives frames. Each test runs with the debug switch off, set before the test and turned
 * back on after. The simple scanner finishes with RESULT_OK and the text in the "result" extra.
 * The full scanner starts a result screen that shows the text.
 */
package cn.oa.android.app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.qrcode.ui.activity.CaptureActivity;
import cn.oa.android.app.qrcode.ui.activity.SimpleCaptureActivity;
import cn.oa.android.app.qrcode.ui.view.CaptureView;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;

/** The scanner reads a QR code from the camera's preview and returns or shows its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Before
    public void release() {
        // a release start (MainApp sets the debug switch from its settings)
        AppUtil.setDebug(false);
    }

    @After
    public void restore() {
        AppUtil.setDebug(true);
    }

    /** Shows the code to the screen's camera as one preview frame (NV21, the code in black on white). */
    public static void showCode(CaptureActivity screen, String text) throws Exception {
        CaptureView view = ComponentScreens.find(screen.getWindow().getDecorView(), CaptureView.class).get(0);
        // The camera field is private, so it is read by reflection; getDeclaredField throws
        // NoSuchFieldException if the field is not there.
        Field f = CaptureView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is the shorter preview edge minus 40, leaving a 20-pixel border once
        // centred; a 640x480 preview gives side 440, left 100 and top 20.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane of width*height bytes plus interleaved chroma at half
        // that; 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Chroma bytes stay at 128, meaning no colour, while the whole luma plane is set to 255,
        // white.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only dark modules are written, as luma 0, which leaves black code on a white
                // ground.
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // The shadow camera calls the preview callback the screen registered, passing this frame
        // as a real preview would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void simpleScannerReturnsTheText() throws Exception {
        Activity caller = StartHost.home();
        UIHelper.goQRCodeActivity(caller, true, true, 214);
        SimpleCaptureActivity scan = ComponentScreens.started(caller);
        showCode(scan, "OA-CASE-401");
        // The screen finishes once it has decoded the frame, so the test waits for that before
        // reading the result.
        FormsSession.await("scan result", scan::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("OA-CASE-401", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scannerShowsTheTextOnItsResultScreen() throws Exception {
        Activity caller = StartHost.home();
        // With these arguments the screen started is a CaptureActivity, which shows its text
        // instead of returning it.
        UIHelper.goQRCodeActivity(caller, false, false, 0);
        CaptureActivity scan = ComponentScreens.started(caller);
        showCode(scan, "https://oa.app.example/m/401");
        FormsSession.await("scan", scan::isFinishing, 10000);
        Activity shown = ComponentScreens.started(scan);
        assertEquals("https://oa.app.example/m/401",
                ((TextView) shown.findViewById(cn.oa.android.app.qrcode.R.id.tvResult)).getText().toString());
    }
}
