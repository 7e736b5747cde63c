package cn.oa.android.app.component.choose;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.user.LoginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** C1: the people chooser lists the address book and returns the chosen members to its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class ChoosePeopleTest {

    /** Seeds the local address book: one department with three members, as a sync leaves it. */
    public static void seedAddressBook() {
        AppContextBase app = AppContextBase.getInstance();
        LoginConfig.setUserid(app, 1L);
        LoginConfig.setEnterpriseNo(app, 100L);
        DepartmentInfo d = new DepartmentInfo();
        d.setCid(10); d.setDeptid(10); d.setDeptname("研发部"); d.setParentid(0); d.setEntid(100); d.setState(1101); d.setUserid(1);
        app.getDaoSession().getDepartmentInfoDao().insertOrReplace(d);
        String[] names = {"张三", "李四", "王五"};
        String[] py = {"zhangsan", "lisi", "wangwu"};
        for (int i = 0; i < 3; i++) {
            MemberInfo m = new MemberInfo();
            m.setId(i + 1); m.setCid(i + 1); m.setUserid(i + 1); m.setProfname(names[i]); m.setPinyin(py[i]);
            m.setPinyinfirst(py[i].substring(0, 1)); m.setDeptid(10); m.setDeptname("研发部"); m.setPosnid(20);
            m.setPosnname("工程师"); m.setEntid(100); m.setOwnerid(1); m.setIsmain(1); m.setIsvisiabled(1);
            m.setState(1101); m.setUdp((i + 1) + "_10_20");
            app.getDaoSession().getMemberInfoDao().insertOrReplace(m);
        }
    }

    /** The list that shows members (the one with rows beyond its headers). */
    public static ListView memberList(Activity a) {
        ListView found = null;
        for (ListView l : ComponentScreens.find(a.getWindow().getDecorView(), ListView.class)) {
            if (l.getCount() > l.getHeaderViewsCount()) found = l;
        }
        assertNotNull("no member list", found);
        return found;
    }

    public static void click(ListView lv, int row) {
        int pos = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ComponentScreens.idle();
    }

    @Before
    public void seed() {
        // The list's load task refills the adapter's list off the main thread and notifies only in
        // onPostExecute; a layout in between throws. Its work runs on the main thread here, in order.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        seedAddressBook();
    }

    private Intent choose(int max, int... rows) {
        Activity caller = ComponentScreens.caller();
        UIHelper.startChoosePeopleActivity(caller, "p_member", "f", max, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), new ArrayList<MemberInfo>(), true, 0, 0, 0, 0, false, 7);
        Activity home = ComponentScreens.started(caller);
        ComponentScreens.idle();
        ListView lv = memberList(home);
        for (int row : rows) click(lv, row);
        home.findViewById(R.id.btnSubmit).performClick();
        FormsSession.await("the chooser to hand back", home::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(home).getResultCode());
        return Shadows.shadowOf(home).getResultIntent();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<MemberInfo> members(Intent r) {
        return (ArrayList<MemberInfo>) r.getSerializableExtra("select_member");
    }

    @Test
    public void pickedMemberIsReturnedToTheCaller() {
        Intent r = choose(10, 0);
        assertEquals("f", r.getStringExtra("formitem"));
        ArrayList<MemberInfo> sel = members(r);
        assertEquals(1, sel.size());
        assertNotNull(sel.get(0).getProfname());
    }

    @Test
    public void selectionLimits() {
        // multi choice stops at the limit with a toast
        assertEquals(2, members(choose(2, 0, 1, 2)).size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // single choice: a second pick replaces the first
        ArrayList<MemberInfo> one = members(choose(1, 0, 1));
        assertEquals(1, one.size());
    }
}
