/*
 * Picks the locator implementation from the map type saved in LoginConfig: Baidu gets
 * BaiduMapLocation, and Navi or any other value gets NaviMapLocation.
 */
package cn.oa.android.support.app.map;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.user.LoginConfig;

public class MapLocationFactory {
    public static MapLocation newInstance(AppContextBase appContext) {
        if (LoginConfig.getMapType(appContext) == AppData.MapVendor.Baidu) {
            return new BaiduMapLocation(appContext);
        } else if (LoginConfig.getMapType(appContext) == AppData.MapVendor.Navi) {
            return new NaviMapLocation(appContext);
        }
        return new NaviMapLocation(appContext);
    }
}
