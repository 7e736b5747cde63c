package cn.oa.android.support.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.choose.ChoosePeopleTest;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.util.UIHelper;

/** C11: the reader list shows each group of readers from the address book, and its button reports a click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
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

    @Test
    public void listsReadersAndRemindsTheUnread() {
        ChoosePeopleTest.seedAddressBook();
        AppContextBase.getInstance().getEventBus().register(this);
        ArrayList<ReaderUserInfo> data = new ArrayList<>(Arrays.asList(group("未读", 1L, 2L), group("已读", 3L)));
        Activity caller = ComponentScreens.caller();
        UIHelper.goReaderUserActivity(caller, "阅读情况", "提醒", data);
        ReaderUserActivity readers = ComponentScreens.started(caller);
        FormsSession.await("readers", () -> counts(readers).contains(2), 10000);
        assertTrue(counts(readers).contains(1));

        readers.getBottomTextView().performClick();
        ComponentScreens.idle();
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
