/*
 * Drives the people chooser under Robolectric while the StartHost server rule is active. Each test
 * signs in through ComponentScreens.home, opens the chooser with
 * UIHelper.startChoosePeopleActivity, and waits for its list before tapping rows or head entries
 * as a user would. Results are read from the chooser's shadow once it finishes: the result code,
 * the "formitem" extra and the serialized "select_member" list. A screen that the chooser opens
 * for a result is driven in the same way. That screen's result is fed back with
 * ComponentScreens.handBack before the chooser is submitted.
 */
package cn.oa.android.app.component.choose;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ui.HomeActivity;
import cn.oa.android.app.component.choose.ui.OuterActivity;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The people chooser lists the synced address book (its list loads on a background task) and returns the picks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTestApp.class)
public class ChoosePeopleTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own rule.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** Multi choice stops at the limit with a toast; the picks come back to the caller. */
    @Test
    @SuppressWarnings("unchecked")
    public void picksStopAtTheLimitAndComeBack() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        // The 2 here is the number that the toast at the third tap must contain, and it is also
        // the size that the returned list must have.
        UIHelper.startChoosePeopleActivity(home, "p_member", "f", 2, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), new ArrayList<MemberInfo>(), true, 0, 0, 0, 0, false, 7);
        Activity chooser = ComponentScreens.started(home);
        // Rows must be on screen before tapRow can find them. Every test on this chooser passes 4
        // here.
        ListView list = ComponentScreens.list(chooser, 4);
        ComponentScreens.tapRow(list, "李四");
        ComponentScreens.tapRow(list, "王五");
        // This third pick is one past the limit. The chooser refuses it with a toast, and the
        // result list later holds only the first two picks.
        ComponentScreens.tapRow(list, "赵六");
        // String.valueOf turns a missing toast into the text "null" instead of throwing, so a
        // missing toast fails the assertion with a readable message.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("2"));

        UserTouch.tap(chooser.findViewById(R.id.btnSubmit));
        // Submitting may finish the screen only after background work, so the test polls
        // isFinishing with a 10000 limit instead of checking it once.
        assertTrue("handed back", StartHost.await(chooser::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        Intent r = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("f", r.getStringExtra("formitem"));
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) r.getSerializableExtra("select_member");
        assertEquals(2, picked.size());
        // The order of the returned members is not fixed, so the regex accepts either order. 赵六
        // must be absent because the chooser refused that pick.
        assertTrue(picked.get(0).getProfname() + picked.get(1).getProfname(), (picked.get(0).getProfname() + picked.get(1).getProfname()).matches("李四王五|王五李四"));
    }

    /** The list's head names its entries: the org chart entry opens the org chart under its name. */
    @Test
    public void orgChartEntryOpensUnderItsName() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startChoosePeopleActivity(home, "p_member", "f", 2, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), new ArrayList<MemberInfo>(), true, 0, 0, 0, 0, false, 7);
        Activity chooser = ComponentScreens.started(home);
        ComponentScreens.list(chooser, 4);
        // The org chart entry is found by its text anywhere in the chooser's window, including the
        // list head.
        FormsSession.tapText(chooser.getWindow().getDecorView(), "组织架构");
        Activity chart = ComponentScreens.started(chooser);
        assertTrue(chart.getClass().getName(), chart instanceof OuterActivity);
        // The new screen's title must be the same text as the entry that opened it.
        assertEquals("组织架构", ((OuterActivity) chart).getTitleBar().getTitleTextButton().getText().toString());
    }

    /**
     * A member who may not be unpicked stays once when the whole company is then picked on the org
     * chart: every member comes back once.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void fixedPickIsNotAddedAgainWithItsDepartment() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        ArrayList<MemberInfo> fixed = new ArrayList<MemberInfo>();
        // Reads the members of department 11 straight from the model and keeps only those named
        // 李四. These become the picks that the chooser is given up front.
        for (MemberInfo m : ColleagueModel.getInstance().loadMemberListByDeptId(11)) {
            if ("李四".equals(m.getProfname())) fixed.add(m);
        }
        // Unlike the other tests, this call passes 7, the preset list and false. The test relies
        // on this combination to make 李四 a pick that cannot be undone.
        UIHelper.startChoosePeopleActivity(home, "p_member", "f", 7, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), fixed, false, 0, 0, 0, 0, false, 7);
        Activity chooser = ComponentScreens.started(home);
        ComponentScreens.list(chooser, 4);
        FormsSession.tapText(chooser.getWindow().getDecorView(), "组织架构");
        // The request code is read before ComponentScreens.started takes the chart, so that
        // handBack can later return the chart's result under the same code.
        int request = Shadows.shadowOf(chooser).peekNextStartedActivityForResult().requestCode;
        Activity chart = ComponentScreens.started(chooser);
        ComponentScreens.list(chart, 1);
        // Ticks the company row's own checkbox rather than tapping the row.
        FormsSession.tap(FormsSession.row(chart.getWindow().getDecorView(), "示例科技有限公司").findViewById(R.id.cbChecked));
        FormsSession.tapText(chart.getWindow().getDecorView(), "确定");
        // The chart finishes as soon as 确定 is tapped, with no wait needed.
        assertTrue("chart handed back", chart.isFinishing());
        ComponentScreens.handBack(chooser, request, chart);
        // The company's members reach the chooser's check list after the hand-back, so the test
        // waits for at least 4 of them before submitting.
        assertTrue("company loaded", StartHost.await(() -> ((HomeActivity) chooser).getCheckMemberlist().size() >= 4, 10000));
        ComponentScreens.idle();

        UserTouch.tap(chooser.findViewById(R.id.btnSubmit));
        assertTrue("handed back", StartHost.await(chooser::isFinishing, 10000));
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) Shadows.shadowOf(chooser).getResultIntent().getSerializableExtra("select_member");
        StringBuilder names = new StringBuilder();
        for (MemberInfo m : picked) names.append(m.getProfname());
        // The joined names serve as the failure message. Exactly 4 means that 李四, who was already
        // picked and is also in the company, was counted only once.
        assertEquals(names.toString(), 4, picked.size());
    }

    /** A caller that offers the whole company gets that row; picking it hands back the whole-company code. */
    @Test
    public void wholeCompanyRowIsOfferedWhenAsked() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        // This call differs from the first test's call only in the int after the first 0, which is
        // 1 instead of 0. The test ties that value to the whole-company row being offered.
        UIHelper.startChoosePeopleActivity(home, "p_member", "f", 2, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), new ArrayList<MemberInfo>(), true, 0, 1, 0, 0, false, 7);
        Activity chooser = ComponentScreens.started(home);
        ComponentScreens.list(chooser, 4);
        FormsSession.tapText(chooser.getWindow().getDecorView(), "公司全部人员");
        UserTouch.tap(chooser.findViewById(R.id.btnSubmit));
        assertTrue("handed back", StartHost.await(chooser::isFinishing, 10000));
        // The default of 0 makes a missing extra fail the assertion. The expected value is the one
        // this extra key must carry.
        assertEquals(20381007, Shadows.shadowOf(chooser).getResultIntent().getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0));
    }
}
