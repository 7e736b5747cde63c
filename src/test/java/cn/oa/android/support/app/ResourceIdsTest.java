/*
 * Checks that the resource ids in the project's R class still point at the right resources once
 * the app is built.
 */
package cn.oa.android.support.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build keeps the numeric ids that the project's own R class gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {
    @Test
    public void projectIdsResolveToTheirResources() {
        // Looks the id up in the running app's resources, so a wrong number would give a different
        // entry name.
        assertEquals("app_name",
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.string.app_name));
        // The project R and the cn.oa.android.app.v3 R must give app_name the same number.
        assertEquals(R.string.app_name, cn.oa.android.app.v3.R.string.app_name);
    }
}
