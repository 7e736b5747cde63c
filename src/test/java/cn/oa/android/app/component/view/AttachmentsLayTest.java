package cn.oa.android.app.component.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.support.app.dao.AttachmentInfo;

/** C16: a form's attachment block splits images from files, shows three files and opens the full list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class AttachmentsLayTest {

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
    public void showsThreeFilesAndOpensTheFullList() {
        Activity form = ComponentScreens.caller();
        AttachmentsLay_ver2 lay = new AttachmentsLay_ver2(form, false, true, true, new ArrayList<AttachmentInfo>());
        form.setContentView(lay);
        List<AttachmentInfo> atts = new ArrayList<>();
        String[] files = {"a.doc", "b.pdf", "c.xls", "d.txt"};
        for (int i = 0; i < files.length; i++) atts.add(att(i + 1, files[i], false));
        atts.add(att(9, "e.jpg", true));
        lay.setAllAttachments(atts);

        assertEquals(4, lay.getFileList().size());
        assertEquals(1, lay.getImageList().size());
        View more = lay.findViewById(R.id.layFileNums);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(5, ((ArrayList<AttachmentInfo>) list.getSerializableExtra("fileList")).size());

        // the full list hands back what is left
        ArrayList<AttachmentInfo> left = new ArrayList<>(lay.getFileList().subList(0, 2));
        lay.reFreshFileList(new Intent().putExtra("fileList", left));
        assertEquals(2, lay.getFileList().size());
    }
}
