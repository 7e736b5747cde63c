/*
 * Lets the user pick a location on a map and returns it to the caller through the activity result.
 * Startup reads request extras, then the base activity's hooks find views and wire listeners. A
 * single location fix then drives everything: the camera moves there, markers are placed, and a
 * nearby keyword search fills the list. Dragging the map reverse-geocodes the new centre, tapping
 * a row moves the pin, and typing runs a free keyword search; all of these write into the shared
 * poiItems list, which is copied into the adapter. The done button or back navigation packs a
 * PoiItem into the starting Intent and finishes.
 */
package cn.oa.android.app.component.map.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationActivity extends ActivityBase {
    /**
     * Result code the map services report for a successful reverse-geocode; the POI search
     * callback compares against the same literal 1000.
     */
    public static final int successCode = 1000;
    /**
     * Request code checked in onActivityResult for a picked search result carried in the
     * poi_search extra.
     */
    private static final int requestPoiSearch = 1001;
    /**
     * Request code passed to the GPS settings screen; its return restarts location whatever the
     * result code.
     */
    private static final int gpsRequestCode = 122;
    /**
     * Start from the lat and lng extras (0 when absent) and are overwritten by each successful
     * fix; the 30 second check in startLocation treats a 0 coordinate as no fix.
     */
    private double latitude;
    private double longitude;
    private int errorCode;
    private String tag;// 调用方传入的标识，结果中原样返回
    private String address;
    private MapView mapView;
    /**
     * Taken from the can_refresh extra; when true a done button is added to the title bar, and
     * that button is the only path here that returns a chosen list row.
     */
    private boolean canRefresh;
    private boolean poiSearchMode;// 地点搜索模式
    private AMap aMap;
    private Marker locationMarker;
    /**
     * Marker with a 1x1 transparent bitmap, positioned at a result returned from the search
     * screen.
     */
    private Marker tempMarker;
    private Marker pinMarker;
    private UiSettings uiSettings;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption;
    /**
     * Most recent POI query; responses whose query does not equal it are dropped in onPoiSearched.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private onPoiSearchLintener poiSearchListener;
    private GeocodeSearch.OnGeocodeSearchListener geocodeListener;
    /**
     * Zero-based page of the current POI query; pageCount holds the page total from the last
     * successful result and starts at 0.
     */
    private int pageNum;//页数
    private int pageCount;
    private String searchHint;
    private View searchLayout;// 搜索布局
    /**
     * Default keyword for the nearby search run around a location fix or a returned search result.
     */
    private String poiKeyword = "大厦|路";
    private EditText searchEdit;
    private TextView cancelSearchView;
    private ProgressBar progressBar;
    private Gson gson;
    private PoiItem selectedPoi;
    /**
     * Milliseconds between fixes in the location option.
     */
    private int locationInterval = 2000;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Master list behind the rows; the adapter holds a copy, so row positions index this list only
     * while both hold the same items.
     */
    private List<PoiItem> poiItems;
    private ViewGroup myLocationLayout;
    private ImageView myLocationButton;
    /**
     * False right after a programmatic camera move so that move's finish does not trigger reverse
     * geocoding; set true on the next camera finish or any map tap.
     */
    private boolean mapTouched = false;
    /**
     * Zoom used by moveMapCamera; replaced by the user's zoom after a drag.
     */
    private float zoomLevel = 14;
    private ObjectAnimator transAnimator;
    private AMapLocation lastLocation;// 记录最后一次定位结果
    private AMapLocationListener locationListener;

    /**
     * Builds a PoiItem from a location fix. The title is the description, else the POI name, else
     * the street, else a fixed placeholder; for a fix with empty description and POI name but a
     * street set, the street becomes the title. The building id becomes the item id and the full
     * address its snippet. Returns null for a null fix or if building the item throws.
     */
    public static PoiItem changeToPoiItem(AMapLocation mapLocation) {
        if (mapLocation != null) {
            try {
                String title = mapLocation.getDescription();
                if (TextUtils.isEmpty(title)) {
                    title = mapLocation.getPoiName();
                }
                if (TextUtils.isEmpty(title)) {
                    title = mapLocation.getStreet();
                }
                if (TextUtils.isEmpty(title)) {
                    title = "[位置]";
                }

                PoiItem result = new PoiItem(mapLocation.getBuildingId(),
                                             new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude()),
                                             title,
                                             mapLocation.getAddress());
                result.setAdCode(mapLocation.getAdCode());
                result.setAdName(mapLocation.getDistrict());
                result.setBusinessArea(mapLocation.getStreet());
                result.setCityCode(mapLocation.getCityCode());
                result.setCityName(mapLocation.getCity());
                result.setProvinceName(mapLocation.getProvince());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Builds a PoiItem from a reverse-geocode result, titled with the building, else
     * neighbourhood, else township, else the placeholder, and placed at the queried point rather
     * than a point read from the address. The first business area is read directly, so an empty
     * business-area list throws inside the try and the method returns null, as it does for a null
     * result.
     */
    public static PoiItem changeToPoiItem(RegeocodeResult regeocodeResult) {
        if (regeocodeResult != null) {

            try {
                String title = regeocodeResult.getRegeocodeAddress().getBuilding();
                if (TextUtils.isEmpty(title)) {
                    title = regeocodeResult.getRegeocodeAddress().getNeighborhood();
                }
                if (TextUtils.isEmpty(title)) {
                    title = regeocodeResult.getRegeocodeAddress().getTownship();
                }
                if (TextUtils.isEmpty(title)) {
                    title = "[位置]";
                }

                PoiItem result = new PoiItem(regeocodeResult.getRegeocodeAddress().getBuilding(),
                                             regeocodeResult.getRegeocodeQuery().getPoint(),
                                             title,
                                             regeocodeResult.getRegeocodeAddress().getFormatAddress());
                result.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
                result.setAdName(regeocodeResult.getRegeocodeAddress().getDistrict());
                result.setBusinessArea(regeocodeResult.getRegeocodeAddress().getBusinessAreas().get(0).getName());
                result.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                result.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                result.setProvinceName(regeocodeResult.getRegeocodeAddress().getProvince());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Recentres everything on lastLocation: selects the fix as a PoiItem, starts a fresh nearby
     * search around it, animates the camera, and moves the location and pin markers there.
     * mapTouched is cleared first so the animation's finish is not taken as a drag. With no fix
     * yet, lastLocation is null, so the exception from reading its city is caught after
     * selectedPoi has been cleared to null.
     */
    private void doWhenLocationSucess() {
        mapTouched = false;
        try {
            selectedPoi = changeToPoiItem(lastLocation);
            doSearchQuery(true, poiKeyword, lastLocation.getCity(), new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
            moveMapCamera(lastLocation.getLatitude(), lastLocation.getLongitude());
            removeMarksFromMap();
            refleshLocationMark(lastLocation.getLatitude(), lastLocation.getLongitude());
            refleshSelectByListMark(lastLocation.getLatitude(), lastLocation.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous reverse-geocode of the given point with a 3000 metre radius in the
     * map's own coordinate system; the result arrives in geocodeListener, which rebuilds the list.
     */
    private void getAddressInfoByLatLong(double latitude, double longitude) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 3000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
    }

    /**
     * Creates the client option once and reuses it. Although it asks for continuous fixes every
     * locationInterval ms, the listener stops the client on its first callback, so each
     * startLocation yields at most one handled fix.
     */
    private AMapLocationClientOption getDefaultOption() {
        if (locationOption == null) {//init option
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
            locationOption.setGpsFirst(false);//不设置gps优先
            locationOption.setHttpTimeOut(30 * 1000);//设置网络请求超时时间为30秒
            locationOption.setInterval(locationInterval);//设置定位间隔
            locationOption.setNeedAddress(true);//返回逆地理地址信息
            locationOption.setOnceLocation(false);//持续定位
            locationOption.setOnceLocationLatest(false);//不等待wifi刷新
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
            locationOption.setSensorEnable(false);//不使用传感器
            locationOption.setWifiScan(true);//开启wifi扫描
            locationOption.setMockEnable(true);//允许模拟位置
        }
        return locationOption;
    }

    /**
     * Creates the location client only on the first call, so later calls reuse the same client,
     * option and listener. locationListener must already be assigned in onSetListensers when this
     * first runs.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位参数
            locationClient.setLocationOption(getDefaultOption());
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        }
    }

    /**
     * 移动地图镜头到指定位置
     *
     * @param latitude
     * @param longitude
     */
    private void moveMapCamera(double latitude, double longitude) {
        // Camera moves use the stored zoomLevel, so after the user zooms and drags, later
        // programmatic moves keep that zoom.
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
        }
    }

    /**
     * 位置图钉
     */
    private void refleshLocationMark(double latitude, double longitude) {
        // The marker is created on first use with the blue location icon and afterwards only
        // moved.
        if (locationMarker == null) {
            locationMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_blue)))
                                                    .draggable(true));
        }
        locationMarker.setPosition(new LatLng(latitude, longitude));
        aMap.invalidate();// 刷新地图
    }

    /**
     * 透明图标的临时标记
     *
     * @param latitude
     * @param longitude
     */
    private void refleshMark(double latitude, double longitude) {
        // A 1x1 ARGB bitmap gives a marker with no visible icon.
        if (tempMarker == null) {
            tempMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
                                                .draggable(true));
        }
        tempMarker.setPosition(new LatLng(latitude, longitude));
        aMap.invalidate();// 刷新地图
    }

    /**
     * 选定节点图钉
     *
     * @param latitude
     * @param longitude
     */
    private void refleshSelectByListMark(double latitude, double longitude) {
        // pinMarker is normally created in onSetListensers, so this branch only runs while it is
        // still null.
        if (pinMarker == null) {
            pinMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                               .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)))
                                               .draggable(true));
        }
        pinMarker.setPosition(new LatLng(latitude, longitude));
        if (!pinMarker.isVisible()) {
            pinMarker.setVisible(true);
        }
        aMap.invalidate();// 刷新地图
        // The my-location button shows as selected only when the pin sits exactly on the last fix:
        // pinning at the fix's own coordinates keeps it selected, while any other point, even one
        // off by 0.000001 degree, clears it. With no fix yet it stays selected.
        myLocationButton.setSelected(true);
        if (lastLocation != null) {
            if (lastLocation.getLatitude() != latitude || lastLocation.getLongitude() != longitude) {
                myLocationButton.setSelected(false);
            }
        }
    }

    /**
     * 移除屏幕上对象为 "tag" 的标记
     */
    private void removeMarksFromMap() {
        // Only on-screen markers whose attached object prints as "tag" are removed; markers
        // without an object are kept.
        List<Marker> marks = aMap.getMapScreenMarkers();
        for (Marker mark : marks) {
            if (mark.getObject() != null && mark.getObject().toString().equals("tag")) {
                mark.remove();
            }
        }

    }

    private void startTransAnimator() {
        // Starts the pin bounce only when it is not already running, so repeated drags do not
        // restart it mid-animation.
        if (transAnimator != null && !transAnimator.isRunning()) {
            transAnimator.start();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 开始查询poi搜索结果
     */
    protected void doSearchQuery(boolean refresh, String keyWord, String city, LatLonPoint lpTemp) {
        // Builds a new 30-item query with an empty type and the given city, which is null for
        // typed searches.
        poiQuery = new PoiSearch.Query(keyWord, "", city);
        poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
        // A refresh restarts at page 0; otherwise the next page is asked for. With pageCount 3,
        // pages 1 to 3 are fetched and the call for page 4 returns early, leaving pageNum at 4 and
        // poiQuery already replaced.
        if (refresh) {
            pageNum = 0;
        } else {
            pageNum++;
        }
        if (pageNum > pageCount) {
            return;
        }
        poiQuery.setPageNum(pageNum);// 设置查询页码
        poiSearch = new PoiSearch(this, poiQuery);
        // The shared listener is told whether this is a refresh just before the search starts, so
        // its flag reflects the latest search only.
        poiSearchListener.IsReflsh(refresh);

        poiSearch.setOnPoiSearchListener(poiSearchListener);
        // A centre point limits the search to 10000 metres around it; without one, as in typed
        // searches, only the city, if any, bounds it.
        if (lpTemp != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lpTemp, 10000, true));// 设置周边搜索的中心点以及区域
        }
        poiSearch.searchPOIAsyn();// 异步搜索
        // The rows are emptied while the search runs; poiItems itself keeps its old items until
        // the response arrives.
        progressBar.setVisibility(View.VISIBLE);
        adapter.setList(new ArrayList<PoiItem>());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A PoiItem picked on the search screen recentres the map, runs a nearby search around it
        // and marks it with the invisible temp marker; with no fix yet the city lookup on
        // lastLocation throws and is caught.
        if (data != null && requestPoiSearch == requestCode) {
            try {
                selectedPoi = data.getParcelableExtra("poi_search");
                if (selectedPoi != null) {
                    mapTouched = false;
                    doSearchQuery(true, poiKeyword, lastLocation.getCity(), selectedPoi.getLatLonPoint());
                    moveMapCamera(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
                    removeMarksFromMap();
                    refleshMark(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning from GPS settings starts location whether or not GPS was switched on.
        if (requestCode == gpsRequestCode) {
            startLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with the empty PoiItem built by setResultAndFinish(null).
        super.onBackPressed();
        try {
            setResultAndFinish(null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view's own lifecycle is forwarded here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped before the map is destroyed, and the client itself is destroyed
        // last, after the search and Gson references are dropped.
        stopLocation();
        mapView.onDestroy();
        // 释放POI搜索
        if (poiSearch != null) {
            poiSearch = null;
        }
        if (gson != null) {
            gson = null;
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onFindViews() {
        mapView = (MapView) findViewById(R.id.mvMap);
        listView = (ListView) findViewById(R.id.lvLocation);
        myLocationLayout = (ViewGroup) findViewById(R.id.layMyLocation);
        myLocationButton = (ImageView) findViewById(R.id.ivMyLocation);
        searchLayout = findViewById(R.id.layMapSearch);
        searchEdit = (EditText) findViewById(R.id.et_search);
        cancelSearchView = (TextView) findViewById(R.id.tv_cancel_search);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPostLoad() {
        // A fix already present goes straight to recentring. Otherwise, with GPS off, the dialog
        // either opens GPS settings, whose return restarts location, or starts location at once
        // without GPS.
        getTitleBar().setTitleText(R.string.oa_map_location);
        if (lastLocation != null) {
            doWhenLocationSucess();
        } else {
            if (!PhoneTools.isGPSOn(this)) {
                showDialog("", getString(R.string.oa_gps_tipscontent), getString(R.string.oa_open), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转GPS设置界面
                        UIHelper.goGPSSettingActivity(AMapLocationActivity.this, gpsRequestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLocation();
                    }
                });
            } else {
                startLocation();
            }
        }
    }

    @Override
    public void onPreLoad() {
        // Reads the caller's request from the starting Intent; missing numbers default to 0 and
        // missing flags to false.
        latitude = getIntent().getDoubleExtra("lat", 0d);
        longitude = getIntent().getDoubleExtra("lng", 0d);
        canRefresh = getIntent().getBooleanExtra("can_refresh", false);
        poiSearchMode = getIntent().getBooleanExtra("poi_search", false);
        address = getIntent().getStringExtra("adr");
        errorCode = getIntent().getIntExtra("error", 0);
        tag = getIntent().getStringExtra("tag");

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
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
        // Uses the map, list and button views found in onFindViews, and assigns the listeners that
        // startLocation and doSearchQuery rely on, so it has to run before either.
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//隐藏高德地图缩放器，关闭自带的定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        /**
         * 关闭比例尺
         */
        uiSettings.setScaleControlsEnabled(false);
        /**
         * 默认蓝点
         */
        aMap.setMyLocationEnabled(true);
        poiItems = new ArrayList<PoiItem>();
        adapter = new ListAdapter(this);
        listView.setAdapter(adapter);
        gson = new Gson();
        // The pin starts at the extras' coordinates, or 0,0 when none were given, until the first
        // fix moves it.
        if (pinMarker == null) {
            pinMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                                               .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)))
                                               .draggable(true));
        }
        // The bounce moves the pin's translationY from 0 up to -80 and back over 800 ms.
        transAnimator = ObjectAnimator.ofFloat(pinMarker, "translationY", 0, -80, 0);
        transAnimator.setDuration(800);

        /**
         * 图钉的跳动动画数值和最后停留的位置的start
         */
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition arg0) {
            }

            // Only after a fix exists, and only for user-driven moves, does the new centre become
            // the selection: the pin is hidden, the centre is reverse-geocoded, and the pin is
            // moved there and shown again. The finish of a programmatic move, with mapTouched
            // false, is skipped and then flips mapTouched to true, so the next camera finish
            // counts as user-driven.
            public void onCameraChangeFinish(CameraPosition arg0) {
                if (lastLocation != null) {
                    if (arg0 != null) {
                        if (mapTouched) {
                            zoomLevel = arg0.zoom;
                            if (pinMarker != null) {
                                pinMarker.setVisible(false);
                            }
                            // 逆地理地址搜索
                            getAddressInfoByLatLong(arg0.target.latitude, arg0.target.longitude);
                            // 刷新图钉
                            startTransAnimator();
                            removeMarksFromMap();
                            refleshSelectByListMark(arg0.target.latitude, arg0.target.longitude);
                        }
                    }
                }
                if (!mapTouched) {
                    mapTouched = true;
                }
            }
        });
        /**
         *  图钉的跳动动画数值和最后停留的位置的end
         */
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap marks the next camera finish as user-driven.
                mapTouched = true;
            }
        });
        // 初始化POI搜索监听
        poiSearchListener = new onPoiSearchLintener();
        /**
         * 地理位置接口
         */
        geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // On success the list becomes the reverse-geocoded point first, followed by the
                // POIs around it, and that first row is selected. If building the point's PoiItem
                // fails, only the nearby POIs are shown.
                if (i == successCode) {
                    if (regeocodeResult != null) {
                        selectedPoi = changeToPoiItem(regeocodeResult);
                        if (poiItems != null) {
                            poiItems.clear();
                        }
                        poiItems.addAll(regeocodeResult.getRegeocodeAddress().getPois());

                        if (selectedPoi != null) {
                            poiItems.add(0, selectedPoi);
                        }
                        adapter.setList(poiItems);
                        adapter.setSelectPosition(0);
                        listView.smoothScrollToPosition(0);
                    }

                }
            }
        };
        /**
         * 地理位置接口的end
         */
        /**
         * 定位监听
         */
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Each callback stops the client first, so one fix is handled per start. A fix
                // with error code 0 becomes lastLocation and drives the recentring; any other code
                // is only logged, leaving the 30 second check in startLocation to offer a retry.
                if (amapLocation != null) {
                    try {
                        stopLocation();
                        if (amapLocation.getErrorCode() == 0) {
                            lastLocation = amapLocation;
                            longitude = amapLocation.getLongitude();
                            latitude = amapLocation.getLatitude();
                            doWhenLocationSucess();
                        } else {
                            logger.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        /**
         * 定位监听的end
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Row positions index poiItems, which matches the adapter rows after each setList; the
            // camera move clears mapTouched so the chosen point is not reverse-geocoded again.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                logger.d("listview->onItemClick");
                try {
                    mapTouched = false;
                    moveMapCamera(poiItems.get(arg2).getLatLonPoint().getLatitude(),
                                  poiItems.get(arg2).getLatLonPoint().getLongitude());
                    removeMarksFromMap();
                    refleshSelectByListMark(poiItems.get(arg2).getLatLonPoint().getLatitude(),
                                            poiItems.get(arg2).getLatLonPoint().getLongitude());
                    adapter.setSelectPosition(arg2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The my-location button reruns recentring on lastLocation without asking for a new fix.
        myLocationLayout.setVisibility(View.VISIBLE);
        myLocationButton.setVisibility(View.VISIBLE);
        myLocationButton.setImageResource(R.drawable.selector_locate_icon);
        myLocationButton.setSelected(true);
        myLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doWhenLocationSucess();
            }
        });

        // 返回
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setResultAndFinish(null);
                } catch (Exception e) {
                }
            }
        });
        // 带完成按钮
        if (canRefresh) {
            // The done view inflates a title bar layout, hides its refresh button and reuses its
            // problem text view as the OK button.
            View layout = layoutInflater.inflate(R.layout.oa_map_titlebar, null);
            final ImageButton btnRefresh = (ImageButton) layout.findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.VISIBLE);
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            layout.findViewById(R.id.btnRefresh).setVisibility(View.GONE);
            TextView btnProblem = (TextView) layout.findViewById(R.id.btnProblem);
            btnProblem.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
            btnProblem.setVisibility(View.VISIBLE);
            btnProblem.setText(getString(R.string.oa_ok));
            btnProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (poiItems != null && poiItems.size() > 0) {
                        if (adapter != null) {
                            // A selection of -1, as left by setList, is read as the first row.
                            int selectedPosition = adapter.getSelectPositon();
                            if (selectedPosition < 0) {
                                selectedPosition = 0;
                            } else if (selectedPosition > poiItems.size()) {
                                selectedPosition = poiItems.size();
                            }
                            PoiItem resultPoi = poiItems.get(selectedPosition);
                            logger.d("发送：" + resultPoi.getTitle() + "  " + resultPoi.getSnippet() + "  纬度：" + resultPoi.getLatLonPoint().getLatitude()
                                    + "  经度：" + resultPoi.getLatLonPoint().getLongitude());
                            try {
                                setResultAndFinish(resultPoi);
                            } catch (Exception e) {
                            }

                        }
                    }
                }
            });
            setRightView(layout);
        }

        // Every text change, including the programmatic setText calls below, starts a fresh search
        // for the full text with no city and no centre, and clears tag markers.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logger.d("Search location go:" + s);
                doSearchQuery(true, s.toString(), null, null);
                removeMarksFromMap();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first tap enters search mode; the visible cancel view is what later keeps
        // onPoiSearched from putting selectedPoi first in the results.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.d("Search click");
                if (cancelSearchView.getVisibility() == View.GONE) {
                    cancelSearchView.setVisibility(View.VISIBLE);
                    searchEdit.setBackgroundResource(R.drawable.input_box_2);
                    searchEdit.setText("");
                    searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        });
        // Leaving search mode restores the field, whose clearing fires one more text search, then
        // recentres on the last fix, whose nearby search replaces the list.
        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.d("Search Cancel click");
                if (cancelSearchView.getVisibility() != View.GONE) {
                    searchEdit.setText("");
                    searchEdit.setBackgroundResource(R.drawable.shape_stroke_1px_solid_bgmain_1);
                    searchEdit.setGravity(Gravity.CENTER);
                    cancelSearchView.setVisibility(View.GONE);
                    doWhenLocationSucess();
                }
            }
        });

    }

    /**
     * Writes the result into the Intent that started this activity, so incoming extras with the
     * same keys are replaced, and returns it with RESULT_OK. A null PoiItem becomes an empty one
     * at 0,0. Every literal "null" substring is removed from the district and address, so
     * "Eastnull" becomes "East"; name, province, city and postcode pass through as they are. The
     * caller's tag is echoed back.
     */
    public void setResultAndFinish(PoiItem resultPoi) {
        PoiItem resultPoiTemp = resultPoi;
        if (resultPoiTemp == null) {
            resultPoiTemp = new PoiItem("", new LatLonPoint(0, 0), "", "");
            resultPoiTemp.setAdName("");
        }
        Intent i = getIntent();
        String ad = "";
        String adName = "";
        try {
            if (!TextUtils.isEmpty(resultPoiTemp.getAdName())) {
                adName = resultPoiTemp.getAdName().replaceAll("null", "");
            }
            if (!TextUtils.isEmpty(resultPoiTemp.getSnippet())) {
                ad = resultPoiTemp.getSnippet().replaceAll("null", "");
            }
        } catch (Exception e) {
        }
        i.putExtra("adr", ad);
        i.putExtra("lat", resultPoiTemp.getLatLonPoint().getLatitude());
        i.putExtra("lng", resultPoiTemp.getLatLonPoint().getLongitude());
        i.putExtra("name", resultPoiTemp.getTitle());
        i.putExtra("Province", resultPoiTemp.getProvinceName());
        i.putExtra("city", resultPoiTemp.getCityName());
        i.putExtra("Postcode", resultPoiTemp.getPostcode());
        i.putExtra("district", adName);
        i.putExtra("tag", tag);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Only coarse location is requested at runtime.
     */
    protected String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION };

    /**
     * Ensures the client exists, then requests the permission if the platform needs runtime grants
     * and it is missing; on grant it calls itself again, and this call returns without starting.
     * Otherwise the client starts and a 30 second check is posted: if there is still no fix, or
     * either coordinate is exactly 0, a retry dialog is shown unless the activity is finishing.
     * Each call posts its own check, so retries stack checks.
     */
    public void startLocation() {
        initLocation();

        // 运行时权限判断
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(this, permissions)) {
            PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> data) {
                    logger.d("ActivityBase", "OnAllowed data at:" + JSONUtils.toJson(data));
                    startLocation();
                }
            }, permissions);
            return;
        }

        locationClient.startLocation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (latitude == 0 || longitude == 0 || lastLocation == null) {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        showDialog(getString(R.string.oa_tips), getString(R.string.oa_map_location_current_fail), getString(R.string.oa_try_again),
                                   getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startLocation();
                            }
                        }, null);
                    } catch (Exception e) {
                        logger.e("ActivityBase.startLocation.err at:" + e.getMessage());
                    }
                }
            }
        }, 30 * 1000);
    }

    /**
     * Shared POI search callback; refresh is set by doSearchQuery just before each search, so with
     * overlapping searches it reflects the last one started.
     */
    class onPoiSearchLintener implements PoiSearch.OnPoiSearchListener {
        private boolean refresh;

        public void IsReflsh(boolean b) {
            refresh = b;
        }

        @Override
        public void onPoiItemSearched(PoiItem arg0, int arg1) {

        }

        @Override
        public void onPoiSearched(PoiResult result, int errorCode) {
            logger.d("Search PoiResult " + errorCode + " result:" + JSONUtils.toJson(result));
            progressBar.setVisibility(View.GONE);
            if (errorCode == 1000) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    pageCount = result.getPageCount();// 获取总共的页数
                    if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                        if (refresh && poiItems != null) {
                            poiItems.clear();
                            if (selectedPoi != null) {
                                if (cancelSearchView.getVisibility() == View.GONE) {
                                    poiItems.add(0, selectedPoi);
                                }
                            }
                        }
                        poiItems.addAll(result.getPois()); // 添加搜索到的poiitem数据
                        if (adapter != null) {
                            adapter.setList(poiItems);
                            adapter.setSelectPosition(0);
                            listView.smoothScrollToPosition(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds its own copy of the rows and the index of the checked row, -1 for none.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<PoiItem> items;
        private int selectedPosition = -1;

        public ListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<PoiItem>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getSelectPositon() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_map_location_item, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tvName);
                viewHolder.detailView = (TextView) view.findViewById(R.id.tvDetail);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            PoiItem bean = items.get(position);
            if (position == selectedPosition) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.nameView.setText(bean.getTitle());
            viewHolder.detailView.setText(bean.getSnippet());
            return view;
        }

        /**
         * Copies the given list rather than keeping it, so later changes to the caller's list show
         * only after another setList. Selection is reset to -1, which is why callers set a
         * position afterwards.
         */
        public void setList(List<PoiItem> lists) {
            items.clear();
            items.addAll(lists);
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public void setSelectPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView nameView;
            TextView detailView;
            CheckBox checkBox;

        }
    }

}
