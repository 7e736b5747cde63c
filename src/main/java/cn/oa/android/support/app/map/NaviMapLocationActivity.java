/*
 * Shows a map with one pin and, when POI search is enabled, a list of nearby places; tapping a
 * place returns it to the caller through the launching Intent. It starts from coordinates passed
 * in the Intent. If both are non-zero it pins them at once; otherwise it checks GPS and permission
 * and asks the app's shared map location for a report. Each handled report moves the pin and
 * starts an asynchronous POI search, whose results, led by the current address, fill the list.
 * loadHandler drives the loading dialog and a 30-second retry prompt.
 */
package cn.oa.android.support.app.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class NaviMapLocationActivity extends ActivityBase implements
		PoiSearch.OnPoiSearchListener {

	private MapView mapView;
	private AMap aMap;

	private ListView resultList;
	private ListAdapter resultAdapter;

	private LinearLayout locationLayout;
	private TextView locationText;
	private TextView errorText;

	/**
	 * Only one pin exists at a time, because addOverLay removes the old marker before adding a new
	 * one.
	 */
	private Marker marker;
	/**
	 * Assigned in both onFindViews (avatar or pin) and onPreLoad (pin), so whichever runs later
	 * decides the icon. It is recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon;
	private PoiSearch.Query poiQuery;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索

	/**
	 * Shared by ListAdapter and the item click handler. onPoiSearched replaces its contents in
	 * place, so the adapter keeps the same reference.
	 */
	private List<PoiItem> poiItems;// poi数据

	/**
	 * A zero in either coordinate means "no location yet" to onPostLoad and to the retry check in
	 * startLocation.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private int errorCode;

	private int searchRadius = 2000;

	private String tag;
	
	private boolean canRefresh;
	private boolean poiSearchEnabled;
	
	private String searchKeyword = "大厦|路";
	private String currentAddress;
	/**
	 * Set by each handled location report, so the next accepted POI result gets the current
	 * position inserted as its first row. It is cleared once used.
	 */
	private boolean pendingCurrentItem;

	/**
	 * When the choose-type screen returns RESULT_OK under this code, this activity also finishes
	 * with RESULT_OK and no data.
	 */
	public static final int REQUEST_CHOOSE_POI = 0x009f;

	/**
	 * onPoiSearched accepts results only with this result code.
	 */
	public static final int POI_SEARCH_OK = 1000;
	/**
	 * Any return from GPS settings, whatever its result code, retries location through
	 * doStartLocation.
	 */
	private static final int REQUEST_GPS_SETTINGS = 122;
	/**
	 * 设置将要申请的权限
	 */
	protected String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Anchor (0.5, 1) puts the icon's bottom centre on the point. The camera then jumps there at
	 * zoom 17.
	 */
	private void addOverLay(LatLng latLng) {
		if (marker != null) {
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(markerIcon).position(latLng));
		marker.showInfoWindow();
		CameraUpdate cameraSigmalUpdate = CameraUpdateFactory.newLatLngZoom(
				latLng, 17f);// 设置缩放级别至17
		aMap.moveCamera(cameraSigmalUpdate);
	}

	private void searchNearby(LatLng latLng) {
		// 设置搜索范围
		LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
		// The bound is a circle of searchRadius around the point, while keyword and paging come
		// from poiQuery built in onPreLoad. Results arrive in onPoiSearched.
		poiSearch.setBound(new PoiSearch.SearchBound(point, searchRadius, true));
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_POI && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == REQUEST_GPS_SETTINGS) {
			doStartLocation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView must already be set by onFindViews here. The map view then follows the activity
		// through onResume, onPause, onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The listener is detached before the shared location object is destroyed, so no late
		// report reaches this finishing activity.
		getAppContext().getMapLocation().setLocationListener(null);
		mapView.onDestroy();
		markerIcon.recycle();
		getAppContext().getMapLocation().onDestroy();
		// Drops the pending retry check and any queued dialog messages from startLocation.
		loadHandler.removeCallbacksAndMessages(null);
		dismissLoadDialog();
		super.onDestroy();
	}
	
	private AppContextBase appContext6 = AppContextBase.getInstance();
	@Override
	public void onFindViews() {
		mapView = (MapView) findViewById(R.id.mvMap);
		aMap = mapView.getMap();
		resultList = (ListView) findViewById(R.id.lvLocation);
		locationLayout = (LinearLayout) findViewById(R.id.layLocation);
		locationText = (TextView) findViewById(R.id.tvLocation);
		errorText = (TextView) findViewById(R.id.tvError);
		
		// With a user avatar, the marker icon is rendered from an inflated round-avatar view;
		// otherwise the pin drawable is used.
		if (!TextUtils.isEmpty(appContext6.getCurrUserInfo().getLogo())) {
			View loactionView = LayoutInflater.from(NaviMapLocationActivity.this)
					.inflate(R.layout.oa_baidu_map_location_avatar, null);
			CircularImageView ivLocAvatar = (CircularImageView) loactionView
					.findViewById(R.id.ivLocAvatar);
			ivLocAvatar.setCircularMode(true);
			appContext6.getFinalBitmap().display(ivLocAvatar, appContext6.getCurrUserInfo()
					.getLogo());
			markerIcon = BitmapDescriptorFactory.fromView(loactionView);
		} else {
			markerIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.pin);
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int resultCode) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {
		// Results that arrive after the activity has begun finishing are ignored.
		if (isFinishing()) {
			return;
		}
		dismissLoadDialog();
		if (poiResult != null && poiResult.getQuery() != null) {
			// Only results for the current poiQuery are used. Any other result leaves the list
			// unchanged, though the dialog has already been dismissed.
			if (resultCode == POI_SEARCH_OK
					&& poiResult.getQuery().equals(poiQuery)) {
				ArrayList<PoiItem> pois = poiResult.getPois();
				poiItems.clear();
				poiItems.addAll(pois);
				if (pendingCurrentItem) {
					LatLonPoint llp = new LatLonPoint(latitude, longitude);
					// The added first row has a timestamp id, the located coordinates, an empty
					// title and the current address as snippet, which is the field the adapter
					// shows.
					PoiItem p=new PoiItem(System.currentTimeMillis()+"", llp, "", currentAddress);
					poiItems.add(0,p);
					pendingCurrentItem = false;
				}
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPostLoad() {
		// Both Intent coordinates must be non-zero to skip locating. Latitude 39.9 with longitude
		// 0 falls through to the GPS check.
		if (latitude != 0 && longitude != 0) {
			LatLng latLng = new LatLng(latitude, longitude);
			addOverLay(latLng);
			if (poiSearchEnabled) {
				showLoadDialog(0);
				searchNearby(latLng);
			}
		} else if(! PhoneTools.isGPSOn(this)){
			// The positive button opens GPS settings, and onActivityResult continues from there.
			// The negative button starts locating anyway.
			showDialog("",getString(R.string.oa_gps_tipscontent), getString(R.string.oa_open), "",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UIHelper.goGPSSettingActivity(NaviMapLocationActivity.this, REQUEST_GPS_SETTINGS);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doStartLocation();
						}
					});
		}else {
			doStartLocation();
		}
	}

	private void doStartLocation(){
		// Where runtime permission is needed and missing, an explanation dialog comes first.
		// Agreeing requests permission, and NaviLocationPermissionListener.OnAllowed then starts
		// location. The disagree button has no listener, so location is not started.
		if(PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(NaviMapLocationActivity.this, permissions)){
			showDialog(getResources().getString(R.string.oa_permission_tips), getResources().getString(R.string.oa_message_permission_locaton)
					,getResources().getString(R.string.oa_agree),getResources().getString(R.string.oa_disagree),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PermissionUtil.requestPermissions(NaviMapLocationActivity.this, new NaviLocationPermissionListener(NaviMapLocationActivity.this), permissions);
						}
					},null);
		}else{
			startLocation(true);
		}
	}
	@Override
	public void onPreLoad() {
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin);
		poiItems = new ArrayList<PoiItem>();
		poiQuery = new PoiSearch.Query(searchKeyword, "", "");// 第一个参数表示搜索字，第二个参数表示分类，第三个参数表示城市区号
		poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		poiQuery.setPageNum(1);// 设置查第一页
		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);

		// Missing extras default to 0, which onPostLoad reads as no given location.
		latitude = getIntent().getDoubleExtra("lat", 0f);
		longitude = getIntent().getDoubleExtra("lng", 0f);
		canRefresh = getIntent().getBooleanExtra("can_refresh", false);
		poiSearchEnabled = getIntent().getBooleanExtra("poi_search", false);
		address = getIntent().getStringExtra("adr");
		errorCode = getIntent().getIntExtra("error", 0);
		tag = getIntent().getStringExtra("tag"); 
		// With can_refresh, the hidden refresh button is replaced by a button that opens the
		// choose-type screen under REQUEST_CHOOSE_POI.
		if (canRefresh) {
			View header = layoutInflater.inflate(R.layout.oa_map_titlebar, null);

			header.findViewById(R.id.btnRefresh).setVisibility(View.GONE);
			TextView btnProblem = (TextView) header.findViewById(R.id.btnProblem);
			btnProblem.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
			btnProblem.setVisibility(View.VISIBLE);
			btnProblem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.goChooseTypeActivity(NaviMapLocationActivity.this,
							1, REQUEST_CHOOSE_POI);
				}
			});

			setRightView(header);
		}
		// Makes sure the shared location client exists and has its callback before any start call.
		getAppContext().getMapLocation().init();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_navi_map_location);
	}

	@Override
	public void onSetListensers() {
		UiSettings settings = aMap.getUiSettings();
		// The built-in my-location button is hidden while the my-location layer stays on.
		settings.setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		// Registers this activity's listener on the shared location object; onDestroy removes it
		// again.
		getAppContext().getMapLocation().setLocationListener(locationListener);
		resultAdapter = new ListAdapter(this);
		resultList.setAdapter(resultAdapter);
		// POI mode shows the pickable list. Otherwise only the Intent's address is shown, plus the
		// error text when the error code is positive.
		if (poiSearchEnabled) {
			getTitleBar().setTitleText(R.string.oa_map_location_select);
			resultList.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.GONE);
			resultList.setOnItemClickListener(itemClickListener);
		}else {
			getTitleBar().setTitleText(R.string.oa_map_location);
			resultList.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
			locationText.setVisibility(View.VISIBLE);
			locationText.setText(address);
			if (errorCode > 0) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(String.format(getString(R.string.oa_map_location_error), errorCode));
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location while the activity is not visible. onResume does not restart it.
		getAppContext().getMapLocation().stop();
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onReceiveLocation(LocationInfo location) {
			logger.d("ActivityBase","location:"+JSONUtils.toJson(location));
			if (isFinishing()) {
				return;
			}
			// Only reports with loc type 161 are handled. A handled report sets
			// pendingCurrentItem, so its address leads the next POI list, then re-pins and
			// searches around the reported coordinates.
			if (location.getLocType() == 161) {
				dismissLoadDialog();
				getAppContext().getMapLocation().stop();
				pendingCurrentItem = true;
				currentAddress = location.getAddress();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LatLng latLng = new LatLng(latitude,
						longitude);
				
				addOverLay(latLng);
				searchNearby(latLng);
			}
		}
	};

	/**
	 * Message 1 shows the loading dialog and message 2 dismisses it. startLocation sends message
	 * 1.
	 */
	private Handler loadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showLoadDialog("正在获取位置....");
				break;
			case 2:
				dismissLoadDialog();
				break;
			}
		}

	};

	/**
	 * Starts one request and arms a 30000 ms check. If either coordinate is still 0 and the
	 * activity is not finishing, a dialog offers a retry, which stops the request and calls this
	 * method again, arming a new check.
	 */
	final void startLocation(boolean showLoadDialog) {
		if (showLoadDialog) {
			loadHandler.sendEmptyMessage(1);
		}
		getAppContext().getMapLocation().start();
		loadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && (latitude == 0 || longitude == 0)) {
					showDialog(getString(R.string.oa_tips), getString(R.string.oa_map_location_current_fail), getString(R.string.oa_try_again)
							, getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getAppContext().getMapLocation().stop();
									startLocation(true);
								}
							}, null);
				}
			}
		}, 30000);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// index maps directly into poiItems, the list the adapter renders, including the
			// prepended current-location row.
			PoiItem item = poiItems.get(index);
			Intent i = getIntent();
			// Literal "null" text is removed from both parts before joining. Area "Haidian" with
			// snippet "null" gives "Haidian".
			i.putExtra("adr", (TextUtils.isEmpty(item.getAdName())?"":item.getAdName().replaceAll("null", "")) + (TextUtils.isEmpty(item.getSnippet())?"":item.getSnippet().replaceAll("null", "")));
			i.putExtra("lat", item.getLatLonPoint().getLatitude());
			i.putExtra("lng", item.getLatLonPoint().getLongitude());
			i.putExtra("name", item.getTitle());
			i.putExtra("Province", item.getProvinceName());
			i.putExtra("city", item.getCityName());
			i.putExtra("Postcode", item.getPostcode());
			i.putExtra("district", (TextUtils.isEmpty(item.getAdName())?"":item.getAdName().replaceAll("null", "")));
			i.putExtra("tag", tag);
			// Results are written into the launching Intent itself, so extras the caller passed in
			// and that are not overwritten here also come back.
			setResult(RESULT_OK, i);
			finish();
		}
	};

	/**
	 * Rows are reused through ViewHolder, and each row shows only the item's snippet.
	 */
	private class ListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return poiItems.size();
		}

		@Override
		public Object getItem(int position) {
			return poiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.oa_map_location_item, null);
				holder.nameText = (TextView) view.findViewById(R.id.tvName);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PoiItem model = poiItems.get(position);
			holder.nameText.setText(model.getSnippet());

			return view;
		}

		class ViewHolder {
			TextView nameText;
		}
	}

}
