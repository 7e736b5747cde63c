/*
 * Opens the place picker from a portal page through the JS bridge's selectlocation call and checks
 * the name and coordinates it returns. The test enables GPS with a last-known fix and makes the
 * geocoder answer with two places, and the picker's list is filled from them. Once the nearby list
 * appears, the test types a name into the search box, taps the matching row, then taps the confirm
 * button, and finally reads the finished picker's result intent. rowOf maps a place name to an
 * adapter position so that the right visible row can be tapped.
 */
package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.map.ui.AMapLocationActivity;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.PortalPage;
import standin.DeviceLocation;

/** The portal page's place picker (AMap, the default vendor) finds a place by name and hands it back with decimal coordinates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapLocationActivityTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * Builds an Address with the given name, first address line and coordinates; the province,
     * city and district are the same for both places.
     */
    private static Address place(String name, String line, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAdminArea("北京市");
        a.setLocality("北京市");
        a.setSubLocality("东城区");
        return a;
    }

    @Test
    public void searchedPlaceIsReturnedWithDecimalCoordinates() throws Exception {
        PortalPage portal = PortalPage.open();
        LocationManager lm = (LocationManager) portal.home.getSystemService(android.content.Context.LOCATION_SERVICE);
        // An enabled GPS provider with a last-known fix at the first place's coordinates, stamped
        // with the current time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908692);
        fix.setLongitude(116.397477);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        List<Address> places = new ArrayList<Address>();
        places.add(place("天安门", "北京市东城区东长安街", 39.908692, 116.397477));
        places.add(place("王府井大厦", "北京市东城区王府井大街1号", 39.914136, 116.410855));
        // The shadowed geocoder returns these two places, in this order, for its location lookups.
        shadowOf(DeviceLocation.geocoder(portal.home)).setFromLocation(places);

        BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) portal.bridge("jsapi");
        // join waits for the bridge call to return before the test looks for the picker it starts.
        PortalPage.call(() -> jsapi.selectlocation("0", "0", "", "", "onPlace")).join();
        Activity picker = StartHost.next(10000);
        assertTrue(picker instanceof AMapLocationActivity);
        ListView list = picker.findViewById(cn.oa.android.app.component.R.id.lvLocation);
        EditText search = picker.findViewById(cn.oa.android.app.component.R.id.et_search);
        // the places around the fix come first; then the user searches by name
        assertTrue("places around", StartHost.await(() -> list.getCount() > 0, 10000));
        // A 500 ms pause, using a condition that is never true, lets the first list settle before
        // the search begins.
        StartHost.await(() -> false, 500);
        UserTouch.tap(search);
        search.setText("王府井");
        // rowOf returns -1 until the searched place is listed on screen, so the wait ends once it
        // is >= 0.
        assertTrue("places found", StartHost.await(() -> rowOf(list, "王府井大厦") >= 0, 10000));
        // rowOf gives an adapter position; subtracting the first visible position turns it into
        // the child index to tap.
        UserTouch.tap(list.getChildAt(rowOf(list, "王府井大厦") - list.getFirstVisiblePosition()));
        StartHost.await(() -> false, 200);
        // In this picker, btnProblem is the control that finishes it with the selected place.
        UserTouch.tap(picker.findViewById(cn.oa.android.app.component.R.id.btnProblem));
        assertTrue("picked", StartHost.await(picker::isFinishing, 2000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent r = shadowOf(picker).getResultIntent();
        assertEquals("王府井大厦", r.getStringExtra("name"));
        // The coordinates come back as doubles, equal to the geocoder's values within 1e-9.
        assertEquals(39.914136, r.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.410855, r.getDoubleExtra("lng", 0), 1e-9);
    }

    /** The list row showing that place, or -1. */
    private static int rowOf(ListView list, String name) {
        // Checks positions from 0 up to the last visible row only, comparing each adapter item's
        // PoiItem title; a match below the visible rows gives -1.
        for (int i = 0; i < list.getCount() && i < list.getFirstVisiblePosition() + list.getChildCount(); i++) {
            com.amap.api.services.core.PoiItem p = (com.amap.api.services.core.PoiItem) list.getAdapter().getItem(i);
            if (name.equals(p.getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
