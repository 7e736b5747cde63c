/*
 * Tests the photo gallery and the two preview screens. For the gallery, a media store provider is
 * registered in place of the device's own, and it lists three photo files that the test writes
 * first. The test then picks photos in the grid up to the limit of two and opens the photo preview
 * on the picks. Deselecting the photo shown there and confirming flows back through the gallery's
 * result. A second test writes a real PNG and checks that the image preview decodes it and closes
 * on back.
 */
package cn.oa.android.support.app.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.QueryOnlyProvider;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.TouchView.UrlTouchImageView;

/** The gallery lists the device's photos, picks up to its limit, and its preview deselects the shown one; the image preview shows a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class GalleryPreviewTest {

    /**
     * Gives the screens a stub server to log in against, for each test.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();
    /**
     * The provider instance is created by Robolectric, so the test hands it its rows through this
     * static list, which it fills before registering the provider.
     */
    public static final List<String> PHOTOS = new ArrayList<String>();

    /** The device's media store: the photos of one camera folder. */
    public static class Media extends QueryOnlyProvider {
        /**
         * Ignores the projection, selection and order, and returns all photos for every query.
         * With three photos the rows get ids 1 to 3, all in bucket 7 named "Camera", and each
         * carries a count of 3.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count"});
            for (int i = 0; i < PHOTOS.size(); i++) {
                c.addRow(new Object[]{i + 1, PHOTOS.get(i), 7, "Camera", PHOTOS.size()});
            }
            return c;
        }
    }

    /**
     * The grid's index i is an adapter position, but getChildAt counts only the visible children,
     * so the first visible position is subtracted.
     */
    private static void tap(GridView grid, int i) {
        UserTouch.tap(grid.getChildAt(i - grid.getFirstVisiblePosition()));
        // a grid acts on a tap once its tap timeout and pressed state have passed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * The gallery and preview screens pass lists of path strings, and the whole flow is checked
     * here against the PHOTOS order.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void pickedPhotosArePreviewedAndTheShownOneDropped() throws Exception {
        // PHOTOS is static and lives on across tests in the same JVM, so rows left by an earlier
        // test would otherwise be listed as well.
        PHOTOS.clear();
        for (String n : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), n);
            Files.write(f.toPath(), n.getBytes());
            PHOTOS.add(f.getPath());
        }
        // Registered under the media store authority, so the gallery's image queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        // The gallery is opened with a limit of two and the form item "pic", which comes back in
        // its result extras.
        UIHelper.popGalleryActivity(caller, "", new ArrayList<String>(), 2, "pic", 2000);
        GalleryActivity gallery = ComponentScreens.started(caller);
        // The photos load asynchronously, and more than one GridView may be in the window; the
        // test waits until the last one found holds all three photos.
        FormsSession.await("photos", () -> {
            List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
            return !grids.isEmpty() && grids.get(grids.size() - 1).getCount() == 3;
        }, 10000);
        // The grid is looked up again after the wait because the lambda's own lookup is not kept.
        List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
        GridView grid = grids.get(grids.size() - 1);
        tap(grid, 0);
        tap(grid, 1);
        // a picked photo shows its tick; the photos lie side by side
        ImageView tick = grid.getChildAt(0).findViewById(R.id.cbSelect);
        FormsSession.await("tick", () -> tick.isShown() && tick.getWidth() > 0 && tick.getDrawable() != null, 5000);
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        // Two photos are already picked, so this third tap must be refused with a toast.
        tap(grid, 2);                              // over the limit of two
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Selection keeps tap order and holds the file paths exactly as they were added to PHOTOS.
        assertEquals(Arrays.asList(PHOTOS.get(0), PHOTOS.get(1)), gallery.getHasSelectedList());

        // the preview opens on the first pick; its box deselects the shown photo, not another page's
        UserTouch.tap(gallery.findViewById(R.id.btnPreview));
        // The request code is kept so that the preview's result can be handed back to the gallery
        // under the same code later.
        int request = shadowOf(gallery).peekNextStartedActivityForResult().requestCode;
        PhotoPreviewActivity preview = ComponentScreens.started(gallery);
        // its box shows the shown photo as picked
        assertEquals(R.drawable.seleted_on, shadowOf(preview.getRightView().getBackground()).getCreatedFromResId());
        // Tapping the box unpicks the shown photo, which is the first pick, PHOTOS.get(0), so only
        // PHOTOS.get(1) stays picked.
        UserTouch.tap(preview.getRightView());
        // The confirm button is taken as the first child of the preview's bottom bar.
        View ok = ((ViewGroup) preview.getAbBottomBar()).getChildAt(0);
        UserTouch.tap(ok);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview returns the remaining picks under default_list, the same key the gallery
        // uses in its own result.
        assertEquals(Arrays.asList(PHOTOS.get(1)),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("default_list"));

        // the preview's confirm completes the gallery's pick
        ComponentScreens.handBack(gallery, request, preview);
        // Receiving the preview's OK makes the gallery finish at once with the remaining pick,
        // with no second confirm.
        assertTrue(gallery.isFinishing());
        assertEquals(Arrays.asList(PHOTOS.get(1)), shadowOf(gallery).getResultIntent().getStringArrayListExtra("default_list"));
        assertEquals("pic", shadowOf(gallery).getResultIntent().getStringExtra("formitem"));
    }

    /**
     * Uses a real encoded image, so the check proves that the file itself was decoded.
     */
    @Test
    public void imagePreviewShowsTheFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site.png");
        // A 40 by 30 bitmap is used so that the decoded width of 40 can be told apart from the
        // height.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.pushImagePreviewActivity(caller, f.getPath());
        ImagePreviewActivity preview = ComponentScreens.started(caller);
        // UrlTouchImageView wraps the ImageView that actually receives the decoded drawable.
        ImageView image = ((UrlTouchImageView) preview.findViewById(R.id.imgView)).getImageView();
        // Decoding happens off the main thread, so the test polls for a BitmapDrawable to appear.
        FormsSession.await("image", () -> image.getDrawable() instanceof BitmapDrawable, 10000);
        // A width of 40 shows that the preview shows this file at its own size.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The back view closes the preview without sending a result.
        UserTouch.tap(preview.findViewById(R.id.previewBack));
        assertTrue(preview.isFinishing());
    }
}
