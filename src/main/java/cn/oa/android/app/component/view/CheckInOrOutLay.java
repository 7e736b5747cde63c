/*
 * Shows a single check-in or check-out record as a row: the status text, the address, a photo and
 * an optional delete button. A caller fills it either field by field through the two
 * multi-argument setData methods or by passing one packed string to setData(String). The fields
 * keep what was last set, and the getters return them so the record can be read back after
 * display. The status text turns to the alert color whenever it contains "异常". Showing or hiding
 * the delete button also shows or hides the whole row.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;

public  class CheckInOrOutLay extends RelativeLayout {
	Context context;
	/** 签到/签退 的状态 */
	String checkStatue ="";
	/** 该条签到记录的信息 */
	private String userid = "";// 签到人ID
	private String tip = "";
	private String addr = "";// 签到地址
	private String lng = "";
	private String lat = "";
	private String imei = "";
	private String attid = "";
	private String crtime = "";
	AttachmentInfo attachmentInfo = null;
	/** 添加的距离，差值，和考勤地点 */
	private String distance = "";
	private String difference = "";
	private String locaId;
	private String memo = ""; // 备注
	
	/**
	 * Holds the JSON part of the string most recently passed to setData(String). The field-based
	 * setData methods leave it unchanged.
	 */
	private String checkInfoJson = ""; //原始数据
	
	public CheckInOrOutLay(Context context) {
		this(context, null);
	}
	public CheckInOrOutLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	private void init(Context context){
		this.context = context;
		// Inflating with this as the root puts the children inside this layout, which the
		// findViewById calls below need. Every setData method relies on these views, so this must
		// run first; both constructors call it.
		LayoutInflater.from(context).inflate(R.layout.check_inorout_lay, this);
		photoView = (ImageView) findViewById(R.id.ivPhoto);
		deleteView = (ImageView) findViewById(R.id.ivDelete);
		locStatueText = (TextView) findViewById(R.id.tvLocStatue);
		desText = (TextView) findViewById(R.id.tvDes);
		// 获取签到状态图标
		TypedValue typedValue = new TypedValue();
		// Passing true resolves references, so resourceId names the drawable itself. The theme
		// must define checkStateIcon, because a resourceId of 0 makes getDrawable throw
		// Resources.NotFoundException.
		this.context.getTheme().resolveAttribute(R.attr.checkStateIcon, typedValue, true);
		int attributeResourceId = typedValue.resourceId;
		
		checkStateIcon = getResources().getDrawable(attributeResourceId);
		checkStateIcon.setBounds(0, 0, checkStateIcon.getMinimumWidth(), checkStateIcon.getMinimumHeight());
		
		locErrorIcon = getResources().getDrawable(R.drawable.checkinorout_lay_loc_error);
		locErrorIcon.setBounds(0, 0, locErrorIcon.getMinimumWidth(),locErrorIcon.getMinimumHeight());
		
	}
	
	/** 签到状态文本的签到类型和签到异常颜色处理 */
	private void setLocStatue(){
		// The test is a substring match, so any status such as a longer text containing "异常" gets
		// the alert color. Every other status gets the regular color. checkStatue must be non-null
		// here.
		if(checkStatue .contains("异常")){
			locStatueText.setTextColor(context.getResources().getColor(R.color.text_ff4c4c));
		}else{
			locStatueText.setTextColor(context.getResources().getColor(R.color.text_51));
		}
	}
	
	public void setData(String checkStatue, String addr, String lng, String lat, String imei,
			String attid,  String crtime, String distance,
			String difference,String remark,String locaid){
		// Passes a null attachment, so the photo comes only from attid, or from the default icon
		// when attid is empty.
		setData(checkStatue, addr, lng, lat, imei,attid, null, crtime, distance, difference,remark,locaid);
	}
	
	public void setData(String checkStatue, String addr, String lng, String lat, String imei,
			String attid, AttachmentInfo attInfo, String crtime,String distance,String difference,String remark,String locaid){
		
		// A null or empty status is replaced by "正常签到" before it is stored and shown.
		if(TextUtils.isEmpty(checkStatue)){
			checkStatue = "正常签到";
		}
		this.checkStatue = checkStatue;
		this.addr = addr;
		this.lng = lng;
		this.lat = lat;
		this.imei = imei;
		this.attid = attid;
		this.crtime = crtime;
		this.attachmentInfo = attInfo;
		this.distance = distance;
		this.difference = difference;
		this.memo =remark;
		this.locaId = locaid;
		
		locStatueText.setText(checkStatue);
		setLocStatue();
		desText.setText(TextUtils.isEmpty(addr) ? "" : addr);
		// A non-empty attid takes precedence over attInfo, which is then stored but not shown.
		// attid must be numeric; Long.parseLong throws NumberFormatException otherwise.
		if(!TextUtils.isEmpty(attid)){
			AttachmentInfo info = AttachmentModel.getInstance().loadInfoByAttId(Long.parseLong(attid));
			if(info != null){
				AppContextBase.getInstance().getFinalBitmap().display(photoView, info.getFilepath());
			}else{
				photoView.setImageResource(R.drawable.locatie_default_icon);
			}
		}else{
			if(attInfo != null){
				// The attachment is cached in AttachmentModel before display. If its filepath is
				// empty, photoView keeps whatever image it already had.
				AttachmentModel.getInstance().insertOrReplace(attInfo);
				if(!TextUtils.isEmpty(attInfo.getFilepath())){
					AppContextBase.getInstance().getFinalBitmap().display(photoView, attInfo.getFilepath());
				}
			}else{
				photoView.setImageResource(R.drawable.locatie_default_icon);
			}
		}
	}
	
	/**
	 * 
	 * 直接从一个 签到json 初始化UI
	 */
	public void setData(String cmptval){
		if(TextUtils.isEmpty(cmptval))
			return;
		// The number of parts chooses the layout. One part is only the record JSON, with the
		// status taken from its "tip" or R.string.check_state. Three parts are crtime, status and
		// JSON, as in "t☉s☉{…}". Four parts add an attachment JSON array in third place. Any other
		// count matches no case, so checkInfoJson keeps its previous value.
		String[] val  = cmptval.split("☉");
		switch (val.length) {
		case 1:
			crtime = JSONUtils.getString(val[0], "crtime", "");
			checkStatue = JSONUtils.getString(val[0], "tip", getResources().getString(R.string.check_state));
			checkInfoJson = val[0];
			break;
		case 3:
			crtime = val[0];
			checkStatue = val[1];
			checkInfoJson = val[2];
			break;
		case 4:
			crtime = val[0];
			checkStatue = val[1];//签到类型
			try {
				if(!TextUtils.isEmpty(val[2])){
					ArrayList<AttachmentInfo> attInfos =JSONUtils.fromJson(val[2],new TypeToken<ArrayList<AttachmentInfo>>(){}.getType());
					Logger.getLogger().d("CheckInOrOutLay---setData(String cmptval)方法", "附件数目:"+attInfos.size());
					// Only the first attachment is used. An empty array falls back to the default
					// icon.
					attachmentInfo = attInfos.isEmpty() ? null : attInfos.get(0);
					if(attachmentInfo != null){
						AttachmentModel.getInstance().insertOrReplace(attachmentInfo);
						AppContextBase.getInstance().getFinalBitmap().display(photoView, attachmentInfo.getFilepath());
					}else{
						photoView.setImageResource(R.drawable.locatie_default_icon);
					}
				}else{
					photoView.setImageResource(R.drawable.locatie_default_icon);
				}
			} catch (JSONException e) {
				// A parse failure is only logged and the photo is left unchanged. checkInfoJson is
				// still set on the next step.
				Logger.getLogger().d("CheckInOrOutLay---setData(String cmptval)方法", "解析附件JSON出错"+e.toString());
			}
			checkInfoJson = val[3];
			break;
		}
		// Every field below is read from checkInfoJson, so the JSON decides crtime even when the
		// packed string had its own crtime part. userid falls back to "0".
		userid = JSONUtils.getString(checkInfoJson, "userid", "0");
		tip = JSONUtils.getString(checkInfoJson, "tip", "");
		addr = JSONUtils.getString(checkInfoJson, "addr", "");
		lng = JSONUtils.getString(checkInfoJson, "lng", "");
		lat = JSONUtils.getString(checkInfoJson, "lat", "");
		imei = JSONUtils.getString(checkInfoJson, "imei", "");
		attid = JSONUtils.getString(checkInfoJson, "attid", "");
		crtime = JSONUtils.getString(checkInfoJson, "crtime", "");
		distance = JSONUtils.getString(checkInfoJson, "distance", "");
		difference = JSONUtils.getString(checkInfoJson, "difference", "");
		memo = JSONUtils.getString(checkInfoJson,"memo","");
		locaId = JSONUtils.getString(checkInfoJson, "locaid", "");
		// The status can still be empty here when the status part of a three- or four-part string
		// was empty.
		if(TextUtils.isEmpty(checkStatue)){
			checkStatue = "正常签到";
		}
		
		locStatueText.setText(checkStatue);
		setLocStatue();
		desText.setText(addr);
	}
	
	/** 设置状态文本 */
	public void setCheckStatue(String checkStatue) {
		this.checkStatue = checkStatue;
		// The null check guards against a call made before init has found the view; the field is
		// updated either way.
		if (locStatueText != null) {
			locStatueText.setText(checkStatue);
			setLocStatue();
		}
	}

	/** 签到/签退 的状态 */
	public String getCheckStatue() {
		return checkStatue;
	}

	/** 签到人ID */
	public String getUserid() {
		return userid;
	}

	/** 签到人ID */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/** 签到 tip */
	public String getTip() {
		return tip;
	}

	/** 签到地址 */
	public String getAddr() {
		return addr;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getImei() {
		return imei;
	}

	public String getAttid() {
		return attid;
	}

	public String getCrtime() {
		return crtime;
	}

	public AttachmentInfo getAttachmentInfo() {
		return attachmentInfo;
	}
	
	public String getDistance() {
		return distance;
	}


	public String getDifference() {
		return difference;
	}
	
	public String getLocaid(){
		return this.locaId;
	}
	
	public String getMemo() {
		return memo;
	}
	public void setDeleteBtnListener(OnClickListener listener){
		// Showing the delete button also makes the whole row visible.
		setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
		deleteView.setOnClickListener(listener);
	}
	
	public void removeDeleteBtnListener(){
		// Hides the whole row, not only the button, and drops the listener.
		setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		deleteView.setOnClickListener(null);
	}
	
	/** 获取后台返回的原始json数据 */
	public String getCheckInfoJson() {
		return checkInfoJson;
	}
	
	/**
	 * Assigned in init from the inflated layout.
	 */
	ImageView photoView ;
	ImageView deleteView;
	TextView locStatueText;
	TextView desText;
	Drawable checkStateIcon,locErrorIcon;
}
