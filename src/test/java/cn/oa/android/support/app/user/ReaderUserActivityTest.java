package cn.oa.android.support.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartJobsTest;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.util.UIHelper;

/** The reader list shows each group of readers from the address book, and its button reports a click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class ReaderUserActivityTest {
    private final List<ReaderUserRemindClickEvent> clicks = new ArrayList<>();

    public void onEventMainThread(ReaderUserRemindClickEvent e) {
        clicks.add(e);
    }

    private static ReaderUserInfo group(String title, Long... users) {
        ReaderUserInfo info = new ReaderUserInfo();
        info.setTitle(title);
        info.setToUsers(Arrays.asList(users));
        info.setNoDataTips("无");
        return info;
    }

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void listsReadersAndRemindsTheUnread() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        AppContextBase.getInstance().getEventBus().register(this);
        ArrayList<ReaderUserInfo> data = new ArrayList<>(Arrays.asList(group("未读", 5002L, 5003L), group("已读", 5004L)));
        UIHelper.goReaderUserActivity(home, "阅读情况", "提醒", data);
        ReaderUserActivity readers = ComponentScreens.started(home);
        assertTrue("readers", StartHost.await(() -> counts(readers).contains(2), 10000));
        assertTrue(counts(readers).contains(1));
        assertTrue(StartJobsTest.texts(readers.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "王五", "赵六")));

        UserTouch.tap(readers.getBottomTextView());
        assertEquals(1, clicks.size());
        AppContextBase.getInstance().getEventBus().unregister(this);
    }

    private static List<Integer> counts(Activity a) {
        List<Integer> out = new ArrayList<>();
        for (GridView g : ComponentScreens.find(a.getWindow().getDecorView(), GridView.class)) {
            if (g.getAdapter() != null) out.add(g.getCount());
        }
        return out;
    }
}
