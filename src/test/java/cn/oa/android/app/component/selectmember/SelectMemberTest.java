/*
 * Opens the member selector as a second user and checks what it hands back. The first test picks
 * the superior row and one colleague, polling after each tap, then turns the returned extras back
 * into names with UDPUtil.getMemberResultInfo. The second test changes one launch argument, 0 to
 * 1, to get the all-members row and checks the code returned for it.
 */
package cn.oa.android.app.component.selectmember;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.UDPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The member selector over the synced address book; its list reloads on a background task
 * after each header pick (我的直接上司), as the app runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTestApp.class)
public class SelectMemberTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void superiorAndAColleagueArePicked() throws Exception {
        Activity home = ComponentScreens.home("lisi", "ls123456");
        UIHelper.startSelectedMemberActivity(home, "p_member", "f", 10, null, true, 0, 0, 0, 0, false, 8);
        Activity selector = ComponentScreens.started(home);
        ListView list = ComponentScreens.list(selector, 4);

        UserTouch.tap(selector.findViewById(R.id.superiorItem));
        final CheckBox superior = selector.findViewById(R.id.superiorItem).findViewById(R.id.checkbox);
        final TextView selected = selector.findViewById(R.id.tvSelected);
        // Both the check box and the "(1/" count text are polled, since the list reloads after the
        // pick.
        assertTrue("superior picked", StartHost.await(() -> superior.isChecked() && selected.getText().toString().contains("(1/"), 10000));
        ComponentScreens.tapRow(list, "王五");
        // The count reaching "(2/" shows the colleague was added alongside the superior, not in
        // place of it.
        assertTrue("two picked", StartHost.await(() -> selected.getText().toString().contains("(2/"), 10000));

        UserTouch.tap(selector.findViewById(R.id.btnConfirm));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector).getResultCode());
        Intent result = Shadows.shadowOf(selector).getResultIntent();
        // The returned code, sprtind and permission extras are decoded back into names. formUrl
        // must name both the superior and the tapped colleague.
        String names = UDPUtil.getMemberResultInfo(result.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0),
                result.getIntExtra("sprtind", 0), "", result.getStringExtra("choose_permission")).formUrl;
        assertTrue(names, names.contains("张三") && names.contains("王五"));
    }

    /** A caller that offers all members gets that row; picking it hands back the all-members code. */
    @Test
    public void allMembersRowIsOfferedWhenAsked() throws Exception {
        Activity home = ComponentScreens.home("lisi", "ls123456");
        UIHelper.startSelectedMemberActivity(home, "p_member", "f", 10, null, true, 0, 1, 0, 0, false, 8);
        Activity selector = ComponentScreens.started(home);
        ComponentScreens.list(selector, 4);
        // The row is found by its text anywhere in the window, not only inside the list.
        FormsSession.tapText(selector.getWindow().getDecorView(), "公司全部人员");
        UserTouch.tap(selector.findViewById(R.id.btnConfirm));
        // The result is compared with a fixed code rather than decoded into names.
        assertEquals(20381007, Shadows.shadowOf(selector).getResultIntent().getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0));
    }
}
