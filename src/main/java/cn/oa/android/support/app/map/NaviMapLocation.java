/*
 * Wraps an AMap location client behind MapLocation and turns each client callback into a
 * LocationInfo for the registered LocationListener. init builds the client and option once and
 * attaches the callback. start configures a single address-bearing request and arms a 30-second
 * timeout. lastLocation is the state the two paths share: the callback sets it, and the timeout
 * reports failure only while it is still null. onDestroy drops the client, so init must run again
 * before the next start.
 */
package cn.oa.android.support.app.map;

import android.os.Bundle;
import android.os.Handler;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class NaviMapLocation extends MapLocation {

	private static final String TAG = "NaviMapLocation";
	/**
	 * Receives reports from both the client callback and the timeout; while it is null, reports
	 * are dropped.
	 */
	private LocationListener listener;
	/**
	 * Runs only the start timeout. start and onDestroy clear it first, so at most one timeout is
	 * pending.
	 */
	private Handler handler = new Handler();
	public NaviMapLocation(AppContextBase appContext) {
		super(appContext);
		init();
	}
	@Override
	public AppData.MapVendor getMapVendor() {
		return AppData.MapVendor.Navi;
	}

	// 定位客户端
	private AMapLocationClient locationClient = null;
	// 定位参数
	private AMapLocationClientOption locationOption = null;

	@Override
	public void init() {
		// Client and option are built only once, so repeated init calls reuse them, but
		// initLocation re-attaches the callback each time.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(AppContextBase.getInstance().getApplicationContext());  
			locationOption = new AMapLocationClientOption(); 
		}
		initLocation();
	}
	/**
	 * Last raw result from the client. start resets it to null, and the timeout runnable reads
	 * null as "no callback arrived".
	 */
	private AMapLocation lastLocation;
	public void  initLocation(){
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听  
		locationClient.setLocationListener(new AMapLocationListener() {  
			@Override  
			public void onLocationChanged(AMapLocation amapLocation) { 
				Logger.getLogger().i(TAG, "onReceiveLocation()");
				LocationInfo locationInfo=new LocationInfo();
				// These defaults describe a failure and are what the listener gets when
				// amapLocation is null. Every report from this class carries loc type 161, whether
				// it failed or not.
				locationInfo.setLocType(161);
				locationInfo.setSuccess(false);
				String widget="";
				if (amapLocation != null) {  
					lastLocation = amapLocation;
					Double geoLat = amapLocation.getLatitude();  
					Double geoLng = amapLocation.getLongitude();  
					Bundle locBundle = amapLocation.getExtras();  
					String cityCode="";
					if(locBundle!=null){
						cityCode = locBundle.getString("citycode");  
						String desc = locBundle.getString("desc"); 
						widget=desc;
					}
					String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :" + amapLocation.getAccuracy() + "米" + "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:" + amapLocation.getTime() + "\n城市编码:" + cityCode + "\n位置描述:" + widget + "\n省:"+amapLocation.getProvince() + "\n市:"+amapLocation.getCity() + "\n区(县):"+amapLocation.getDistrict() + "\n区域编码:"+amapLocation.getAdCode());
					Logger.getLogger().i(TAG, str);
					locationInfo.setLocType(161);
					// Only SDK error code 0 counts as success, so a non-null location with any
					// other code is still reported, but as unsuccessful.
					locationInfo.setSuccess(amapLocation.getErrorCode() == 0);
					locationInfo.setAddress(widget);
					locationInfo.setLatitude(amapLocation.getLatitude());
					locationInfo.setLongitude(amapLocation.getLongitude());
					locationInfo.setCity(amapLocation.getCity());
					locationInfo.setProvince(amapLocation.getProvince());
					locationInfo.setDistrict(amapLocation.getDistrict());
					// Road and description are joined without a separator: road "Main Rd" and
					// description "near park" give "Main Rdnear park".
					locationInfo.setStreet(amapLocation.getRoad()+widget);
					locationInfo.setAdCode(amapLocation.getAdCode());
					locationInfo.setCityCode(amapLocation.getCityCode());
					// Stops the client after any non-null callback.
					stop();
				}
				if (listener != null) {
					listener.onReceiveLocation(locationInfo);
				}
			}

		});  
		
	}
	public void initOption(){
		// 设置返回地址信息  
		locationOption.setNeedAddress(true);

		// 设置只定位一次  
		locationOption.setOnceLocation(true);
	}

	@Override
	public void onDestroy() {
		// Cancels a pending timeout so it cannot report after teardown.
		handler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.onDestroy();
			// With both nulled, stop becomes a no-op and a later init builds a fresh client.
			locationClient=null;
			locationOption=null;
		}
	}

	@Override
	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		// Cleared so the timeout below judges only this run.
		lastLocation=null;
		// Re-applied on every start. It needs init to have run since the last onDestroy, because
		// locationOption and locationClient are used here without a null check.
		initOption();
		locationClient.setLocationOption(locationOption);  

		// 启动定位  
		locationClient.startLocation();
		// 设定定位等待时间
		handler.removeCallbacksAndMessages(null);
		// Pending callbacks were removed just before, so repeated start calls don't stack
		// timeouts. After 30000 ms with no callback, the request is stopped and a failed
		// LocationInfo is reported.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lastLocation==null) {
					stop();
					if (listener != null) {
						LocationInfo locationInfo=new LocationInfo();
						locationInfo.setLocType(161);
						locationInfo.setSuccess(false);
						listener.onReceiveLocation(locationInfo);
					}
				}
			}
		}, 30000);
	}

	@Override
	public void stop() {
		if(locationClient != null){
			locationClient.stopLocation();
		}
	}
}
