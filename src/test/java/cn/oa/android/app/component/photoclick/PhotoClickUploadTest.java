/*
 * Checks file upload for a page field through PhotoClickManager. The test registers itself on the
 * app's event bus, so that each PhotoClickEvent is appended to events in arrival order. A
 * ComponentsApi registered on the session's server records the uploaded blocks and bytes. The
 * tests read an event's what as follows: 2 ends an upload, 4 reports progress and 3 reports
 * failure. Each upload test calls init, then addAttachment, then uploadPhoto with the local id,
 * and then waits on the collected events.
 */
package cn.oa.android.app.component.photoclick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.AppContextBase;
import oa.components.ComponentsApi;

/** A file picked for a page's field is uploaded block by block and reported with its attachment id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class PhotoClickUploadTest {
    /**
     * Created in setUp and closed in tearDown; its server backs the file API.
     */
    private FormsSession session;
    private ComponentsApi files;
    /**
     * Filled only by onEventMainThread; read by the tests through polling in FormsSession.await.
     */
    private final List<PhotoClickEvent> events = new ArrayList<PhotoClickEvent>();

    /**
     * Receives events once register(this) has run; the list keeps every event, so the tests look
     * at the last one or scan all of them.
     */
    public void onEventMainThread(PhotoClickEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // The session must exist first, because ComponentsApi is built on session.server and has
        // to be registered before any upload.
        session = new FormsSession();
        files = new ComponentsApi(session.server);
        files.register();
        AppContextBase.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this test instance from receiving events after the test.
        AppContextBase.getInstance().getEventBus().unregister(this);
        session.close();
    }

    @Test
    public void pickedFileIsUploadedInBlocksAndReported() throws Exception {
        // 2.5 MB: three 1 MB blocks, the last one short
        byte[] content = new byte[2 * 1024 * 1024 + 512 * 1024];
        // Each byte depends on its index, so a block that is missing, repeated or out of order
        // breaks the array comparison below; for example, i = 4097 gives 4097*31 + 1 = 127008,
        // which is 32 as a byte.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31 + i / 4096);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.pdf");
        Files.write(file.toPath(), content);

        Activity page = ComponentScreens.caller();
        PhotoClickManager manager = new PhotoClickManager();
        manager.init(page, "att", "2015", "", "t");
        // The intent carries the file path under path; the manager must accept it, because
        // getFileList().get(0) is read next.
        assertTrue(manager.addAttachment(new Intent().putExtra("path", file.getPath()), 2002));
        // This local id is sent to uploadPhoto and must come back in the final event.
        String localId = "" + manager.getFileList().get(0).getLocalid();
        manager.uploadPhoto(page, localId, "t");

        // The last event having what 2 marks the end of the upload; the wait allows up to 30
        // seconds for the whole file.
        FormsSession.await("upload", () -> !events.isEmpty() && events.get(events.size() - 1).what == 2, 30000);
        PhotoClickEvent done = events.get(events.size() - 1);
        assertEquals("att", done.getFieldname());
        assertEquals(localId, done.getLocalId());
        // The attachment id in the event is the key under which the fake server stored the file.
        long attid = Long.parseLong(done.getAtts());
        assertTrue(manager.isUploadedAll());
        ComponentsApi.StoredFile stored = files.files.get(attid);
        assertEquals(3, stored.blocks);
        assertArrayEquals(content, stored.data.toByteArray());
        assertTrue(events.stream().anyMatch(e -> e.what == 4)); // progress on the way
    }

    @Test
    public void progressIsReportedForTheUploadingFieldOnly() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.pdf");
        // 1024*1024 + 100 bytes, one full 1 MB block plus 100 bytes.
        Files.write(file.toPath(), new byte[1024 * 1024 + 100]);
        Activity page = ComponentScreens.caller();
        PhotoClickManager att = new PhotoClickManager();
        att.init(page, "att", "2015", "", "t");
        // This manager is set up for the field photo but never uploads, so no progress event may
        // carry its name.
        PhotoClickManager photo = new PhotoClickManager();
        photo.init(page, "photo", "2015", "", "t");
        assertTrue(att.addAttachment(new Intent().putExtra("path", file.getPath()), 2002));
        att.uploadPhoto(page, "" + att.getFileList().get(0).getLocalid(), "t");

        FormsSession.await("upload", () -> events.stream().anyMatch(e -> e.what == 2), 30000);
        assertTrue(events.stream().anyMatch(e -> e.what == 4));
        // allMatch is true on an empty stream, which is why the line above first requires at least
        // one progress event.
        assertTrue(events.stream().filter(e -> e.what == 4).allMatch(e -> "att".equals(e.getFieldname())));
    }

    @Test
    public void nothingToUploadReportsFailure() {
        PhotoClickManager manager = new PhotoClickManager();
        manager.init(ComponentScreens.caller(), "att", "2015", "", "t");
        // Local id 42 was never added, so there is nothing to upload; idle runs the pending
        // main-looper work so the event arrives before it is read.
        manager.uploadPhoto(ComponentScreens.caller(), "42", "t");
        ComponentScreens.idle();
        assertEquals(3, events.get(events.size() - 1).what);
    }
}
