/*
 * Static helpers that read device, app and network facts from Android system services and launch
 * common intents. Network checks mostly go through ConnectivityManager and return either booleans
 * or the string constants declared here, such as "wifi", "4g" or "none". The wifi readers,
 * isNetAvailable and isWifiAvailable first pass through checkPhonePermission, which starts a
 * runtime permission request and returns false while the permission is missing, so such a call
 * returns its fallback value instead. Device identifiers are built from ANDROID_ID, the wifi BSSID
 * or telephony ids. isFastDoubleClick keeps state across calls in the static lastClickTime.
 */
package cn.oa.android.support.app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.LoginConfig;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTools {

	private static final String TAG = "PhoneTools";
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick let through; it starts at 0
	 * and is shared by every caller.
	 */
	private static long lastClickTime;

	/**
	 * Lowercase brand strings; getDeviceBrand returns Build.BRAND without changing its case, so
	 * compare against these ignoring case.
	 */
	public static final String BRAND_XIAOMI = "xiaomi";
	public static final String BRAND_REDMI = "redmi";
	public static final String BRAND_BLACKSHARK = "blackshark";
	public static final String BRAND_VIVO = "vivo";
	public static final String BRAND_ZTE = "zte";
	public static final String BRAND_HUAWEI = "huawei";
	public static final String BRAND_HONOR = "honor";

	/**
	 * 获取移动网络的连接状态
	 */
	@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
	public static String checkNetworkInfo(Context mContext) {
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Network type 0 is the value of ConnectivityManager.TYPE_MOBILE; the result is that
		// entry's State name, such as "CONNECTED", or "UNKNOWN" when the system has no such entry.
		NetworkInfo mobileInfo = conManager.getNetworkInfo(0);
		if (mobileInfo == null) {
			return NetworkInfo.State.UNKNOWN.toString();
		}
		NetworkInfo.State mobile = mobileInfo.getState(); // mobile
		return mobile.toString();
	}

	/**
	 * Returns true when PermissionUtil says no runtime request is needed or every listed
	 * permission is already held; otherwise it starts a request and returns false at once.
	 */
	public static boolean checkPhonePermission(final Context context,
											   final PermissionListener permissionListener, String... permissions) {
		if (PermissionUtil.shouldAskPermissions()) {
			if (!PermissionUtil.hasPermissions(context, permissions)) {
				PermissionUtil.requestPermissions(context, new PermissionUtil.PermissionListener() {
					@Override
					public void OnAllowed(List<String> permissionList) {
						if (permissionListener != null) {
							permissionListener.onAllowed();
						}
					}
				}, permissions);
				// The caller treats the permission as missing for this call;
				// permissionListener.onAllowed runs only later, if PermissionUtil reports the
				// grant, and a null listener is ignored.
				return false;
			}
		}
		return true;
	}


	/**
	 * 检测上次失败的上报数据
	 *
	 * @param postFlag  true:重新上报数据
	 */
	public synchronized static void checkPostFailedData(final boolean postFlag) {
		// The listener keeps its own postDataList: get fills it from the stored failed posts and
		// update reads it, so update only acts on data after get has run.
		MyTaskItem mCheckDataTask = new MyTaskItem();
		mCheckDataTask.listener = new MyTaskListener() {
			Group<PostDataInfo> postDataList = new Group<PostDataInfo>();

			@Override
			public void get() {
				List<PostDataInfo> list = PostDataModel.getInstance().loadPostFailedDataList(false, false);
				// Clearing first keeps entries from an earlier get out of the list; a null or
				// empty result leaves the list empty, and update then posts nothing.
				postDataList.clear();
				if (list != null && list.size() > 0) {
					postDataList.addAll(list);
				}
			}

			@Override
			public void update() {
				// With postFlag false the failed posts are loaded but nothing is sent; with true
				// each entry is handed to rePostDataJob by its cid.
				if (postFlag && postDataList.size() > 0) {
					for(PostDataInfo postDataInfo : postDataList) {
						PostDataModel.getInstance().rePostDataJob(postDataInfo.getCid());
					}
				}
			}
		};
		new MyTask().execute(new MyTaskItem[]{mCheckDataTask});
	}

	/**
	 * Expects a JSON object whose "content" field is itself a JSON string. For example
	 * {"content":"{\"state\":0}"} gives false, a state of 1 or no state key gives true, and any
	 * parse failure or missing "content" gives false.
	 */
	public static boolean checkUserIsJoin(String params) {
		boolean isExit = true;
		try {
			JSONObject paramsObj = new JSONObject(params);
			String content = paramsObj.getString("content");
			JSONObject contentObj = new JSONObject(content);
			if (contentObj.has("state")) {
				int isJoin = contentObj.getInt("state");
				if (isJoin == 1) {
					isExit = true;
				} else {
					isExit = false;
				}
			} else {
				isExit = true;
			}
		} catch (JSONException e) {
			isExit = false;
			e.printStackTrace();
		}
		return isExit;

	}

	/**
	 * app的唯一标识
	 */
	public static String getAppGuid(Context context) {
		// A random UUID is made once and stored through LoginConfig; later calls return the stored
		// value, so the id stays fixed until that stored value is cleared.
		String GUID = LoginConfig.getAppGuid(context);
		if (StringUtil.isEmpty(GUID)) {
			GUID = UUID.randomUUID().toString();
			LoginConfig.setAppGuid(context, GUID);
		}
		return GUID;
	}

	/**
	 * 返回对应的icon图标
	 */
	public static Bitmap getAppIcon(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			Drawable d = info.loadIcon(pm);

			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			// An icon that is not fully opaque needs ARGB_8888 to keep its alpha; an opaque one
			// fits in the smaller RGB_565.
			Config config = (d.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
					: Config.RGB_565;
			Bitmap bitmap = Bitmap.createBitmap(w, h, config);

			bitmap.setHasAlpha(true);
			// 创建一个bitmap

			Canvas canvas = new Canvas(bitmap);
			// Clearing with PorterDuff CLEAR sets every pixel to transparent before drawing, so
			// areas the icon does not cover stay see-through.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// 设置它的颜色为ARGB都是0
			d.setBounds(0, 0, w, h);
			// 设置canvas上绘制区域
			d.draw(canvas); // 把d的内容画到canvas中
			// 得到icon 的 bitmap
			return bitmap;
		} catch (Exception e) {
			// A drawable without an intrinsic size reports -1 for width or height, which
			// createBitmap rejects; that and any other failure end here with a null result.
			e.printStackTrace();
			return null;
		}
	}

	public static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// The label is read as a string resource id when one is set, otherwise as the literal
			// label; only NameNotFoundException is caught below.
			int appNameId = packageInfo.applicationInfo.labelRes;
			if (appNameId == 0) {
				return String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
			}
			return context.getResources().getString(appNameId);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the app's own package cannot be found.
		return null;
	}

	public static final String NETWORK_TYPE_NONE = "none";
	public static final String NETWORK_TYPE_WIFI = "wifi";

	/**
	 * Same value as NETWORK_TYPE_WIFI.
	 */
	public static final String WIFI_TYPE = "wifi";
	public static final String NETWORK_TYPE_2G = "2g";
	public static final String NETWORK_TYPE_3G = "3g";
	public static final String NETWORK_TYPE_4G = "4g";
	public static final String NETWORK_TYPE_5G = "5g";
	/**
	 * "5g" is also the result for unlisted mobile subtypes and for any cellular transport in
	 * networkType, and ethernet maps to "6g" in both getConnectNetworkType and networkType.
	 */
	public static final String NETWORK_TYPE_6G = "6g";

	//蓝牙
	public static final String TRANSPORT_BLUETOOTH = "bluetooth";
    //VPN
	public static final String TRANSPORT_VPN = "vpn";
	//WIFI AWARE
	public static final String TRANSPORT_WIFI_AWARE = "wifi-aware";
	//LOWPAN
	public static final String TRANSPORT_LOWPAN = "lowpan";

	/**
	 * 获取时声明网络的状态 需要申请ACCESS_NETWORK_STATE权限
	 */
	public static String getConnectNetworkType(Context context) {
		// Checks wifi, then mobile, then ethernet, and returns the first one that is connected or
		// connecting; "none" covers a missing service, no usable active network and no match.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return NETWORK_TYPE_NONE;
		}

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable()) {
			return NETWORK_TYPE_NONE;
		}

		// check wifi connect
		NetworkInfo wifiNetworkInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wifi is checked before mobile. Whenever the wifi entry reports CONNECTED or CONNECTING,
		// the result is "wifi" whichever network is active.
		if (wifiNetworkInfo != null) {
			NetworkInfo.State wifiState = wifiNetworkInfo.getState();
			if (wifiState != null
					&& (wifiState == NetworkInfo.State.CONNECTED
							|| wifiState == NetworkInfo.State.CONNECTING)) {
				return NETWORK_TYPE_WIFI;
			}
		}

		// check mobile connect
		NetworkInfo mobileNetworkInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null) {
			NetworkInfo.State mobileState = mobileNetworkInfo.getState();
			String subTypeName = mobileNetworkInfo.getSubtypeName();

			if (mobileState != null) {// 存在mobile 的状态
				if (mobileState == NetworkInfo.State.CONNECTED
						|| mobileState == NetworkInfo.State.CONNECTING) {
					// 已经连接或正在连接
					int netType = activeNetwork.getSubtype();
					switch (netType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						// Raw subtype values 4, 7 and 11 are also treated as 2g.
						case 4:
						case 7:
						case 11:
							return NETWORK_TYPE_2G;

						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							return NETWORK_TYPE_3G;
						case TelephonyManager.NETWORK_TYPE_LTE:
							return NETWORK_TYPE_4G;
						default:
							// 其余类型按子类型名称区分3G和5G
							if (subTypeName.equalsIgnoreCase("TD-SCDMA")
									|| subTypeName.equalsIgnoreCase("WCDMA")
									|| subTypeName.equalsIgnoreCase("CDMA2000")) {
								return NETWORK_TYPE_3G;
							} else {
								return NETWORK_TYPE_5G;
							}
					}

				}
			}
		}
		// 以太网
		NetworkInfo ethernetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// Reached only when neither wifi nor mobile is connected or connecting.
		if (ethernetInfo != null) {
			NetworkInfo.State ethernetState = ethernetInfo.getState();
			if (ethernetState != null) {
				if (ethernetState == NetworkInfo.State.CONNECTED
						|| ethernetState == NetworkInfo.State.CONNECTING) {
					return NETWORK_TYPE_6G;
				}
			}
		}
		return NETWORK_TYPE_NONE;
	}


	/**
	 * 获取网络类型
	 * @return
	 * ConnectivityManager.TYPE_MOBILE:移动网络
	 * ConnectivityManager.TYPE_WIFI:WiFi网络
	 * ConnectivityManager.TYPE_WIMAX
	 * ConnectivityManager.TYPE_ETHERNET
	 * ConnectivityManager.TYPE_BLUETOOTH
	 * -1:没有网络
	 */
	public static int getConnectedType(Context context) {
		// Returns the active network's ConnectivityManager type, such as TYPE_WIFI (1), or -1 when
		// context is null or no available active network exists.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * 设备的唯一标识，取自getGUid
	 */
	public static String getDeviceId(Context context) {
		// Same result as getGUid, so it changes whenever ANDROID_ID or the BSSID fallback changes.
		return getGUid(context);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * get device uid
	 */
	public static String getDeviceUid(Context mContext) {
		String deviceUuid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID becomes "" so getGUid can test it with StringUtil.isEmpty.
		return deviceUuid == null ? "" : deviceUuid;
	}

	/**
	 * Uses ANDROID_ID when present, otherwise the Md5.MD5 of the wifi BSSID from
	 * getWifiMacAddress; any exception leaves the previous value in place.
	 */
	public static String getGUid(Context context) {
		String guid = "";
		try {
			guid = getDeviceUid(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtil.isEmpty(guid)) {
			try {
				guid = Md5.MD5(getWifiMacAddress(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The final Md5.MD5 applies to either source, so the BSSID fallback goes through Md5.MD5
		// twice while ANDROID_ID goes through once.
		return Md5.MD5(guid);
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returned when the app's own package cannot be found.
		return null;
	}

	/**
	 * 获取手机的系统版本及机型信息
	 */
	public static String getPhoneData() {
		String sdk = "" + Build.VERSION.SDK_INT;
		String model = Build.MODEL;
		String release = Build.VERSION.RELEASE; // android 系统版本号
		String brand = Build.BRAND; // 手机品牌
		// Builds a JSON-like string with single quotes, for example
		// {'sdk':'28','model':'X','ver':'9','brand':'Y'}.
		String data = "{'sdk':'" + sdk + "','model':'" + model + "','ver':'"
				+ release + "','brand':'" + brand + "'}";
		return data;
	}

	/**
	 * 获取设备的相关信息
	 */
	@RequiresPermission(Manifest.permission.READ_PHONE_STATE)
	public static JSONObject getPhoneInfos(Context context) throws JSONException {
		JSONObject phoneInfo = new JSONObject();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String ICCID = tm.getSimSerialNumber(); // ICCID
		String IMSI = tm.getDeviceId(); // 设备ID

		String deviceno = Build.MODEL; // 手机型号
		String devicebrand = Build.BRAND; // 手机品牌

		// Android's JSONObject.put removes the key when the value is null, so a missing ICCID or
		// device id leaves "iccid" or "deviceid" out of the object.
		phoneInfo.put("iccid", ICCID);
		phoneInfo.put("deviceid", IMSI);
		phoneInfo.put("deviceno", deviceno);
		phoneInfo.put("devicebrand", devicebrand);

		return phoneInfo;
	}

	/**
	 * 获取SIM卡的ICCID，多张卡以逗号分隔
	 *
	 */
	@RequiresPermission(Manifest.permission.READ_PHONE_STATE)
	public static String getSimId(Context context) {
		// Starts empty; on API 22 and above without an active SIM outside debug builds, the result
		// stays "".
		String simIds = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SubscriptionManager subscriptionManager = SubscriptionManager
					.from(context);
			List<SubscriptionInfo> simInfoList = subscriptionManager
					.getActiveSubscriptionInfoList();
			int activeCount = subscriptionManager.getActiveSubscriptionInfoCount();

			if (simInfoList != null && activeCount > 0) {
				for (SubscriptionInfo s : simInfoList) {
					// Two cards with ICCIDs A and B give "A,B,"; since the string ends with a
					// comma, lastIndexOf finds that last one and only it is cut, leaving "A,B".
					simIds += s.getIccId() + ",";
				}
				if (simIds.endsWith(",")) {
					simIds = simIds.substring(0, simIds.lastIndexOf(","));
				}
			} else {
				// 无sim卡
				if (AppData.DEBUG) {
					// In debug builds a fixed string of zeros is returned instead of an empty one.
					simIds = "000000000000000";
				} else {
					Logger.getLogger().w("无SIM卡");
				}
			}
		} else {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Below API 22 only the one serial number TelephonyManager reports is returned, and it
			// may be null.
			simIds = mTelephonyMgr.getSimSerialNumber();
		}
		return simIds;
	}

	@RequiresPermission(Manifest.permission.READ_PHONE_STATE)
	public static String getUid(Context mContext) {
		final TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
				mContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The most significant 64 bits come from the ANDROID_ID hash; the least significant come
		// from the device id hash shifted into the upper 32 bits, OR-ed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * 返回当前程序版本号
	 */
	public static int getVersionCode(Context context) {
		// The starting 1 is always overwritten on success; a missing package returns -1 instead.
		int versionCode = 1;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return versionCode;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		// Null when getPackageInfo could not find the package.
		PackageInfo packageInfo = getPackageInfo(context);
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return null;
	}

	/**
	 * Returns the BSSID of the current wifi connection, or "" when ACCESS_WIFI_STATE is still
	 * missing or wifi is neither connected nor connecting.
	 */
	public static String getWifiMacAddress(Context context) {
		WifiInfo info = null;
		if (!checkPhonePermission(context, new PermissionListener() {
			@Override
			public void onAllowed() {

			}
		}, Manifest.permission.ACCESS_WIFI_STATE)) {
			return "";
		}
		if (isWifiAvailable(context)) {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager实例
			info = manager.getConnectionInfo();// 获取WifiInfo的方法之一
		}
		// 注意：当手机wifi关闭时，就无法获取到mac了，返回值为空的字符串
		return (info != null) ? info.getBSSID() : "";// 返回mac地址
	}

	/**
	 * Same flow as getWifiMacAddress, but returns the connection's SSID.
	 */
	public static String getWifiSSID(Context context) {
		WifiInfo info = null;
		if (!checkPhonePermission(context, new PermissionListener() {
			@Override
			public void onAllowed() {

			}
		}, Manifest.permission.ACCESS_WIFI_STATE)) {
			return "";
		}
		if (isWifiAvailable(context)) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager实例
			info = manager.getConnectionInfo();// 获取WifiInfo的方法之一
		}
		// 注意：当手机wifi关闭时，就无法获取到SSID了，返回值为空的字符串
		return (info != null) ? info.getSSID() : "";// 返回SSID
	}

	public static boolean isAppActived(Context context, String appPackageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 1024 running tasks and logs each one before testing it.
		List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1024);
		if (!appTask.isEmpty()) {
			for (int i = 0, numTask = appTask.size(); i < numTask; ++i) {
				ActivityManager.RunningTaskInfo aTask = appTask.get(i);
				Logger.getLogger()
					  .i("needStartApp()->>>", aTask.numActivities, aTask.baseActivity.getClassName());

				// A substring test: any base activity whose class name contains appPackageName
				// counts as a match.
				if (aTask.baseActivity.getClassName().contains(appPackageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rejected clicks do not update lastClickTime, so the second window is measured from the last
	 * accepted click; clicks at 0, 400, 900 and 1200 ms give false, true, true, false.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A zero gap, two calls in the same millisecond, is accepted, and a clock that moved
		// backwards gives a negative gap, which is also accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isGPSHighAccuracy(Context context) {
		LocationManager myManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = myManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// True only when both the GPS and the network location providers are enabled; the second
		// check is skipped when GPS is off.
		return gps && myManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 判断GPS是否开启
	 *
	 * @return true 表示开启
	 */
	public static boolean isGPSOn(Context context) {
		LocationManager myManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; the network provider is ignored here.
		boolean gps = myManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return gps;
	}

	public static boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				// True when the mobile entry is connected or connecting; a null context or a
				// missing mobile entry gives false.
				return mMobileNetworkInfo.isConnected()
						|| mMobileNetworkInfo.isConnectedOrConnecting();
			}
		}
		return false;
	}

	public static boolean isNetAvailable(Context context) {

		if (!checkPhonePermission(context, new PermissionListener() {
			@Override
			public void onAllowed() {

			}
		}, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks at every network the system reports, not only the active one, so any connected or
		// connecting network makes this true.
		NetworkInfo info[] = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i] != null
						&& (info[i].getState() == NetworkInfo.State.CONNECTED || info[i]
						.getState() == NetworkInfo.State.CONNECTING)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetSystemUsable(Context context) {
		if (context != null) {
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// From API 23 the active network's capabilities are checked; older versions fall
				// back to NetworkInfo.isAvailable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Network network = connectivity.getActiveNetwork();
					if (network != null) {
						NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
						if (capabilities != null) {
							// Only checks that the network declares internet capability;
							// isNetworkOnline is the method that actually sends traffic.
							return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
						}
					}
				} else {
					if (connectivity != null) {
						NetworkInfo info = connectivity.getActiveNetworkInfo();
						if (info != null) {
							return info.isAvailable();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing ConnectivityManager, is treated as no usable
				// network.
				return false;
			}
		}
		return false;
	}


	public static boolean isNetworkOnline(Context context) {
		boolean result = false;
		String pingMsg = null;
		Process process = null;
		try {
			// Sends three 56-byte pings to a fixed public host, with a 100-second deadline on the
			// whole run.
			process = Runtime.getRuntime().exec("ping -s 56 -c 3 -w 100 " + "www.baidu.com");
			// waitFor blocks the calling thread until ping exits.
			final int exec = process.waitFor();
			// Exit code 0 means at least one reply arrived; any other code, an IOException or an
			// interrupt leaves result false.
			result = (exec == 0);
			pingMsg = (result) ? "success" : "failed";
		} catch (IOException e) {
			pingMsg = "IOException";
		} catch (InterruptedException e) {
			pingMsg = "InterruptedException";
		} finally {
			if (process != null) {
				process.destroy();
			}
			Log.d("----result---result = " + pingMsg);
		}
		return result;
	}

	public static boolean isPad(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// The low four bits of screenLayout hold the screen size class; LARGE (3) and XLARGE (4)
		// count as a pad.
		return (screenLayout & 0x0000000F) >= 3;
	}
	/**
	 * 判断指定类名的服务是否正在运行
	 */
	public static boolean isServiceRunning(Context ctx, String name) {



		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined, so a service beyond them reads as not
		// running.
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(30);

		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName serviceName = serviceInfo.service;

			// name must be the service's full class name; the comparison is exact and
			// case-sensitive.
			if (serviceName.getClassName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * wifi是否可用
	 */
	public static boolean isWifiAvailable(Context context) {
		if (!checkPhonePermission(context, new PermissionListener() {
			@Override
			public void onAllowed() {

			}
		}, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return false;
		}
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True when the wifi entry is connected or connecting; false when ACCESS_NETWORK_STATE is
		// still missing or there is no wifi entry.
		NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			return info.isConnected() || info.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Checks transports in a fixed order and returns the first match, so capabilities with both
	 * cellular and wifi give "5g".
	 */
	public static String networkType(NetworkCapabilities capabilities) {
		//TRANSPORT_CELLULAR
		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			return NETWORK_TYPE_5G;
		}


		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
			return NETWORK_TYPE_WIFI;
		}


		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
			return TRANSPORT_BLUETOOTH;
		}
		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
			return NETWORK_TYPE_6G;
		}

		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
			return TRANSPORT_VPN;
		}

		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
			return TRANSPORT_WIFI_AWARE;
		}

		if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
			return TRANSPORT_LOWPAN;
		}


		return NETWORK_TYPE_NONE;
	}


	/**
	 * The runtime permissions that methods in this class check or declare as required.
	 */
	public static String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE,
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putTextIntoClipboard(Context context, String content) {
		ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is fixed; only content varies.
		ClipData clipData = ClipData.newPlainText("复制文字",
				content);
		manager.setPrimaryClip(clipData);
	}

	public static void startDialer(Context context, String phone) {
		try {
			Intent diallIntent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			diallIntent.setAction(Intent.ACTION_DIAL);
			diallIntent.setData(Uri.parse("tel:" + phone));
			// If no app handles the intent, or startActivity fails in any other way, the error is
			// logged and a short toast is shown.
			context.startActivity(diallIntent);
		} catch (Exception e) {
			Log.e(TAG + ",Error starting phone dialer intent." + e.getMessage());
			Toast.makeText(context, "Sorry, we couldn't find any app to place a phone call!",
					Toast.LENGTH_SHORT).show();
		}
	}


	public static void startEmailIntent(Context context, String emialaddress) {
		try {
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			// The recipient goes in EXTRA_EMAIL as a one-element array.
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emialaddress });
			context.startActivity(intent);
		} catch (Exception e) {

			Log.e(TAG + ",Error starting email intent." + e.getMessage());

			Toast.makeText(context, "Sorry, we couldn't find any app for sending emails!",
					Toast.LENGTH_SHORT).show();
		}
	}


	public static void startSmsIntent(Context context, String smsNumber) {
		try {
			Uri smsUri = Uri.parse("sms:" + smsNumber);
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
			// The number goes both into the sms: URI and into the "address" extra.
			sendIntent.putExtra("address", smsNumber);
			sendIntent.setType("vnd.android-dir/mms-sms");
			context.startActivity(sendIntent);
		} catch (Exception e) {
			Log.e(TAG + ",Error starting sms intent." + e.getMessage());
			Toast.makeText(context, "Sorry, we couldn't find any app to send an SMS!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void startWebIntent(Context context, String url) {
		try {
			// The url is parsed as given, with no scheme added.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Log.e(TAG + ",Error starting url intent." + e.getMessage());
			Toast.makeText(context, "Sorry, we couldn't find any app for viewing this url!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called after PermissionUtil reports that the requested permissions were granted.
	 */
	public interface PermissionListener {
		void onAllowed();
	}
}
