package cn.oa.android.app.component.selectmember;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.selectmember.ui.CreateGroupActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import oa.components.ComponentsApi;

/** C2: a usual group edited on its form is saved on the server under the same id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class UsualGroupTest {
    private FormsSession session;
    private ComponentsApi api;

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
        api = new ComponentsApi(session.server);
        api.register();
    }

    @After
    public void tearDown() {
        session.close();
    }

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
    public void renamedGroupIsSavedUnderItsId() {
        String members = "{\"user\":[{\"u\":\"5001,5002,\"}]}";
        JsonObject g = new JsonObject();
        g.addProperty("groupid", 31L);
        g.addProperty("name", "研发小组");
        g.addProperty("member", members);
        api.groups.put(31L, g);

        for (long id = 5001; id <= 5002; id++) { // the members in the local address book, as a sync leaves them
            MemberInfo m = new MemberInfo();
            m.setId(id); m.setCid(id); m.setUserid(id); m.setProfname("成员" + id); m.setPinyin("cy"); m.setPinyinfirst("c");
            m.setEntid(9001); m.setOwnerid(5001); m.setIsmain(1); m.setIsvisiabled(1); m.setState(1101); m.setUdp(id + "_11_21");
            AppContextBase.getInstance().getDaoSession().getMemberInfoDao().insertOrReplace(m);
        }
        Activity caller = ComponentScreens.caller();
        UIHelper.startCreateUsualGroupActivity(caller, 0L, 0L, 31L, members, "研发小组", 1);
        CreateGroupActivity edit = ComponentScreens.started(caller);
        FormsSession.await("form", () -> find(edit.getWindow().getDecorView(), "name") != null, 10000);
        ((EditText) find(edit.getWindow().getDecorView(), "name")).setText("研发一组");
        edit.getSaveButton().performClick();
        FormsSession.await("saved", edit::isFinishing, 20000);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(1, api.groups.size());
        assertEquals("研发一组", api.groups.get(31L).get("name").getAsString());
    }
}
