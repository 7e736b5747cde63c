/*
 * Drives a real AttachmentsLay_ver2 inside a bare Robolectric activity. Each test builds the view
 * with an empty list and hands it attachments through setAllAttachments. It then drains the main
 * looper so the grid and file rows are laid out, touches them as a user would, and reads back the
 * intents the activity was asked to start. The att helper gives every attachment a distinct id and
 * a download path ending in that id.
 */
package cn.oa.android.app.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.R;
import cn.oa.android.support.app.dao.AttachmentInfo;

/**
 * A form's attachment block shows its photos in the grid (a cell the user taps opens the
 * preview), its first three files, and the full list behind the count row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsLayTest {

    /**
     * Builds one attachment; image decides whether the view puts it in the photo grid or among the
     * files. The path is built from the id, so att(9, ...) ends in attid=9.
     */
    private static AttachmentInfo att(long id, String name, boolean image) {
        AttachmentInfo a = new AttachmentInfo();
        a.setAttachmentid(id);
        a.setFilename(name);
        a.setIsimage(image);
        a.setFilepath("http://oa.app.example/mobile/upload/api/download?attid=" + id);
        return a;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsPhotosAndFilesAndOpensThem() {
        // setup() and visible() take the activity through creation and attach its window, so taps
        // reach views laid out in it.
        Activity form = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Both tests build the view with the same flags and an empty list, so what is shown comes
        // only from setAllAttachments.
        AttachmentsLay_ver2 lay = new AttachmentsLay_ver2(form, false, true, true, new ArrayList<AttachmentInfo>());
        form.setContentView(lay);
        List<AttachmentInfo> atts = new ArrayList<>();
        String[] files = {"a.doc", "b.pdf", "c.xls", "d.txt"};
        // Four non-image files with ids 1 to 4, then one image with id 9: five attachments in all,
        // one of them a photo.
        for (int i = 0; i < files.length; i++) atts.add(att(i + 1, files[i], false));
        atts.add(att(9, "e.jpg", true));
        lay.setAllAttachments(atts);
        // Without draining the looper, the grid could still have no children when the tap below
        // reads them.
        ShadowLooper.idleMainLooper();

        // The grid's first cell is the only photo, e.jpg, so the preview must start with a
        // one-element list.
        UserTouch.tap(lay.getGvPicture().getChildAt(0));
        Intent preview = shadowOf(form).getNextStartedActivity();
        // The action is matched by suffix, and the action itself is the failure message, so a
        // wrong screen shows what was started instead.
        assertTrue(preview.getAction(), preview.getAction().endsWith("cn.oa.android.support.app.attachment.PhotoPreviewAction"));
        assertEquals(1, ((ArrayList<AttachmentInfo>) preview.getSerializableExtra("att")).size());

        // The count row opens the full list with all five attachments, photo included, not just
        // the first three files shown.
        UserTouch.tap(lay.findViewById(R.id.layFileNums));
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(5, ((ArrayList<AttachmentInfo>) list.getSerializableExtra("fileList")).size());

        // the full list hands back what is left
        ArrayList<AttachmentInfo> left = new ArrayList<>(lay.getFileList().subList(0, 2));
        // Feeds back a two-item list as the full-list screen's result would; the view replaces its
        // list with it, so the size drops from five to two.
        lay.reFreshFileList(new Intent().putExtra("fileList", left));
        assertEquals(2, lay.getFileList().size());
    }

    @Test
    public void aLongPressOnAFileOpensItsMenuOnly() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AttachmentsLay_ver2 lay = new AttachmentsLay_ver2(form, false, true, true, new ArrayList<AttachmentInfo>());
        form.setContentView(lay);
        List<AttachmentInfo> atts = new ArrayList<>();
        atts.add(att(1, "a.doc", false));
        lay.setAllAttachments(atts);
        ShadowLooper.idleMainLooper();

        // A one-second press on the first file row is long enough to count as a long press.
        UserTouch.press(lay.findViewById(R.id.fileItem1), 1000);
        assertTrue("the file's menu", ShadowDialog.getLatestDialog().isShowing());
        // The long press must consume the touch, so the release does not also fire a click that
        // starts a screen.
        assertNull("no attachment screen opens on release", shadowOf(form).getNextStartedActivity());
    }
}
