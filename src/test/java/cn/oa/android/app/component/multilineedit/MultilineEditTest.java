/*
 * Opens the multiline entry screen from a logged-in home screen with the start text abc and checks
 * that the edit field ends above the 清空所有 button. A 15-character text is then set, 保存 is tapped,
 * and the result intent must carry RESULT_OK, the first ten characters as inputtext and the field
 * key f as formitem.
 */
package cn.oa.android.app.component.multilineedit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Multiline entry shows its text above the clear button, caps the typed text at the form's length and returns it on save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class MultilineEditTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void typedTextIsCappedAndReturned() throws Exception {
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        // The 10 passed here matches the ten characters kept in the result below.
        UIHelper.startMultilineEditActivity(caller, "f", 10, "备注", "abc", 5);
        Activity a = ComponentScreens.started(caller);
        EditText e = ComponentScreens.find(a.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("abc", e.getText().toString());
        View clear = FormsSession.withText(a.getWindow().getDecorView(), "清空所有");
        // The bottom must be above zero so that an unlaid-out field cannot pass the check by
        // having zero edges.
        assertTrue("the text ends above 清空所有", e.getBottom() > 0 && e.getBottom() <= clear.getTop());
        // The text is 15 characters: 这是一段很长很长很长 (10) followed by 的文字文字 (5).
        e.setText("这是一段很长很长很长的文字文字");
        UserTouch.tap(FormsSession.withText(a.getWindow().getDecorView(), "保存"));
        Intent r = Shadows.shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals("这是一段很长很长很长", r.getStringExtra("inputtext"));
        assertEquals("f", r.getStringExtra("formitem"));
    }
}
