/*
 * Gets one-shot location fixes through Baidu's LocationClient, set to high accuracy, address
 * lookup and gcj02 coordinates in the constructor, or in init() if no client exists. start()
 * launches the client and arms a 12-second timeout. The receiver turns each BDLocation into a
 * LocationInfo, stops the client after any non-null fix and passes the result to the listener. The
 * timeout reports failure if no fix has arrived by then. lastLocation is the state the receiver
 * and the timeout share.
 */
package cn.oa.android.support.app.map;

import android.os.Handler;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduMapLocation extends MapLocation {
	public static final String TAG = "BaiduMapLocation";
	private LocationListener listener;
	private LocationClient client;
	/**
	 * Created on the constructing thread, so the timeout runnable runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	private Boolean listening = false;
	/**
	 * Null from each start() until a fix arrives; the timeout checks it to decide whether to
	 * report failure.
	 */
	private BDLocation lastLocation;

	private BDLocationListener locationReceiver = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger.getLogger().i(TAG, "onReceiveLocation()");
			LocationInfo info = new LocationInfo();
			// The result starts as a failure; only loc types 61 and 161 turn it into a success and
			// fill in the address fields.
			info.setLocType(161);
			info.setSuccess(false);

			if (location != null) {
				lastLocation = location;
				if (location.getLocType() == 61
						|| location.getLocType() == 161) {
					info.setSuccess(true);
					info.setAddress(location.getAddrStr());
					info.setLatitude(location.getLatitude());
					info.setLongitude(location.getLongitude());
					info.setCity(location.getCity());
					info.setProvince(location.getProvince());
					info.setDistrict(location.getDistrict());
					// Street name and street number are joined into one string.
					info.setStreet(location.getStreet()
							+ location.getStreetNumber());
					info.setCityCode(location.getCityCode());
					info.setAdCode(location.getCityCode());
				}
				// Any non-null fix, accepted or not, stops the client; a null location leaves the
				// client running and lastLocation unset, so the timeout can still fire.
				stop();
			}

			// The listener also hears failures, for null or rejected locations.
			if (listener != null) {
				listener.onReceiveLocation(info);
			}
		}
	};

	public BaiduMapLocation(AppContextBase contextBase) {
		super(contextBase);

		if (client == null) {
			client = new LocationClient(contextBase.getApplicationContext());

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setIsNeedAddress(true);
			option.setCoorType("gcj02");
			client.setLocOption(option);

			client.registerLocationListener(locationReceiver);
		}
	}

	@Override
	public AppData.MapVendor getMapVendor() {
		return AppData.MapVendor.Baidu;
	}

	@Override
	public void init() {
		Logger.getLogger().i(TAG, "init()");

		// Rebuilds the client only when none exists, using the same options as the constructor.
		if (client == null) {

			client = new LocationClient(AppContextBase.getInstance()
					.getApplicationContext());

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setIsNeedAddress(true);
			option.setCoorType("gcj02");
			client.setLocOption(option);

			client.registerLocationListener(locationReceiver);
		}
	}

	@Override
	public void setLocationListener(LocationListener listener) {
		// A null listener unregisters the receiver and clears listening, so a later non-null
		// listener registers it again; repeated non-null calls register only once.
		if (listener == null) {
			listening = false;
			client.unRegisterLocationListener(locationReceiver);
		} else if (listening == false) {
			listening = true;
			client.registerLocationListener(locationReceiver);
		}

		this.listener = listener;
	}

	@Override
	public void start() {
		Logger.getLogger().i(TAG, "start()");

		if (client == null) {
			Logger.getLogger().i(TAG, "Baidu map 未启动");
			return;
		}

		// Clearing lastLocation makes the timeout judge only this request.
		lastLocation = null;
		client.start();
		// 超时未收到定位结果时按失败回调
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fires 12 seconds after start(); with no fix by then it stops the client and
				// sends a failure result with loc type 161.
				if (lastLocation == null) {
					stop();

					if (listener != null) {
						LocationInfo info = new LocationInfo();
						info.setLocType(161);
						info.setSuccess(false);
						listener.onReceiveLocation(info);
					}
				}
			}
		}, 12000L);
	}

	@Override
	public void stop() {
		Logger.getLogger().i("stop()");

		// Returns quietly when no client exists.
		if (client == null) {
			return;
		}

		client.stop();
	}

	@Override
	public void onDestroy() {
	}
}
