package cn.oa.android.app.component.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.map.AppLocatorTest;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;

/** M1/C16: a form's check-in field takes the customer's location from apigetdatashow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class CustomerLocationTest {
    private static final String DETAIL = "{\"loca\":[{\"errorval\":\"500\"}]}";
    private FormsSession session;
    private AppLocatorTest.Screen screen;
    private CheckInOrOutLay checkLay;
    private final List<String> written = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
        screen = Robolectric.buildActivity(AppLocatorTest.Screen.class).setup().get();
        checkLay = new CheckInOrOutLay(screen);
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** The form fragment as the field's code sees it: its screen, its check-in layout and its written values. */
    @SuppressWarnings("unchecked")
    private JsonFormFragmentView<JsonFormFragmentViewState> form() {
        return (JsonFormFragmentView<JsonFormFragmentViewState>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JsonFormFragmentView.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getContext":
                            return screen;
                        case "findViewByKey":
                            return "loc\u2609checkLay".equals(args[0]) ? checkLay : null;
                        case "writeValue":
                            written.add(args[1] + "=" + args[2]);
                            return null;
                        default:
                            return null;
                    }
                });
    }

    private static FieldInfo field() {
        FieldInfo field = new FieldInfo();
        field.setItem_detail(DETAIL);
        return field;
    }

    @Test
    public void customerLocationIsTheCheckInRule() {
        Tools.getCustomerLatLng(form(), field(), "loc", "301", "客户", "401001", false, "step1");
        FormsSession.await("check-in start", () -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        Intent checkIn = shadowOf(screen).getNextStartedActivity();
        assertTrue(checkIn.getAction(), checkIn.getAction().endsWith("checkin.ui.HomeAction"));
        assertEquals(31.230416, checkIn.getDoubleExtra("rule_lat", 0), 1e-9);
        assertEquals(121.473701, checkIn.getDoubleExtra("rule_lng", 0), 1e-9);
        assertEquals("loc", checkIn.getStringExtra("formitem"));
        assertEquals(DETAIL, checkIn.getStringExtra("checkItemDetailInfo_Key"));
    }

    @Test
    public void checkInFarFromTheCustomerIsMarkedAbnormal() {
        // about 1.1 km north of the customer, over the 500 m the field allows
        checkLay.setData("", "人民广场", "121.473701", "31.240416", "", "", "1700000000000", "", "", "", "");
        Tools.getCustomerLatLng(form(), field(), "loc", "301", "客户", "401001", true, "step1");
        FormsSession.await("state", () -> !written.isEmpty(), 10000);
        assertEquals("异常", checkLay.getCheckStatue());
        assertTrue(written.get(0), written.get(0).startsWith("loc=") && written.get(0).contains("异常"));

        // a customer without a location sets no limit
        written.clear();
        Tools.getCustomerLatLng(form(), field(), "loc", "301", "客户", "401002", true, "step1");
        FormsSession.await("state", () -> !written.isEmpty(), 10000);
        assertEquals("正常", checkLay.getCheckStatue());
        assertNotNull(written.get(0));
    }
}
