/*
 * Drives the usual-group edit screen end to end against the test server. A group with id 31 is
 * seeded straight into the server's group map, and the screen is opened from a logged-in home
 * activity with that id, its member string and its name. The name field is found by its R.id.key
 * tag and retyped, and then the save button is tapped. The test waits for the screen to finish and
 * checks three things: it returned RESULT_OK, the server still holds one group, and that group,
 * under id 31, now has the new name.
 */
package cn.oa.android.app.component.selectmember;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.selectmember.ui.CreateGroupActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import oa.components.ComponentsApi;

/** A usual group edited on its form is saved on the server under the same id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class UsualGroupTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * Depth-first search of the view tree for the first view whose R.id.key tag equals key. The
     * current view is tested before its children, and null comes back when nothing in the subtree
     * matches. Because equals is called on key rather than on the tag, a view with no tag simply
     * fails the match instead of throwing.
     */
    private static View find(View v, String key) {
        if (key.equals(v.getTag(R.id.key))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void renamedGroupIsSavedUnderItsId() throws Exception {
        ComponentsApi api = new ComponentsApi(host.server);
        api.register();
        // The member list is in the shape the server stores it: a JSON string nested inside the
        // group object, with ids joined by commas and a trailing comma. The same string is passed
        // to the screen, so the form and the server start from identical members.
        String members = "{\"user\":[{\"u\":\"5001,5002,\"}]}";
        JsonObject g = new JsonObject();
        g.addProperty("groupid", 31L);
        g.addProperty("name", "研发小组");
        g.addProperty("member", members);
        api.groups.put(31L, g);

        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startCreateUsualGroupActivity(caller, 0L, 0L, 31L, members, "研发小组", 1);
        CreateGroupActivity edit = ComponentScreens.started(caller);
        // The form is built asynchronously, so the name field may not exist right after the screen
        // starts. Waiting up to 10 s for it keeps the cast on the next line from running on null.
        FormsSession.await("form", () -> find(edit.getWindow().getDecorView(), "name") != null, 10000);
        ((EditText) find(edit.getWindow().getDecorView(), "name")).setText("研发一组");
        UserTouch.tap(edit.getSaveButton());
        // Saving goes through the server, so the screen finishing is taken as the sign that the
        // request completed; the limit is 20 s.
        FormsSession.await("saved", edit::isFinishing, 20000);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // A size of 1 shows the save replaced the existing entry under 31 rather than adding a
        // second group.
        assertEquals(1, api.groups.size());
        assertEquals("研发一组", api.groups.get(31L).get("name").getAsString());
    }
}
