package cn.oa.android.app.component.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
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

/** The records list (apigetlist) hands one record back in select mode; the detail (apidetail) edits its remark (apiedit). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInRecordTest {
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void recordIsSelectedFromTheListAndItsRemarkEdited() throws Throwable {
        LocateApi locate = new LocateApi(host.server);
        locate.register();
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        ApiClient.getInstance().postCheckInDataSync(CheckInTest.LAT, CheckInTest.LNG, "北京市东城区东长安街", "拜访客户",
                "20001", 0, -1, -1, -1, "");
        long locaid = locate.checkIns().get(0).locaid;
        // what the check-in screen stores before it opens the list in select mode
        PreferenceModel.getInstance().setValue("CheckRule_" + AppContextBase.getInstance().getUserNo(),
                "{\"isSelectRecord\":true,\"canUseRecord\":true,\"viewtag\":\"f1\"}");

        UIHelper.startCheckInRecordActivity(caller, new CheckLocInfo(), true, true, "f1", 911);
        CheckInRecordActivity records = ComponentScreens.started(caller);
        ListView list = ComponentScreens.list(records, 1);
        tapRow(records, list, "北京市东城区东长安街");

        CheckInRecordDetailActivity detail = ComponentScreens.started(records);
        assertTrue("detail", StartHost.await(() -> "拜访客户".equals(text(detail)), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layPhoto).getVisibility());

        // the title bar's edit icon opens the remark editor, whose text is sent (apiedit); the next apidetail returns it
        UserTouch.tap(editIcon(detail));
        int request = shadowOf(detail).peekNextStartedActivityForResult().requestCode;
        Activity editor = ComponentScreens.started(detail);
        ComponentScreens.find(editor.getWindow().getDecorView(), EditText.class).get(0).setText("已改描述");
        UserTouch.tap(FormsSession.withText(editor.getWindow().getDecorView(), "保存"));
        ComponentScreens.handBack(detail, request, editor);
        assertTrue("edit", StartHost.await(() -> "已改描述".equals(locate.checkIns().get(0).remark), 10000));
        UIHelper.startCheckInRecordDetailActivity(caller, 2055, locaid, 1);
        CheckInRecordDetailActivity fetched = ComponentScreens.started(caller);
        assertTrue("fetched detail", StartHost.await(() -> "已改描述".equals(text(fetched)), 10000));

        // "use this record" on the detail, handed on by the list in select mode
        UserTouch.tap(detail.findViewById(R.id.btnSubmit));
        ComponentScreens.handBack(records, CheckInRecordActivity.REQUEST_CODE, detail);
        Intent chosen = shadowOf(records).getResultIntent();
        assertNotNull(chosen);
        assertEquals(locaid, (long) ((LocationInfo) chosen.getSerializableExtra("LocationInfo")).getLocaid());
        assertEquals("f1", chosen.getStringExtra("formitem"));
    }

    /**
     * Taps the row as a user does. The records list loads twice (CheckInRecordFragment's view and its
     * onPostLoad each send the request); when the second answer replaces the rows while the finger is
     * on one, the ListView drops the click, as it drops any click once its data changed, and the user
     * taps the row again. A tap that starts no screen while the rows stayed is not repeated.
     */
    private static void tapRow(Activity screen, ListView list, String text) {
        final boolean[] changed = new boolean[1];
        DataSetObserver rows = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }

            @Override
            public void onInvalidated() {
                changed[0] = true;
            }
        };
        list.getAdapter().registerDataSetObserver(rows);
        try {
            for (int tries = 0; tries < 3; tries++) {
                changed[0] = false;
                ComponentScreens.tapRow(list, text);
                if (!changed[0] || shadowOf(screen).peekNextStartedActivity() != null) {
                    return;
                }
            }
        } finally {
            list.getAdapter().unregisterDataSetObserver(rows);
        }
    }

    /** The title bar's edit icon (a button with no words: the theme's edit drawable). */
    private static View editIcon(CheckInRecordDetailActivity detail) {
        for (TextView t : ComponentScreens.find(detail.getTitleBar(), TextView.class)) {
            if (t.isShown() && t.isClickable() && t.getText().length() == 0 && t.getBackground() != null) return t;
        }
        throw new AssertionError("no edit icon");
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
