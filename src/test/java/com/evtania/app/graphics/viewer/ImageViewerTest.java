/*
 * Drives ImageViewer under Robolectric with native graphics, so images are really decoded and
 * drawn and their pixel colours can be checked. Each test writes an image into app storage,
 * launches the viewer with viewerIntent, then presses toolbar buttons through tap. It checks
 * orientation and a saved copy for a PNG, and paging and rotation for a TIFF. The PNG is shown in
 * a single SubsamplingScaleImageView. The TIFF pages sit in a ViewPager whose adapter count and
 * current fragment appear asynchronously, so they are polled.
 */
package com.evtania.app.graphics.viewer;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.evtania.app.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.SessionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;

/** The image viewer shows, rotates and saves a photo, and pages through a TIFF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent AbstractImageDocumentAgent.startImageViewer builds. */
    private Intent viewerIntent(File file, Params.RawFileType type) {
        Intent intent = new Intent(app, ImageViewer.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extra = new Bundle();
        extra.putString("filePath", file.getAbsolutePath());
        extra.putString("fileName", file.getName());
        extra.putString("fileType", type.name());
        extra.putBoolean("viewOnly", false);
        extra.putParcelable("sessionId", new SessionImpl(this));
        intent.putExtras(extra);
        return intent;
    }

    private static void tap(ImageViewer viewer, int buttonId) {
        // Toolbar buttons are compound views, so the tap goes to the inner rhmo_button_icon child
        // found under the given button id.
        cn.oa.android.app.UserTouch.tap(viewer.findViewById(buttonId).findViewById(R.id.rhmo_button_icon));
    }

    @Test
    public void photoIsShownRotatedAndSaved() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        // A solid red 120x80 bitmap is written as a PNG at quality 100, which is lossless, so the
        // drawn pixels stay red.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, viewerIntent(photo, Params.RawFileType.PNG)).setup().get();
        SubsamplingScaleImageView image = viewer.findViewById(R.id.rhmo_basic_image_viewer);
        assertFalse(viewer.isFinishing());
        // pixelsNear counts pixels within a tolerance of 40 of red, and more than 100 of them
        // shows the photo was decoded and drawn rather than left blank.
        assertTrue("the photo is drawn", pixelsNear(image, Color.RED, 40) > 100);

        // Rotating left is expected to give 90, and rotating right then brings it back to 0, so
        // the two buttons undo each other.
        tap(viewer, R.id.rhmo_image_rotation_left);
        assertEquals(90, image.getOrientation());
        tap(viewer, R.id.rhmo_image_rotation_right);
        assertEquals(0, image.getOrientation());

        tap(viewer, R.id.rhmo_image_save);
        // The copy is expected in external storage under the original name with ".png" appended
        // again, "photo.png.png", and it must be the same size in bytes as the source.
        final File copy = new File(Environment.getExternalStorageDirectory(), "photo.png.png");
        // The save finishes later than the tap, so the test polls for the success toast before
        // comparing file sizes.
        assertTrue(waitFor(() -> "文件保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(photo.length(), copy.length());
    }

    @Test
    public void tiffIsPagedThrough() throws Exception {
        File tiff = new File(app.getFilesDir(), "scan.tiff");
        // Plain 0xRRGGBB values for BufferedImage.setRGB, which correspond to Color.RED, GREEN and
        // BLUE once drawn.
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF};
        // Takes the first TIFF writer ImageIO offers, and next() throws NoSuchElementException if
        // there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
            writer.setOutput(out);
            // The prepare, writeToSequence and end calls build one multi-page file with one page
            // per colour, so pages 1 to 3 are red, green and blue.
            writer.prepareWriteSequence(null);
            for (int colour : colours) {
                BufferedImage page = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 60; y++) {
                    for (int x = 0; x < 90; x++) {
                        page.setRGB(x, y, colour);
                    }
                }
                writer.writeToSequence(new IIOImage(page, null, null), null);
            }
            writer.endWriteSequence();
        }
        final ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, viewerIntent(tiff, Params.RawFileType.TIFF)).setup().get();
        final ViewPager pages = viewer.findViewById(R.id.rhmo_image_pages_view);
        // The page count is known only after the viewer reads the file, so it is polled until it
        // equals the three pages written.
        assertTrue("the page count arrives", waitFor(() -> pages.getAdapter().getCount() == 3));
        assertTrue("page 1 is drawn", waitFor(() -> shownTiffPageHas(pages, Color.RED)));

        // Index 2 is the third, blue page, and false skips the smooth scroll.
        pages.setCurrentItem(2, false);
        assertTrue("page 3 is drawn", waitFor(() -> shownTiffPageHas(pages, Color.BLUE)));
        // Rotation applies to the page currently shown, so the current fragment's image view
        // should then report 90.
        tap(viewer, R.id.rhmo_image_rotation_left);
        ImageViewer.TiffImagePagerAdapter adapter = (ImageViewer.TiffImagePagerAdapter) pages.getAdapter();
        assertEquals(90, ((ImageViewer.TiffImageViewerFragment) adapter.getCurrentFragment()).getImageView().getOrientation());
    }

    /**
     * Returns false while the current fragment or its image view is still missing, so waitFor
     * keeps retrying during loading; after that it needs more than 100 pixels within 40 of the
     * colour.
     */
    private static boolean shownTiffPageHas(ViewPager pages, int colour) {
        ImageViewer.TiffImagePagerAdapter adapter = (ImageViewer.TiffImagePagerAdapter) pages.getAdapter();
        ImageViewer.TiffImageViewerFragment page = (ImageViewer.TiffImageViewerFragment) adapter.getCurrentFragment();
        return page != null && page.getImageView() != null && pixelsNear(page.getImageView(), colour, 40) > 100;
    }
}
