/*
 * Shows the signed-in user's profile on a settings screen and sends taps to the signature,
 * password, certificate-password and face sign-in screens. onPreLoad loads the member record,
 * falling back to an empty one. onFindViews binds the views and hides or shows rows by login type
 * and product flavor, and onSetListensers wires the clicks and then fills the views through
 * initLayoutData. A new avatar arrives through onActivityResult: a picked or taken photo goes to
 * the clip screen, and the clipped file is shown. That file is also stored in the app-wide logo
 * map keyed by user id, which initLayoutData and the avatar preview both read first.
 */
package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.event.SignEvent;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.event.ClearCacheEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;
import cn.oa.android.support.app.user.PageStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：个人设置页面
 * 
 */

public class PersonalSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the clip screen; its result carries the clipped file path under the "path"
	 * extra.
	 */
	public static final int CLIP_REQUEST_CODE = 2;
	private Activity activity;
	private ACache cache;

	/** avatarView：头像 */
	private CircularImageView avatarView;
	/** nameView：姓名 */
	private TextView nameView;
	/** departmentView：部门信息，格式：部门 + 职位 */
	private TextView departmentView;
	/** signLayout：个性签名区域 */
	private LinearLayout signLayout;
	/** passwordLayout : layPassword 密码区域 */
	private RelativeLayout passwordLayout;
	/** accountNumView：账号 */
	private TextView accountNumView;
	/** phoneView：电话 */
	private TextView phoneView;
	/** emailView：邮箱 */
	private TextView emailView;
	/** signView:个性签名 */
	private TextView signView;
	/** certPasswordLayout : 证书密码区域 */
	private RelativeLayout certPasswordLayout;
	/** certPasswordLine : 证书密码分割线 */
	private View certPasswordLine;
	/**
	 * 清空缓存显示
	 */
	private TextView cacheSizeView;
	/**
	 * 拍照，相册，裁剪时的路径
	 */
	private String avatarTempPath = "";
	private String cropTempPath = "";
	private String photoTempPath = "";
	private long userNo;
	private MemberInfo memberInfo;
	private View userHeadLayout;
	/**
	 * Path of the last photo chosen or taken, which is then sent on to the clip screen.
	 */
	private String imagePath;
	//人脸签到布局
	private LinearLayout signFaceLayout;
	/** 返回时是否回传结果 */
	private boolean pendingResult;


	/**
	 * 删除临时文件
	 * 
	 * @param filepath
	 *            路径
	 */
	private void DeleteTemp(String filepath) {
		// Deletes only a file that exists; the boolean result of delete is ignored, so a file that
		// cannot be removed stays without notice.
		File file = new File(filepath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * @Title: initLayoutData
	 * @Description: 初始化页面信息
	 */
	private void initLayoutData() {
		Log.i("SettingsActivity initLayoutData", "初始化页面信息initLayoutData方法");

		// Sends the user to login when offline but does not return, so the views are still filled
		// from whatever memberInfo holds.
		if (!LoginConfig.isOnline(activity)) {
			UIHelper.goLogin(activity);
		}
		//初始化组织数据页面信息
		if (memberInfo != null) {
			signView.setText(memberInfo.getSignature());
			// Avatar source priority: a path already stored in the app-wide logo map for this user
			// wins over the member record's logo. A value containing "http" goes through the
			// bitmap loader, and any other path is decoded locally first.
			String logoPath = AppContextBase.getInstance().getLogoList()
					.get(memberInfo.getUserid());
			if (!StringUtil.isEmpty(logoPath)) {
				if (logoPath.contains("http")) {
					getAppContext().getFinalBitmap().display(avatarView, logoPath);
				} else {
					Bitmap headBitmap = Tools.getLoacalBitmap(logoPath);
					if (headBitmap != null) {
						avatarView.setImageBitmap(headBitmap);
					} else {
						//判断本地是否还存在改图片，如果没有则从服务器重新加载
						getAppContext().getFinalBitmap().display(avatarView, logoPath);
					}

				}
			} else {
				// Only reached when the logo map has no entry for this user.
				if (!StringUtil.isEmpty((memberInfo.getLogo()))) {
					String imgPath = memberInfo.getLogo();
					getAppContext().getFinalBitmap().display(avatarView, imgPath);
				}
			}

			nameView.setText(memberInfo.getProfname());
			String departmentText = "";
			// Example: department "Sales" and position "Manager" give "Sales,Manager"; when either
			// is empty the two are joined with no comma, so "Sales" and "" show just "Sales".
			if (!StringUtil.isEmpty(memberInfo.getPosnname())
					&& !StringUtil.isEmpty(memberInfo.getDeptname())) {
				departmentText = memberInfo.getDeptname() + "," + memberInfo.getPosnname();
			} else {
				departmentText = memberInfo.getDeptname() + memberInfo.getPosnname();
			}
			departmentView.setText(departmentText);
			accountNumView.setText(memberInfo.getOano());
			phoneView.setText(memberInfo.getPhone());
			emailView.setText(memberInfo.getEmail());

			cache = getAppContext().getACache();
			if (cache.file("") != null) {
				// Integer division truncates to whole mebibytes: 3,500,000 bytes gives 3 and shows
				// "3M", and anything under 1,048,576 bytes shows "0M".
				long cacheSize = cache.file("").length() / (1024 * 1024);
				cacheSizeView.setText(cacheSize + "M");
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK result without data skips this branch and reaches
		// the camera branch below.
		if (resultCode == RESULT_OK && data != null) {
			// Clip finished: shows the clipped image and records its path in the logo map, so
			// later initLayoutData calls and the avatar preview use it instead of the server logo.
			if (requestCode == CLIP_REQUEST_CODE) {
				String fileName = data.getStringExtra("path");// 通过intent取值
				avatarView.setImageBitmap(Tools.getLoacalBitmap(fileName));
				AppContextBase.getInstance().getLogoList().put(
						memberInfo.getUserid(), fileName);
				Log.d("PersonalSettings->imgPath:" + fileName);
			} else if (requestCode == 2000) {
				// Takes the first photo from the returned "default_list" and sends it to the clip
				// screen; a null or empty result does nothing.
				List<AttachmentInfo> localPhotos = AttachmentUtil.selectPhoto(activity, data.
					getStringArrayListExtra("default_list"));
				if (localPhotos != null && localPhotos.size() > 0) {
					imagePath = localPhotos.get(0).getFilepath();
					Log.d("PersonalSettings->imgPath:" + imagePath);
					UIHelper.pushClipActivity(activity, imagePath, CLIP_REQUEST_CODE);
				}

			} else if (requestCode == 2001) {
				// Reads column 1 of the first row at the photo URI from LoginConfig as the file
				// path; the cursor is closed here only below API 14.
				Cursor cursor = managedQuery(LoginConfig.getPhotoUri(PersonalSettingsActivity.this),
						 null, null, null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(1);
				Logger.getLogger().d("PersonalSettings->imgPath" + imgPath);
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
				
				UIHelper.pushClipActivity(activity, imgPath, CLIP_REQUEST_CODE);
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 2001) {
			// The path comes from AttachmentUtil.takePhotoResult, and its first entry is sent to
			// the clip screen.
			List<AttachmentInfo> attachments = AttachmentUtil.takePhotoResult(activity);
			imagePath = attachments.get(0).getFilepath();
			UIHelper.pushClipActivity(activity, imagePath, CLIP_REQUEST_CODE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHead:
			String userLogoPath;
			ArrayList<String> arrayList = new ArrayList<String>();
			HashMap<Long, String> preViewmap = AppContextBase
					.getInstance().getLogoList();

				if (memberInfo == null) {
					return;
				}
				userLogoPath = memberInfo.getLogo();
				Log.d("PersonalSettings->user avatar:" + userLogoPath);
				// Same priority as initLayoutData: a non-empty entry in the logo map for this user
				// overrides memberInfo.getLogo().
				if (!StringUtil.isEmpty(preViewmap.get(memberInfo.getUserid()))) {
					userLogoPath = preViewmap.get(memberInfo.getUserid());
				}
				Log.d("PersonalSettings->user avatar:" + userLogoPath);

			if (userLogoPath.startsWith("http://") && userLogoPath.contains("big=")) {
				String[] logopath = userLogoPath.split("big=");
				String big = "";
				if (logopath != null && logopath.length > 1) {
					big = logopath[1];
					Log.d("PersonalSettings->user avatar:big#" + big);
				}
				String small = userLogoPath.substring(0, userLogoPath.lastIndexOf("/"));
				userLogoPath = small + "/" + big;
				Log.d("PersonalSettings->user avatar:small#" + small);
			}

			arrayList.add(userLogoPath);
			Logger.getLogger().d("PersonalSettings->user avatar:path#" + userLogoPath);
			// Opens the shared preview screen with a one-item list holding the chosen avatar path.
			cn.oa.android.support.app.util.UIHelper.pushPhotoPreviewActivity(activity, arrayList, false, arrayList, 0, "", false, false, 0);
			break;
		case R.id.laySign:
			// 个性签名
			UIHelper.pushSignatureActivity(activity);
			break;
		case R.id.layPassword:
			UIHelper.pushPasswordActivity(activity);
			break;
		case R.id.layCertPassword:
			UIHelper.pushCertificatePasswordActivity(activity);
			break;
		case R.id.laySignFace:
			//联合签名签到
			cn.oa.android.app.component.UIHelper.pushJointSigningFaceRegisterActivity(this, "", "", false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An empty path means no temp file was recorded, so nothing is deleted.
		if (!avatarTempPath.equals(""))
			DeleteTemp(avatarTempPath);
		if (!cropTempPath.equals(""))
			DeleteTemp(cropTempPath);
		if (!photoTempPath.equals(""))
			DeleteTemp(photoTempPath);
	}

	/**
	 * 注册EventBus回调方法
	 *
	 * @param event
	 */
	public void onEventMainThread(SignEvent event) {
		switch (event.what) {
		// Reloads the member record by userNo and updates only the signature text; the other
		// fields keep their earlier values.
		case 5011://签名已修改
			MemberInfo info = ColleagueModel.getInstance().loadInfo(userNo);
			if (info != null) {
				signView.setText(info.getSignature());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFindViews() {
		avatarView = (CircularImageView) findViewById(R.id.ivHead);
		nameView = (TextView) findViewById(R.id.tvName);
		departmentView = (TextView) findViewById(cn.oa.android.app.im.R.id.tvDepartment);
		signLayout = (LinearLayout) findViewById(R.id.laySign);
		passwordLayout = (RelativeLayout) findViewById(R.id.layPassword);
		accountNumView = (TextView) findViewById(R.id.tvAccountNum);
		phoneView = (TextView) findViewById(R.id.tvPhoneNum);
		emailView = (TextView) findViewById(R.id.tvEmailAddress);
		userHeadLayout = findViewById(R.id.layUserHead);
		cacheSizeView = (TextView) findViewById(R.id.tvCacheSize);
		// The password row is hidden when the stored login_type preference is "oauth_login".
		if ("oauth_login".equals(SharedPreferencesUtils.getParam(this, "login_type", ""))) {
			passwordLayout.setVisibility(View.GONE);
		}
		signView = (TextView) findViewById(cn.oa.android.app.im.R.id.tvSign);
		certPasswordLayout = (RelativeLayout) findViewById(R.id.layCertPassword);
		certPasswordLine = findViewById(R.id.line_CertPassword);
		// The certificate password row and its divider are made visible only when the product
		// flavor value for CERTIFICATE_KEY is "certificate".
		if (AppUtil.getProductFlavors("CERTIFICATE_KEY").equals("certificate")){
			certPasswordLayout.setVisibility(View.VISIBLE);
			certPasswordLine.setVisibility(View.VISIBLE);
		}
		signFaceLayout = (LinearLayout) findViewById(R.id.laySignFace);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, result code 99 is set only when pendingResult is true. The activity then
		// finishes with the slide animation, and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pendingResult) {
				setResult(99);
			}
			activity.finish();
			overridePendingTransition(R.anim.view_in_l, R.anim.view_out_l);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Statistics run only above ECLAIR_MR1, that is on API 8 and later; onResume uses the same
		// check, so pause and resume calls stay paired.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onPause(this);
		}
	}

	@Override
	public void onPostLoad() {

		Tools.setTitleBg(activity, getTitleBar());

		String version = AppSettings.ClientVer.currentClientVer(getApplicationContext());

		// Clients whose version string starts with "500" hide the account number row.
		if (version.startsWith("500")) {
			findViewById(R.id.layAccountNumber).setVisibility(View.GONE);

		}
		//动态判断是否包含联合签到
		try {
			// The face sign-in row stays only when the joint sign-in HomeActivity class can be
			// loaded; a ClassNotFoundException hides it.
			Class.forName("cn.oa.android.app.jointsignin.ui.HomeActivity");
		} catch (ClassNotFoundException e) {
			signFaceLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPreLoad() {
		activity = this;
		userNo = AppContextBase.getInstance().getUserNo();
		// Falls back to an empty MemberInfo, so later reads of memberInfo work even when
		// ColleagueModel has no record for this user.
		memberInfo = ColleagueModel.getInstance().loadInfo(userNo);
		if (memberInfo == null) {
			memberInfo = new MemberInfo();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onResume(this);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_personal_settings);
		getTitleBar().setTitleText(R.string.person_setting);
		setLeftView(1);

	}

	@Override
	public void onSetListensers() {
		avatarView.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// initLayoutData writes into the views bound in onFindViews and reads memberInfo set in
		// onPreLoad, so both must have run before this method.
		initLayoutData();
		// Taps on the header row go to OnPhotoClickListener with the CameraGallery choice, while a
		// tap on the avatar itself opens the preview in onClick.
		userHeadLayout.setOnClickListener(new OnPhotoClickListener(activity, OnPhotoClickListener.ChooseItems.CameraGallery, null, 1, ""));
		certPasswordLayout.setOnClickListener(this);
		signFaceLayout.setOnClickListener(this);
		findViewById(R.id.layClearCache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts a ClearCacheEvent and shows the finished toast at once; the cache size
				// text is not refreshed here.
				getAppContext().getEventBus().post(new ClearCacheEvent());
				cn.oa.android.support.app.util.UIHelper.showToast(activity, activity.getString(R.string.clear_cache_finish));
			}
		});
	}

}
