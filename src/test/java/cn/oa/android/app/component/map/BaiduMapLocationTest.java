/*
 * Drives the app from the portal home into settings and the map chooser, picks Baidu maps there
 * and checks that the choice is stored in LoginConfig. It then feeds the shadow geocoder two
 * places and calls the web page's jsapi selectlocation. Because Baidu was chosen first, the picker
 * opened is expected to be BaiduMapLocationActivity. That picker must list both places and finish
 * with RESULT_OK and the tapped place's name and latitude.
 */
package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.PortalPage;
import cn.oa.android.app.ui.home.SettingsActivity;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.map.BaiduMapLocationActivity;
import cn.oa.android.support.app.map.ChooseTypeActivity;
import cn.oa.android.support.app.user.LoginConfig;
import standin.DeviceLocation;

/** With Baidu maps chosen, the portal page's place picker lists the places around the point and hands back the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapLocationTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    private static Address place(String name, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, "北京市东城区" + name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setLocality("北京市");
        return a;
    }

    @Test
    public void placesAroundThePointAreListedAndTheTappedOneReturned() throws Exception {
        PortalPage portal = PortalPage.open();
        // the user chooses Baidu maps in the settings' map chooser
        StartHost.tapMenuRow(portal.home, portal.home.getString(cn.oa.android.app.v3.R.string.tab_item_setting));
        Activity settings = StartHost.next(10000);
        assertTrue(settings instanceof SettingsActivity);
        UserTouch.tap(settings.findViewById(cn.oa.android.app.v3.R.id.laySelectMap));
        Activity chooser = StartHost.next(10000);
        assertTrue(chooser instanceof ChooseTypeActivity);
        // Taps the parent row of each check box labelled 百度地图, not the box itself; contentEquals
        // compares against whatever CharSequence getText returns.
        for (CheckBox box : ComponentScreens.find(chooser.getWindow().getDecorView(), CheckBox.class)) {
            if ("百度地图".contentEquals(box.getText())) {
                UserTouch.tap((View) box.getParent());
            }
        }
        // The chooser finishing after a single tap is the sign that the choice was taken.
        assertTrue("chosen", chooser.isFinishing());
        assertEquals(AppData.MapVendor.Baidu, LoginConfig.getMapType(portal.home));
        // two places near the point as Baidu's map draws it (bd09 of 39.908692,116.397477)
        List<Address> places = new ArrayList<Address>();
        places.add(place("东方广场大厦", 39.91510, 116.40390));
        places.add(place("王府井大厦", 39.91490, 116.40370));
        // The shadow geocoder answers its getFromLocation calls with this list, in this order, so
        // the picker's rows follow it.
        shadowOf(DeviceLocation.geocoder(portal.home)).setFromLocation(places);

        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) portal.bridge("jsapi");
        // Arguments are the point's latitude and longitude as strings, a name, an address and the
        // page callback name; join waits for the bridge call to complete before the picker is
        // looked for.
        PortalPage.call(() -> jsapi.selectlocation("39.908692", "116.397477", "天安门", "北京市东城区", "onPlace")).join();
        Activity picker = StartHost.next(10000);
        assertTrue(picker instanceof BaiduMapLocationActivity);
        ListView list = picker.findViewById(cn.oa.android.support.app.R.id.lvLocation);
        // Both the adapter count and the laid-out child count must reach 2, so that getChildAt(1)
        // below is a real row view.
        assertTrue("places listed: " + list.getCount(), StartHost.await(() -> list.getCount() == 2 && list.getChildCount() == 2, 10000));

        // Child 1 is the second row, 王府井大厦, since the list keeps the order the places were added.
        UserTouch.tap(list.getChildAt(1));
        assertTrue("picked", StartHost.await(picker::isFinishing, 2000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("王府井大厦", chosen.getStringExtra("name"));
        // A missing lat extra would read as the default 0 and fail here.
        assertEquals(39.91490, chosen.getDoubleExtra("lat", 0), 1e-9);
    }
}
