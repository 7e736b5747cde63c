/*
 * Shows one check-in record on a Baidu or AMap map with its address, its distance from the
 * configured check-in point, its time, remark and photo, and lets the record's owner edit the
 * remark. onSetContentView picks the map vendor that onFindViews reads to build the matching
 * MapView, and onSetListensers renders the avatar marker icon that buildView later draws.
 * onPostLoad either fetches the record from the server or renders the one passed in the intent.
 * buildView then places the marker and calls setData, which loads the photo attachment through a
 * task and fills the text views.
 */
package cn.oa.android.app.component.checkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.CircularImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CheckInRecordDetailActivity extends ActivityBase {
	TextView locView;
	TextView timeView;
	ImageView photoView;
	EditText msgEdit;
	Button submitButton;
	LocationInfo locationInfo;
	CheckLocInfo checkLocInfo;
	private MapView baiduMapView;
	private BaiduMap baiduMap;
	private BitmapDescriptor baiduMarkerIcon;
	/**
	 * Defaults to false and only the stored check rule can turn it on. When it is false, the
	 * bottom bar holding the submit button is hidden.
	 */
	private boolean canUseRecord;
	private com.amap.api.maps2d.MapView naviMapView;
	private AMap naviMap;
	private com.amap.api.maps2d.model.BitmapDescriptor naviMarkerIcon;
	private Marker naviMarker;
	/**
	 * When moduleId and objId are both non-zero, onPostLoad fetches the record from the server
	 * instead of using the one from the intent.
	 */
	private long moduleId;
	private long objId;
	private Bitmap avatarBitmap;
	private String avatarPath;
	/**
	 * Set in onSetContentView. It decides which of the two map stacks is created and used in every
	 * later step.
	 */
	private AppData.MapVendor mapVendor;
	
	String placeholder = "";
	/**
	 * Identifies results from the remark editor that the title-bar edit button opens.
	 */
	private final static int REQUEST_CODE = 991;

	@Override
	public void onFindViews() {

		LinearLayout mapViewLay = (LinearLayout) findViewById(R.id.mapviewlay);
		// The map is 250dp tall and is inserted at index 0, so it sits above the other children of
		// mapviewlay.
		ViewGroup.LayoutParams mapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtil.dip2px(this, 250));
        // Only one map view is created; the other field stays null, which the lifecycle methods
        // below check for.
        if(mapVendor == AppData.MapVendor.Baidu){
        	baiduMapView = new MapView(this);
        	baiduMapView.setLayoutParams(mapParams);
        	mapViewLay.addView(baiduMapView, 0);
        }else if(mapVendor == AppData.MapVendor.Navi){
        	naviMapView = new com.amap.api.maps2d.MapView(this);
        	naviMapView.setLayoutParams(mapParams);
        	mapViewLay.addView(naviMapView, 0);
        }		
		locView = (TextView) findViewById(R.id.tvLoc);
		timeView = (TextView) findViewById(R.id.tvTime);
		photoView = (ImageView) findViewById(R.id.ivPhoto);
		msgEdit = (EditText) findViewById(R.id.etMsg);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		if(!canUseRecord){
			findViewById(R.id.layBottom).setVisibility(View.GONE);
		}
	}


@Override
	public void onPostLoad() {
		ViewGroup mapview = null;
		// Any vendor other than Baidu falls through to the AMap view.
		if(mapVendor == AppData.MapVendor.Baidu){
			mapview = baiduMapView;
		}else{
			mapview = naviMapView;
		}
		// Hides the built-in zoom controls by finding them among the map view's direct children.
		for (int i = 0; i < mapview.getChildCount(); i++) {
			if(mapview.getChildAt(i) instanceof ZoomControls){
				mapview.getChildAt(i).setVisibility(View.GONE);
			}
		}
		if(0 != moduleId 
				&& 0 != objId){
			ApiClient.getInstance().getLocatRecordDetail(objId, moduleId, new HttpCallBack() {
				
				@Override
				public void onSuccess(Object obj) {
					// The response can arrive after the activity has started finishing, and views
					// are not touched then.
					if(isFinishing()) {
						return ;
					}
					LocationInfo info = (LocationInfo) obj;
					// The id from the intent is set on the fetched record before it is stored
					// through LocationInfoModel, so the stored copy carries that id.
					info.setLocaid(objId);
					LocationInfoModel.getInstance().insertOrReplace(info);
					locationInfo = info;
					buildView();
					removeProgressDialog();
				}
				
				@Override
				public void onStart() {
					showProgressDialog("正在获取记录信息,请稍候...");
				}
				
				@Override
				public void onFailure(Throwable t) {
					if(!isFinishing()) {
						removeProgressDialog();
						showToast("获取记录信息失败");
						// On failure, the record passed in the intent is still shown if there is
						// one.
						if(locationInfo != null) {
							buildView();
						}
					}
					t.printStackTrace();
				}
			});
		}else{
			buildView();
		}
	}
	
	@Override
	public void onPreLoad() {
		locationInfo = (LocationInfo) this.getIntent().getSerializableExtra("LocationInfo");
		checkLocInfo = (CheckLocInfo) this.getIntent().getSerializableExtra("CheckLocInfo");
		if(null==checkLocInfo){
			checkLocInfo = new CheckLocInfo();
		}
		// The rule is JSON stored under "CheckRule_" plus the user number. If nothing is stored,
		// canUseRecord keeps its false default.
		String ruleValue = PreferenceModel.getInstance().getValue("CheckRule_"+AppContextBase.getInstance().getUserNo(), null);
		if (!TextUtils.isEmpty(ruleValue)) {
			canUseRecord = JSONUtils.getBoolean(ruleValue, "canUseRecord", false);
		}
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
	}
	
	@Override
	public void onSetContentView() {
		mapVendor = LoginConfig.getMapType(this);
		if(mapVendor == AppData.MapVendor.Baidu){
			// The Baidu SDK is initialized here, before onFindViews creates a Baidu MapView.
			SDKInitializer.initialize(getApplication());
		}
		setMainContentView(R.layout.checkin_recorddetail_activity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Without a server id the remark cannot be sent, so the editor's result is dropped.
			if(locationInfo.getLocaid() == null){
				return;
			}
			if (Activity.RESULT_OK == resultCode && null != data) {
				final String content = data.getStringExtra("inputtext");
				if (null != content) {
					// The remark changes in memory, is cached and is shown only when the server
					// returns the SUCCESS code.
						ApiClient.getInstance().editCheckContent(
								AppContextBase.getInstance().getUserNo(),
								AppContextBase.getInstance().getEnterpriseNo(),
								locationInfo.getLocaid(), 
								content, 
								new HttpCallBack() {
									
									@Override
									public void onSuccess(Object obj) {
										removeProgressDialog();
										ResultInfo resultInfo = (ResultInfo) obj;
										// The server message is shown whenever the call reports
										// success, but the remark is only applied when the return
										// code is also SUCCESS.
										if(resultInfo.isSuccess()) {
											showToast(resultInfo.getMessage());
											if(resultInfo.getRet() == AppData.RetCode.SUCCESS.value()) {
												locationInfo.setRemark(content);
												LocationInfoModel.getInstance().insertOrReplace(locationInfo);
												msgEdit.setText(locationInfo.getRemark());
												// Reveals the remark row if it is currently gone, so
												// a newly added remark can be seen.
												if(findViewById(R.id.layMsg).getVisibility() == View.GONE) {
													findViewById(R.id.layMsg).setVisibility(View.VISIBLE);
												}
											}
										} else {
											showToast(resultInfo.getMessage());
										}
									}
									
									@Override
									public void onStart() {
										showProgressDialog("修改中");
									}
									
									@Override
									public void onFailure(Throwable t) {
										showToast("修改失败");
										removeProgressDialog();
									}
								});
					
				}
			}
		}
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(String.format(getString(R.string.check_recorddetail), getString(R.string.checkin)));
		// The avatar file path is read from the cache under the user's logo value. With no path, a
		// bundled default image is used instead.
		avatarPath = AppContextBase.getInstance().getACache().getAsString(AppContextBase.getInstance().getCurrUserInfo().getLogo());
		if(!TextUtils.isEmpty(avatarPath)){
			avatarBitmap = BitmapFactory.decodeFile(avatarPath);
		}else{
			avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
		}
		
		// The avatar layout is turned into a marker icon for whichever map is active. buildView
		// draws this icon, so it must exist before the record is rendered.
		View view = LayoutInflater.from(this).inflate(R.layout.oa_baidu_map_location_avatar, null);
		if(null!=view){
			CircularImageView mIvLogo = (CircularImageView) view.findViewById(R.id.ivLocAvatar);
			mIvLogo.setCircularMode(true);
			List<String> logoUrls = new ArrayList<String>();
			logoUrls.add(AppContextBase.getInstance().getCurrUserInfo().getLogo());
			mIvLogo.setImageBitmap(avatarBitmap);
			if(mapVendor == AppData.MapVendor.Baidu){
				baiduMarkerIcon = BitmapDescriptorFactory.fromView(view);
			}else{
				naviMarkerIcon = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(view);
			}
		}
		
		// Submitting returns the displayed record to the caller, which CheckInRecordActivity
		// forwards when it is in selection mode.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ret = new Intent();
				ret.putExtra("LocationInfo", locationInfo);
				setResult(Activity.RESULT_OK, ret);
				finish();
			}
		});
	}
	
	private void buildView() {
		// The Baidu branch sets zoom 15, then animates to the record. clear() removes earlier
		// overlays, so repeated calls leave a single marker.
		if(mapVendor == AppData.MapVendor.Baidu){
			LatLng loc = new LatLng(locationInfo.getLat(), locationInfo.getLng());
			baiduMap = baiduMapView.getMap();
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
			baiduMap.setMapStatus(msu);
			msu = MapStatusUpdateFactory.newLatLng(loc);
			baiduMap.animateMapStatus(msu);
			 OverlayOptions ooA = new MarkerOptions().position(loc).icon(baiduMarkerIcon)
					.zIndex(5);
			 baiduMap.clear();
			 baiduMap.addOverlay(ooA);
		}else if(mapVendor == AppData.MapVendor.Navi){
			com.amap.api.maps2d.model.LatLng loc = new com.amap.api.maps2d.model.LatLng(locationInfo.getLat(), locationInfo.getLng());
			naviMap = naviMapView.getMap();
			naviMap.getUiSettings().setMyLocationButtonEnabled(false);
			if(naviMarker != null) {
				naviMarker.remove();
			} 
			naviMarker = naviMap.addMarker(new com.amap.api.maps2d.model.MarkerOptions().anchor(0.5f, 1.0f).icon(naviMarkerIcon).position(loc));
			naviMarker.showInfoWindow();
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(loc, 17.0f);
			naviMap.moveCamera(cu);
		}
		setData();
		// Only the record's owner gets a title-bar edit view. It opens the multiline editor with
		// the current remark, and the result comes back to onActivityResult under REQUEST_CODE.
		if(locationInfo != null && locationInfo.getUserid() == AppContextBase.getInstance().getUserNo()){
			TypedValue typedValue = new TypedValue(); 
		    getTheme().resolveAttribute(R.attr.oaEditSelector, typedValue, true);
			TextView tv = new TextView(this);
			tv.setBackgroundResource(typedValue.resourceId);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.startMultilineEditActivity(CheckInRecordDetailActivity.this, "",
							500, "修改描述", msgEdit.getText().toString(), REQUEST_CODE);
				}
			});
			setRightView(tv);
		}
	}
	
	private void setData() {
		if (locationInfo != null) {
			// get() looks up the attachment into the listener's own field, and update() reads that
			// field to fill the views. get() makes its own view changes through runOnUiThread.
			MyTaskItem task = new MyTaskItem();
			task.setListener(new MyTaskListener() {
				AttachmentInfo attachmentInfo;
				@Override
				public void get() {
					// Only the first id in the record's attachment id string is used.
					ArrayList<Long> attIds = StringUtil.splitUsers(
							locationInfo.getAttid(),
							1);
					if (attIds != null && attIds.size() > 0) {
						attachmentInfo = AttachmentModel.getInstance()
								.loadInfoByAttId(attIds.get(0));
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								findViewById(R.id.layPhoto).setVisibility(View.GONE);
								findViewById(R.id.divider3).setVisibility(View.GONE);
							}
						});
					}
				}

				@Override
				public void update() {
					if(attachmentInfo!=null && !TextUtils.isEmpty(attachmentInfo.getFilepath())){
						AppContextBase.getInstance().getFinalBitmap().display(photoView,attachmentInfo.getFilepath());
						photoView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A POST_DONE attachment shows its file name and saved path in a
								// toast; any other state opens the image preview with that single
								// image.
								if(attachmentInfo.getState() == AppData.Status.POST_DONE.value()){
									showToast(attachmentInfo.getFilename()+"  保存完成\n"+attachmentInfo.getFilepath());
								}else{
									ArrayList<AttachmentInfo> singleImageInfos = new ArrayList<AttachmentInfo>();
									singleImageInfos.add(attachmentInfo);
									cn.oa.android.support.app.util.UIHelper.pushMutiImagePreviewActivity(CheckInRecordDetailActivity.this,
											singleImageInfos, 0);	
								}
							}
						});
					}else{
						findViewById(R.id.layPhoto).setVisibility(View.GONE);
						findViewById(R.id.divider3).setVisibility(View.GONE);
					}
					
					setLocText(
							locationInfo.getLat(),
							locationInfo.getLng(),
							locationInfo.getAddr());
					msgEdit.setText(locationInfo.getRemark());
					// An empty tip means the time line is shown without highlighting, with the
					// member name, if present, in front.
					String timeTip = CheckInActivity.getTimeTipTextStr(CheckInRecordDetailActivity.this,
							checkLocInfo.getCheckType(),
							locationInfo.getCrtime(),
							checkLocInfo.getCheckTime());
					// Builds "<date>  <weekday>  <time>" from the creation time, with formats d
					// and i for date and time and format f to work out the weekday.
					String CRTimeText = String.format(
							DateUtil.getStringByFormat(locationInfo.getCrtime(),
									DateUtil.d)
									+ "  %s  "
									+ DateUtil
											.getStringByFormat(locationInfo.getCrtime(),
													DateUtil.i),
							DateUtil.getWeekNumber(DateUtil.getStringByFormat(
									locationInfo.getCrtime(), DateUtil.f),
									DateUtil.f));
					MemberInfo member = ColleagueModel.getInstance().loadInfo(locationInfo.getUserid());
					if(TextUtils.isEmpty(timeTip)){
						if(null !=member && !TextUtils.isEmpty(member.getProfname())){
							CRTimeText = member.getProfname()+"   "+CRTimeText;
						}
						timeView.setText(CRTimeText);
					}else{
						String timestr = "  " + timeTip+"  " + "\n";
						// start is taken before the name is prepended, so it is the length of the
						// padded tip alone. For example, a tip of "Late" gives "  Late  \n" with
						// length 9, and with a 3-character name the colored span runs from 3 to
						// 12.
						int start = timestr.length();
						// the time tip is highlighted right after the optional member name
						int nameLength = 0;
						if(null !=member && !TextUtils.isEmpty(member.getProfname())){
							timestr = member.getProfname() + timestr;
							nameLength = member.getProfname().length();
						}
						Spannable sp = new SpannableString(timestr + CRTimeText);
						sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_2)), nameLength,
								nameLength + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						timeView.setText(sp);
					}
					
				
				}
			});
			new MyTask().execute(task);
		}
	}
	

	/**
	 * The distance is computed only when the check-in point has both coordinates non-zero;
	 * otherwise it stays 0.
	 */
	private void setLocText(double p_Lat, double p_Lng, String p_Loc) {
		final cn.oa.android.support.app.map.LatLng latlng01 = new cn.oa.android.support.app.map.LatLng();
		latlng01.latitude = checkLocInfo.getLat();
		latlng01.longitude = checkLocInfo.getLng();
		double distance = 0;
		if (latlng01.latitude != 0 && latlng01.longitude != 0) {
			final cn.oa.android.support.app.map.LatLng latlng02 = new cn.oa.android.support.app.map.LatLng();
			latlng02.latitude = p_Lat;
			latlng02.longitude = p_Lng;
			distance = getAppContext().getMapLocation().getDistance(latlng01, latlng02);
		}
		// Stored on the record as text, so 0 becomes "0.0". This is the value the submit button
		// hands back with the record.
		locationInfo.setDistance(distance+"");
		CheckInActivity.setErrorDistanceText(this, locView, p_Loc, distance,
				checkLocInfo.getErrorDistance());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on mapVendor being set and naviMapView being created during super.onCreate.
		// The AMap view needs its own onCreate with the saved state.
		if(mapVendor == AppData.MapVendor.Navi){
			naviMapView.onCreate(savedInstanceState);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each map view follows the activity lifecycle, and the null checks skip the vendor whose
		// view was never created.
		if(baiduMapView != null)
			baiduMapView.onResume();
		if(naviMapView != null)
			naviMapView.onResume();
	}



	@Override
	protected void onPause() {
		super.onPause();
		if(baiduMapView != null)
			baiduMapView.onPause();
		if(naviMapView != null)
			naviMapView.onPause();
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapVendor == AppData.MapVendor.Navi){
			// The AMap view saves its own state into the same bundle it receives in onCreate.
			naviMapView.onSaveInstanceState(outState);
		}
	}



	@Override
	protected void onStop() {
		super.onStop();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(baiduMapView != null){
			baiduMapView.onDestroy();
		}
		if(naviMapView != null){
			naviMapView.onDestroy();
		}
		// The marker icons hold bitmaps, which are released once the maps are destroyed.
		if(baiduMarkerIcon != null) {
			baiduMarkerIcon.recycle();
		}	
		if(naviMarkerIcon != null){
			naviMarkerIcon.recycle();	
		}
	}
}
