package cn.oa.android.app.component.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.checkin.ui.CheckInRecordActivity;
import cn.oa.android.app.component.checkin.ui.CheckInRecordDetailActivity;
import cn.oa.android.app.component.checkin.ui.CheckLocInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.model.PreferenceModel;
import oa.locate.LocateApi;

/** M2: the records list (apigetlist) hands one record back in select mode; the detail (apidetail) edits its remark (apiedit). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class CheckInRecordTest {
    private FormsSession session;
    private LocateApi locate;

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
        locate = new LocateApi(session.server);
        locate.register();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void recordIsSelectedFromTheListAndItsRemarkEdited() throws Throwable {
        ApiClient.getInstance().postCheckInDataSync(CheckInTest.LAT, CheckInTest.LNG, "北京市东城区东长安街", "拜访客户",
                "20001", 0, -1, -1, -1, "");
        long locaid = locate.checkIns().get(0).locaid;
        // what the check-in screen stores before it opens the list in select mode
        PreferenceModel.getInstance().setValue("CheckRule_" + AppContextBase.getInstance().getUserNo(),
                "{\"isSelectRecord\":true,\"canUseRecord\":true,\"viewtag\":\"f1\"}");

        Activity caller = ComponentScreens.caller();
        UIHelper.startCheckInRecordActivity(caller, new CheckLocInfo(), true, true, "f1", 911);
        CheckInRecordActivity records = ComponentScreens.started(caller);
        ListView list = ComponentScreens.find(records.getWindow().getDecorView(), ListView.class).get(0);
        FormsSession.await("records", () -> position(list) >= 0, 10000);
        int pos = position(list);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);

        CheckInRecordDetailActivity detail = ComponentScreens.started(records);
        FormsSession.await("detail", () -> "拜访客户".equals(text(detail)), 10000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layPhoto).getVisibility());

        // the remark editor hands back a new remark: apiedit, and the next apidetail returns it
        shadowOf(detail).callOnActivityResult(991, Activity.RESULT_OK, new Intent().putExtra("inputtext", "已改描述"));
        FormsSession.await("edit", () -> "已改描述".equals(locate.checkIns().get(0).remark), 10000);
        UIHelper.startCheckInRecordDetailActivity(caller, 2055, locaid, 1);
        CheckInRecordDetailActivity fetched = ComponentScreens.started(caller);
        FormsSession.await("fetched detail", () -> "已改描述".equals(text(fetched)), 10000);

        // "use this record" on the detail, handed on by the list in select mode
        detail.findViewById(R.id.btnSubmit).performClick();
        ShadowActivity d = shadowOf(detail);
        shadowOf(records).callOnActivityResult(CheckInRecordActivity.REQUEST_CODE, d.getResultCode(), d.getResultIntent());
        Intent chosen = shadowOf(records).getResultIntent();
        assertNotNull(chosen);
        assertEquals(locaid, (long) ((LocationInfo) chosen.getSerializableExtra("LocationInfo")).getLocaid());
        assertEquals("f1", chosen.getStringExtra("formitem"));
    }

    private static String text(Activity detail) {
        return ((EditText) detail.findViewById(R.id.etMsg)).getText().toString();
    }

    private static int position(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof LocationInfo) {
                return i;
            }
        }
        return -1;
    }
}
