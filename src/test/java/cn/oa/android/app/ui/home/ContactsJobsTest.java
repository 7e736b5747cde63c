package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.im.ImScreens;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.StartJobsTest;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.ui.user.DepartmentDetailActivity;
import cn.oa.android.app.ui.user.HomePageActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.support.app.dao.MemberInfo;
import oa.OaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The address book that home syncs (apigetudplist), colleague pages and department details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsJobsTest {

    private static final long WAIT = 15000;

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * The colleague tab lists the synced members; a row opens the member's page with apigetuserdetail;
     * the organisation row opens the department tree, whose root's arrow opens its detail (apigetdeptdetail)
     * with its head,
     * and whose search finds a colleague in the address book and opens the colleague's page.
     */
    @Test
    public void colleaguesAndDepartments() throws Exception {
        MainActivity home = colleagueTab();
        final ListView list = home.findViewById(R.id.colleagues_listview);
        assertTrue("李四 listed", StartHost.await(() -> rowWith(list, "李四") != null, WAIT));
        UserTouch.tap(rowWith(list, "李四"));
        final Activity page = StartHost.next(WAIT);
        assertTrue(page instanceof HomePageActivity);
        assertTrue("position from user detail", StartHost.await(
                () -> StartJobsTest.texts(page.getWindow().getDecorView()).contains("部门经理"), WAIT));

        UserTouch.tap(list.findViewById(R.id.layOrg));
        final Activity tree = StartHost.next(WAIT);
        assertTrue("department listed", StartHost.await(
                () -> rowWith(tree.getWindow().getDecorView(), "示例科技有限公司") != null, WAIT));
        UserTouch.tap(rowWith(tree.getWindow().getDecorView(), "示例科技有限公司").findViewById(R.id.ivArrow));
        final long detailOpened = System.currentTimeMillis();
        final Activity detail = StartHost.next(WAIT);
        assertTrue(detail instanceof DepartmentDetailActivity);
        assertTrue("telephone", StartHost.await(
                () -> StartJobsTest.texts(detail.getWindow().getDecorView()).contains("010-80000000"), WAIT));
        assertTrue("the department's head from the synced members", StartHost.await(
                () -> StartJobsTest.texts(detail.findViewById(R.id.dep_gridview)).contains("张三"), WAIT));
        // the title bar's back art, on a screen that sets no listener of its own, goes back
        UserTouch.tap(((DepartmentDetailActivity) detail).getTitleBar().getLogoView());
        assertTrue("back closes the detail", detail.isFinishing());

        // the tree uses search alone: no 同步 or 更多 beside it
        assertFalse("同步 or 更多 shown", tree.findViewById(cn.oa.android.app.im.R.id.btnSyn).isShown()
                || tree.findViewById(cn.oa.android.app.im.R.id.btnMore).isShown());
        UserTouch.tap(tree.findViewById(cn.oa.android.app.im.R.id.btnSearch));
        final Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(cn.oa.android.support.app.R.id.dialog_tv)).setText("王五");
        UserTouch.tap(search.findViewById(cn.oa.android.support.app.R.id.btnSearch));
        final View results = search.findViewById(cn.oa.android.support.app.R.id.data_list);
        assertTrue("search result", StartHost.await(() -> rowWith(results, "王五") != null, WAIT));
        // the app drops a screen launch within a second (wall clock) of the last one (PhoneTools.isFastDoubleClick): the user's pause
        StartHost.await(() -> System.currentTimeMillis() - detailOpened > 1000, WAIT);
        UserTouch.tap(rowWith(results, "王五"));
        assertTrue("the result opens 王五's page", StartHost.next(WAIT) instanceof HomePageActivity);
    }

    /** With IM on, a tap on a colleague's row opens the colleague's page, whose 发消息 opens the chat with them. */
    @Test
    public void aColleaguesPageOpensTheChat() throws Exception {
        ImScreens im = ImScreens.loggedIn();
        final long homeOpened = System.currentTimeMillis();
        try {
            UserTouch.tap(im.home.findViewById(R.id.homeTabColleague));
            final ListView list = im.home.findViewById(R.id.colleagues_listview);
            assertTrue("李四 listed", StartHost.await(() -> rowWith(list, "李四") != null, WAIT));
            // the user's pause after home opened (PhoneTools.isFastDoubleClick)
            StartHost.await(() -> System.currentTimeMillis() - homeOpened > 1000, WAIT);
            UserTouch.tap(rowWith(list, "李四"));
            Activity page = StartHost.next(WAIT);
            assertTrue(page instanceof HomePageActivity);
            UserTouch.tap(page.findViewById(R.id.tvHomeChat));
            ChatActivity chat = (ChatActivity) StartHost.next(WAIT);
            assertTrue("the chat with 李四", chat.getTitleBar().getTitleTextButton().getText().toString().startsWith("李四"));
        } finally {
            im.close();
        }
    }

    /** 李四 opens 我的部门 from the colleague tab's header: his department's 赵六 is a row on the screen that opens the member's page. */
    @Test
    public void myDepartmentListsItsMembers() throws Exception {
        StartHost.login("lisi", "ls123456");
        final MainActivity home = (MainActivity) StartHost.next(WAIT);
        UserTouch.tap(home.findViewById(R.id.homeTabColleague));
        final ListView colleagues = home.findViewById(R.id.colleagues_listview);
        assertTrue("赵六 synced", StartHost.await(() -> rowWith(colleagues, "赵六") != null, WAIT));
        UserTouch.tap(colleagues.findViewById(R.id.layDepartment));
        final Activity depart = StartHost.next(WAIT);
        final long departOpened = System.currentTimeMillis();
        assertTrue("赵六 in 我的部门", StartHost.await(() -> rowWith(depart.findViewById(R.id.mListView), "赵六") != null, WAIT));
        StartHost.await(() -> System.currentTimeMillis() - departOpened > 1000, WAIT); // the user's pause (isFastDoubleClick)
        UserTouch.tap(rowWith(depart.findViewById(R.id.mListView), "赵六"));
        assertTrue("the row opens 赵六's page", StartHost.next(WAIT) instanceof HomePageActivity);
    }

    /** In name order, the side bar's "#" shows the colleagues whose names start with no letter, which are listed last. */
    @Test
    public void sideBarHashShowsTheColleaguesListedLast() throws Exception {
        String[][] names = {{"陈一", "CY"}, {"陈二", "CE"}, {"陈三", "CS"}, {"陈四", "CS"},
                {"1号前台", "#"}, {"2号前台", "#"}, {"3号前台", "#"}, {"4号前台", "#"}};
        for (int i = 0; i < names.length; i++) {
            OaStore.Member member = new OaStore.Member();
            member.userid = 5101 + i;
            member.puserid = 100101 + i;
            member.deptid = 1;
            member.posnid = 3;
            member.profname = names[i][0];
            member.pinyinfirst = names[i][1];
            host.server.store().enterprise(9001).members.add(member);
        }
        MainActivity home = colleagueTab();
        final ListView list = home.findViewById(R.id.colleagues_listview);
        assertTrue("1号前台 listed", StartHost.await(() -> rowWith(list, "1号前台") != null, WAIT));
        UserTouch.tap(list.findViewById(R.id.tvOrder));
        final SideBar bar = home.findViewById(R.id.coll_list_tag);
        assertTrue("listed in name order", StartHost.await(() -> bar.isShown() && home.getString(R.string.order_by_def)
                .equals(((MemberInfo) list.getItemAtPosition(0)).getProfname()), WAIT));
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertTrue("1号前台 at the top", StartHost.await(() -> "1号前台".equals(
                ((MemberInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).getProfname()), WAIT));
    }

    /** In name order the colleague list's first group is labelled with its members' initial: 李四 comes first, under L. */
    @Test
    public void nameOrderLabelsTheFirstGroupWithItsInitial() throws Exception {
        MainActivity home = colleagueTab();
        final ListView list = home.findViewById(R.id.colleagues_listview);
        assertTrue("李四 listed", StartHost.await(() -> rowWith(list, "李四") != null, WAIT));
        UserTouch.tap(list.findViewById(R.id.tvOrder));
        assertTrue("李四 first in name order", StartHost.await(() -> home.getString(R.string.order_by_def)
                .equals(((MemberInfo) list.getItemAtPosition(0)).getProfname())
                && "李四".equals(((MemberInfo) list.getItemAtPosition(1)).getProfname()), WAIT));
        final TextView tag = rowWith(list, "李四").findViewById(R.id.tvTag);
        StartHost.await(() -> tag.isShown() && "L".equals(tag.getText().toString()), WAIT);
        assertEquals("L", tag.getText().toString());
    }

    private static MainActivity colleagueTab() throws Exception {
        final MainActivity home = StartHost.home();
        UserTouch.tap(home.findViewById(R.id.homeTabColleague));
        assertTrue(StartHost.await(() -> home.findViewById(R.id.colleagues_listview) != null, WAIT));
        return home;
    }

    /** The list row (direct child of a list) that shows the text. */
    private static View rowWith(View root, String text) {
        if (root instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < av.getChildCount(); i++) {
                if (StartJobsTest.texts(av.getChildAt(i)).contains(text)) {
                    return av.getChildAt(i);
                }
            }
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = rowWith(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
