/*
 * Shows a live clock and the device's current position on a Baidu or AMap map, lets the user
 * attach one camera photo and a note, and submits a check-in through CheckinPostAttJob on a
 * background task. onSetContentView picks the map vendor, onPreLoad reads the rule data and
 * related ids from the intent, onFindViews builds the map container, and onPostLoad creates the
 * avatar marker, starts the one-second clock timer and the 30-second location watchdog, and starts
 * the first locate. Each location callback writes latitude, longitude and address and then calls
 * setLocText, which measures the distance to the rule point, starts a two-minute relocation
 * countdown and redraws the map through buildView. Timer threads only post handler message codes,
 * so all view updates happen in the handler. Upload outcomes arrive as LocationEvent and
 * PostedDataEvent; when isFromMain is false, the activity returns the saved LocationInfo and an
 * out-of-range flag to its caller and finishes.
 */
package cn.oa.android.app.component.checkin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.oa.android.api.job.CheckinPostAttJob;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.event.LocationEvent;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData.MapVendor;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.MapUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到主页面
 */
public class CheckInActivity extends ActivityBase {


    /**
     * Tag given to CheckinPostAttJob and compared with PostedDataEvent.text, so only posts started
     * here move this screen's progress dialog; the one constant serves both sides.
     */
    private static final String BIZ_TYPE_CHECKIN = "chedkin";

    private static final int MSG_DISMISS_LOADING = 2;//关闭进度条

    private static final int REQUEST_MAP_LOCATION = 119;//请求地图手动定位

    private static final int REQUEST_LOCATION_RESULT = 120;//请求定位

    /**
     * On return the single attachment, the photo view and the note are all cleared.
     */
    private static final int REQUEST_CLEAR_PHOTO = 121;
    /**
     * On return from the GPS settings screen, locating restarts whatever the result code was.
     */
    private static final int REQUEST_GPS_SETTING = 122;

    /**
     * A successful result ends this activity, handing back the current photo and note under the
     * same keys onPreLoad reads.
     */
    private static final int REQUEST_CHOOSE_MAP_TYPE = 123;
    /**
     * Rule data for this check: reference point, allowed error distance, check type, photo and
     * description requirements and rule time. onPreLoad replaces a missing value with an empty
     * instance, so it is not null afterwards.
     */
    private CheckLocInfo checkLocInfo;

    /**
     * True for a standalone check-in. False when another screen opened this one to obtain a
     * location, in which case results go back through setResult.
     */
    private boolean isFromMain = true;


    private long moduleId = 0;
    /**
     * 相关操作模块
     */
    private long relatedModuleId = -1;
    /**
     * 相关操作模块标识
     */
    private long relatedObjId = -1;
    /**
     * 相关操作表单
     */
    private long relatedFormId = -1;

    private String otherParams = "";


    /**
     * Read once in onSetContentView; it decides which of baiduMapView or naviMapView
     * generateMapView creates and which branch buildView takes.
     */
    private MapVendor mapVendor;

    /**
     * Set only when a photo has been loaded into ivPhoto; postAttData requires it when the rule's
     * photo type is 1.
     */
    private boolean hasPhoto = false;

    private LinearLayout layReLocClock;

    private LinearLayout layPl;

    /**
     * Holds at most the first photo at index 0; every photo path replaces the list contents
     * instead of appending. The same list object is handed to OnPhotoClickListener.
     */
    private ArrayList<AttachmentInfo> attachments;
    private ScrollView scrollView;

    /**
     * Last fix. startLocation zeroes latitude and longitude, and a zero latitude is read as "no
     * fix yet" by the watchdog message and by postData.
     */
    private String address = "";
    private double latitude;
    private double longitude;
    /**
     * 标示是否能修改
     */
    private boolean canFix = false;

    private MapView baiduMapView;

    private BaiduMap baiduMap;

    /**
     * Marker image rendered from the inflated avatar layout in onPostLoad; recycled in onDestroy.
     */
    private BitmapDescriptor baiduMarkerIcon;

    private com.amap.api.maps2d.MapView naviMapView;

    private AMap naviMap;

    private com.amap.api.maps2d.model.BitmapDescriptor naviMarkerIcon;

    /**
     * Kept so buildView can remove the previous AMap marker before adding the new one, leaving a
     * single marker.
     */
    private Marker naviMarker;

    private CircularImageView locAvatarView;

    private TextView tvHourMinute;

    private TextView tvTitle;

    private TextView tvSecond;

    private TextView tvYearMonthDay;

    private TextView tvTime;

    private ImageView ivPhoto;

    private TextView tvLoc;

    private EditText etMsg;

    private Button btnSubmit;

    private String photoFilePath = "";

    /** 客户端当前时间 */
    private long currentTime = 0;

    private String checkDesc = "";

    private TextView tvTip;

    private RelativeLayout layTitleBar;

    private RelativeLayout layLoc;
    private TextView tvReLocCountdown;
    private ImageView btnLocate;
    private ProgressBar proLoc;
    private Button btnRight;
    private ImageButton btnLeft;

    private CheckItemDetailInfo checkItemDetail;
    /**
     * Milliseconds left before automatic relocation; set to 120000 on each successful fix and
     * reduced by 1000 per message 102.
     */
    private long countDownMillis = 0;

    private Timer heartbeatTimer = null;// 心跳任务定时器对象
    /**
     * Created lazily on the first successful fix and reused after that; only its tasks are
     * replaced.
     */
    private Timer countDownTimer = null;
    /**
     * Runs on the Timer thread, so it only advances currentTime and posts message 101, and
     * setTimeView does the view work in the handler. A TimerTask instance can be scheduled only
     * once, so this field cannot be rescheduled after cancel.
     */
    TimerTask clockTask = new TimerTask() {// 心跳任务对象
        @Override
        public void run() {
            currentTime += 1000;
            handler.sendEmptyMessage(101);
        }
    };
    /**
     * Replaced by a fresh task from getCountDownTask on every successful fix, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private TimerTask countDownTask = null;// 倒计时任务对象
    /**
     * Rule point from the intent; onPreLoad copies it into checkLocInfo for non-main launches.
     */
    private double ruleLat;
    private double ruleLng;
    /**
     * Result of the last setErrorDistanceText call; returned to the caller as rule_error.
     */
    private boolean outOfRange = false;
    private boolean hasTimeTip = false;
    /**
     * Passed in by the caller and echoed back in every result intent and in the record-list
     * options.
     */
    private String formItem = "";
    private String uploadTitle = "";


    /**
     * Consecutive failed fixes; reset to 0 on success. locateFailedCount offers a map switch on
     * every third failure.
     */
    private int locateFailCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择签到记录
        if (requestCode == 911) {
            // A record chosen from the record list; goCheckRecordListActivity uses this request
            // code only when isFromMain is false.
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            Intent intent = new Intent();
            LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("LocationInfo");
            intent.putExtra("LocationInfo", locationInfo);
            intent.putExtra("formitem", formItem);
            // The chosen record is out of range only when an error distance is set. For example,
            // with a limit of 300 a distance of 450 gives true, and with a limit of 0 the result
            // is always false.
            double distance = Tools.getDistance(checkLocInfo.getLat(), checkLocInfo.getLng(), locationInfo.getLat(), locationInfo.getLng());
            boolean outOfRange_ = false;
            if (checkLocInfo.getErrorDistance() != 0 && distance > checkLocInfo.getErrorDistance()) {
                outOfRange_ = true;
            }
            intent.putExtra("rule_error", outOfRange_);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // With data, the position picked on the map screen replaces the current fix. Without data,
        // the activity ends and returns the photo and note.
        if (requestCode == REQUEST_MAP_LOCATION && resultCode == RESULT_OK) {
            if (data != null) {
                address = data.getStringExtra("adr");
                latitude = data.getDoubleExtra("lat", 0);
                longitude = data.getDoubleExtra("lng", 0);
                setLocText(true, latitude, longitude, address);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isFromMain", isFromMain);
                intent.putExtra("check_attachment", attachments);
                intent.putExtra("check_desc", etMsg.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_CHOOSE_MAP_TYPE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("isFromMain", isFromMain);
                intent.putExtra("check_attachment", attachments);
                intent.putExtra("check_desc", etMsg.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_GPS_SETTING) {
            startLocation(true);
        } else if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                // Camera result; dealWithPhotoResult loads it behind a progress dialog.
                dealWithPhotoResult();
            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Picked photos: only the first is kept, replacing any existing one, and shown
                    // at 68 dp square with the placeholder while it loads.
                    List<AttachmentInfo> tmpPhotoList = AttachmentUtil.selectPhoto(
                            CheckInActivity.this,
                            data.getStringArrayListExtra("default_list"));

                    if (tmpPhotoList != null && tmpPhotoList.size() > 0) {
                        attachments.clear();
                        attachments.add(tmpPhotoList.get(0));
                        AppContextBase.getInstance().getFinalBitmap().display(
                                ivPhoto,
                                attachments.get(0).getFilepath(),
                                ViewUtil.dip2px(this, 68),
                                ViewUtil.dip2px(this, 68),
                                null,
                                placeholderBitmap,
                                true);
                        hasPhoto = true;
                    }
                }
            }
        } else if (requestCode == REQUEST_LOCATION_RESULT) {

        } else if (requestCode == REQUEST_CLEAR_PHOTO) {
            attachments.clear();
            ivPhoto.setImageBitmap(null);
            etMsg.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the AMap view takes the saved state, mirroring onSaveInstanceState.
        if (mapVendor == MapVendor.Navi) {
            naviMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown: stops the watchdog loop, stops both location clients, cancels both timers and
        // their tasks so nothing keeps posting to the handler, destroys the map views and recycles
        // the bitmaps.
        super.onDestroy();
        // Message 3 posts itself again every 30 seconds, so removing it here is what ends that
        // loop.
        handler.removeMessages(3);
        if (baiduLocationClient != null)
            baiduLocationClient.stop();

        if (naviLocationClient != null) {
            naviLocationClient.onDestroy();
            naviLocationClient = null;
            naviLocationOption = null;
        }
        if (clockTask != null) {
            clockTask.cancel();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        heartbeatTimer = null;
        countDownTimer = null;

        if (baiduMapView != null) baiduMapView.onDestroy();
        if (naviMapView != null) naviMapView.onDestroy();

        // The marker descriptors and the placeholder were created in onPostLoad and are released
        // here.
        if (baiduMarkerIcon != null) baiduMarkerIcon.recycle();
        if (naviMarkerIcon != null) naviMarkerIcon.recycle();

        if (placeholderBitmap != null) placeholderBitmap.recycle();


    }

    @Override
    protected void onStop() {
        // Only the Baidu client runs continuously; the AMap client is configured for a single fix
        // in initOption.
        super.onStop();
        if (baiduLocationClient != null)
            baiduLocationClient.stop();
    }

    /**
     * Builds a RelativeLayout holding the vendor's map view at 250 dp tall, with a locate button
     * pinned to the bottom-left, and inserts it as the first child of mainlay. onPostLoad and
     * buildView use the map view created here.
     */
    private void generateMapView() {
        LinearLayout mainlay = (LinearLayout) findViewById(R.id.mainlay);
        RelativeLayout viewGroup = new RelativeLayout(this);
        viewGroup.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(this, 250)
        );

        if (mapVendor == MapVendor.Baidu) {

            baiduMapView = new MapView(this);
            baiduMapView.setLayoutParams(layoutParams);

            viewGroup.addView(baiduMapView);
        } else if (mapVendor == MapVendor.Navi) {
            naviMapView = new com.amap.api.maps2d.MapView(this);
            naviMapView.setLayoutParams(layoutParams);

            viewGroup.addView(naviMapView);
        }

        btnLocate = new ImageView(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeLayoutParams.setMargins(ViewUtil.dip2px(this, 12), 0, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLocate.setLayoutParams(relativeLayoutParams);
        btnLocate.setImageResource(R.drawable.selector_locate_icon);
        btnLocate.setPadding(0, 0, 0, ViewUtil.dip2px(this, 15));
        // Tapping the button restarts locating and shows the loading dialog.
        btnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation(true);
            }
        });

        viewGroup.addView(btnLocate);

        mainlay.addView(viewGroup, 0);
    }

    /**
     * Returns null for empty JSON and for any parse failure, so callers read null as "no rule
     * details".
     */
    private CheckItemDetailInfo getCheckItemDetailInfo(String json) {
        CheckItemDetailInfo info = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                info = JSONUtils.fromJson(json, CheckItemDetailInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public void onFindViews() {
        // Runs first so the map views exist before onPostLoad and buildView use them.
        generateMapView();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        layPl = (LinearLayout) findViewById(R.id.layPl);
        layReLocClock = (LinearLayout) findViewById(R.id.layReLocClock);
        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        layLoc = (RelativeLayout) findViewById(R.id.layLoc);
        tvHourMinute = (TextView) findViewById(R.id.tvHM);
        tvYearMonthDay = (TextView) findViewById(R.id.tvYMD);
        tvSecond = (TextView) findViewById(R.id.tvS);
        tvLoc = (TextView) findViewById(R.id.tvLoc);
        tvReLocCountdown = (TextView) findViewById(R.id.tvReLocClock);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        btnLeft = (ImageButton) findViewById(R.id.btnLeft);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnRight = (Button) findViewById(R.id.btnRight);
        etMsg = (EditText) findViewById(R.id.etMsg);
        proLoc = (ProgressBar) findViewById(R.id.proLoc);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapView != null) {
            baiduMapView.onPause();
        }
        if (naviMapView != null) {
            naviMapView.onPause();
        }
    }

    private Bitmap placeholderBitmap;
    private Bitmap defaultAvatarBitmap;

    /**
     * Avatar file path looked up in ACache with the current user's logo as key; when it is empty,
     * the bundled thumbnail is used as the marker avatar.
     */
    private String avatarPath;

    @SuppressLint("InflateParams")
    @Override
    public void onPostLoad() {
        placeholderBitmap = BitmapFactory.decodeResource(AppContextBase.getInstance().getResources(),
                R.drawable.image_bg);

        if (!TextUtils.isEmpty(avatarPath)) {
            defaultAvatarBitmap = BitmapFactory.decodeFile(avatarPath);
        } else {
            defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.thumb_1_0);
        }
        int resourceId = Integer.MAX_VALUE;
        if (mapVendor == MapVendor.Baidu) {
            resourceId = R.layout.oa_baidu_map_location_avatar;
        } else {
            resourceId = R.layout.oa_baidu_map_location_avatar;
        }
        View view = LayoutInflater.from(CheckInActivity.this)
                .inflate(resourceId, null);

        if (view != null) {
            locAvatarView = (CircularImageView) view.findViewById(R.id.ivLocAvatar);
            locAvatarView.setCircularMode(true);
            // The avatar is set before the view is turned into a descriptor, so the marker shows
            // it; changing the view afterwards would not change the icon.
            locAvatarView.setImageBitmap(defaultAvatarBitmap);

            if (mapVendor == MapVendor.Baidu) {
                baiduMarkerIcon = BitmapDescriptorFactory.fromView(view);
            } else {
                naviMarkerIcon = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(view);
            }
        }

        ViewGroup viewGroup = null;
        if (mapVendor == MapVendor.Baidu) {
            viewGroup = baiduMapView;
        } else {
            viewGroup = naviMapView;
        }

        // Scans the map view's direct children and hides any built-in ZoomControls.
        for (int index = 0; index < viewGroup.getChildCount(); ++index) {
            if (viewGroup.getChildAt(index) instanceof ZoomControls) {
                viewGroup.getChildAt(index).setVisibility(View.GONE);
            }
        }

        // Clock ticks start immediately and repeat every 1000 ms.
        if (heartbeatTimer == null)
            heartbeatTimer = new Timer();
        heartbeatTimer.schedule(clockTask, 0, 1000);

        // 30秒后检查定位结果
        handler.sendEmptyMessageDelayed(3, 30 * 1000);

        // With GPS off, the positive button opens GPS settings (its result restarts locating
        // through REQUEST_GPS_SETTING) and the negative button locates anyway.
        if (!PhoneTools.isGPSOn(this)) {
            showDialog("",
                    getString(R.string.oa_gps_tipscontent),
                    getString(R.string.oa_open),
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cn.oa.android.support.app.util.UIHelper.goGPSSettingActivity(CheckInActivity.this,
                                    REQUEST_GPS_SETTING);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLocation(true);
                        }
                    });
        } else {
            startLocation(true);
        }

        // Shows the photo carried over from the check_attachment extra.
        if (attachments.size() > 0) {
            // 显示图片
            AppContextBase.getInstance().getFinalBitmap().display(
                    ivPhoto,
                    attachments.get(0).getFilepath(),
                    ivPhoto.getMeasuredWidth(),
                    ivPhoto.getMeasuredHeight(),
                    null,
                    placeholderBitmap,
                    true);
        }

        // Restores the note carried over under check_desc; a missing value shows an empty field.
        checkDesc = getIntent().getStringExtra("check_desc");

        etMsg.setText(TextUtils.isEmpty(checkDesc) ? "" : checkDesc);

        if (scrollView != null) {
            // After one second, scrolls to the bottom and focuses the note field.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    etMsg.requestFocus();
                }
            }, 1000);
        }
    }

    @Override
    public void onPreLoad() {
        avatarPath = AppContextBase.getInstance().getACache().getAsString(AppContextBase.getInstance().getCurrUserInfo().getLogo());


        moduleId = getIntent().getLongExtra("moduleid", AppModule.ModuleCode.CHECKIN.value());

        formItem = getIntent().getStringExtra("formitem");
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);

        attachments = new ArrayList<>();

        checkLocInfo = (CheckLocInfo) getIntent().getSerializableExtra("CheckLocInfo");
        if (checkLocInfo == null) checkLocInfo = new CheckLocInfo();

        // Non-main launch: the rule point comes from rule_lat and rule_lng, and the error distance
        // is forced to 0, so setErrorDistanceText never flags out of range. The check type is 0
        // when there is no related module.
        if (!isFromMain) {


            relatedModuleId = getIntent().getLongExtra("relative_moduleid", -1);
            relatedObjId = getIntent().getLongExtra("relative_objid", -1);
            relatedFormId = getIntent().getLongExtra("relative_formid", -1);
            otherParams = getIntent().getStringExtra("other_params");

            ruleLat = getIntent().getDoubleExtra("rule_lat", 0);
            ruleLng = getIntent().getDoubleExtra("rule_lng", 0);
            checkLocInfo.setLat(ruleLat);
            checkLocInfo.setLng(ruleLng);
            checkLocInfo.setCheckPhotoType(getIntent().getIntExtra("photo_type", 0));
            checkLocInfo.setErrorDistance(0);

            if (relatedModuleId == -1)
                checkLocInfo.setCheckType(0);
            else
                checkLocInfo.setCheckType(getIntent().getIntExtra("check_type", 0));
            // Only the first locate entry is read, and only for its canfixes flag.
            CheckItemDetailInfo validateShowRangeRule = getCheckItemDetailInfo(getIntent().getStringExtra("checkItemDetailInfo_Key"));
            this.checkItemDetail = validateShowRangeRule;
            if (checkItemDetail != null) {
                if (checkItemDetail.getLoca() != null && checkItemDetail.getLoca().size() > 0) {
                    CheckItemDetailInfo.CheckLocate checkLocate = checkItemDetail.getLoca().get(0);
                    this.canFix = checkLocate.isCanfixes();
                }
            }
        } else {
            // A standalone check-in never requires a photo.
            checkLocInfo.setCheckPhotoType(0);
        }

        // Photos passed back in under the same check_attachment key that this activity puts in its
        // own result intents.
        ArrayList<AttachmentInfo> tmpAttachmentInfos = (ArrayList<AttachmentInfo>) getIntent().getSerializableExtra("check_attachment");

        if (tmpAttachmentInfos != null) {
            attachments.addAll(tmpAttachmentInfos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the clock on every resume, since clock ticks only add fixed steps.
        currentTime = System.currentTimeMillis();

        if (baiduMapView != null) baiduMapView.onResume();
        if (naviMapView != null) naviMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapVendor == MapVendor.Navi) {
            naviMapView.onSaveInstanceState(outState);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    showLoadDialog(getString(R.string.check_getlocing));

                    break;
                case MSG_DISMISS_LOADING:
                    dismissLoadDialog();
                    break;
                case 3:
                    // 仍未定位成功时重新定位
                    if (latitude == 0) {
                        dismissLoadDialog();
                        setLocText(false, 0, 0, "");
                        startLocation(false);

                    }
                    handler.sendEmptyMessageDelayed(3, 30 * 1000);
                    break;
                case 101:
                    setTimeView();
                    break;

                case 102:
                    // Example: it starts at 120000; the first tick runs at once and shows "119秒",
                    // tick 119 shows "1秒", and tick 120 reaches 0, relocates and cancels this
                    // task.
                    countDownMillis -= 1000;
                    if (countDownMillis / 1000 > 0) {
                        tvReLocCountdown.setText((countDownMillis / 1000) + "秒");
                    } else {
                        // 重新定位
                        startLocation(true);
                        countDownTask.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 按钮的事件触发
     */
    @Override
    public void onSetListensers() {
        uploadTitle = getString(R.string.check_upload);
        ModuleInfo info = ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(), moduleId);

        if (info != null && !TextUtils.isEmpty(info.getMname())) {
            getTitleBar().setTitleText(info.getMname());
        } else {
            getTitleBar().setTitleText("");
        }

        etMsg.setHint(String.format(getString(R.string.check_des), "位置上传"));
        // Title-bar button that opens the check-in record list.
        Button tv = new Button(this);

        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setTextSize(17f);
        tv.setTextColor(Color.WHITE);
        tv.setText("签到记录");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goCheckRecordListActivity();
            }
        });
        tv.setBackgroundResource(R.drawable.transparency);
        setRightView(tv);

        btnSubmit.setText(String.format(getString(R.string.check_submit), getString(R.string.checkin)));
        // 拍照
        ivPhoto.setOnClickListener(new OnPhotoClickListener(CheckInActivity.this,
                OnPhotoClickListener.ChooseItems.CameraOnly, attachments, 1, ""));

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For non-main launches, the displayed clock time is stored as the check time
                // before submitting.
                if (!isFromMain) {
                    checkLocInfo.setCurTime(currentTime);
                }

                postData();
            }

        });

        etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * Formats currentTime into the clock fields and shows or hides the late or early tip computed
     * from the rule time.
     */
    public void setTimeView() {
        String HM = DateUtil.getStringByFormat(currentTime, DateUtil.FORMAT_HOUR_MINUTE);
        String second = DateUtil.getStringByFormat(currentTime, "ss");
        String YMD = DateUtil.getStringByFormat(currentTime, DateUtil.FORMAT_DATE_DISPLAY);
        String like = DateUtil.getStringByFormat(currentTime, DateUtil.FORMAT_DATE);
        String week = DateUtil.getWeekNumber(like, DateUtil.FORMAT_DATE);
        tvHourMinute.setText(HM);
        tvSecond.setText(second);
        tvYearMonthDay.setText(YMD + "     " + week);
        tvTime.setText(YMD + "  " + week + "  " + HM + ":" + second);


        String timeTip = getTimeTipTextStr(this, checkLocInfo.getCheckType(), currentTime, checkLocInfo.getCheckTime());

        if (TextUtils.isEmpty(timeTip)) {
            tvTip.setVisibility(View.INVISIBLE);
            hasTimeTip = false;
        } else {
            hasTimeTip = true;
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(timeTip);
        }
    }

    /**
     * Builds a new task each time, because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask getCountDownTask() {

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(102);
            }
        };
        return task;
    }

    /**
     * Returns "" when ruleTime is 0 or checkType is neither 0 nor 1. Type 0 produces a tip when
     * realTime is after ruleTime, and type 1 when it is before. Minutes are floored with a minimum
     * of 1: a 150000 ms gap gives "2" and a 30000 ms gap gives "1".
     */
    public static String getTimeTipTextStr(Context context, int checkType, long realTime, long ruleTime) {
        String timeTip = "";
        if (ruleTime == 0) return "";
        if (checkType == 0) {
            if (ruleTime < realTime) {
                long diff = realTime - ruleTime;
                if (diff < 60000) {
                    timeTip = String.format(context.getResources().getString(R.string.checkout_belate), "1");
                } else {
                    timeTip = String.format(context.getResources().getString(R.string.checkout_belate), String.valueOf(diff / (60 * 1000)));
                }
            }
        } else if (checkType == 1) {
            if (ruleTime > realTime) {
                long diff = ruleTime - realTime;
                if (diff < 60000) {
                    timeTip = String.format(context.getResources().getString(R.string.checkin_leaveearly), "1");
                } else {
                    timeTip = String.format(context.getResources().getString(R.string.checkin_leaveearly), String.valueOf(diff / (60 * 1000)));
                }
            }
        }
        return timeTip;
    }

    /**
     * Passes the list options through PreferenceModel under "CheckRule_" plus the user number, not
     * through intent extras. For non-main launches, records become selectable and request code 911
     * routes the choice back to onActivityResult; standalone launches use request code 0.
     */
    private void goCheckRecordListActivity() {
        boolean isSelectRecord = false;
        boolean canUseRecord = false;
        int requestCode = 0;
        if (!isFromMain) {
            isSelectRecord = true;
            canUseRecord = true;
            requestCode = 911;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isSelectRecord", isSelectRecord);
            jsonObject.put("canUseRecord", canUseRecord);
            jsonObject.put("viewtag", formItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceModel.getInstance().setValue("CheckRule_" + AppContextBase.getInstance().getUserNo(), jsonObject.toString());
        UIHelper
                .goCrmHomeActivity(this, moduleId, requestCode);
    }

    //百度地图定位客户端
    private LocationClient baiduLocationClient;

    /**
     * Stops and unregisters any previous client before creating a new one, so repeated
     * startLocation calls keep a single Baidu client. Fixes come in gcj02 coordinates, which
     * buildView passes through MapUtil.bd_encrypt before drawing on the Baidu map.
     */
    public void initLocation(BDLocationListener mMyLocationListener) {
        if (baiduLocationClient != null) {
            baiduLocationClient.stop();
            baiduLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
        baiduLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("gcj02");
        baiduLocationClient.setLocOption(option);
        baiduLocationClient.registerLocationListener(mMyLocationListener);
    }

    /**
     * 定位回调
     **/
    private BDLocationListener baiduLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            handler.sendEmptyMessage(MSG_DISMISS_LOADING);
            if (isFinishing()) {
                return;
            }
            proLoc.setVisibility(View.GONE);
            // Only location type 161 counts as a fix; every other type shows the failure text and
            // counts toward the map-switch prompt.
            if (location.getLocType() == 161) {
                locateFailCount = 0;
                address = location.getAddrStr();
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                setLocText(true, latitude, longitude, address);
            } else {
                setLocText(false, 0, 0, "");
                locateFailedCount();
            }
        }
    };


    /**
     * Shows the map-switch prompt on failures 3, 6, 9 and so on. The dialog is built once and
     * reused, and it is not shown again while it is already showing. Confirming opens the map type
     * chooser with REQUEST_CHOOSE_MAP_TYPE.
     */
    private void locateFailedCount() {
        locateFailCount++;
        if (locateFailCount % 3 == 0) {
            if (locateFailDialog == null) {
                locateFailDialog = getDialog(
                        getString(R.string.check_changemap_dialog_title),
                        getString(R.string.check_changemap_dialog_content),
                        getString(R.string.ok), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //切换地图
                                cn.oa.android.support.app.util.UIHelper.goChooseTypeActivity(CheckInActivity.this, 1, REQUEST_CHOOSE_MAP_TYPE);
                            }
                        }, null);
            }

            if (!locateFailDialog.isShowing()) {
                locateFailDialog.show();
            }
        }
    }

    OaAlertDialog locateFailDialog = null;


    /**
     * The listener's get() fills photoList from the camera result, and update() then reads it and
     * removes the progress dialog. An empty path or a missing file leaves the current photo
     * unchanged.
     */
    private void dealWithPhotoResult() {
        showProgressDialog(getString(R.string.dealing_photo_tips), false);
        MyTask task = new MyTask();
        task.execute(new MyTaskItem(new MyTaskListener() {
            List<AttachmentInfo> photoList;

            @Override
            public void update() {
                removeProgressDialog();
                if (photoList != null && photoList.size() > 0) {
                    String filepath = photoList.get(0).getFilepath();
                    if (TextUtils.isEmpty(filepath)) {
                        return;
                    }

                    File imageFile = new File(filepath);

                    if (!imageFile.exists()) {
                        return;
                    }

                    if (photoList != null && photoList.size() > 0) {
                        // 显示图片
                        attachments.clear();
                        attachments.add(photoList.get(0));

                        AppContextBase.getInstance().getFinalBitmap().display(
                                ivPhoto,
                                filepath,
                                ivPhoto.getMeasuredWidth(),
                                ivPhoto.getMeasuredHeight(),
                                null,
                                placeholderBitmap,
                                true);

                        hasPhoto = true;
                    }

                }
            }

            @Override
            public void get() {
                photoList = AttachmentUtil.takePhotoResult(CheckInActivity.this);
            }
        }));
    }

    /**
     * Checks run in order: a fix must exist, then a note when the description type is 1, then
     * postAttData checks the photo.
     */
    private void postData() {
        if (latitude == 0 || longitude == 0) {
            showToast(getString(R.string.check_getlocerror));
            return;
        }

        if (checkLocInfo.getCheckDesType() == 1 && TextUtils.isEmpty(etMsg.getText()
                .toString())) {
            showToast(getString(R.string.check_desnonull));
        } else
            postAttData();
    }

    /**
     * Sends the first photo path under "attid" in the attachment map, together with the fix, the
     * note, the check type and the related ids. The job runs on a MyTask, and its outcome arrives
     * later as events.
     */
    private void postAttData() {
        if (checkLocInfo.getCheckPhotoType() == 1 && !hasPhoto) {
            showToast(getString(R.string.check_pleasetakephoto));

        } else {
            HashMap<String, List<String>> attMap = new HashMap<>();

            if (attachments != null && attachments.size() > 0) {
                List<String> attachList = new ArrayList<>();
                attachList.add(attachments.get(0).getFilepath());
                attMap.put("attid", attachList);
            }

            final AjaxParams params = new AjaxParams();

            params.put("attid", "");

            final CheckinPostAttJob job = new CheckinPostAttJob(0, moduleId, BIZ_TYPE_CHECKIN, params,
                    attMap,
                    longitude, latitude, address,
                    etMsg.getText().toString(),
                    checkLocInfo.getCheckType(), relatedModuleId, relatedObjId,
                    relatedFormId, otherParams);
            job.onAdded();

            MyTaskItem item = new MyTaskItem();
            item.listener = new MyTaskListener() {
                @Override
                public void get() {

                    // Any throwable from the job is caught. The retry dialog is posted with
                    // runOnUiThread so it is shown from the main thread whichever thread runs
                    // get(). Retrying calls postAttData again, which rechecks the photo and builds
                    // a new job.
                    try {
                        job.onRun();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        CheckInActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showDialog("", "位置上传失败", "重试", "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                postAttData();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                            }
                                        });
                            }
                        });
                    }
                }

                @Override
                public void update() {
                }
            };
            MyTask task = new MyTask();
            task.execute(item);
        }
    }

    /**
     * Upload outcome: 1 shows progress, 2 is success and 3 shows the error message. On success the
     * attachment list is emptied; for non-main launches, the saved record is loaded by its locaid,
     * given the last computed distance, and returned with the out-of-range flag and formItem.
     */
    public void onEventMainThread(LocationEvent event) {

        switch (event.what) {
            case 1:
                showProgressDialog("上传中");
                break;
            case 2:
                removeProgressDialog();
                attachments.clear();
                if (!isFromMain) {
                    Intent intent = new Intent();
                    LocationInfo info = LocationInfoModel.getInstance().loadInfoByLocaid(event.locaid);
                    info.setDistance("" + distance);
                    intent.putExtra("LocationInfo", info);
                    intent.putExtra("rule_error", outOfRange);
                    intent.putExtra("formitem", formItem);
                    if (relatedFormId != -1)
                        intent.putExtra("relative_formid", relatedFormId);

                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case 3:
                removeProgressDialog();
                showToast(event.errormsg);
                break;
            default:
                break;
        }
    }

    /**
     * Only events whose text matches BIZ_TYPE_CHECKIN are handled. On success, a standalone
     * check-in resets the form and opens the record list.
     */
    public void onEventMainThread(PostedDataEvent event) {
        switch (event.what) {
            case 1:
                if (TextUtils.equals(event.text, BIZ_TYPE_CHECKIN)) {
                    LogUtil.d("adad", "PostedDataEvent.START=====");
                }
                break;
            case 2:
                if (TextUtils.equals(event.text, BIZ_TYPE_CHECKIN)) {
                    removeProgressDialog();
                    if (isFromMain)
                        postDataSuccess();
                }
                break;
            case 3:
                if (TextUtils.equals(event.text, BIZ_TYPE_CHECKIN)) {

                    removeProgressDialog();
                    showToast(String.format(getString(R.string.check_fail), uploadTitle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the note and the photo view, then opens the record list.
     */
    private void postDataSuccess() {
        etMsg.setText("");
        photoFilePath = "";
        ivPhoto.setImageBitmap(null);
        goCheckRecordListActivity();
    }

    /**
     * Hides the countdown and zeroes the fix, so the watchdog and postData see no position until a
     * callback arrives. The vendor is read from LoginConfig at call time. Only the Baidu path
     * shows the loading dialog, and only when showdialog is true.
     */
    private void startLocation(boolean showdialog) {
        layReLocClock.setVisibility(View.GONE);
        proLoc.setVisibility(View.VISIBLE);
        tvLoc.setText(getString(R.string.check_getlocing));
        latitude = 0.0;
        longitude = 0.0;
        if (LoginConfig.getMapType(this) == MapVendor.Baidu) {
            initLocation(baiduLocationListener);
            baiduLocationClient.start();
            if (showdialog) {
              handler.sendEmptyMessage(1);
            }
        } else {
            initLocation();
            initOption();
            naviLocationClient.setLocationOption(naviLocationOption);
            naviLocationClient.startLocation();
        }
    }

    // 高德地图定位----------------------------------------------------------------
    private AMapLocationClient naviLocationClient = null;
    private AMapLocationClientOption naviLocationOption = null;

    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        if (naviLocationClient != null) {
            naviLocationClient.onDestroy();
        }
        naviLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位参数
        naviLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        naviLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        naviLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    locateFailCount = 0;
                    // 定位成功回调信息，设置相关消息
                    if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                        address = amapLocation.getAddress();
                        proLoc.setVisibility(View.GONE);
                    }
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    setLocText(true, latitude, longitude, address);

                } else {
                    setLocText(false, 0, 0, "");
                    locateFailedCount();
                }
            }
        });
    }

    /**
     * Writes into the option object that initLocation creates, so it must run after initLocation;
     * single-fix mode gives one result per startLocation.
     */
    public void initOption() {
        naviLocationOption.setNeedAddress(true);
        naviLocationOption.setOnceLocation(true);
    }

    /**
     * Distance from the rule point to the last fix, as computed by Tools.getDistance; it is
     * returned with the saved record on a non-main success.
     */
    private double distance = 0;

    /**
     * An error distance of 0 disables the check. Over the limit, the badge reads "  >450m  " for
     * 450, "  >2km  " for 2500 (the cast to int truncates before dividing by 1000), and "  >10km
     * " from 10000 upward. It returns whether the fix is out of range.
     */
    public static boolean setErrorDistanceText(Context context, TextView tv, String adr, double distance,
                                               double errorDistance) {
        boolean outOfRange = false;
        String errorText = "";
        if (errorDistance != 0) {
            if (distance > errorDistance) {
                outOfRange = true;
                if (distance < 1000) {
                    errorText = "  >" + (int) distance + "m  ";
                } else if (distance >= 1000 && distance < 10000) {
                    errorText = "  >" + (int) distance / 1000 + "km  ";
                } else if (distance >= 10000) {
                    errorText = "  >10km  ";
                }
            }
        }

        // Extra spaces separate the badge from the address only when a badge is shown.
        if (!TextUtils.isEmpty(errorText)) adr = "  " + adr;

        SpannableString text = new SpannableString(errorText + adr);

        // Both spans cover only the badge; with no badge they have length 0, and the address shows
        // unstyled.
        text.setSpan(new BackgroundColorSpan(context.getResources()
                .getColor(R.color.check_error_color)), 0, errorText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(text);
        return outOfRange;
    }

    /**
     * On success, tapping the location row opens the map screen at this fix, with canFix
     * controlling editing, and the distance, range badge and two-minute countdown are refreshed.
     * On failure, the text turns red and a tap relocates. buildView reads the latitude and
     * longitude fields, not these parameters, so callers set the fields first.
     */
    private void setLocText(boolean success, final double lat, final double lng, final String adr) {

        if (success) {
            layLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cn.oa.android.support.app.util.UIHelper.goMapLocationActivity(CheckInActivity.this, lat, lng, adr, 0, true, canFix, REQUEST_MAP_LOCATION);
                }
            });

            distance = Tools.getDistance(checkLocInfo.getLat(), checkLocInfo.getLng(), lat, lng);
            outOfRange = setErrorDistanceText(this, tvLoc, adr, distance, checkLocInfo.getErrorDistance());
            layReLocClock.setVisibility(View.VISIBLE);
            // Two minutes, 120000 ms, counted down by message 102.
            countDownMillis = 2 * 60 * 1000;

            if (countDownTimer == null)
                countDownTimer = new Timer();
            // The old task is cancelled and replaced, so only one countdown runs at a time.
            if (countDownTask != null) {
                countDownTask.cancel();
                countDownTask = null;
            }
            countDownTask = getCountDownTask();
            countDownTimer.schedule(countDownTask, 0, 1000);

        } else {
            String unlocateText = getString(R.string.check_getlocerror);

            SpannableString text = new SpannableString(unlocateText);

            text.setSpan(new ForegroundColorSpan(Color.RED), 0, unlocateText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            tvLoc.setText(text);
            layLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLocation(true);
                }
            });
            layReLocClock.setVisibility(View.GONE);
        }

        buildView();
    }

    /**
     * Baidu: the point is converted with MapUtil.bd_encrypt, zoomed to 15 and animated, and the
     * overlays are cleared before one marker is added. AMap: the old marker is removed, the new
     * one is anchored bottom-center so its tip sits on the point, and the camera moves to zoom 17.
     */
    private void buildView() {
        if (mapVendor == MapVendor.Baidu) {
            LatLng point = MapUtil.bd_encrypt(latitude, longitude);

            baiduMap = baiduMapView.getMap();
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);

            baiduMap.animateMapStatus(mapStatusUpdate);

            MarkerOptions overlayOptions = new MarkerOptions()
                    .position(point).icon(baiduMarkerIcon).zIndex(5);

            baiduMap.clear();
            baiduMap.addOverlay(overlayOptions);

        } else if (mapVendor == MapVendor.Navi) {
            com.amap.api.maps2d.model.LatLng point = new com.amap.api.maps2d.model.LatLng(latitude, longitude);

            naviMap = naviMapView.getMap();
            naviMap.getUiSettings().setMyLocationButtonEnabled(false);

            if (naviMarker != null) naviMarker.remove();

            naviMarker = naviMap.addMarker(new com.amap.api.maps2d.model.MarkerOptions()
                    .anchor(0.5f, 1)
                    .icon(naviMarkerIcon)
                    .position(point));

            naviMarker.showInfoWindow();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point,
                    17f);

            naviMap.moveCamera(cameraUpdate);
        }
    }


    @Override
    public void onSetContentView() {
        mapVendor = LoginConfig.getMapType(this);
        if (mapVendor == MapVendor.Baidu) {
            SDKInitializer.initialize(getApplication());
        }

        setMainContentView(R.layout.checkin_main);
    }

}
