package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.support.app.map.LatLng;
import cn.oa.android.support.app.util.MapUtil;

/** The map rules the check-in and the pickers rest on: distance between points and gcj02 -> bd09. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class MapRulesTest {

    @Test
    public void distanceInMetresThroughTheAppLocator() {
        // one degree of latitude on one meridian is about 111195 m
        assertEquals(111195, Tools.getDistance(40.0, 116.0, 39.0, 116.0), 1);
        // Tiananmen -> Wangfujing, about 1.3 km
        assertEquals(1290, Tools.getDistance(39.914136, 116.410855, 39.908692, 116.397477), 15);
        // a missing fix counts as standing on the rule's point
        assertEquals(0, Tools.getDistance(0, 0, 39.908692, 116.397477), 1e-6);
    }

    @Test
    public void gcj02ToBd09() {
        LatLng bd = MapUtil.gcj02_To_Bd09(39.908692, 116.397477);
        assertEquals(39.9150353, bd.latitude, 1e-6);
        assertEquals(116.4038500, bd.longitude, 1e-6);
        com.baidu.mapapi.model.LatLng b = MapUtil.bd_encrypt(39.908692, 116.397477);
        assertEquals(39.9150353, b.latitude, 1e-6);
        assertEquals(116.4038500, b.longitude, 1e-6);
    }
}
