/*
 * OnAllowed logs the list it receives as JSON and then calls the activity's startLocation with the
 * loading dialog shown.
 */
package cn.oa.android.support.app.map;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.PermissionUtil;

import java.util.List;

class NaviLocationPermissionListener extends PermissionUtil.PermissionListener{
	final NaviMapLocationActivity activity;

	NaviLocationPermissionListener(NaviMapLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnAllowed(List<String> data) {
		activity.logger.d("ActivityBase","OnAllowed data at:"+ JSONUtils.toJson(data));
		activity.startLocation(true);
	}

}
