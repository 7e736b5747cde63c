/*
 * Exercises the settings screen after a password login. The gesture test draws a pattern twice to
 * set it and checks the stored pattern and the local verify flag. It then pauses and resumes the
 * same activity controller so the lock overlay appears, fails once, unlocks, and switches the lock
 * off by redrawing the current pattern. The other tests tap the push, cache, map and resync rows
 * and check preferences and labels, and check that keep-push stays off after the screen is
 * reopened. The static draw helper turns cell numbers into one touch gesture on a lock pad.
 */
package cn.oa.android.app.ui.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.ModifyPatternActivity;
import cn.oa.android.app.ui.home.SettingsActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.view.MaterialLockView;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;
import oa.OaStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

/** The gesture lock set from settings (apisetsignpwd) and asked for when the screen resumes (apiverifysignpwd). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class, qualifiers = "w360dp-h640dp")
public class SettingsTest {

    /**
     * Filled in by the rule's callback; the tests read pattern, chance and device-token state from
     * its store.
     */
    private OaStubServer server;
    @Rule
    public final TestRule stub = AccountScreens.stubServer(s -> server = s);

    @Test
    public void gestureLockIsSetThenAskedOnResume() throws Exception {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        StartHost.tapMenuRow(home, home.getString(cn.oa.android.app.v3.R.string.tab_item_setting));
        SettingsActivity settings = AccountScreens.next();
        // The controller of the just-started settings activity is kept so the same instance can be
        // paused and resumed later.
        ActivityController<?> settingsController = AccountScreens.last;
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture));

        ModifyPatternActivity modify = AccountScreens.next();
        MaterialLockView pad = modify.findViewById(cn.oa.android.app.im.R.id.pv_patternview);
        // The pattern is drawn twice, with a 400 ms idle between the two; the stored value is the
        // cell digits in order, so 1, 2, 3, 6 gives 1236.
        draw(pad, 1, 2, 3, 6);
        AccountScreens.idleFor(400);
        draw(pad, 1, 2, 3, 6);
        FormsSession.await("the pattern saved", modify::isFinishing, AccountScreens.WAIT);
        // The store's pattern entry under 100001 must hold the drawn digits, and the app's verify
        // flag must read 1.
        assertEquals("1236", server.store().pattern(100001));
        assertEquals(1, AppContextBase.getInstance().getVerifyPattern());

        settingsController.pause();
        Thread.sleep(2); // the user comes back later: the lock asks once the clock has moved past the pause
        settingsController.resume();
        View lock = settings.getGesturelock();
        assertTrue(lock.isShown());
        MaterialLockView lockPad = lock.findViewById(cn.oa.android.app.im.R.id.pv_patternview);
        // Waiting until patternChances(100001) reads 5 gives the lock time to load its state
        // before the first draw.
        FormsSession.await("the lock's state", () -> server.store().patternChances(100001) == 5, AccountScreens.WAIT);
        AccountScreens.idleFor(400);
        // A wrong pattern must leave the lock shown and the title reporting 4 tries left, one
        // fewer than the 5 awaited above.
        draw(lockPad, 1, 4, 7, 8);
        final android.widget.TextView title = (android.widget.TextView) lock.findViewById(cn.oa.android.app.im.R.id.tv_title);
        FormsSession.await("a refused try", () -> "输入错误,您还可以输入4次".equals(title.getText().toString()), AccountScreens.WAIT);
        AccountScreens.idleFor(400);
        assertTrue(lock.isShown());
        draw(lockPad, 1, 2, 3, 6);
        // Redrawing the saved pattern hides the overlay, and the settings rows are visible again.
        FormsSession.await("the screen unlocked", () -> !lock.isShown(), AccountScreens.WAIT);
        assertTrue(settings.findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture).isShown());

        // off again: the current pattern is asked for, then the server clears it (an empty password)
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture));
        // Switching off shows the same overlay first, so the current pattern has to be drawn
        // before anything changes.
        assertTrue(lock.isShown());
        AccountScreens.idleFor(400);
        draw(lockPad, 1, 2, 3, 6);
        // Success needs both the store's entry to be null and the local flag to be 0.
        FormsSession.await("the lock off", () -> server.store().pattern(100001) == null
                && AppContextBase.getInstance().getVerifyPattern() == 0, AccountScreens.WAIT);
        assertFalse(((SwitchButton) settings.findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture)).isChecked());
    }

    /** The other rows: push switch and push registration, clear cache, map vendor through ChooseTypeActivity, address-book resync. */
    @Test
    public void pushCacheMapAndResyncRows() {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        StartHost.tapMenuRow(home, home.getString(cn.oa.android.app.v3.R.string.tab_item_setting));
        SettingsActivity settings = AccountScreens.next();
        Application app = RuntimeEnvironment.getApplication();

        // One tap on sbColse must leave keep-push off in LoginConfig.
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.sbColse));
        assertFalse(LoginConfig.isKeepPushService(app));

        // push on: the push service's token is registered with the enterprise (apisavedevice)
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.layPush));
        // The token is read once, right after the tap, and the lambda holds that value; if it is
        // null then, the wait cannot succeed. It also has to equal the store's device token for
        // member 5001 of enterprise 9001.
        final String token = app.getSharedPreferences("tpush", 0).getString("token", null);
        FormsSession.await("the push token registered", () -> token != null
                && token.equals(server.store().deviceToken(9001, 5001)), AccountScreens.WAIT);
        assertEquals(token, LoginConfig.getDeviceToken(app));

        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.layClearCache));
        // After clearing, the size label must read 0M.
        assertEquals("0M", ((TextView) settings.findViewById(cn.oa.android.app.v3.R.id.tvCacheSize)).getText().toString());

        AppData.MapVendor before = LoginConfig.getMapType(app);
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.laySelectMap));
        // The request count is taken before the chooser opens, so handBack can deliver its result
        // to settings.
        int asked = FormsSession.asked(settings);
        Activity choose = AccountScreens.next();
        // Taps the parent row of the first unchecked box, which picks a vendor other than the
        // current one; the chooser must finish at once.
        for (CheckBox box : ComponentScreens.find(choose.getWindow().getDecorView(), CheckBox.class)) {
            if (!box.isChecked()) {
                UserTouch.tap(((View) box.getParent()));
                break;
            }
        }
        assertTrue(choose.isFinishing());
        ComponentScreens.handBack(settings, asked, choose);
        // MapVendor values compare by reference, so the stored vendor must differ from the one
        // read before.
        assertTrue(LoginConfig.getMapType(app) != before);
        // The label must match whichever vendor is now stored: Baidu maps to map_baidu and any
        // other value to map_amap.
        String expected = settings.getString(LoginConfig.getMapType(app) == AppData.MapVendor.Baidu
                ? cn.oa.android.app.im.R.string.map_baidu : cn.oa.android.app.im.R.string.map_amap);
        assertEquals(expected, ((TextView) settings.findViewById(cn.oa.android.app.v3.R.id.tvMapSelect)).getText().toString());

        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.layResetColleaguRecord));
        // Confirming the resync dialog closes settings after a short idle.
        UserTouch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AccountScreens.idleFor(50);
        assertTrue(settings.isFinishing());
    }

    /** Keep-push switched off stays off when the settings page is left and opened again. */
    @Test
    public void keepPushOffStaysOffOnReturn() {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        String row = home.getString(cn.oa.android.app.v3.R.string.tab_item_setting);
        StartHost.tapMenuRow(home, row);
        SettingsActivity settings = AccountScreens.next();
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.sbColse));
        // The back press is followed by an explicit pause, stop and destroy of the same
        // controller, so the next tap starts a fresh instance that must read the setting again.
        settings.onBackPressed();
        AccountScreens.last.pause().stop().destroy();

        StartHost.tapMenuRow(home, row);
        SettingsActivity again = AccountScreens.next();
        // Both the new screen's switch and the stored preference must say off.
        assertFalse(((SwitchButton) again.findViewById(cn.oa.android.app.v3.R.id.sbColse)).isChecked());
        assertFalse(LoginConfig.isKeepPushService(RuntimeEnvironment.getApplication()));
    }

    /** Draws the cells (1-9, row by row) on the pad with one finger. */
    static void draw(MaterialLockView pad, int... cells) {
        // Each cell's width and height are the pad's inner size split three ways; for example, a
        // width of 300 with no padding gives a cw of 100.
        float cw = (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
        float ch = (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int c = cells[i] - 1;
            // Cells map row by row. For cell 6, c is 5, the column is 5 % 3 = 2 and the row is 5 /
            // 3 = 1, so x = left + 2.5 * cw and y = top + 1.5 * ch, the cell's centre.
            float x = pad.getPaddingLeft() + (c % 3 + 0.5f) * cw;
            float y = pad.getPaddingTop() + (c / 3 + 0.5f) * ch;
            // The first point is a DOWN and the rest are MOVEs, each one millisecond after the
            // last from the same down time. An UP at the last point, one millisecond later, ends
            // the gesture. An empty cells array sends nothing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
