/*
 * Checks that the app-wide locator works with each of two map vendors, Navi and Baidu. The device
 * is placed at CheckInTest's position and address, and an Events object registered on the app's
 * event bus collects each MyLocationEvent. For each vendor, the test sets the map type and
 * destroys the current locator so that the next request builds one for that vendor. It then asks
 * MapUtil for a fix tagged with the vendor and checks the first event's coordinates and address.
 */
package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.checkin.CheckInTest;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.user.LoginConfig;

/** The app-wide locator (AppContextBase.getMapLocation) of either vendor gives the device's fix and address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AppLocatorTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** Receives what the locator posts. */
    public static class Events {
        /**
         * Filled by onEvent and cleared before each vendor, so index 0 always holds that vendor's
         * first event.
         */
        public final List<MyLocationEvent> got = new ArrayList<>();

        public void onEvent(MyLocationEvent e) {
            got.add(e);
        }
    }

    /**
     * An ActivityBase with empty view and load steps, for code that needs an activity;
     * CustomerLocationTest also builds it.
     */
    public static class Screen extends ActivityBase {
        @Override
        public void onFindViews() {
        }

        @Override
        public void onPostLoad() {
        }

        @Override
        public void onPreLoad() {
        }

        @Override
        public void onSetContentView() {
        }

        @Override
        public void onSetListensers() {
        }
    }

    @Test
    public void bothVendorsLocateThroughTheAppLocator() throws Exception {
        CheckInTest.placeDevice(CheckInTest.LAT, CheckInTest.LNG, "天安门", "北京市东城区东长安街");
        AppContextBase app = AppContextBase.getInstance();
        Events events = new Events();
        app.getEventBus().register(events);
        ActivityBase screen = StartHost.home();
        for (AppData.MapVendor vendor : new AppData.MapVendor[] {AppData.MapVendor.Navi, AppData.MapVendor.Baidu}) {
            LoginConfig.setMapType(app, vendor);
            // Dropping the locator makes the next request create one for the vendor just set,
            // which the getMapVendor assertion checks.
            app.destroyMapLocation();
            events.got.clear();
            MapUtil.GetMyLocation(screen, false, "js" + vendor);
            FormsSession.await("fix " + vendor, () -> !events.got.isEmpty(), 5000);
            assertEquals(vendor, app.getMapLocation().getMapVendor());
            MyLocationEvent e = events.got.get(0);
            assertEquals(2, e.what);
            // encUrl returns the tag passed to GetMyLocation, so each event can be traced to the
            // request that caused it.
            assertEquals("js" + vendor, e.encUrl);
            assertEquals(CheckInTest.LAT, e.latitude, 1e-9);
            assertEquals(CheckInTest.LNG, e.longitude, 1e-9);
            assertEquals(vendor + "", "北京市东城区东长安街", e.address);
        }
    }
}
