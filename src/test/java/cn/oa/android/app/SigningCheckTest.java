package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oa.android.app.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** MainApp's signing-certificate check: only a package signed with a known certificate starts. */
@RunWith(RobolectricTestRunner.class)
public class SigningCheckTest {

    /** A package without the project's certificate is stopped by a dialog and set up no further. */
    @Test
    @Config(application = MainApp.class)
    public void unsignedPackageIsStopped() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.certificate_verify_failed), message.getText().toString());
        assertEquals("", app.getVersion());
    }

    /** The debug certificate the project builds with passes and the start goes on. */
    @Test
    @Config(application = StartTestApp.class)
    public void debugCertificatePasses() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(app.getVersion().isEmpty());
    }
}
