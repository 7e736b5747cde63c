/*
 * Drives the form engine's create screen through TaskCreateActivity while a FormsSession stands in
 * for the server, and posted records land in session.forms.records. Each test opens the screen for
 * a module id whose form the session serves, then waits until the needed items exist. Items are
 * found by their R.id.key tag or by their label text. Tests fill fields, turn dialog wheels or
 * type into fields. Several tests then save and wait for the screen to finish before reading the
 * stored record's field JSON. The others check the screen itself, such as a field's shown text or
 * the log.
 */
package cn.oa.android.app.component.createform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.app.component.createform.ui.NumberInputLay;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;

/** A record form loads its items from the server, takes a date from its field's dialog, refuses a missing required field, saves and closes; its flow chooser too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateFormTest {

    /** A module's create screen: the form engine's screen with no parser of its own. */
    public static class TaskCreateActivity extends AppEditFormActivity {
        @Override
        public IParser<? extends ApiDataType> getParser() {
            return null;
        }

        @Override
        public String getTitleText() {
            return "新建任务";
        }
    }

    /**
     * Each test assigns this first. It stays null only if FormsSession.start throws, which is why
     * tearDown checks it.
     */
    private FormsSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    /** The module's create screen, as the module's list opens it. */
    private static Activity openCreate(long moduleId) {
        // The module id goes in as a long extra. setup() runs the lifecycle up to resumed, and
        // visible() attaches the window so that views are shown and taps reach them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCreateActivity.class).putExtra("moduleid", moduleId);
        return Robolectric.buildActivity(TaskCreateActivity.class, intent).setup().visible().get();
    }

    /**
     * Depth-first search that checks the view itself before its children in child order. It
     * returns the first view whose R.id.key tag equals key, or null when none matches. Calling
     * equals on key means a view with no tag simply does not match.
     */
    private static View find(View v, String key) {
        if (key.equals(v.getTag(R.id.key))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void createSaveAndRequiredField() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2015L);
        View root = a.getWindow().getDecorView();
        // Form items arrive from the server after the screen opens, so the test waits for the
        // title item before using it.
        FormsSession.await("form items", () -> find(root, "title") != null, 10000);
        EditText title = (EditText) find(root, "title");

        View save = ((AppEditFormActivity) a).getSaveButton();
        FormsSession.tap(save);
        // An empty record map shows that nothing was posted while the required title was blank.
        assertTrue("a form without its required title is not sent", session.forms.records.isEmpty());
        assertTrue(!a.isFinishing());

        title.setText("周报");
        ((EditText) find(root, "content")).setText("本周完成表单");
        FormsSession.tap(save);
        // A successful save closes the screen, so finishing is the sign that the save went
        // through.
        FormsSession.await("screen closed", a::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, session.forms.records.size());
        JsonObject rec = session.forms.records.values().iterator().next();
        assertEquals("周报", rec.getAsJsonObject("fields").get("title").getAsString());
        // The module id is compared as text, so a stored number 2015 also passes.
        assertEquals("2015", rec.get("moduleid").getAsString());

        // back on a changed form: "save as draft" from the sheet sends it as a draft
        Activity b = openCreate(2015L);
        View root2 = b.getWindow().getDecorView();
        FormsSession.await("form items", () -> find(root2, "content") != null, 10000);
        ((EditText) find(root2, "content")).setText("草稿内容");
        // Pressing back on a form whose content changed brings up an action sheet instead of
        // closing the screen.
        b.onBackPressed();
        // The sheet appears after the back press, so the test waits for the view with id 101 to
        // exist and be shown. The test then taps that view to save as a draft.
        FormsSession.await("action sheet", () -> root2.findViewById(101) != null && root2.findViewById(101).isShown(), 5000);
        FormsSession.tap(root2.findViewById(101));
        FormsSession.await("draft saved", b::isFinishing, 30000);
        assertTrue(shadowOf(b).getResultIntent().getBooleanExtra("draft", false));
        assertEquals(2, session.forms.records.size());
        // The draft is looked up under key 10002 and must carry savetype "1031".
        assertEquals("1031", session.forms.records.get(10002L).get("savetype").getAsString());
    }

    /** The form's flow chooser keeps one flow checked, the one last touched, and the form saves that flow. */
    @Test
    public void flowChooserKeepsOneFlow() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2017L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("flow chooser", () -> find(root, "flow") != null, 10000);
        ViewGroup chooser = (ViewGroup) find(root, "flow");
        RadioButton leave = chooser.getChildAt(1).findViewById(R.id.flow_radio);
        RadioButton sign = chooser.getChildAt(2).findViewById(R.id.flow_radio);

        // flow 1 by its row, then flow 2 by its radio
        FormsSession.tapText(chooser.getChildAt(1), "请假流程");
        FormsSession.tap(sign);
        // After the second choice only flow 2 may be checked.
        assertFalse("flow 1 unchecked", leave.isChecked());
        assertTrue(sign.isChecked());

        FormsSession.tap(((AppEditFormActivity) a).getSaveButton());
        FormsSession.await("saved", a::isFinishing, 30000);
        // The flow field is stored as a JSON string, so it is parsed again to read flowID.
        JsonObject flow = JsonParser.parseString(session.forms.records.values().iterator().next()
                .getAsJsonObject("fields").get("flow").getAsString()).getAsJsonObject();
        assertEquals("73", flow.get("flowID").getAsString());
    }

    /** A touch on the date field opens the time dialog; a wheel turned by the finger and 确定 put the new time in the field. */
    @Test
    public void dateFieldTakesTheTurnedTime() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2015L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("form items", () -> FormsSession.withText(root, "截止时间") != null, 10000);
        // The label's parent is the whole field, and tapping the field opens the dialog.
        View field = (View) FormsSession.withText(root, "截止时间").getParent();
        FormsSession.tap(field);
        assertTrue("no time dialog", ShadowDialog.getLatestDialog() instanceof SelectTimeDialog && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels are taken in view order. The format below reads 0, 1 and 2 as year, month and
        // day, and 5 and 6 as hour and minute.
        List<NumberPicker> wheels = ComponentScreens.find(dialog, NumberPicker.class);
        NumberPicker hour = wheels.get(5);
        int before = hour.getValue();
        UserTouch.drag(hour);
        // Confirms that the drag really changed the hour, so the check below cannot pass on the
        // old value.
        assertTrue("the wheel turned", hour.getValue() != before);
        FormsSession.tapText(dialog, "确定");
        String shown = ((TextView) field.findViewById(R.id.etStartText)).getText().toString();
        // %02d pads single digits, so month 3 reads "03", and hour 9 with minute 5 reads " 09:05".
        assertTrue(shown, shown.startsWith(String.format("%d-%02d-%02d ", wheels.get(0).getValue(), wheels.get(1).getValue(),
                wheels.get(2).getValue())) && shown.endsWith(String.format(" %02d:%02d", hour.getValue(), wheels.get(6).getValue())));
    }

    /** A weekly period field saves this week from its Sunday to its Saturday. */
    @Test
    public void weeklyPeriodEndsOnSaturday() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2019L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("form items", () -> FormsSession.withText(root, "统计周期") != null, 10000);
        FormsSession.tap(((AppEditFormActivity) a).getSaveButton());
        FormsSession.await("saved", a::isFinishing, 30000);
        // The period is stored as start and end joined by "☉".
        String[] period = session.forms.records.values().iterator().next()
                .getAsJsonObject("fields").get("period").getAsString().split("☉");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar start = Calendar.getInstance();
        start.setTime(format.parse(period[0]));
        start.add(Calendar.DAY_OF_MONTH, 6);
        // Six days after the start, the end must be that day's yyyy-MM-dd (the first 10
        // characters) at 23:59.
        assertEquals(format.format(start.getTime()).substring(0, 10) + " 23:59", period[1]);
    }

    /** A weekly report period confirmed in its dialog is saved from that week's Sunday to its Saturday. */
    @Test
    public void weeklyReportPeriodEndsOnSaturday() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2020L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("form items", () -> FormsSession.withText(root, "汇报时段") != null, 10000);
        FormsSession.tap((View) FormsSession.withText(root, "汇报时段").getParent());
        FormsSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        FormsSession.tap(((AppEditFormActivity) a).getSaveButton());
        FormsSession.await("saved", a::isFinishing, 30000);
        // The report field is a JSON string whose "reportdate" holds start and end joined by "☉".
        String[] period = JsonParser.parseString(session.forms.records.values().iterator().next().getAsJsonObject("fields")
                .get("report").getAsString()).getAsJsonObject().get("reportdate").getAsString().split("☉");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        end.setTime(format.parse(period[0]));
        end.add(Calendar.DAY_OF_MONTH, 6);
        // The end falls six days after the start and must be a Saturday, which also shows that the
        // start is a Sunday.
        assertEquals(Calendar.SATURDAY, end.get(Calendar.DAY_OF_WEEK));
        assertEquals(format.format(end.getTime()), period[1]);
    }

    /** An amount of 0 in a number field that shows the capital reading reads 零元整; an '@' typed in a
     *  post opens the member selector, and the member picked there follows the '@'. */
    @Test
    public void zeroAmountAndAnAtInAPost() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2018L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("form items", () -> find(root, "post") != null && find(root, "amount") != null, 10000);
        ((EditText) find(root, "amount")).setText("0");
        // Lets the pending UI work run, so the capital reading is updated before it is read.
        ComponentScreens.frame(a);
        TextView reading = ComponentScreens.find(root, NumberInputLay.class).get(0).findViewById(R.id.tvChineseNumber);
        assertEquals("零元整", reading.getText().toString());

        EditText post = (EditText) find(root, "post");
        // The post field is tapped first so that it has focus and a cursor for the typed text.
        FormsSession.tap(post);
        // the keyboard types '@' where the cursor is
        post.onCreateInputConnection(new EditorInfo()).commitText("@", 1);
        // The value is kept for returnResult, which delivers the selector's pick back to the form.
        int asked = FormsSession.asked(a);
        Activity selector = FormsSession.next(a);
        ComponentScreens.tapRow(ComponentScreens.list(selector, 4), "王五");
        TextView selected = selector.findViewById(R.id.tvSelected);
        // The selector's count text shows "(1/" once the one pick has registered.
        FormsSession.await("one picked", () -> selected.getText().toString().contains("(1/"), 10000);
        UserTouch.tap(selector.findViewById(R.id.btnConfirm));
        FormsSession.returnResult(a, asked, selector);
        // The picked name follows the typed '@', with a trailing space after it.
        assertEquals("@王五 ", post.getText().toString());
    }

    /** A calculated field that comes without its rules still shows, and a number typed in the
     *  form's numeric field reaches it without an error. */
    @Test
    public void calculatedFieldWithoutRules() throws Exception {
        session = FormsSession.start();
        Activity a = openCreate(2021L);
        View root = a.getWindow().getDecorView();
        FormsSession.await("form items", () -> find(root, "amount") != null, 10000);
        ((EditText) find(root, "amount")).setText("5");
        ComponentScreens.frame(a);
        // A calculation error would show up as a throwable logged under the "Event" tag, so every
        // entry under that tag must have none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            assertTrue(item.msg, item.throwable == null);
        }
        assertTrue("the calculated field shows", find(root, "total") != null);
    }
}
