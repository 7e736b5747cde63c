/*
 * Checks how a form's check-in field gets its rule position from a customer record. The first test
 * runs the real create-form screen: opening check-in before any customer is chosen sends rule_lat
 * 0, and after a customer is picked in the data-source picker, the next check-in intent carries
 * that customer's coordinates. The second test calls Tools.getCustomerLatLng directly against a
 * proxy of the form fragment. The proxy serves the test screen, returns the check-in layout for
 * the key "loc☉checkLay" and records each writeValue. The layout's status then shows whether the
 * fix lies within the 500 m that DETAIL allows.
 */
package cn.oa.android.app.component.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.CreateFormTest;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.map.AppLocatorTest;
import cn.oa.android.app.component.selectdatasource.ui.DataSourceActivity;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;

/** A form's check-in field takes the customer chosen in the data-source picker, its location (apigetdatashow), as its rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class CustomerLocationTest {
    /**
     * The check-in field's item_detail: one loca entry whose errorval 500 is the allowed distance
     * in metres.
     */
    private static final String DETAIL = "{\"loca\":[{\"errorval\":\"500\"}]}";
    private FormsSession session;
    private AppLocatorTest.Screen screen;
    private CheckInOrOutLay checkLay;
    /**
     * Filled by the proxy's writeValue as "key=value" strings; the second test waits on it as the
     * sign that a lookup has finished.
     */
    private final List<String> written = new ArrayList<String>();

    @After
    public void tearDown() {
        session.close();
    }

    /** The form fragment as the field's code sees it: its screen, its check-in layout and its written values. */
    @SuppressWarnings("unchecked")
    private JsonFormFragmentView<JsonFormFragmentViewState> form() {
        // A dynamic proxy that answers getContext, findViewByKey and writeValue; every other
        // method returns null.
        return (JsonFormFragmentView<JsonFormFragmentViewState>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JsonFormFragmentView.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getContext":
                            return screen;
                        case "findViewByKey":
                            // Only the layout key, made of the field key "loc" followed by
                            // "☉checkLay", resolves to checkLay; any other key gives null.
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

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view whose R.id.key tag equals key, or null if none does.
     */
    private static View find(View v, String key) {
        if (key.equals(v.getTag(R.id.key))) {
            return v;
        }
        // The instanceof test ends the loop at once for leaf views, which have no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), key);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** A visit form (stub form 3102) after zhangsan's login: its check-in field's rule names the form's customer field. */
    @Test
    @Config(application = StartTestApp.class)
    public void formCheckInTakesTheChosenCustomersPosition() throws Exception {
        session = FormsSession.start();
        Intent intent = new Intent(session.home, CreateFormTest.TaskCreateActivity.class).putExtra("moduleid", 2016L);
        Activity form = Robolectric.buildActivity(CreateFormTest.TaskCreateActivity.class, intent).setup().visible().get();
        View root = form.getWindow().getDecorView();
        // The form builds its items asynchronously, so the test waits until the "visit" field
        // exists.
        FormsSession.await("form items", () -> find(root, "visit") != null, 10000);

        // no customer chosen yet: the check-in opens without a rule position
        FormsSession.tap(find(root, "visit"));
        // With -1 as the default, a missing extra can't pass as 0, so this asserts that rule_lat
        // was actually sent as 0.
        assertEquals(0, shadowOf(form).getNextStartedActivity().getDoubleExtra("rule_lat", -1), 0);

        // the customer is picked in the data-source picker that the field opens
        FormsSession.tap(find(root, "customer"));
        // asked is read after the customer tap and before the picker is taken, and is handed back
        // to returnResult together with the picker.
        int asked = FormsSession.asked(form);
        DataSourceActivity picker = FormsSession.next(form);
        ListView rows = picker.findViewById(R.id.listview);
        // The picker first lists reports and then the chosen report's customers; each level loads
        // asynchronously, hence a wait before each tap.
        FormsSession.await("the form's reports", () -> FormsSession.row(rows, "全部客户") != null, 10000);
        ComponentScreens.tapRow(rows, "全部客户");
        FormsSession.await("customers", () -> FormsSession.row(rows, "华东电力") != null, 10000);
        ComponentScreens.tapRow(rows, "华东电力");
        FormsSession.tap(picker.findViewById(R.id.btnSubmit));
        // Delivers the picker's result to the form, which fills its customer field.
        FormsSession.returnResult(form, asked, picker);

        FormsSession.tap(find(root, "visit"));
        // Waits for the started activity instead of reading it straight after the tap, since the
        // start may not be immediate.
        FormsSession.await("check-in start", () -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        Intent checkIn = shadowOf(form).getNextStartedActivity();
        assertTrue(checkIn.getAction(), checkIn.getAction().endsWith("checkin.ui.HomeAction"));
        // The chosen customer's coordinates, matched to within 1e-9.
        assertEquals(31.230416, checkIn.getDoubleExtra("rule_lat", 0), 1e-9);
        assertEquals(121.473701, checkIn.getDoubleExtra("rule_lng", 0), 1e-9);
        assertEquals("visit", checkIn.getStringExtra("formitem"));
    }

    @Test
    public void checkInFarFromTheCustomerIsMarkedAbnormal() throws Exception {
        // A bare session, with only the test Screen and a CheckInOrOutLay and no form activity.
        session = new FormsSession();
        screen = Robolectric.buildActivity(AppLocatorTest.Screen.class).setup().get();
        checkLay = new CheckInOrOutLay(screen);
        // about 1.1 km north of the customer, over the 500 m the field allows
        checkLay.setData("", "人民广场", "121.473701", "31.240416", "", "", "1700000000000", "", "", "", "");
        // Looks up customer 401001 and compares its position with checkLay's fix; the outcome
        // arrives later through writeValue.
        Tools.getCustomerLatLng(form(), field(), "loc", "301", "客户", "401001", true, "step1");
        FormsSession.await("state", () -> !written.isEmpty(), 10000);
        assertEquals("异常", checkLay.getCheckStatue());
        // The value written under "loc" carries the same 异常 status.
        assertTrue(written.get(0), written.get(0).startsWith("loc=") && written.get(0).contains("异常"));

        // a customer without a location sets no limit
        written.clear();
        Tools.getCustomerLatLng(form(), field(), "loc", "301", "客户", "401002", true, "step1");
        FormsSession.await("state", () -> !written.isEmpty(), 10000);
        // With no customer location the status is 正常, even though the fix is unchanged.
        assertEquals("正常", checkLay.getCheckStatue());
        assertNotNull(written.get(0));
    }
}
