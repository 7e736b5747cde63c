package cn.oa.android.app.component.choose;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.user.LoginConfig;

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

/** C1: the people chooser lists the synced address book (its list loads on a background task) and returns the picks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTestApp.class)
public class ChoosePeopleTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** For the forms area's general list test, which still seeds the address book itself. */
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

    /** Multi choice stops at the limit with a toast; the picks come back to the caller. */
    @Test
    @SuppressWarnings("unchecked")
    public void picksStopAtTheLimitAndComeBack() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startChoosePeopleActivity(home, "p_member", "f", 2, new ArrayList<DepartmentInfo>(),
                new ArrayList<PositionInfo>(), new ArrayList<MemberInfo>(), true, 0, 0, 0, 0, false, 7);
        Activity chooser = ComponentScreens.started(home);
        ListView list = ComponentScreens.list(chooser, 4);
        ComponentScreens.tapRow(list, "李四");
        ComponentScreens.tapRow(list, "王五");
        ComponentScreens.tapRow(list, "赵六");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("2"));

        UserTouch.tap(chooser.findViewById(R.id.btnSubmit));
        assertTrue("handed back", StartHost.await(chooser::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        Intent r = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("f", r.getStringExtra("formitem"));
        ArrayList<MemberInfo> picked = (ArrayList<MemberInfo>) r.getSerializableExtra("select_member");
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).getProfname() + picked.get(1).getProfname(), (picked.get(0).getProfname() + picked.get(1).getProfname()).matches("李四王五|王五李四"));
    }
}
