package cn.oa.android.app.component.selectmember;

import android.app.Activity;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePeopleTest;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.model.ChooseMemberModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;

/** C2: the member selector stores the pick under its key and confirms to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class SelectMemberTest {

    @Before
    public void seed() {
        // the list's load task refills the adapter off the main thread (see ChoosePeopleTest)
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ChoosePeopleTest.seedAddressBook();
    }

    @Test
    public void pickIsStoredAndConfirmed() {
        Activity caller = ComponentScreens.caller();
        UIHelper.startSelectedMemberActivity(caller, "p_member", "f", 10, null, true, 0, 0, 0, 0, false, 8);
        Activity home = ComponentScreens.started(caller);
        ComponentScreens.idle();
        ChoosePeopleTest.click(ChoosePeopleTest.memberList(home), 0);
        home.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(home).getResultCode());
        assertEquals(1, ChooseMemberModel.getInstance().getSelectCount(""));
    }

    @Test
    public void preselectedApplicantReplacesAnEarlierSelection() {
        Activity caller = ComponentScreens.caller();
        UIHelper.startSelectedMemberActivity(caller, "p_member", "f", 10, null, true, 0, 0, 0, 0, false, 8);
        Activity first = ComponentScreens.started(caller);
        ComponentScreens.idle();
        ChoosePeopleTest.click(ChoosePeopleTest.memberList(first), 0);
        ChoosePeopleTest.click(ChoosePeopleTest.memberList(first), 1);
        assertEquals(2, ChooseMemberModel.getInstance().getSelectCount(""));

        UIHelper.startSelectApplicantActivity(caller, "f", 3L, 9);
        ComponentScreens.started(caller);
        ComponentScreens.idle();
        assertEquals(1, ChooseMemberModel.getInstance().getSelectCount(""));
    }
}
