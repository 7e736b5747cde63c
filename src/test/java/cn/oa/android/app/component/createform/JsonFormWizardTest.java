/*
 * Drives the JSON form wizard through one step of three text fields, each with its own validation
 * rule, and checks that saving is refused until every rule passes. FORM is pushed from the
 * session's home screen, the wizard activity started by that push is taken, and each field is
 * found by the key tag its EditText carries. The assertions after each save tap expect the errors
 * in field order: name, then email, then code. The last tap finishes the wizard with RESULT_OK,
 * and the form JSON, with its values filled in, comes back under the "form_info" extra.
 */
package cn.oa.android.app.component.createform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.support.app.formwizard.activities.JsonFormActivity;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.utils.UIHelper;

/** The form wizard screen shows the form it is handed, checks the field rules, and returns the filled form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class JsonFormWizardTest {
    /**
     * One step, "step1", whose fields are name (required), email (e-mail pattern) and code
     * (minimum length 3); each err string is the text the assertions compare against.
     */
    private static final String FORM = "{\"steps\":{\"step1\":{\"name\":\"step1\",\"title\":\"联系人\",\"fields\":["
            + "{\"key\":\"name\",\"type\":\"edit_text\",\"hint\":\"姓名\",\"v_required\":{\"value\":\"true\",\"err\":\"请输入姓名\"}},"
            + "{\"key\":\"email\",\"type\":\"edit_text\",\"hint\":\"邮箱\",\"v_email\":{\"value\":\"true\",\"err\":\"邮箱格式不正确\"}},"
            + "{\"key\":\"code\",\"type\":\"edit_text\",\"hint\":\"编号\",\"v_min_length\":{\"value\":\"3\",\"err\":\"至少3位\"}}]}}}";

    /**
     * Scans every EditText under the decor view and returns the one whose R.id.key tag equals key;
     * it fails the test rather than returning null, so later steps never get a missing field.
     */
    private static EditText field(Activity a, String key) {
        for (EditText e : ComponentScreens.find(a.getWindow().getDecorView(), EditText.class)) {
            if (key.equals(e.getTag(cn.oa.android.support.app.R.id.key))) {
                return e;
            }
        }
        throw new AssertionError("no field " + key);
    }

    @Test
    public void showsValidatesAndReturnsTheForm() throws Exception {
        FormsSession session = FormsSession.start();
        UIHelper.pushFormWizard(session.home, FORM, 5);
        // FormsSession.next takes the activity that the push above started from the home screen.
        JsonFormActivity wizard = FormsSession.next(session.home);
        // Lets the wizard finish building its fields before they are looked up.
        ComponentScreens.idle();
        EditText name = field(wizard, "name");
        EditText email = field(wizard, "email");
        EditText code = field(wizard, "code");

        // each rule refuses in turn: required, e-mail pattern, minimum length
        email.setText("li@");
        // "7" has one character, below the minimum of 3, so code stays invalid until it is set to
        // "007" further down.
        code.setText("7");
        FormsSession.tap(wizard.getSaveButton());
        assertFalse(wizard.isFinishing());
        // Name was left empty, so its required rule's message is the one expected on the first
        // tap.
        assertEquals("请输入姓名", String.valueOf(((cn.oa.android.support.app.formwizard.customviews.MaterialEditText) name).getError()));
        name.setText("李四");
        FormsSession.tap(wizard.getSaveButton());
        assertEquals("邮箱格式不正确", String.valueOf(((cn.oa.android.support.app.formwizard.customviews.MaterialEditText) email).getError()));
        email.setText("lisi@oa.example");
        FormsSession.tap(wizard.getSaveButton());
        // Code still holds "7", so saving is refused even though name and email now pass.
        assertFalse(wizard.isFinishing());
        code.setText("007");
        FormsSession.tap(wizard.getSaveButton());

        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // The result carries the whole form as JSON; parsing it back lets values be checked by
        // step name and field index, where 0 is name and 1 is email.
        JsonFormInfo back = JsonFormInfo.fromJson(shadowOf(wizard).getResultIntent().getStringExtra("form_info"));
        FieldInfo first = back.getSteps().get("step1").getFields().get(0);
        assertEquals("李四", first.getValue());
        assertEquals("lisi@oa.example", back.getSteps().get("step1").getFields().get(1).getValue());
        session.close();
    }
}
