package cn.oa.android.app.component.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import cn.oa.android.app.component.map.ui.AMapLocationActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.DeviceLocation;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class AMapLocationActivityTest {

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
    public void searchedPlaceIsReturnedWithDecimalCoordinates() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.908692);
        fix.setLongitude(116.397477);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        List<Address> places = new ArrayList<Address>();
        places.add(place("天安门", "北京市东城区东长安街", 39.908692, 116.397477));
        places.add(place("王府井大厦", "北京市东城区王府井大街1号", 39.914136, 116.410855));
        shadowOf(DeviceLocation.geocoder(app)).setFromLocation(places);

        Intent intent = new Intent(app, AMapLocationActivity.class);
        intent.putExtra("can_refresh", true);
        intent.putExtra("poi_search", true);
        intent.putExtra("tag", "t1");
        ActivityController<AMapLocationActivity> c = Robolectric.buildActivity(AMapLocationActivity.class, intent).setup();
        AMapLocationActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) a.findViewById(cn.oa.android.app.component.R.id.lvLocation);
        
        EditText search = (EditText) a.findViewById(cn.oa.android.app.component.R.id.et_search);
        search.setText("王府井");
        shadowOf(Looper.getMainLooper()).idle();
        
        assertTrue(list.getAdapter().getCount() > 0);
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.amap.api.services.core.PoiItem p = (com.amap.api.services.core.PoiItem) list.getAdapter().getItem(i);
            
            if ("王府井大厦".equals(p.getTitle())) pos = i;
        }
        assertTrue(pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
        View ok = a.findViewById(cn.oa.android.app.component.R.id.btnProblem);
        assertNotNull(ok);
        ok.performClick();
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        Intent r = sa.getResultIntent();
        
        assertEquals("王府井大厦", r.getStringExtra("name"));
        assertEquals(39.914136, r.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.410855, r.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("t1", r.getStringExtra("tag"));
    }
}
