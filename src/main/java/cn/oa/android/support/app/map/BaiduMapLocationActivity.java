/*
 * Shows a point on a Baidu map and, in poi_search mode, lists nearby places so the user can pick
 * one. The lifecycle hooks rely on one another in order. onPreLoad reads the intent extras and
 * creates poiInfos and poiSearch. onSetContentView initializes the SDK and inflates the layout.
 * onFindViews finds the views and builds the marker icon. onSetListensers wires the locator and
 * search callbacks. onPostLoad uses the passed coordinates or starts the shared locator. A point,
 * whether passed in or from a fix, goes to addOverLay and searchNearby. onGetPoiResult then fills
 * poiInfos for ListAdapter, and tapping a row returns that place as the activity result.
 */
package cn.oa.android.support.app.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.MapUtil;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BaiduMapLocationActivity extends ActivityBase implements OnGetPoiSearchResultListener {

    /**
     * Request code for the type chooser opened from the title bar; an OK result for it in
     * onActivityResult closes this screen with OK too.
     */
    public static final int REQUEST_CODE_MAP = 0x9f;
    /**
     * Marker drawn by addOverLay. onFindViews builds it from an avatar view when the user has a
     * logo URL and from the pin drawable otherwise; onDestroy recycles it.
     */
    protected BitmapDescriptor markerIcon;
    /**
     * Singleton app context, read in onFindViews for the current user's logo and the image loader.
     */
    private AppContextBase appContext5 = AppContextBase.getInstance();
    protected BaiduMap baiduMap;
    protected PoiSearch poiSearch;
    protected MapView mapView;
    protected ListView locationList;
    protected LinearLayout locationLayout;
    protected TextView locationText;
    protected TextView errorText;
    /**
     * Backing list for ListAdapter. It starts empty in onPreLoad, and each successful search
     * replaces its contents, with the located address optionally inserted first.
     */
    protected List<PoiInfo> poiInfos;
    protected String keyword = "大厦";
    /**
     * Set when a locator fix arrives and cleared once a successful search has put that address at
     * the top of the list, so the entry is added only once per fix.
     */
    protected boolean hasLocation;
    protected String locationAddress;
    /**
     * Raw coordinates from the lat/lng extras, overwritten by a locator fix; onPostLoad treats 0
     * in either one as no point given.
     */
    protected double latitude;
    protected double longitude;
    protected String address;
    /**
     * Value of the error extra; above 0, display mode shows it in the formatted error text.
     */
    protected int errorCode;
    private String tag;
    /**
     * Value of the can_refresh extra; when true, onPreLoad adds a title-bar button that opens the
     * type chooser.
     */
    protected boolean canRefresh;
    /**
     * Value of the poi_search extra; chooses between the pick-a-place list and the plain address
     * display, and lets onPostLoad search around passed coordinates.
     */
    protected boolean poiSearchMode;
    protected ListAdapter adapter;
    /**
     * Clears every overlay before adding the marker, so only one marker is ever shown, then
     * centres the map on the point at zoom level 17.
     */
    private void addOverLay(com.baidu.mapapi.model.LatLng latLng) {
        baiduMap.clear();
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(markerIcon);
        baiduMap.addOverlay(markerOptions);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,
                17.0f);
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Asks for the first page (0), at most 15 places, within 500 metres of the point. The answer arrives in
     * onGetPoiResult.
     */
    private void searchNearby(com.baidu.mapapi.model.LatLng latLng) {
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyword)
                .location(latLng).pageNum(0)
                .pageCapacity(15)
                .radius(500));
    }
    /**
     * Locator callback, registered with the shared locator in onSetListensers. A fix that arrives
     * while finishing is ignored; otherwise the locator is stopped, and the address is kept for
     * onGetPoiResult.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onReceiveLocation(LocationInfo locationInfo) {
            Logger.getLogger().i("ActivityBase", "myLocationListener()->" + locationInfo.getAddress());
            if (BaiduMapLocationActivity.this.isFinishing())
                return;
            dismissLoadDialog();
            getAppContext().getMapLocation().stop();
            BaiduMapLocationActivity.this.hasLocation = true;
            BaiduMapLocationActivity.this.locationAddress = locationInfo.getAddress();
            latitude = locationInfo.getLatitude();
            longitude = locationInfo.getLongitude();
            // Only the converted point goes to the map and the search; the fields keep the raw
            // values, so the location entry built in onGetPoiResult carries unconverted
            // coordinates.
            com.baidu.mapapi.model.LatLng latLng = MapUtil.bd_encrypt(latitude, longitude);
            addOverLay(latLng);
            searchNearby(latLng);
        }
    };

    /**
     * Puts the tapped place into the launching intent and finishes with RESULT_OK. Province and
     * district are always empty strings, and tag echoes the tag extra that was received.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PoiInfo poiInfo = poiInfos.get(position);
            Intent data = getIntent();
            data.putExtra("adr", poiInfo.address);
            data.putExtra("name", poiInfo.name);
            data.putExtra("lat", poiInfo.location.latitude);
            data.putExtra("lng", poiInfo.location.longitude);
            data.putExtra("Province", "");
            data.putExtra("city", poiInfo.city);
            data.putExtra("Postcode", poiInfo.postCode);
            data.putExtra("district", "");
            data.putExtra("tag", tag);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    };

    /**
     * Shows each place's name from poiInfos and reuses rows through a ViewHolder kept in the view
     * tag. Count and items read the live list, so notifyDataSetChanged after a refill is enough.
     */
    private class ListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return poiInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return poiInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.oa_map_location_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiInfo poiInfo = poiInfos.get(position);
            holder.nameText.setText(poiInfo.name);
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
        }

    }

    Bitmap avatarBitmap = null;

    /**
     * Downloads the current user's logo with a 5-second connect timeout and decodes it into
     * avatarBitmap only on HTTP 200. Any IOException is caught, so avatarBitmap keeps its previous
     * value.
     */
    public void getBitmap() throws IOException {
        try {
            URL url = new URL(AppContextBase.getInstance().getCurrUserInfo().getLogo());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            try {
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestMethod("GET");
                int code = httpURLConnection.getResponseCode();
                if (code == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The finally blocks close the stream and disconnect even if decoding throws.
                    try {
                        avatarBitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                }
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (IOException e) {

        }

    }

    /**
     * When the chooser started with REQUEST_CODE_MAP returns OK, this screen also finishes with
     * OK, but with no extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * The shared locator's listener is always cleared. The map view, marker
     * bitmap and search are released before the base class tears down.
     */
    @Override
    public void onDestroy() {
        getAppContext().getMapLocation().setLocationListener(null);
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (markerIcon != null) {
            markerIcon.recycle();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFindViews() {
        mapView = (MapView) findViewById(R.id.mvMap);
        // Scans only the direct children of the map view and hides any ZoomControls found among
        // them.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mapView.getChildAt(i) instanceof ZoomControls) {
                mapView.getChildAt(i).setVisibility(View.GONE);
            }
        }
        baiduMap = mapView.getMap();
        locationList = (ListView) findViewById(R.id.lvLocation);
        locationLayout = (LinearLayout) findViewById(R.id.layLocation);
        locationText = (TextView) findViewById(R.id.tvLocation);
        errorText = (TextView) findViewById(R.id.tvError);

        // With a logo, the marker is made from an inflated circular avatar view. The image is
        // requested through getFinalBitmap before BitmapDescriptorFactory.fromView turns the view
        // into the marker.
        if (!TextUtils.isEmpty(appContext5.getCurrUserInfo().getLogo())) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.oa_baidu_map_location_avatar, null);

            final CircularImageView imageView = (CircularImageView) view.findViewById(R.id.ivLocAvatar);
            imageView.setCircularMode(true);

            appContext5.getFinalBitmap().display(imageView, appContext5.getCurrUserInfo().getLogo());
            markerIcon = BitmapDescriptorFactory.fromView(view);
        } else {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin);
        }
    }

    /**
     * This class issues only nearby searches, so detail results are not handled.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    /**
     * Runs for each nearby-search answer. On success the list is replaced by all returned places,
     * and if a fix is pending an entry named after the located address goes in at index 0. For
     * example, 15 results plus a fix give 16 rows with the address first. Any error only shows a
     * toast and keeps the old list.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        Logger.getLogger().i("ActivityBase", "onGetPoiResult()");
        if (isFinishing())
            return;
        dismissLoadDialog();
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            poiInfos.clear();
            poiInfos.addAll(result.getAllPoi());
            if (hasLocation) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.address = locationAddress;
                poiInfo.location = new com.baidu.mapapi.model.LatLng(latitude, longitude);
                poiInfo.name = locationAddress;

                poiInfos.add(0, poiInfo);
                hasLocation = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            Logger.getLogger().i("ActivityBase", "未搜索到结果");
            showToast("未搜索到结果");
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * With both coordinates non-zero, the point is marked, and in poi_search mode the loading
     * dialog is shown and a search is started. Otherwise the shared locator is started. If
     * permissions must be asked for and are missing, a consent dialog comes first, and the locator
     * starts only after they are allowed.
     */
    @Override
    public void onPostLoad() {
        // A point exactly on the equator or the prime meridian, for example latitude 0, counts as
        // missing and starts the locator instead.
        if (latitude != 0 && longitude != 0) {
            com.baidu.mapapi.model.LatLng latLng = MapUtil.bd_encrypt(latitude, longitude);
            addOverLay(latLng);

            if (poiSearchMode) {
                showLoadDialog(0);
                searchNearby(latLng);
            }
        } else {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(this, permissions)) {
                showDialog(getResources().getString(R.string.oa_permission_tips), getResources().getString(R.string.oa_message_permission_locaton),
                        getResources().getString(R.string.oa_agree), getResources().getString(R.string.oa_disagree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.requestPermissions(BaiduMapLocationActivity.this, new PermissionUtil.PermissionListener() {
                                    @Override
                                    public void OnAllowed(List<String> data) {
                                        getAppContext().getMapLocation().start();
                                    }
                                }, permissions);
                            }
                        }, null);
            } else {
                getAppContext().getMapLocation().start();
            }
        }

    }

    /**
     * Reads every extra before any view exists. poiInfos and poiSearch are created here because
     * onSetListensers and onPostLoad use them.
     */
    @Override
    public void onPreLoad() {
        poiInfos = new ArrayList<>();
        poiSearch = PoiSearch.newInstance();
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        canRefresh = getIntent().getBooleanExtra("can_refresh", false);
        poiSearchMode = getIntent().getBooleanExtra("poi_search", false);
        address = getIntent().getStringExtra("adr");
        errorCode = getIntent().getIntExtra("error", 0);
        tag = getIntent().getStringExtra("tag");
        Logger.getLogger().i("ActivityBase", "latitude:" + latitude);

        // With can_refresh, the custom title view hides its refresh button and shows the problem
        // button. That button opens the chooser, whose result comes back through onActivityResult.
        if (canRefresh) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.oa_map_titlebar, null);
            View mBtnRefresh = view.findViewById(R.id.btnRefresh);
            mBtnRefresh.setVisibility(View.GONE);
            TextView mBtnProblem = (TextView) view.findViewById(R.id.btnProblem);
            mBtnProblem.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
            mBtnProblem.setVisibility(View.VISIBLE);
            mBtnProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.goChooseTypeActivity(BaiduMapLocationActivity.this, 1, REQUEST_CODE_MAP);
                }
            });
            setRightView(view);
        }
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        } else {
            Logger.getLogger().e("ActivityBase", "MapView is null!");
        }
        super.onResume();
    }

    @Override
    public void onSetContentView() {
        // The SDK is initialized with the application context before the layout holding the
        // MapView is inflated, as the Baidu SDK requires.
        SDKInitializer.initialize(getApplicationContext());
        setMainContentView(R.layout.oa_baidu_map_location);
    }

    /**
     * Needs baiduMap and the views from onFindViews, and poiSearch from onPreLoad. It turns off
     * rotate and overlook gestures and registers both callbacks. poi_search mode shows the
     * tappable list; otherwise the passed address is shown, plus the error message when errorCode
     * is above 0.
     */
    @Override
    public void onSetListensers() {
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        getAppContext().getMapLocation().setLocationListener(locationListener);
        poiSearch.setOnGetPoiSearchResultListener(this);
        adapter = new ListAdapter(this);
        locationList.setAdapter(adapter);

        if (poiSearchMode) {
            getTitleBar().setTitleText(R.string.oa_map_location_select);
            locationList.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            locationList.setOnItemClickListener(itemClickListener);
        } else {
            getTitleBar().setTitleText(R.string.oa_map_location);
            locationList.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address);

            if (errorCode > 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.oa_map_location_error), errorCode));
            }
        }
    }

    /**
     * The loading dialog is closed whenever the screen stops, so it does not remain while the
     * screen is hidden.
     */
    @Override
    protected void onStop() {
        dismissLoadDialog();
        super.onStop();
    }

    /**
     * Permissions that onPostLoad checks and requests before starting the locator; only coarse
     * location is asked for.
     */
    protected String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
}
