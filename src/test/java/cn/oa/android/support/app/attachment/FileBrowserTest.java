/*
 * Drives the file browser screen as a user would. The test writes four files into the download
 * folder and opens the browser from a logged-in home screen. It then taps rows and reads the
 * toasts and the selection list to check that a file name without an extension is refused and that
 * a third pick is refused. Last, it confirms the choice and reads the picked paths from the
 * browser's result intent.
 */
package cn.oa.android.support.app.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.FileInfo;
import cn.oa.android.support.app.util.UIHelper;

/** The file browser opens in the download folder, picks files up to its limit and returns their paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class FileBrowserTest {

    /**
     * Starts the stub server for each test and stops it afterwards, so the home screen's login has
     * something to answer it.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * Taps the list row that shows this name and leaves the row lookup to ComponentScreens.
     */
    private static void tap(ListView lv, String name) {
        ComponentScreens.tapRow(lv, name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void picksUpToTheLimit() throws Exception {
        // The folder may not exist yet on a fresh test filesystem, and mkdirs leaves it alone when
        // it does.
        File dir = new File(AppData.PATH_DOWNLOAD);
        dir.mkdirs();
        for (String n : new String[]{"a.pdf", "b.doc", "c.txt", "README"}) {
            java.nio.file.Files.write(new File(dir, n).toPath(), n.getBytes()); // empty files are not listed
        }

        // The browser has to be launched from a logged-in screen, so the helper first signs in the
        // seeded user.
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        // The picks below are checked against a limit of two, and the browser is opened from the
        // caller so that its result goes back to that caller.
        UIHelper._goFileExplorerActivity(caller, true, null, 2, "f", 3);
        FileBrowserActivity browser = ComponentScreens.started(caller);
        ListView lv = browser.findViewById(R.id.list);
        // The list loads off the main thread, so the test polls for up to ten seconds until the
        // four files written above are listed; other entries in the folder would not stop the
        // wait.
        FormsSession.await("files", () -> lv.getAdapter() != null && lv.getCount() >= 4, 10000);

        tap(lv, "README");                       // a name without an extension is refused
        // The refusal is shown as this string resource in a toast, and it is the only proof that
        // the tap was ignored.
        assertEquals(browser.getString(R.string.oa_select_file_invalid_tips), ShadowToast.getTextOfLatestToast());
        tap(lv, "a.pdf");
        tap(lv, "b.doc");
        tap(lv, "c.txt");                        // a third pick is over the limit
        // The toast is only checked for existence here, because its wording belongs to the limit
        // message and not to this test.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // README and c.txt were both refused, so only a.pdf and b.doc remain picked.
        assertEquals(2, browser.getHasSelctedList().size());

        // The tvText view is the screen's confirm button, and tapping it finishes the browser with
        // its result.
        UserTouch.tap(browser.findViewById(R.id.tvText));
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The list comes back as a Serializable extra, so a cast is needed; the warning for it is
        // suppressed on the method.
        ArrayList<String> picked = (ArrayList<String>) shadowOf(browser).getResultIntent().getSerializableExtra("filelist");
        // Paths come back absolute and in the order they were tapped, so a.pdf comes first.
        assertEquals(new File(dir, "a.pdf").getAbsolutePath(), picked.get(0));
        assertEquals(2, picked.size());
    }
}
