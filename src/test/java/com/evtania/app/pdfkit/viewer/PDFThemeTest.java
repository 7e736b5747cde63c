/*
 * Checks that the PDF editor's theme follows the vendor and theme names set on a UI specification.
 * The helper builds a one-page PDF and opens the activity with those names. It resolves
 * colorPrimary from the activity's theme and checks that the app bar actually draws that colour
 * before returning it. The test compares the named theme against a fixed colour, and a missing
 * name against the same colour.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.util.TypedValue;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.support.appcompat.SessionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The viewer takes the vendor theme its settings name, and keeps its own when there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFThemeTest {

    private int primaryColourOfViewerThemed(String vendor, String theme) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = makePdf(app.getFilesDir(), "theme.pdf", 1, null);
        PDFUISpecification specification = new PDFUISpecification();
        specification.setAutoSave(true);
        specification.setQualifiedName(vendor, theme);
        PDFSettings settings = new PDFSettings();
        settings.setUiSpecification(specification);
        PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, null, new SessionImpl(this), settings)).setup().get();
        assertFalse(viewer.isFinishing());
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so value.data holds the final colour
        // rather than a resource id.
        assertTrue(viewer.getTheme().resolveAttribute(R.attr.colorPrimary, value, true));
        // Counts app bar pixels within a tolerance of 6 of the colour; more than 1000 of them is
        // taken as the bar being painted in it.
        assertTrue("the app bar shows the theme's primary colour",
                pixelsNear(viewer.findViewById(R.id.editor_app_bar_layout), value.data, 6) > 1000);
        return value.data;
    }

    @Test
    public void vendorThemeIsLookedUpByName() throws Exception {
        assertEquals(0xFF455A64, primaryColourOfViewerThemed("evtania", "Plain"));
        // The fallback only has to differ from the named theme's colour; no particular value is
        // required.
        assertNotEquals("a missing vendor theme leaves the viewer's own", 0xFF455A64,
                primaryColourOfViewerThemed("evtania", "Missing"));
    }
}
