/*
 * Permission callback that logs the granted list as JSON and then starts the shared locator
 * reached through the activity passed to its constructor.
 */
package cn.oa.android.support.app.map;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.PermissionUtil;

import java.util.List;

class LocationPermissionListener extends PermissionUtil.PermissionListener {
    final BaiduMapLocationActivity activity;

    LocationPermissionListener(BaiduMapLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAllowed(List<String> data) {
        activity.logger.d("ActivityBase", "OnAllowed data at:" + JSONUtils.toJson(data));
        activity.getAppContext().getMapLocation().start();
    }
}
