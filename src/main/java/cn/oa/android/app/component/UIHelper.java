/*
 * Collects the intent extra keys, action names and request codes used across the app's modules,
 * grouped into inner classes by feature, together with static launchers that fill an Intent with
 * extras and pass it to the inherited push and start helpers. Most launchers resolve an action
 * string through the inherited single-argument getIntent, add extras under these constants, and
 * start the screen for a result so the caller's onActivityResult can match the request code.
 * Launchers that need runtime permissions check PermissionUtil first and defer the launch to an
 * OnAllowed callback. The class also builds clickable spannable text for zone comments and praise
 * lists, turns notification data into a detail-screen intent, and shows a debug settings dialog.
 */
package cn.oa.android.app.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.checkin.ui.CheckLocInfo;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.types.CustomerContactInfo;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.app.component.util.NoLineClickableSpan;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Extends the support-layer UIHelper, so unqualified calls such as getIntent, pushActivity,
 * pushActivityForResult, startActivity and showToast resolve to inherited static helpers unless
 * this class declares a method with the same signature. The inner classes declare no instance
 * state and are read only as namespaces for constants, for example UIHelper.Zone.REQUEST_CODE_111.
 */
public class UIHelper extends cn.oa.android.support.app.util.UIHelper {

	/**
	 * Extra names for the web view, case detail and case creation screens; pushWebViewActivity,
	 * goCaseDetailActivity and goCaseCreateActivity write under these strings, so a receiving
	 * screen must read the same literal names.
	 */
	public static final String URL_KEY = "url";
	public static final String WEB_TITLE_KEY = "web_title";
	public static final String COMMENT_COUNT_KEY = "commentcount";
	public static final String COOKIES_KEY = "cookies";
	public static final String FORM_NAME_KEY = "form_name";
	public static final String WEB_SET_STATUS_BAR_KEY = "web_set_status_bar";
	public static final String RELA_PAGE_KEY = "relapagekey";
	public static final String WEB_SET_TITLE_BAR_KEY = "web_set_title_bar";
	public static final String FORM_ID_KEY = "form_id";
	public static final String WEB_SET_SHOW_CONTROLS_KEY = "web_set_show_controls";
	public static final String CASE_ID_KEY = "case_id";
	public static final String WEB_VIEW_X5_KEY = "web_view_x5";
	public static final String CASE_FLOW_INFO_KEY = "case_flow_info";
	private static final String TAG = "UIHelper";

	/**
	 * The digits in each request-code name repeat its value. A result handler tells launches apart
	 * only by the int, so constants that share a value, such as REQUEST_CODE_99 here and in Chat,
	 * Task and Zone, look identical when a result comes back.
	 */
	public static final int REQUEST_CODE_112 = 112;
	public static final int REQUEST_CODE_474 = 474;
	public static final int REQUEST_CODE_747 = 747;


	/**
	 * Both constants hold the same action string, so either one resolves to the same screen.
	 */
	public static final String SYS_HOME_ACTIVITY = "cn.oa.android.app.sys.ui.Home";
	public static final String SYS_HOME_ACTIVITY_2 = "cn.oa.android.app.sys.ui.Home";
	public static final String SELECT_CONTACT_ACTIVITY = "cn.oa.android.app.component.contact.SelectContact";
	public static final String PMS_HOME_ACTIVITY = "cn.oa.android.app.pms.ui.Home";
	public static final String MEETING_PLACE_ACTIVITY = "cn.oa.android.app.component.selectcategory.ui.MeetingPlace";
	public static final String FLOW_DETAIL_ACTIVITY = "cn.oa.android.app.component.ui.FlowDetail";
	public static final String MAIN_ACTIVITY = "cn.oa.android.app.Main";
	public static final String WEB_VIEW_ACTIVITY = "cn.oa.android.app.component.ui.WebView";
	public static final String WEB_VIEW_X5_ACTIVITY = "cn.oa.android.app.x5.ui.WebView";
	/**
	 * DETAIL_SUFFIX has the same value as the ".ui.Detail" literal that getNotificationIntent
	 * appends to a module package name.
	 */
	public static final String CLEAR_KEY = "clear";
	public static final String DETAIL_SUFFIX = ".ui.Detail";

	private static final String BASE_PACKAGE = "cn.oa.android.app.component";

	/**
	 * Places a phone call to tel. When the platform needs runtime permissions and CALL_PHONE has
	 * not been granted, the request is made first and the call is placed only from OnAllowed, so a
	 * denied request starts no call. Otherwise the call starts at once.
	 */
	public static void CallPhone(final Context context, final String tel) {
		String[] permissions = new String[] { Manifest.permission.CALL_PHONE };
		// hasPermissions is consulted only when shouldAskPermissions is true, because &&
		// short-circuits; when no runtime request is needed the else branch calls directly.
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {

				@Override
				public void OnAllowed(List<String> permissions) {
					// Logs the granted permission list as JSON before dialling.
					Log.d(TAG, "OnAllowed data at:" + JSONUtils.toJson(permissions));
					_callPhone(context, tel);
				}
			}, permissions);
		} else {
			_callPhone(context, tel);
		}
	}

	/**
	 * Uses ACTION_CALL, which places the call instead of opening the dialer and so needs
	 * CALL_PHONE. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
	 */
	private static void _callPhone(Context context, final String tel){
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// tel is appended to the tel: scheme without escaping, so a tel of 555 0100 gives the data
		// URI "tel:555 0100".
		intent.setData(Uri.parse("tel:" + tel));
		startActivity(context, intent);
	}

	/**
	 * Builds the display line for the comment at index i of a zone item: "name: content" plus a
	 * reply-count suffix, with a clickable span on the name that opens that user's personal zone
	 * and, when replies exist, one on the suffix that opens the item's detail. Example: user "Li",
	 * content "ok", childcount 2 gives "Li: ok(2条回复)", with the name span over 0..2 and the suffix
	 * span over 6..12. i must be a valid index into the non-empty child list.
	 */
	public static SpannableStringBuilder getCommentClickableSpannableString(
			Activity context, ZoneItemInfo zonedetailitem, int i) {
		// A null or empty child list returns an empty builder before any indexing, so i is not
		// checked in that case.
		if (zonedetailitem.getChildlist() == null
				|| zonedetailitem.getChildlist().size() <= 0) {
			return new SpannableStringBuilder();
		}
		String commentcount = "";
		int childcount = zonedetailitem.getChildlist().get(i).getChildcount();
		// The suffix is added only for a positive reply count; at 0 it stays empty, which also
		// stops the second span from being set further down.
		if (childcount > 0) {
			commentcount = "(" + childcount + "条回复)";
		}
		// Html.fromHtml decodes markup and entities in name and content, and toString drops any
		// spans it made, so the span offsets below are computed on this plain text.
		String text = Html.fromHtml(
				zonedetailitem.getChildlist().get(i).getUsername() + ": "
						+ zonedetailitem.getChildlist().get(i).getContent()
						+ commentcount).toString();
		// Text2Expression builds the spannable from the plain text; the clickable spans are then
		// set on its result using offsets taken from text.
		SpannableStringBuilder spannableString = ExpressionData
				.Text2Expression(context, text,false);

		// The line starts with the name, so its first occurrence is normally at offset 0 and the
		// span covers exactly the name.
		String username = zonedetailitem.getChildlist().get(i).getUsername();
		spannableString.setSpan(
				getUserClickableSpan(
						context,username,
						zonedetailitem.getChildlist().get(i).getUserid()), text.indexOf(username), text.indexOf(username)
								+ username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	
		// indexOf returns the earliest match, so the reply span lands on the first place the
		// suffix text appears in the line.
		if(!TextUtils.isEmpty(commentcount)){
			spannableString.setSpan(getReplyCountClickableSpan(context, commentcount, zonedetailitem.getChildlist().get(i)), text.indexOf(commentcount),
					text.indexOf(commentcount) + commentcount.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return spannableString;
	}
	/**
	 * Returns a span that opens the zone detail screen for zoneitem with the outer REQUEST_CODE_99
	 * when tapped; the two color resources are passed through to NoLineClickableSpan as given.
	 */
	public static NoLineClickableSpan getReplyCountClickableSpan(
			final Activity context,final String title,final  ZoneItemInfo zoneitem){
		NoLineClickableSpan clickableSpan = new NoLineClickableSpan(context,
				R.color.transparent,R.color.bg_black20tran) {

			@Override
			public void onClick(View widget) {
				pushZoneDetailActivity(context, zoneitem, UIHelper.REQUEST_CODE_99);
			}
		};
		return clickableSpan;
	}
	/**
	 * Returns a span that opens the personal zone page of userId with Zone.REQUEST_CODE_111. The
	 * Activity is captured in the span, so it is used at click time, not when the span is built.
	 */
	public static NoLineClickableSpan getUserClickableSpan(
			final Activity context,final String title, final long userId) {
		NoLineClickableSpan clickableSpan = new NoLineClickableSpan(context,
				R.color.transparent,R.color.bg_black20tran) {
			@Override
			public void onClick(View widget) {
				pushZonePersonalActivity(context, userId, Zone.REQUEST_CODE_111);
			}
		};
		return clickableSpan;
	}

	/**
	 * Marks each member's profname inside praiseText as a clickable link to that member's personal
	 * zone. Example: text "Wang, Li" with members Wang and Li gives spans 0..4 and 6..8. Each name
	 * must occur in praiseText, because a missing name gives index -1, which setSpan rejects with
	 * an exception; two members with the same name both get a span on the first occurrence.
	 */
	public static SpannableStringBuilder getPraiseClickableSpannableString(
			Activity context, String praiseText, ArrayList<MemberInfo> datainfo) {

		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				praiseText);

		for (MemberInfo item : datainfo) {
			String name = item.getProfname();
			spannableString.setSpan(
					getUserClickableSpan(context,name, item.getUserid()), praiseText.indexOf(name), praiseText.indexOf(name)
							+ name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return spannableString;
	}
	/**
	 * Builds, without starting it, the detail intent for a notification. The int module id is
	 * mapped to a ModuleCode, and that code's package name plus ".ui.Detail" becomes the action.
	 * The object id, module id, raw data string and a "notIsFromdraft" marker go into a Bundle;
	 * goMeetingDetailActivity writes the same marker for a detail that is not a draft.
	 */
	public static Intent getNotificationIntent(int moduleid,long objid,String data){

		// Adding the int to 0l widens it to long before boxing, giving the Long that valueOf is
		// called with here.
		Long moduleidlo = 0l+moduleid;
		AppModule.ModuleCode code = AppModule.ModuleCode.valueOf(moduleidlo);
		// Example: a module code whose package name is "cn.oa.android.app.task" gives the action
		// "cn.oa.android.app.task.ui.Detail".
		String packagename = code.packageName()+".ui.Detail";
		Bundle bundle = new Bundle();
		bundle.putLong("objid", objid);
		bundle.putLong("moduleid", moduleidlo);
		
		bundle.putString("objid_data", data);
		bundle.putString("fromdraft","notIsFromdraft");
		return getIntent(packagename).putExtras(bundle);
	}
	


	/**
	 * Builds an implicit intent whose action is actionName followed by "Action", optionally
	 * prefixed with the package name from the support UIHelper. Example: actionName "Home" with
	 * prefix and package "cn.oa.x" gives "cn.oa.x.HomeAction"; without the prefix it gives
	 * "HomeAction".
	 */
	public static Intent getIntent(String actionName, boolean prefixPackage) {
		String packagename = "";
		if (prefixPackage)
			packagename = cn.oa.android.support.app.util.UIHelper
					.getPackageName();

		Intent intent = new Intent();

		// The unprefixed action is always set first; the prefixed form below replaces it, because
		// an Intent holds a single action.
		intent.setAction(String.format("%sAction", actionName));
		if (prefixPackage)
			intent.setAction(String.format("%s.%sAction", packagename,
					actionName));
		// Implicit activity starts are matched against filters that declare CATEGORY_DEFAULT, so
		// the intent carries that category.
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return intent;
	}

	/**
	 * Turns a comma-separated list of permission groups (STORAGE, CAMERA, CALL, LOCATION)
	 * into Android permissions and, after a consent dialog, requests the missing ones.
	 */
	public static void getPermissions(final Activity activity, String permissionList,
			final HttpCallBack callBack) {
		// Collects the Android permissions for every recognised group in the order the groups
		// appear; a group that is listed twice adds its permissions twice.
		final List<String> permissions = new ArrayList<String>();
		// Split on commas only, so "STORAGE, CAMERA" leaves " CAMERA" with a leading space, which
		// fails the equals checks and adds nothing; unknown names are skipped the same way.
		String[] groups = permissionList.split(",");
		String message = "";
		// Each group is upper-cased before comparing, so "camera" and "Camera" match. message is
		// overwritten by every match, so the dialog shows the text of the last recognised group:
		// "storage,camera" asks for three permissions with the camera message.
		for (String group : groups) {
			if (group.toUpperCase().equals("STORAGE")) {
				permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
				permissions.add("android.permission.READ_EXTERNAL_STORAGE");
				message = activity.getResources().getString(R.string.oa_message_permission_store);
			}
			if (group.toUpperCase().equals("CAMERA")) {
				permissions.add("android.permission.CAMERA");
				message = activity.getResources().getString(R.string.oa_message_permission_takephoto_only2);
			}
			if (group.toUpperCase().equals("CALL")) {
				permissions.add("android.permission.CALL_PHONE");
				message = activity.getResources().getString(R.string.oa_message_permission_callphone);
			}
			if (group.toUpperCase().equals("LOCATION")) {
				permissions.add("android.permission.ACCESS_COARSE_LOCATION");
				message = activity.getResources().getString(R.string.oa_message_permission_locaton);
			}
		}
		// The dialog and the request run only when the platform asks at runtime and at least one
		// collected permission is missing, checked against the application context from
		// AppContextBase. The cast below requires activity to be an ActivityBase; any other
		// Activity throws ClassCastException.
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(AppContextBase.getInstance(),
						permissions.toArray(new String[permissions.size()]))) {
			((ActivityBase) activity).showDialog(
					activity.getResources().getString(R.string.oa_permission_tips), message,
					activity.getResources().getString(R.string.oa_agree),
					activity.getResources().getString(R.string.oa_disagree),
					new DialogInterface.OnClickListener() {

						// Only the agree button has a listener; the disagree button is given null,
						// so callBack receives neither result when the user declines in this
						// dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PermissionUtil.requestPermissions(activity,
									new PermissionUtil.PermissionListener() {

										@Override
										public void OnAllowed(List<String> data) {
											// Success is reported as the string "100" and denial
											// as a Throwable whose message is "99", so callers
											// tell the cases apart by those two values.
											if (callBack != null) {
												callBack.onSuccess("100");
											}
										}

										@Override
										public void OnDenied(List<String> data) {
											// Runs the listener's default denial handling before
											// the failure is reported to callBack.
											super.OnDenied(data);
											if (callBack != null) {
												callBack.onFailure(new Throwable("99"));
											}
										}
									}, permissions.toArray(new String[permissions.size()]));
						}
					}, null);
			// Returns so the immediate success below does not also fire while the dialog or
			// request is still pending.
			return;
		}
		// Reached when nothing needs asking, including when every collected permission is already
		// held; callBack gets "100" synchronously.
		if (callBack != null) {
			callBack.onSuccess("100");
		}
	}

	/**
	 * The EXTRA and PARAM names share their values, so either constant reads and writes the same
	 * key; goMoreAttachmentActivity writes with the EXTRA pair.
	 */
	public static final String MODULE_ID_EXTRA = "moduleId";
	public static final String OBJ_ID_EXTRA = "objId";
	public static final String MODULE_ID_PARAM = "moduleId";
	public static final String OBJ_ID_PARAM = "objId";
	public static final String SEPARATOR_SYMBOL = "☉";

	public static final String NO_FORWARD_KEY = "noforward";
	/**
	 * Request code used by the reply-count span when it opens the zone detail screen.
	 */
	public static final int REQUEST_CODE_99 = 99;

	/**
	 * Chat holds the constants for the chat, group and video screens; pushChatActivity,
	 * pushGroupActivity, pushCreateGroupActivity, pushPlayerVideoActivity and pushVideoActivity
	 * read them.
	 */
	public class Chat extends Base {

		public static final int REQUEST_CODE_99 = 99;

		public static final int REQUEST_CODE_101 = 101;
		public static final int REQUEST_CODE_102 = 102;

		public static final String CHAT_CREATE_GROUP_ACTIVITY = "cn.oa.android.app.im.ui.CreateGroup";
		public static final String GROUP_ACTIVITY = "cn.oa.android.app.im.ui.activity.Group";
		public static final String CHAT_ACTIVITY = "cn.oa.android.app.im.ui.Chat";
		/**
		 * Extra under which pushChatActivity passes the session key built by EntityChangeEngine.
		 */
		public static final String CHAT_SESSION_KEY = "chat_session_key";

		/**
		 * Request code that pushVideoActivity passes when it opens VIDEO_ACTIVITY.
		 */
		public static final int REQUEST_CODE_131 = 131;
		public static final String VIDEO_ACTIVITY = "cn.oa.android.app.im.ui.activity.video";
		public static final String PLAY_VIDEO_ACTIVITY = "cn.oa.android.app.im.ui.activity.playVideo";

	}

	public static final String IS_DOUBLE_CLICK_KEY = "isDoubleClick";
	public static final String CUSTOMER_CONTACT_INFO_KEY = "customer_contact_info";
	public static final String IS_FORWARD_KEY = "isForward";
	public static final String CUSTOMER_STAGE_ACTIVITY = "cn.oa.android.app.customer.ui.CustomerStage";
	public static final String ATT_KEY = "att";
	public static final String STAGE_KEY = "stage";
	public static final String DRAFT_KEY = "draft";
	public static final String SIGN_PATH_KEY = "sign_path";
	public static final String MEET_TIME_KEY = "meet_time";
	public static final String HOME_PAGE_ACTIVITY = "cn.oa.android.app.ui.user.HomePage";
	public static final String ID_KEY = "id";
	public static final String SIGN_ACTIVITY = "cn.oa.android.app.component.ui.Sign";
	public static final String CHOOSED_KEY_EXTRA = "choosed_key";
	public static final String ATT_DETAIL_ACTIVITY = "cn.oa.android.app.component.ui.AttDetail";
	public static final String CHOOSED_TAG_EXTRA = "choosed_tag";

	public static final String TRANSACTION_CHOOSE_ACTIVITY = "cn.oa.android.app.component.process.TransactionChoose";
	public static final String STEP_ACTION_KEY = "key_stepaction";
	public static final String ADD_NODE_ACTIVITY = "cn.oa.android.app.component.process.AddNode";
	public static final String PASS_KEY = "key_pass";
	public static final String INVITE_APPROVAL_ACTIVITY = "cn.oa.android.app.component.process.InviteApproval";
	public static final String FREE_NODE_KEY = "key_free_node";
	public static final String SELECT_UNDER_TAKER_ACTIVITY = "cn.oa.android.app.component.process.SelectUnderTaker";
	public static final String FLOW_INFO_KEY = "key_flowinfo";
	public static final String COLLEAGUE_BY_DEPART_ACTIVITY = "cn.oa.android.app.ui.home.colleague.ColleagueByDepart";
	public static final String CASE_NODE_ID_KEY = "key_case_node_id";
	public static final String FORM_ID_EXTRA = "formID";
	public static final String NODE_ID_KEY = "key_node_id";
	public static final String FORM_INFO_ITEM_KEY = "formInfo_item";

	public static final String INVITE_APPROVE_INFO_KEY = "key_invite_approve_info";

	public static final String CASE_ID_EXTRA = "caseID";
	
	/**
	 * Gallery keeps the photo preview action private; pushPhotoPreviewQuickActivity in the
	 * enclosing class can still read it, because Java gives an outer class access to the private
	 * members of its nested classes.
	 */
	public class Gallery extends Base {
		public static final String CLOUD_GALLERY_ATTIDS_KEY = "CloudGallery_attids";
		public static final int GALLERY_TYPE_1 = 1;
		public static final int GALLERY_TYPE_0 = 0;
		private final static String PHOTO_VIEW_QUICK_ACTIVITY = "cn.oa.android.support.app.attachment.PhotoPreview";
	}

	/**
	 * Toolkit's bean key is used by pushZoneCreateActivity and startCommentReplyActivity to pass a
	 * ToolkitBean to the create and reply screens.
	 */
	public class Toolkit extends Base {
		public static final int TOOLKIT_TYPE_2 = 2;
		public static final int TOOLKIT_TYPE_1 = 1;
		public static final int TOOLKIT_TYPE_4 = 4;
		public static final int TOOLKIT_TYPE_3 = 3;
		public static final int TOOLKIT_TYPE_5 = 5;
		public static final int TOOLKIT_TYPE_0 = 0;
		public static final String TOOLKIT_BEAN_KEY = "ToolkitBean";
	}

	/**
	 * Admindocs holds the request codes and keys for document screens; goAttDetailActivity writes
	 * the download-permission and share flags under the two key strings, which must stay exactly
	 * as written for the receiving screen to find them.
	 */
	public class Admindocs extends Base {
		public static final int REQUEST_CODE_20493000 = 20493000;
		public static final int REQUEST_CODE_20493001 = 20493001;
		public static final int REQUEST_CODE_20493101 = 20493101;
		public static final int REQUEST_CODE_20493100 = 20493100;

		public static final int REQUEST_CODE_997 = 997;
		public static final String ADMINDOC_UPLOAD_KEY = "admindoc_upload";
		public static final int NO_REQUEST_CODE = -1;
		public static final String DOCUMENT_TYPE_SHARE_KEY = "document_type_share";
		public static final String DOWNLOAD_PERMISSION_KEY = "doanload_permission";
		
		/**
		 * Private action read by gotoAdmindocs in the enclosing class.
		 */
		private static final String ADMINDOCS_HOME_ACTIVITY = "cn.oa.android.app.admindocs.ui.Home";
		
	}

	/**
	 * CheckIn holds the keys for the check-in screens; the three startCheckInActivity overloads
	 * and the record launchers fill them. RELATIVE_* and OTHER_PARAMS_KEY are also reused by
	 * goChooseFormActivity.
	 */
	public class CheckIn extends Base {

		public static final int REQUEST_CODE_998 = 998;
		public static final int REQUEST_CODE_1590 = 1590;

		public static final String IS_FROM_MAIN_KEY = "isFromMain";
		public static final String CHECK_IN_ACTIVITY = "cn.oa.android.app.component.checkin.ui.CheckIn";
		public static final String CHECK_IN_HOME_ACTIVITY = "cn.oa.android.app.checkin.ui.Home";
		public static final String RULE_JSON_KEY = "rule_json";
		public static final String RULE_LAT_KEY = "rule_lat";
		public static final String RULE_LNG_KEY = "rule_lng";
		public static final String RULE_ERROR_KEY = "rule_error";
		public static final int CHECK_IN_OPTION_0 = 0;
		public static final String CHECK_DESC_KEY = "check_desc";
		public static final String CHECK_ATTACHMENT_KEY = "check_attachment";
		public static final String CHECK_ITEM_DETAIL_INFO_KEY = "checkItemDetailInfo_Key";

		public static final int CHECK_IN_OPTION_1 = 1;
		public static final int PHOTO_TYPE_0 = 0;
		public static final int PHOTO_TYPE_1 = 1;
		public static final int PHOTO_TYPE_2 = 2;
		public static final int CHECK_TYPE_0 = 0;
		public static final int CHECK_TYPE_1 = 1;
		public static final int CHECK_TYPE_2 = 2;

		public static final String CHECK_IN_RECORD_ACTIVITY = "cn.oa.android.app.component.checkin.ui.CheckInRecord";
		public static final String CHECK_IN_RECORD_DETAIL_ACTIVITY = "cn.oa.android.app.component.checkin.ui.CheckInRecordDetail";

		public static final String IS_SELECT_RECORD_KEY = "isselectrecord";
		public static final String LOCATION_INFO_EXTRA = "LocationInfo";

		public static final String CHECK_LOC_INFO_KEY = "CheckLocInfo";

		public static final String PHOTO_TYPE_KEY = "photo_type";
		public static final String CHECK_TYPE_KEY = "check_type";
		public static final String RELATIVE_MODULE_ID_KEY = "relative_moduleid";
		public static final String RELATIVE_OBJ_ID_KEY = "relative_objid";
		public static final String RELATIVE_FORM_ID_KEY = "relative_formid";
		public static final String OTHER_PARAMS_KEY = "other_params";
	}

	/**
	 * CreateForm's FIELD_INFOS_KEY is the name under which the case, meeting, task and visit
	 * create launchers pass their HashMap of field values.
	 */
	public class CreateForm extends Base {

		public static final int REQUEST_CODE_999 = 999;
		public static final String CREATE_FORM_ACTIVITY = "cn.oa.android.app.component.createform.ui.CreateForm";
		public static final String FIELD_INFOS_KEY = "fieldInfos";
		public static final String FORM_TYPE_KEY = "formType";
		public static final String ITEM_NAME_KEY = "itemname";
	}

	/**
	 * Address holds the keys and actions for the address picker chain; startCityListActivity
	 * passes the province pair, and startCountyListActivity passes both the province pair and the
	 * city pair.
	 */
	public class Address extends Base {

		public static final String REGION_Z_KEY = "REGIONZ";
		public static final String ADDRESS_KEY = "ADDRESS";
		public static final String LOCATION_INFO_KEY = "LOCATIONINFO";
		public static final String POSTAL_CODE_KEY = "POSTALCODE";
		public static final String CITY_NAME_KEY = "cityname";
		public static final String CITY_ID_KEY = "cityid";
		public static final String PROVINCE_ID_KEY = "provinceid";
		public static final String PROVINCE_NAME_KEY = "provincename";
		public static final String COUNTY_NAME_KEY = "countyname";
		public static final String IS_REQUIRED_KEY = "isrequired";

		public static final int REQUEST_CODE_1001 = 1001;
		public static final int REQUEST_CODE_1002 = 1002;

		public static final String LATITUDE_KEY = "latitude";
		public static final String LONGITUDE_KEY = "longitude";

		public static final String ADDRESS_ACTIVITY = "cn.oa.android.app.component.address.ui.Address";
		public static final String PROVINCE_LIST_ACTIVITY = "cn.oa.android.app.component.address.ui.ProvinceList";
		public static final String CITY_LIST_ACTIVITY = "cn.oa.android.app.component.address.ui.CityList";
		public static final String COUNTY_LIST_ACTIVITY = "cn.oa.android.app.component.address.ui.CountyList";
	}

	/**
	 * SelectDate keys are filled by startSelectDateActivity: SELECT_TYPE_KEY receives its field
	 * argument and TIME_TYPE_KEY its selectTime argument, and the start and end times are longs
	 * that the short overload sets to 0.
	 */
	public class SelectDate extends Base {

		public static final int SELECT_DATE_MODE_3 = 3;
		public static final int SELECT_DATE_MODE_4 = 4;
		public static final int SELECT_DATE_MODE_5 = 5;
		public static final int SELECT_DATE_MODE_6 = 6;
		public static final int SELECT_DATE_MODE_7 = 7;
		public static final int SELECT_DATE_MODE_8 = 8;
		public static final int SELECT_DATE_MODE_9 = 9;
		public static final String SELECT_TYPE_KEY = "SELECTTYPE";

		public static final String START_TIME_KEY = "STARTTIME";
		public static final String END_TIME_KEY = "ENDTIME";
		public static final int SELECT_DATE_TYPE_0 = 0;
		public static final int SELECT_DATE_TYPE_1 = 1;
		public static final int SELECT_DATE_TYPE_2 = 2;
		public static final int SELECT_DATE_TYPE_3 = 3;
		public static final int REQUEST_CODE_1003 = 1003;
		public static final int REQUEST_CODE_1010 = 1010;
		public static final int REQUEST_CODE_1012 = 1012;
		public static final String SELECT_DATE_ACTIVITY = "cn.oa.android.app.component.selectdate.ui.SelectDate";
		public static final String TIME_TYPE_KEY = "TIMETYPE";

		public static final int SELECT_DATE_UNIT_0 = 0;
		public static final int SELECT_DATE_UNIT_1 = 1;
		public static final int SELECT_DATE_UNIT_2 = 2;

	}

	/**
	 * Comment holds the keys that the comment list, reply and detail launchers write;
	 * MODULE_ID_KEY and OBJ_ID_KEY are the same "moduleid" and "objid" strings that other
	 * launchers write as literals.
	 */
	public class Comment extends Base {
		public static final String IS_PUBLIC_KEY = "isPublic";
		public static final String IS_FIRST_KEY = "isFirst";
		public static final String CAN_VIEW_USERS_ID_KEY = "canViewUsersID";
		public static final String CHILD_COMMENT_LIST_KEY = "ChildCommentList";
		public static final String PARENT_COMMENT_INFO_KEY = "ParentCommentInfo";
		public static final String SELECT_IMG_TYPE_KEY = "selectimgType";
		public static final String CAN_VIEW_INPUT_KEY = "can_view_input";
		public static final String MODULE_ID_KEY = "moduleid";
		public static final String OBJ_ID_KEY = "objid";
		public static final String TOTAL_KEY = "total";
		public static final String LAST_COMMENT_ID_KEY = "lastcommentid";
		public static final String SYNC_TIME_KEY = "synctime";
		public static final String PARENT_ID_KEY = "parentid";
		public static final String OWNER_ID_KEY = "ownerid";

		public static final String COMMENT_LIST_ACTIVITY = "cn.oa.android.app.component.comment.ui.CommentList";
		public static final String COMMENT_REPLY_ACTIVITY = "cn.oa.android.app.component.comment.ui.CommentReply";
		public static final String SINGLE_COMMENT_DETAIL_ACTIVITY = "cn.oa.android.app.component.comment.ui.SingleCommentDetail";
		public static final String COMMENT_REPLY_ACTION = "comment_reply";
		public static final String COMMENT_DELETE_ACTION = "comment_delete";
		public static final String COMMENT_UPDATE_ACTION = "comment_update";
		public static final String IS_PARENT_KEY = "isParent";
		public static final String CAN_COMMENT_KEY = "canComment";
	}

	/**
	 * Choose holds the selection screens and their keys. Each combined permission string is the
	 * concatenation of the single ones, for example "p_member" + "p_position" gives
	 * "p_memberp_position".
	 */
	public class Choose extends Base {
		public static final String PERMISSION_DEPARTMENT = "p_department";
		public static final String DATA_TYPE_KEY = "dataType";
		public static final String PERMISSION_MEMBER_POSITION = "p_memberp_position";
		public static final int CHOOSE_TYPE_ZERO = 0;
		public static final String PERMISSION_MEMBER_DEPARTMENT = "p_memberp_department";
		public static final int CHOOSE_TYPE_SINGLE = 1;
		public static final String PERMISSION_POSITION_DEPARTMENT = "p_positionp_department";
		public static final String PERMISSION_MEMBER_POSITION_DEPARTMENT = "p_memberp_positionp_department";
		/**
		 * Threshold used by startChoosePeopleActivity: a parsed list holding this many members or
		 * more is not passed on.
		 */
		public static final int MAX_CHOOSE_COUNT = 300;

		public static final String CHOOSE_HOME_ACTIVITY = "cn.oa.android.app.component.choose.ui.Home";
		public static final String CHOOSE_OUTER_ACTIVITY = "cn.oa.android.app.component.choose.ui.Outer";
		public static final String USUAL_GROUP_ACTIVITY = "cn.oa.android.app.component.choose.ui.UsualGroup";
		public static final String CREATE_GROUP_ACTIVITY = "cn.oa.android.app.component.choose.ui.CreatGroup";
		public static final String CONTACT_ACTIVITY = "cn.oa.android.app.component.contact.Contact";
		public static final String SELECT_MEMBER_ACTIVITY = "cn.oa.android.app.component.selectmember.ui.Home";
		public static final String SUBCOLLECTION_ACTIVITY = "cn.oa.android.app.component.selectmember.ui.Subcollection";
		public static final String CREATE_GROUP_SELECT_ACTIVITY = "cn.oa.android.app.component.selectmember.ui.CreateGroup";

		public static final String CHOOSE_PERMISSION_KEY = "choose_permission";
		public static final String SELECT_DEPARTMENT_KEY = "select_department";
		public static final String SELECTED_DEPARTMENT_KEY = "selected_department";
		public static final String SELECT_POSITION_KEY = "select_position";
		public static final String SELECT_MEMBER_KEY = "select_member";
		public static final String SELECT_MEMBER_ID_KEY = "select_member_id";
		public static final String SELECT_DATASOURCE_KEY = "select_datasource";

		public static final String SELECT_CATEGORY_KEY = "select_category";

		public static final String MAX_CAN_SELECTED_KEY = "maxCanSelected";

		public static final String CAN_CHOOSE_SELECTED_KEY = "canchooseselected";
		public static final String CANNOT_CHOOSE_STRING_LIST_KEY = "cannot_choose_string_list";

		public static final String CANNOT_CHOOSE_MEMBER_LIST_KEY = "cannot_choose_memberinfo_list";

		public static final String PERMISSION_MEMBER = "p_member";

		public static final String PERMISSION_POSITION = "p_position";

		public static final String OUTER_TITLE_KEY = "outertitle";

		/**
		 * The key value is the literal string shown, and every launcher that writes or reads the
		 * choose type must use this constant so both sides agree.
		 */
		public static final String CHOOSE_TYPE_KEY = "chooseTyoe";

		public static final int CHOOSE_TYPE_ONE = 1;

		public static final int CHOOSE_TYPE_TWO = 2;

		public static final int CHOOSE_TYPE_THREE = 3;

		public static final int CHOOSE_TYPE_FOUR = 4;

		public static final int CHOOSE_TYPE_FIVE = 5;
		public static final int CHOOSE_TYPE_SIX = 6;

		public static final int CHOOSE_TYPE_SEVEN = 7;

		public static final int REQUEST_CODE_1004 = 1004;

		public static final int CHOOSE_TYPE_EIGHT = 8;

		public static final int REQUEST_CODE_10004 = 10004;

		public static final int CHOOSE_TYPE_NINE = 9;

		public static final int REQUEST_CODE_10005 = 10005;

		public static final String CUSTOM_DATASOURCE_KEY = "custom_datasource";

		public static final String INDEX_KEY = "index";

		/**
		 * Single-letter codes, one for each of the user, department and position permission kinds.
		 */
		public static final String PERMISSION_USER_CODE = "u";

		public static final String PERMISSION_DEPARTMENT_CODE = "d";

		public static final int REQUEST_CODE_10006 = 10006;

		public static final int REQUEST_CODE_10007 = 10007;

		public static final String PERMISSION_POSITION_CODE = "p";

		public static final int REQUEST_CODE_20381007 = 20381007;

		public static final int REQUEST_CODE_20381008 = 20381008;

		public static final int REQUEST_CODE_20380000 = 20380000;

		public static final String PART_TIME_IDENTITY_KEY = "parttime_identity";

		public static final String UNABLE_OPERATE_MEMBER_KEY = "unable_operate_member";

		public static final String MYSELF_KEY = "myself";

		public static final String ALL_USER_KEY = "alluser";

		public static final String ALL_USER_FOR_NOW_KEY = "alluser_fornow";

		public static final String GROUP_ID_KEY = "groupid";

		public static final String GROUP_NAME_KEY = "group_name";

		public static final String DATABASE_KEY = "database_key";

		public static final int REQUEST_CODE_1009 = 1009;
		public static final int REQUEST_CODE_1011 = 1011;

		/**
		 * SelectRule key names; only FROM_MYSELF_KEY is written by the launchers in this class, by
		 * the member, subcollection and choose-people launchers.
		 */
		public class SelectRule {

			public static final String SELECT_INDEX_KEY = "selind";
			public static final String SELECT_DEPT_KEY = "seldept";
			public static final String SELECT_POST_KEY = "selpost";
			public static final String PART_TIME_KEY = "sprtind";
			public static final String OPT_ALL_KEY = "optall";
			public static final String SELECT_ALL_KEY = "selall";
			public static final String IS_ME_KEY = "isme";
			public static final String FROM_MYSELF_KEY = "frommyself";

		}

	}

	public class Vote extends Base {

		public static final String VOTE_CREATE_ACTIVITY = "cn.oa.android.app.component.vote.ui.VoteCreate";
	}

	/**
	 * SelectCategory keys are written by the startSelectCategoryActivity overloads,
	 * statrAddCategoryActivity and startSelectMettingPlaceActivity.
	 */
	public class SelectCategory extends Base {

		public static final String LOCAL_MODE_KEY = "local_mode";
		public static final String ITEM_RESOURCE_KEY = "item_resource";

		public static final String ITEM_DETAIL_KEY = "item_detail";

		public static final String SHOW_ADD_KEY = "show_add";

		public static final String IS_LEVEL_KEY = "is_level";

		public static final String FORM_SELF_KEY = "formSelf";
		public static final String VIEW_INDEX_KEY = "view_index";
		public static final String CMPT_ID_KEY = "cmptid";
		public static final int REQUEST_CODE_1005 = 1005;

		public static final int REQUEST_CODE_1101 = 1101;

		public static final int REQUEST_CODE_1102 = 1102;

		public static final int REQUEST_CODE_1103 = 1103;

		public static final String CATEGORY_ACTIVITY = "cn.oa.android.app.component.selectcategory.ui.Category";
		public static final String ADD_CATEGORY_ACTIVITY = "cn.oa.android.app.component.selectcategory.ui.AddCategory";
		public static final String PARAM_INFOS_KEY = "paramInfos";
		public static final String SELECTED_PARAM_INFOS_KEY = "selected_paramInfos";
	}

	public class MultilineEdit extends Base {

		public static final int REQUEST_CODE_1006 = 1006;
		public static final String MULTILINE_EDIT_ACTIVITY = "cn.oa.android.app.component.multilineedit.ui.MultilineEdit";
		public static final String TITLE_KEY = "title";
		public static final String INPUT_TEXT_KEY = "inputtext";
	}

	/**
	 * RmbInput's action is opened by startRmbInputActivity, which passes only the form item key;
	 * the money keys are names for the values that screen works with.
	 */
	public class RmbInput extends Base {
		public static final int REQUEST_CODE_1007 = 1007;
		public static final String RMB_INPUT_ACTIVITY = "cn.oa.android.app.component.rmbinput.ui.RmbInput";
		public static final String MONEY_DOUBLE_KEY = "MONEY_DOUBLE";
		public static final String MONEY_CURRENCY_KEY = "MONEY_CURRENCY";
		public static final String MONEY_CAPITAL_KEY = "MONEY_CAPITAL";
	}

	/**
	 * SelectDataSource's action and IS_TAB_KEY are used by goDataSelectionActivity, which passes
	 * istab as a String.
	 */
	public class SelectDataSource extends Base {
		public static final int REQUEST_CODE_1008 = 1008;
		public static final String DATA_SOURCE_ACTIVITY = "cn.oa.android.app.component.selectdatasource.ui.DataSource";
		public static final String SELECTED_DATASOURCE_INFOS_KEY = "selected_datasource_infos";
		public static final String IS_TAB_KEY = "istab";
	}

	/**
	 * AttLay keys carry the attachment list and edit flag to the attachments-more screen in
	 * goMoreAttachmentActivity.
	 */
	public class AttLay extends Base {
		public static final String IS_EDIT_KEY = "isEdit";
		public static final String FILE_LIST_KEY = "fileList";
	}

	/**
	 * Meeting's private keys are written only by goLeaveActivity in the enclosing class;
	 * REQUEST_CODE_210 is fixed for goMeetingCreateActivity.
	 */
	public class Meeting extends Base {
		public static final int REQUEST_CODE_210 = 210;
		private static final String CONTENT_KEY = "content";
		private static final String MEETING_ID_KEY = "meetingid";
		private static final String USER_ID_KEY = "userid";
		private static final String CHAIR_USER_KEY = "chairuser";
		public static final String LEAVE_ACTIVITY = "cn.oa.android.app.meeting.ui.Leave";
		public static final String MEETING_CREATE_ACTIVITY = "cn.oa.android.app.meeting.ui.Create";

		public static final String MEETING_DETAIL_ACTIVITY = "cn.oa.android.app.meeting.ui.Detail";

	}

	/**
	 * Task.REQUEST_CODE_99 is the fixed code for both pushTaskDetailActivity and
	 * pushTaskCreateActivity, so their results cannot be told apart by code alone.
	 */
	public class Task extends Base {
		public static final String TASK_CREATE_ACTIVITY = "cn.oa.android.app.task.ui.Create";

		public static final String TASK_DETAIL_ACTIVITY = "cn.oa.android.app.task.ui.Detail";
		public static final int REQUEST_CODE_99 = 99;
		public static final String PID_KEY = "pid";

		public static final String OP_STATE_20153010 = "20153010";
		public static final String OP_STATE_20153011 = "20153011";
		public static final String OP_STATE_20153006 = "20153006";
		public static final String OP_STATE_20153007 = "20153007";
	}

	/**
	 * Both TEL_RUNING constants hold the same action. The private keys are used by pushTeleRuning
	 * and pushTeleconFerenceActivity in the enclosing class.
	 */
	public class Tele extends Base {
		public static final String TEL_RUNING_ACTIVITY = "cn.oa.android.app.teleconference.ui.TelRuning";
		public static final String FLOATING_API = "cn.oa.android.app.teleconference.api.Floating";
		public static final String TEL_RUNING_PAGE = "cn.oa.android.app.teleconference.ui.TelRuning";
		private static final String LIST_KEY = "list";
		private static final String FLAG_KEY = "flag";
		private static final String CONTENT_KEY = "content";
		public static final String TELMEET_ID_KEY = "telmeetid";
		public static final String CONFERENCE_ID_KEY = "conferenceid";
	}

	public class Visit extends Base {
		public static final String VISIT_DETAIL_ACTIVITY = "cn.oa.android.app.visit.ui.Detail";
		public static final String VISIT_PACKAGE = "cn.oa.android.app.visit";
		public static final String VISIT_CREATE_ACTIVITY = "cn.oa.android.app.visit.ui.Create";

	}

	/**
	 * Visits holds package and screen names for the visits module; Visit, above, is the separate
	 * set used by goVisitCreateActivity and goVisitDetailActivity.
	 */
	public class Visits extends Base {

		public static final String VISITS_PACKAGE = "cn.oa.android.app.visits";
		public static final String VISITS_HOME_ACTION_ACTIVITY = "cn.oa.android.app.visits.ui.HomeAction";
		public static final String SELECT_CUSTOMER_ACTIVITY = "cn.oa.android.app.visits.ui.SelectCustomer";
		public static final String VISITS_DETAIL_ACTIVITY = "cn.oa.android.app.visits.ui.Detail";
		public static final String OVERDUE_ACTIVITY = "cn.oa.android.app.visits.ui.Overdue";
		public static final String RECORD_ACTIVITY = "cn.oa.android.app.visits.ui.Record";

	}

	/**
	 * Zone request codes and keys; REQUEST_CODE_111 is used by the user span, and the personal,
	 * create and detail launchers write the remaining keys.
	 */
	public class Zone extends Base {
		public static final int REQUEST_CODE_99 = 99;
		public static final int REQUEST_CODE_88 = 88;
		public static final int REQUEST_CODE_111 = 111;

		public static final String PERSONAL_KEY = "personal";

		public static final String CATEGORY_ID_KEY = "category_id";

		public static final String CATEGORY_NAME_KEY = "category_name";

		public static final int REQUEST_CODE_10000 = 10000;

		public static final int REQUEST_CODE_10001 = 10001;

		public static final int REQUEST_CODE_10002 = 10002;

		public static final int REQUEST_CODE_10003 = 10003;

		public static final String FROM_OTHER_DETAIL_KEY = "fromOtherDetail";

		public static final String ZONE_HOME_ACTIVITY = "cn.oa.android.app.zone.ui.Home";

		public static final String ZONE_CREATE_ACTIVITY = "cn.oa.android.app.zone.ui.Create";
		public static final String ZONE_DETAIL_ACTIVITY = "cn.oa.android.app.zone.ui.Detail";
		public static final String USER_ID_KEY = "userid";

		public static final String LEVEL_KEY = "level";

		public static final String PARENT_ID_KEY = "parentid";

		public static final String ZONE_PERSONAL_ACTIVITY = "cn.oa.android.app.zone.ui.Personal";

		public static final String ZONE_ITEM_KEY = "zoneitem";
	}

	public class Alarm extends Base {
		public static final String MINUTE_KEY = "minute";
		public static final String HOUR_KEY = "hour";
		public static final String DAY_KEY = "day";
		public static final String TIME_MODE_KEY = "timemode";
		public static final String VALUE_KEY = "value";
		public static final String IS_DEF_KEY = "isdef";
		public static final String ALARM_TIME_KEY = "alarmtime";
		public static final int REQUEST_CODE_1100 = 1100;
	}

	/**
	 * CheckWork constants. CHECK_TITLE_KEY and IS_BACKGROUND_KEY have the same values as the
	 * "check_title" and "isBackGround" literals that pushPostSiteActivity writes.
	 */
	public class CheckWork extends Base {
		public static final String NOTICE_DETAIL_INFO_KEY = "notice_detail_info";
		public static final String CHECK_TITLE_KEY = "check_title";
		public static final String CHECK_CONTENT_KEY = "check_content";
		public static final String IS_BACKGROUND_KEY = "isBackGround";
		public static final int REQUEST_CODE_9001 = 9001;
		public static final int REQUEST_CODE_9002 = 9002;
		public static final String POST_SITE_ACTION_ACTIVITY = "cn.oa.android.app.checkwork.ui.PostSiteAction";
		public static final String EXCEPTION_EXPLAIN_ACTIVITY = "cn.oa.android.app.checkwork.ui.ExceptionExplain";
		public static final String CHECK_WORK_ACTIVITY = "cn.oa.android.app.checkwork.ui.CheckWork";
		public static final String CHECK_RECORD_ACTIVITY = "cn.oa.android.app.checkwork.ui.CheckRecord";
		public static final String CHECK_DETAILS_ACTIVITY = "cn.oa.android.app.checkwork.ui.CheckDetails";
		public static final String CHECK_REPORT_ACTIVITY = "cn.oa.android.app.checkwork.ui.CheckReport";
		public static final String HISTROY_DETAIL_ACTIVITY = "cn.oa.android.app.checkwork.ui.HistroyDetail";
		public static final String CHECK_STAT_DETAILS_ACTIVITY = "cn.oa.android.app.checkwork.ui.CheckStatDetails";
	}

	/**
	 * Attendance keys filled by the relative-form, record-list, edit-reason and detail launchers.
	 */
	public class Attendance extends Base {
		public static final String ATTACHEMENT_KEY = "attachement";
		public static final String TARGET_ID_KEY = "targetid";
		public static final String YEAR_KEY = "year";
		public static final String MONTH_KEY = "month";
		public static final String EXP_STATE_KEY = "expstate";
		public static final String TYPE_KEY = "type";
		public static final String NOTIFY_SETTING_ACTIVITY = "cn.oa.android.app.attendance.ui.NotifySetting";
		public static final String NORMAL_LIST_ACTIVITY = "cn.oa.android.app.attendance.ui.NormalList";
		public static final String EDIT_REASON_ACTIVITY = "cn.oa.android.app.attendance.ui.EditReason";
		public static final String DETAIL_ACTIVITY = "cn.oa.android.app.attendance.ui.Detail";
		public static final String EXCEPTION_TYPE_KEY = "exception_type";
		public static final String LIST_TYPE_KEY = "list_type";
		public static final String HEAD_TIPS_KEY = "head_tips";
		public static final String MARK_DES_KEY = "markdes";

		/**
		 * ListType values pick the content of the attendance NormalList screen:
		 * goRelativeFormActivity sends LIST_TYPE_RELATIVE and goAttendanceRecordListActivity sends
		 * LIST_TYPE_LEAVE.
		 */
		public class ListType {
			public static final int LIST_TYPE_ONE = 1;
			public static final int LIST_TYPE_TWO = 2;
			public static final int LIST_TYPE_RELATIVE = 3;
			public static final int LIST_TYPE_LEAVE = 4;
		}
	}

	/**
	 * Cases constants for the case create, detail, form-choice and process list screens.
	 */
	public class Cases extends Base {

		public static final int CASE_MODE_TWO = 2;
		public static final int CASE_MODE_ONE = 1;

		/**
		 * One process list activity serves four lists, chosen by this value:
		 * goNextNodeListActivity, goLimitTurnListActivity, goApplicantListActivity and
		 * goNodeControlListActivity each send their own constant with the data key for that list.
		 */
		public class ListType {
			public static final int LIST_TYPE_NEXT_NODE = 1;
			public static final int LIST_TYPE_LIMIT_TURN = 2;
			public static final int LIST_TYPE_APPLICANT = 3;
			public static final int LIST_TYPE_NODE_CONTROL = 4;
		}

		public static final int REQUEST_CODE_1801 = 1801;

		public static final int REQUEST_CODE_1802 = 1802;

		public static final int REQUEST_CODE_1803 = 1803;

		public static final int REQUEST_CODE_1804 = 1804;

		public static final int REQUEST_CODE_1805 = 1805;

		public static final int REQUEST_CODE_1806 = 1806;

		public static final int REQUEST_CODE_1807 = 1807;
		public static final String LIST_TYPE_KEY = "list_type";
		public static final String LIMIT_TURN_IFALL_KEY = "limit_turn_ifall";
		public static final String LIMIT_TURN_LIST_KEY = "limit_turn_list";
		public static final String NODE_LIST_KEY = "node_list";
		public static final String NODE_CONTROL_LIST_KEY = "node_control_list";
		public static final String CREATE_ACTIVITY = "cn.oa.android.app.cases.ui.Create";

		public static final String OFFICIAL_DOCUMENT_DETAIL_ACTIVITY = "cn.oa.android.app.cases.ui.OfficialDocumentDetail";

		public static final String DETAIL_ACTIVITY = "cn.oa.android.app.cases.ui.Detail";
		public static final String CHOOSE_FORM_ACTIVITY = "cn.oa.android.app.cases.ui.ChooseForm";
		public static final String TITLE_KEY = "title";
		public static final String VISITS_INTENT_KEY = "visits_intent";

		public static final String PROCESS_LIST_ACTIVITY = "cn.oa.android.app.component.process.ProcessList";
		public static final String UNDER_TAKER_ALL_KEY = "key_under_taker_all";
		public static final String UNDER_TAKER_SELECTED_KEY = "key_under_taker_selected";
		public static final String CAN_SELECT_KEY = "key_can_select";
		public static final String JUST_ONE_KEY = "key_just_one";
		public static final String TRANSACTION_CHOOSE_DATA_KEY = "transaction_choose_data";
		public static final String ACTIVITY_TITLE_KEY = "activity_title";
		public static final String NODE_INDEX_KEY = "node_index";
		public static final String DATA_INDEX_KEY = "data_index";

		/**
		 * Values passed as visitsIntent to goChooseFormActivity under VISITS_INTENT_KEY.
		 */
		public class Visits {
			public static final int VISITS_INTENT_FIRST = 1;
			public static final int VISITS_INTENT_SECOND = 2;
		}

	}

	/**
	 * Transaction keys for the transaction screen. CASE_ID_KEY and FORM_ID_KEY have the same
	 * values as the outer CASE_ID_EXTRA and FORM_ID_EXTRA, so either constant names the same
	 * extra.
	 */
	public class Transaction extends Base {

		public static final String ABSTRACT_TEXT_KEY = "abstractText";
		public static final String REQUIRED_KEY = "required";
		public static final String APPLY_USER_NO_KEY = "applyUserNo";
		public static final String APPLY_DEPARTMENT_ID_KEY = "applyDepartmentID";
		public static final String APPLY_POSITION_ID_KEY = "applyPositionID";
		public static final String CASE_ID_KEY = "caseID";

		public static final int REQUEST_CODE_556 = 556;
		public static final int REQUEST_CODE_557 = 557;

		public static final String TRANSACTION_ACTIVITY = "cn.oa.android.app.component.process.Transaction";
		public static final String CASES_NODE_LIST_ACTIVITY = "cn.oa.android.app.component.process.CasesNodeList";

		public static final String CASE_NODE_ID_KEY = "caseNodeID";

		public static final String CASES_FORM_DATA_KEY = "cases_form_data";

		public static final String ACTION_INFO_KEY = "actionInfo";

		public static final String BUTTON_DETAIL_KEY = "buttonDetail";

		public static final String SUBMIT_TYPE_KEY = "submitType";

		public static final String OBJ_TYPE_KEY = "objtype";


		public static final String MODULE_ID_KEY = "moduleid";
		public static final String FLOW_ID_KEY = "flowID";
		public static final String FLOW_NAME_KEY = "flowName";

		public static final String FORM_ID_KEY = "formID";

		public static final String BACK_TASK_TITLE_KEY = "backTaskTitle";
		public static final String OBJ_ID_KEY = "objId";
		public static final String ATT_KEY = "att";
		public static final String NODE_TAG_ID_KEY = "nodetagid";

		public static final String FORM_NAME_KEY = "formName";

	}

	/**
	 * ReadStates does not extend Base; it only names the reader and user lists by role.
	 */
	public class ReadStates {

		public static final String MAIN_TO_KEY = "main_to";
		public static final String COPY_TO_KEY = "copy_to";
		public static final String SECRET_TO_KEY = "secret_to";
		public static final String SHARE_TO_KEY = "share_to";
		public static final String JOIN_USER_KEY = "join_user";
		public static final String ACCEPT_USER_KEY = "accept_user";
		public static final String ALL_USERS_KEY = "all_users";
		public static final String READ_USERS_KEY = "read_users";
		public static final String UNREAD_USERS_KEY = "unread_users";
		public static final String PRINCIPAL_USER_KEY = "principal_user";
		public static final String ALL_MODE_KEY = "all_mode";
		public static final String MEETING_USERS_KEY = "meeting_users";
		public static final String MEETING_USERS_READ_KEY = "meeting_users_read";
		public static final String MEETING_USERS_UN_READ_KEY = "meeting_users_un_read";
		public static final String MEETING_USERS_UN_SIGN_KEY = "meeting_users_un_sign";
		public static final String MEETING_USERS_SIGN_KEY = "meeting_users_sign";

		public static final String TELE_USERS_KEY = "tele_users";
		public static final String READ_TYPE_KEY = "read_type";

	}

	/**
	 * AR holds two actions: CHECK_LICENSE_ACTIVITY is opened by openExpertActivity, and
	 * MOTION_LIVENESS_ACTIVITY, which lies outside the app's packages, by
	 * _openMotionLivenessActivity.
	 */
	public class AR extends Base {
		public static final String CHECK_LICENSE_ACTIVITY = "cn.oa.android.app.ar.ui.mobile.activity.CheckLicense";
		public static final String MOTION_LIVENESS_ACTIVITY = "com.sensetime.liveness.motion.MotionLiveness";
	}

	/**
	 * Room extends AR, so its own keys and the two AR actions can both be read through Room.
	 */
	public class Room extends AR {
		public static final String USER_NAME_KEY = "user_name";
		public static final String USER_AVATAR_KEY = "user_avatar";
		public static final String OPEN_CAMERA_KEY = "open_camera";
		public static final String OPEN_AUDIO_KEY = "open_audio";
		public static final String AUDIO_QUALITY_KEY = "audio_quality";
		public static final String VIDEO_QUALITY_KEY = "video_quality";
		public static final String IS_CREATE_ROOM_KEY = "is_create_room";
		public static final String ROOM_MAIN_ACTIVITY = "cn.oa.android.app.ar.ui.room.activity.RoomMain";
		public static final String ROOM_HOME_ACTIVITY = "cn.oa.android.app.ar.ui.room.activity.RoomHome";

		public static final String ROOM_ID_KEY = "room_id";
		public static final String SPEECH_MODE_KEY = "speech_mode";
		public static final String USER_ID_KEY = "user_id";
	}

	/**
	 * Mini keys written by launchMiniHome; APP_ID_KEY and USER_ID_KEY are required to be non-empty
	 * there.
	 */
	public class Mini extends Base {
		public static final String APP_ID_KEY = "app_id";
		public static final String USER_ID_KEY = "user_id";
		public static final String APP_PATH_KEY = "app_path";
		public static final String MINI_HOME_ACTIVITY = "cn.oa.android.app.mini.ui.Home";

	}

	public class Voice extends Base {
		public static final String VOICE_HOME_ACTIVITY = "cn.oa.android.app.voice.ui.Home";
	}

	/**
	 * QRCode does not extend Base. BACK_RESULT_KEY carries the back_result flag to whichever
	 * capture screen _startCapture picks.
	 */
	public class QRCode {
		public static final String CAPTURE_ACTIVITY = "cn.oa.android.app.qrcode.ui.activity.Capture";
		public static final String SIMPLE_CAPTURE_ACTIVITY = "cn.oa.android.app.qrcode.ui.activity.SimpleCapture";
		public static final String RESULT_KEY = "result";
		public static final String BACK_RESULT_KEY = "back_result";
	}

	public class HandWrite extends Base {
		public static final String HAND_WRITE_ACTIVITY = "cn.oa.android.app.handwrite.ui.Home";

	}

	public class EtsBlue extends Base {
		public static final String ETS_BLUE_ACTIVITY = "cn.oa.android.app.etsblue.ui.Home";
	}

	/**
	 * JointSignin constants. OBJ_TYPE_FACE decides the branch in pushJointSigningSureActivity; any
	 * other type goes to the finger screen.
	 */
	public class JointSignin extends Base {
		public static final String SIGN_FINGER_ACTIVITY = "cn.oa.android.app.jointsignin.ui.SignFinger";
		public static final String SIGN_FACE_ACTIVITY = "cn.oa.android.app.jointsignin.ui.SignFace";
		public static final String SIGN_FACE_REG_ACTIVITY = "cn.oa.android.app.jointsignin.ui.SignFaceReg";
		public static final String SIGN_FACE_VERIFY_ACTIVITY = "cn.oa.android.app.jointsignin.ui.SignFaceVerify";
		public static final String TEST_UI_ACTIVITY = "cn.oa.android.app.jointsignin.ui.Testui";
		public static final String OBJ_KEY = "objkey";
		public static final String OBJ_TYPE_KEY = "objtype";
		public static final String OBJ_TYPE_FINGER  = "objtype_finger";
		public static final String OBJ_TYPE_FACE    = "objtype_face";
		public static final String IS_DETECT_KEY   = "is_detect";
		public static final String IS_TO_SIGNING_KEY   = "is_to_signing";
		public static final String JOINT_SIGNIN_HOME_ACTIVITY = "cn.oa.android.app.jointsignin.ui.Home";
		public static final String RADAR_ACTIVITY = "cn.oa.android.app.jointsignin.ui.Radar";
	}

	/**
	 * CRM keys come in two sets: goCrmHomeActivity writes REQ_URL_KEY and REQ_DATA_KEY, while
	 * goCrmCreateActivity writes KEY_CRM_REQ_URL and KEY_CRM_REQ_DATA, which are different strings
	 * read by a different screen.
	 */
	public class CRM extends Base {
		public static final String CRM_DATAFORM_ID_KEY = "key_crm_dataform_id";
		public static final String REQ_URL_KEY = "reqUrl";
		public static final String REQ_DATA_KEY = "reqData";
		public static final String TAB_BAR_KEY = "tab_bar";
		public static final String FROM_GROUP_ITEM_KEY = "from_group_item";
		public static final String TITLE_KEY = "title";
		public static final String DATETIME_CONDITION_KEY = "datetime_condition";
		public static final String GROUP_CONDITION_KEY = "group_condition";
		public static final String START_TIME_KEY = "starttime";
		public static final String END_TIME_KEY = "endtime";
		public static final String DEFAULT_VALUE_KEY = "default_value";
		public static final String UNREAD_KEY = "unread";
		public static final String FORM_DATA_KEY = "formdata";

		public static final String CRM_CREATE_ACTIVITY = "cn.oa.android.app.generic.ui.Create";
		public static final String CRM_LIST_ACTIVITY = "cn.oa.android.app.generic.ui.List";
		public static final String CRM_DETAIL_ACTIVITY = "cn.oa.android.app.generic.ui.Detail";

		public static final String GENERAL_UDP_LIST_ACTIVITY = "cn.oa.android.app.component.generic.ui.GeneralUDPList";
		public static final String CRM_HOME_ACTIVITY = "cn.oa.android.app.generic.ui.Home";

		public static final String KEY_CRM_REQ_URL = "key_crm_req_url";

		public static final String KEY_CRM_REQ_DATA = "key_crm_req_data";

	}

	/**
	 * Login constants for the login screen.
	 */
	public class Login extends Base {
		public static final String LOGIN_ACTIVITY = "cn.oa.android.app.component.Login";
		public static final String GOTO_KEY = "goto";
		public static final String NOTE_KEY = "note";
		public static final String USER_ID_KEY = "userid";
		public static final String ENT_ID_KEY = "entid";
		public static final String FROM_LOGIN_KEY = "fromlogin";
	}

	public static final String DEPARTMENT_DETAIL_ACTIVITY = "cn.oa.android.app.ui.user.DepartmentDetail";
	public static final String DEPT_ID_KEY = "deptid";
	public static final String MEMBER_INFO_KEY = "memberinfo";

	/**
	 * Constants for the internal mail create screen, filled by the goPmsCreateActivity overloads
	 * and goPmsCreateActivityWithAtt.
	 */
	public static final int REQUEST_CODE_911 = 911;
	public static final String PMS_RECEIVERS_KEY = "pms_receivers";
	public static final String PMS_TITLE_KEY = "pms_title";
	public static final String PMS_CONTENT_KEY = "pms_content";
	public static final String PMS_ATTACHMENTS_KEY = "pms_attachments";
	public static final String PMS_TITLEBAR_TEXT_KEY = "pms_titlebar_text";
	public static final String PMS_CREATE_ACTIVITY = "cn.oa.android.app.pms.ui.Create";

	public static final String CONTACT_DETAIL_ACTIVITY = "cn.oa.android.app.customer.ui.ContactDetail";

	/**
	 * Same action string as Transaction.TRANSACTION_ACTIVITY.
	 */
	public static final String TRANSACTION_ACTIVITY = "cn.oa.android.app.component.process.Transaction";
	public static final String TAKE_PHOTO_ACTIVITY = "cn.oa.android.app.component.takephoto.ui.TakePhoto";
	public static final String ATTACHMENTS_MORE_LIST_ACTIVITY = "cn.oa.android.app.component.ui.AttachmentsMoreList";

	/**
	 * Opens attachment detail with download allowed and sharing off; it forwards through the
	 * six-argument overload, which adds the share flag as false.
	 */
	public static void goAttDetailActivity(Activity context,
			AttachmentInfo info, long moduleid, long objid, int request) {
		goAttDetailActivity(context, info, moduleid, objid, true, request);
	}
	

	public static void goAttDetailActivity(Activity context,
			AttachmentInfo info, long moduleid, long objid,
			boolean doanload_permission, int request) {

		goAttDetailActivity(context, info, moduleid, objid,doanload_permission,false, request);

	}

	/**
	 * Passes the attachment, its owning module and object ids, and both Admindocs flags, and waits
	 * for a result under requestcode.
	 */
	public static void goAttDetailActivity(Activity context,
			AttachmentInfo info, long moduleid, long objid,
			boolean doanload_permission, boolean document_type_share,int requestcode) {

		Intent intent = getIntent(ATT_DETAIL_ACTIVITY);
		intent.putExtra(ATT_KEY, info);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(Admindocs.DOWNLOAD_PERMISSION_KEY, doanload_permission);
		intent.putExtra(Admindocs.DOCUMENT_TYPE_SHARE_KEY, document_type_share);
		pushActivityForResult(context, intent, requestcode);

	}

	/**
	 * Takes the map vendor from LoginConfig for this context and forwards everything else
	 * unchanged.
	 */
	public static void goMapLocationActivity(Activity context, double lati,
			double lng, String adr, int error, Boolean canRefresh,
			Boolean poiSearch, final String tag, int request) {
		goMapLocationActivity(context, lati, lng, adr, error, canRefresh,
				poiSearch, LoginConfig.getMapType(context), tag, request);
	}

	/**
	 * Starts the map location screen for the chosen vendor. If the application object is null, or
	 * the cast to AppContextBase throws, a toast is shown and nothing is launched.
	 */
	public static void goMapLocationActivity(Activity context, double lati,
			double lng, String adr, int error, Boolean canRefresh,
			Boolean poiSearch, AppData.MapVendor mapVendor, final String tag,
			int request) {
		// A getApplication that is not an AppContextBase throws ClassCastException from the cast;
		// the catch logs it and treats it the same as a null application.
		try {
			if (((AppContextBase) context.getApplication()) == null) {
				UIHelper.showToast(context, R.string.oa_not_install_module);
				return;
			}
		} catch (Exception e) {
			Logger.getLogger().e(TAG, e.getMessage());
			UIHelper.showToast(context, R.string.oa_not_install_module);
			return;
		}
		Intent intent = null;
		// Only the one vendor constant compared here selects the first action; every other value,
		// null included, uses the second.
		if (mapVendor == AppData.MapVendor.Baidu) {
			intent = getIntent("cn.oa.android.support.app.map.baidu.MapLocation");
		} else
			intent = getIntent("cn.oa.android.app.component.map.ui.AMapLocation");

		intent.putExtra("lat", lati);
		intent.putExtra("lng", lng);
		intent.putExtra("adr", adr);
		intent.putExtra("error", error);
		// canRefresh and poiSearch are Boolean objects, so they are stored as boxed values; a null
		// stays null in the extras and a boolean read then returns the reader's default.
		intent.putExtra("can_refresh", canRefresh);
		intent.putExtra("poi_search", poiSearch);
		intent.putExtra("tag", tag);
		pushActivityForResult(context, intent, request);

	}

	/**
	 * Delegates to the title overload with an empty title and the same request code.
	 */
	public static void goCaseCreateActivity(Activity context, long formid,
			String formName, long moduleid, CaseFlowInfo caseFlowInfo,
			int request) {
		goCaseCreateActivity(context, formid, formName, moduleid, null, "",
				request);
	}

	public static void goCaseCreateActivity(Activity context, long formid,
			String formName, long moduleid, CaseFlowInfo caseFlowInfo,
			String title, int request) {
		// Launches case creation with the form id, module id, form name and title, waiting for a
		// result.
		Intent intent = getIntent(Cases.CREATE_ACTIVITY);
		intent.putExtra("formid", formid);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(FORM_NAME_KEY, formName);
		intent.putExtra(Cases.TITLE_KEY, title);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Same as the title overload, but also passes objid so the create screen gets an existing
	 * object id.
	 */
	public static void goCaseCreateActivity(Activity context, long formid,
			String formName, long moduleid, CaseFlowInfo caseFlowInfo,
			String title, long objid, int request) {
		Intent intent = getIntent(Cases.CREATE_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("formid", formid);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(FORM_NAME_KEY, formName);
		intent.putExtra(Cases.TITLE_KEY, title);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens case creation with a related-page key and uses pushActivity, so no result code is
	 * involved.
	 */
	public static void goCaseCreateActivity(Activity context, long formid,
			String formName, long moduleid, String relapagekey) {
		Intent intent = getIntent(Cases.CREATE_ACTIVITY);
		intent.putExtra("formid", formid);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(FORM_NAME_KEY, formName);
		intent.putExtra(RELA_PAGE_KEY, relapagekey);
		pushActivity(context, intent);
	}

	/**
	 * Delegates with a null nodeId, so the node id key is left out.
	 */
	public static void goCaseCreateActivity(Activity context, long moduleid,
			long objid, HashMap<String, String> fieldInfos, boolean draft,
			long formid, String formName, CaseFlowInfo caseFlowInfo,
			int request) {
		goCaseCreateActivity(context, moduleid, objid, fieldInfos, draft,
				formid, formName, caseFlowInfo, null, request);
	}

	/**
	 * Opens case creation, optionally from a draft, with the field values, the form and the flow
	 * info.
	 */
	public static void goCaseCreateActivity(Activity context, long moduleid,
			long objid, HashMap<String, String> fieldInfos, boolean draft,
			long formid, String formName, CaseFlowInfo caseFlowInfo,
			String nodeId, int request) {
		Intent intent = getIntent(Cases.CREATE_ACTIVITY);
		intent.putExtra("formdraft", draft);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
		intent.putExtra("formid", formid);
		intent.putExtra(FORM_NAME_KEY, formName);
		intent.putExtra(CASE_FLOW_INFO_KEY, caseFlowInfo);
		// TextUtils.isEmpty treats null and "" alike, so for either value the key is absent rather
		// than empty.
		if (!TextUtils.isEmpty(nodeId)) {
			intent.putExtra(NODE_ID_KEY, nodeId);
		}
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Starts the case detail screen, or the official-document detail when moduleid is that
	 * module's code, passing ids, the comment count, form data, url and the raw object data
	 * string.
	 */
	public static void goCaseDetailActivity(Activity context, long objid,
			long moduleid, int commentcount, String formName, long formid,
			long caseid, String url, String objid_data, int request) {

		Intent intent = getIntent(Cases.DETAIL_ACTIVITY);

		// The generic detail intent is built first and replaced here, so the extras below go to
		// whichever intent is finally chosen.
		if(moduleid==AppModule.ModuleCode.OFFICIAL_DOCUMENT.value())
			intent = getIntent(Cases.OFFICIAL_DOCUMENT_DETAIL_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(COMMENT_COUNT_KEY, commentcount);
		intent.putExtra(FORM_NAME_KEY, formName);
		intent.putExtra(FORM_ID_KEY, formid);
		intent.putExtra(CASE_ID_KEY, caseid);
		intent.putExtra(URL_KEY, url);
		intent.putExtra("objid_data", objid_data);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the transaction screen for an existing case, passing the action JSON, the button
	 * detail and the applicant's ids.
	 */
	public static void goCaseTransactionActivity(Activity context, int type,
			String actionjson, String buttondetail, long applyuserNo,
			long applyDepartmentID, String formname, long caseid,
			long applyPositionId, long formid, long objid, long moduleid,
			int request) {
		Intent intent = getIntent(Transaction.TRANSACTION_ACTIVITY);
		intent.putExtra(Transaction.SUBMIT_TYPE_KEY, type);
		intent.putExtra(Transaction.ACTION_INFO_KEY, actionjson);
		intent.putExtra(Transaction.BUTTON_DETAIL_KEY, buttondetail);

		intent.putExtra(Transaction.APPLY_USER_NO_KEY, applyuserNo);
		intent.putExtra(Transaction.APPLY_DEPARTMENT_ID_KEY, applyDepartmentID);
		intent.putExtra(Transaction.APPLY_POSITION_ID_KEY, applyPositionId);
		// The back-task title is the form name with a prefix: "[审批]" when moduleid is the CASES
		// code and "[公文]" for any other module. Example: formname "Leave" with CASES gives
		// "[审批]Leave".
		intent.putExtra(
				Transaction.BACK_TASK_TITLE_KEY,
				((moduleid == AppModule.ModuleCode.CASES.value() ? "[审批]"
						: "[公文]")) + formname);
		intent.putExtra(Transaction.CASE_ID_KEY, caseid);
		intent.putExtra(Transaction.FORM_ID_KEY, formid);
		intent.putExtra(Transaction.OBJ_ID_KEY, objid);
		intent.putExtra(Transaction.MODULE_ID_KEY, moduleid);
		UIHelper.pushActivityForResult(context, intent, request);
	}

	/**
	 * Delegates with an empty title.
	 */
	public static void goChooseFormActivity(Activity context, long moduleid,
			int request) {
		goChooseFormActivity(context, moduleid, "", request);
	}

	public static void goChooseFormActivity(Activity context, long moduleid,
			String title, int request) {
		Intent intent = getIntent(Cases.CHOOSE_FORM_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(Cases.TITLE_KEY, title);
		pushActivityForResult(context, intent, request);

	}

	/**
	 * Adds the relative module and object ids and the other params under CheckIn's keys, and
	 * visitsIntent, normally a Cases.Visits value, under VISITS_INTENT_KEY.
	 */
	public static void goChooseFormActivity(Activity context, long moduleid,
			String title, long relativeModuleId, long relativeObjId,
			String otherParams, int visitsIntent, int request) {
		Intent intent = getIntent(Cases.CHOOSE_FORM_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(Cases.TITLE_KEY, title);
		intent.putExtra(CheckIn.RELATIVE_MODULE_ID_KEY, relativeModuleId);
		intent.putExtra(CheckIn.RELATIVE_OBJ_ID_KEY, relativeObjId);
		intent.putExtra(CheckIn.OTHER_PARAMS_KEY, otherParams);
		intent.putExtra(Cases.VISITS_INTENT_KEY, visitsIntent);
		pushActivityForResult(context, intent, request);

	}

	/**
	 * Opens meeting creation with the fixed Meeting.REQUEST_CODE_210, so callers handle its result
	 * under that code.
	 */
	public static void goMeetingCreateActivity(Activity context, long moduleId,
			long objid, HashMap<String, String> fieldInfos, boolean isDraft) {
		Intent intent = getIntent(Meeting.MEETING_CREATE_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
		intent.putExtra("formdraft", isDraft);
		pushActivityForResult(context, intent, Meeting.REQUEST_CODE_210);
	}

	/**
	 * Opens meeting detail with the draft marker as a string. isdraft is unboxed by the if, so a
	 * null value throws NullPointerException.
	 */
	public static void goMeetingDetailActivity(Activity context, long moduleid,
			long objid, Boolean isdraft, int request) {
		Bundle bundle = new Bundle();
		bundle.putLong("objid", objid);
		bundle.putLong("moduleid", moduleid);
		if (isdraft) {
			bundle.putString("fromdraft", "isFromdraft");
		} else {
			bundle.putString("fromdraft", "notIsFromdraft");
		}
		Intent intent = getIntent(Meeting.MEETING_DETAIL_ACTIVITY);
		intent.putExtras(bundle);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the transaction screen for a new submission with the form data params, the flow, the
	 * form, the applicant ids, the attachment map and the module and object ids.
	 */
	public static void goTransactionActivity(Activity context,
			AjaxParams params, String flowID, String flowName, long formID,
			long caseID, int submitType, String formName, String abstracrText,
			int required, long applyUserNo, long applyDepartmentID,
			long applyPositionId, int request, long moduleId, long objid,
			HashMap<String, List<String>> att) {
		Intent intent = getIntent(Transaction.TRANSACTION_ACTIVITY);
		intent.putExtra(Transaction.CASES_FORM_DATA_KEY, params);
		intent.putExtra(Transaction.FLOW_ID_KEY, flowID);
		intent.putExtra(Transaction.FLOW_NAME_KEY, flowName);
		intent.putExtra(Transaction.FORM_ID_KEY, formID);
		intent.putExtra(Transaction.CASE_ID_KEY, caseID);
		intent.putExtra(Transaction.SUBMIT_TYPE_KEY, submitType);
		intent.putExtra(Transaction.FORM_NAME_KEY, formName);
		// Unlike goCaseTransactionActivity, this title always uses the "[审批]" prefix whatever the
		// module.
		intent.putExtra(Transaction.BACK_TASK_TITLE_KEY, "[审批]" + formName);
		intent.putExtra(Transaction.ABSTRACT_TEXT_KEY, abstracrText);
		intent.putExtra(Transaction.REQUIRED_KEY, required);
		intent.putExtra(Transaction.APPLY_USER_NO_KEY, applyUserNo);
		intent.putExtra(Transaction.APPLY_DEPARTMENT_ID_KEY, applyDepartmentID);
		intent.putExtra(Transaction.APPLY_POSITION_ID_KEY, applyPositionId);

		intent.putExtra(Transaction.MODULE_ID_KEY, moduleId);
		// Only -1 is changed, to 0; every other value, other negatives included, is passed as
		// given.
		intent.putExtra(Transaction.OBJ_ID_KEY, objid == -1 ? 0 : objid);
		intent.putExtra(Transaction.ATT_KEY, att);

		UIHelper.pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the sign screen for a result after making sure both external-storage permissions are
	 * held, requesting them first if needed.
	 */
	public static void goSignActivity(final Activity context, String title,
			final int request) {
		// The intent is built before the permission check and captured by the callback, so the
		// granted path launches the same intent.
		final Intent intent = getIntent(SIGN_ACTIVITY);
		intent.putExtra("title", title);

		String[] permissions = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {
						@Override
						public void OnAllowed(List<String> permissions) {
							pushActivityForResult(context, intent, request);
						}
					}, permissions);
		} else {
			pushActivityForResult(context, intent, request);
		}

	}

	/**
	 * Opens the outer chooser with a prepared list only when the list has at least one element;
	 * for null or empty lists nothing is launched and no result will arrive.
	 */
	public static void startOuterActivity(Activity context, int maxCanSelected,
			int chooseType, String outertitle,
			ArrayList<? extends BaseInfo> list, int request) {

		Intent intent = getIntent(Choose.CHOOSE_OUTER_ACTIVITY);
		intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
		intent.putExtra(Choose.OUTER_TITLE_KEY, outertitle);

		if (list != null && list.size() > 0) {
			// The first element alone decides the key: data-source items go under
			// SELECT_DATASOURCE_KEY and ParamInfo items under SELECT_CATEGORY_KEY. A first element
			// of any other type attaches no list, but the screen still opens.
			if (list.get(0) instanceof DataSourceListDataInfo) {
				intent.putExtra(Choose.SELECT_DATASOURCE_KEY, list);
			} else if (list.get(0) instanceof ParamInfo) {
				intent.putExtra(Choose.SELECT_CATEGORY_KEY, list);
			}
			intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
			pushActivityForResult(context, intent, request);
		}
	}

	/**
	 * Delegates with canchooseselected true, null cannot-select lists and department ids, an empty
	 * form item and part-time identity 0.
	 */
	public static void startOuterActivity(Activity context, int maxCanSelected,
			int chooseType, String outertitle,
			ArrayList<String> selectedmemberid,
			ArrayList<MemberInfo> selectedmember,
			ArrayList<PositionInfo> selectedposition,
			ArrayList<DepartmentInfo> selectedDepartment, int request) {
		startOuterActivity(context, maxCanSelected, chooseType, outertitle,
				selectedmemberid, selectedmember, selectedposition,
				selectedDepartment, true, null, null, null,"",0,
				request);
	}

	/**
	 * Opens the outer chooser with the preselected member ids, members, positions and departments.
	 * Any exception while building or pushing is caught and only printed, so the caller gets no
	 * signal that nothing opened.
	 */
	public static void startOuterActivity(Activity context, int maxCanSelected,
			int chooseType, String outertitle,
			ArrayList<String> selectedmemberid,
			ArrayList<MemberInfo> selectedmember,
			ArrayList<PositionInfo> selectedposition,
			ArrayList<DepartmentInfo> selectedDepartment,
			boolean canchooseselected, ArrayList<String> cannotselectmemberid,
			ArrayList<MemberInfo> cannotselected,ArrayList<Long> selectedDepartmentIds,
			String formitem, int sprt_identity,int request) {
		try {
			
			Intent intent = getIntent(Choose.CHOOSE_OUTER_ACTIVITY);
			intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
			intent.putExtra(Choose.OUTER_TITLE_KEY, outertitle);
			intent.putExtra("default_list", selectedmemberid);
			intent.putExtra(Choose.SELECT_MEMBER_KEY, selectedmember);
			intent.putExtra(Choose.SELECT_POSITION_KEY, selectedposition);
			intent.putExtra(Choose.SELECT_DEPARTMENT_KEY, selectedDepartment);
			intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
			intent.putExtra(Choose.CAN_CHOOSE_SELECTED_KEY, canchooseselected);
			intent.putExtra("formitem", formitem);
			// The cannot-choose lists are sent only when selected items may not be re-chosen.
			if (!canchooseselected) {
				intent.putExtra(Choose.CANNOT_CHOOSE_MEMBER_LIST_KEY,
						cannotselected);
				intent.putExtra(Choose.CANNOT_CHOOSE_STRING_LIST_KEY,
						cannotselectmemberid);
			}
			// Preselected department ids are sent only for CHOOSE_TYPE_THREE; other types leave
			// the key absent.
			if(chooseType==Choose.CHOOSE_TYPE_THREE)
				intent.putExtra(Choose.SELECTED_DEPARTMENT_KEY, selectedDepartmentIds);
			
			intent.putExtra(Choose.PART_TIME_IDENTITY_KEY,sprt_identity);
			
			pushActivityForResult(context, intent, request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens data-source selection with the form item, the limit, the form id as a String, the
	 * module, the tab flag and the already selected items as one string under "default_list".
	 */
	public static void goDataSelectionActivity(Activity context,
			String formitemString, int max_select_count, String formid,
			long moduleid, String istab, String selected_datasource_Infos,
			int request) {
		Intent intent = getIntent(SelectDataSource.DATA_SOURCE_ACTIVITY);
		intent.putExtra("formitem", formitemString);
		intent.putExtra("max_select_count", max_select_count);
		intent.putExtra("formid", formid);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(SelectDataSource.IS_TAB_KEY, istab);
		intent.putExtra("default_list", selected_datasource_Infos);
		pushActivityForResult(context, intent, request);
	}

	public static void goDepartmentDetailActivity(Activity context, long deptId) {
		Intent intent = getIntent(DEPARTMENT_DETAIL_ACTIVITY);
		intent.putExtra(DEPT_ID_KEY, deptId);
		pushActivity(context, intent);
	}

	/**
	 * Sends the id list and tag to the generic list screen; tag goes under CHOOSE_TYPE_KEY as a
	 * String, whereas the chooser launchers put an int there, so this receiver must read it as a
	 * String.
	 */
	public static void goGeneralList(Activity context,
			ArrayList<Long> idslist, String tag) {
		Intent intent = getIntent(CRM.GENERAL_UDP_LIST_ACTIVITY);
		intent.putExtra(Choose.CUSTOM_DATASOURCE_KEY, idslist);
		intent.putExtra(Choose.CHOOSE_TYPE_KEY, tag);
		pushActivity(context, intent);
	}

	/**
	 * Opens invite approval with the check info. caseId is stored under NODE_ID_KEY and caseNodeId
	 * under CASE_NODE_ID_KEY, so the receiver reads the case id from the node-id key.
	 */
	public static void goInviteApprove(Activity context, long moduleId,
			String caseNodeId, long caseId, InviteCheckInfo checkInfo,
			int request) {
		Intent intent = getIntent(INVITE_APPROVAL_ACTIVITY);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra(CASE_NODE_ID_KEY, caseNodeId);
		intent.putExtra(NODE_ID_KEY, caseId);
		intent.putExtra(INVITE_APPROVE_INFO_KEY, checkInfo);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Passes the step action, pass value and free-flow data to the add-node screen for a result.
	 */
	public static void goAddNodeActivity(Activity context,
			String stepAction, String pass, FlowContent.ActionInfo.AddFreeFlow data,
			int request) {
		Intent intent = getIntent(ADD_NODE_ACTIVITY);
		intent.putExtra(STEP_ACTION_KEY, stepAction);
		intent.putExtra(PASS_KEY, pass);
		intent.putExtra(FREE_NODE_KEY, data);

		pushActivityForResult(context, intent, request);
	}

	/**
	 * Delegates with an empty id and nodeIndex -1.
	 */
	public static void goCaseChooseDataActivity(Activity context,
			List<KeyAndTag> data, String title, int request) {
		goCaseChooseDataActivity(context, data, title, "", -1, request);
	}

	public static void goCaseChooseDataActivity(Activity context,
			List<KeyAndTag> data, String title, String id, int nodeIndex,
			int request) {
		Intent intent = getIntent(TRANSACTION_CHOOSE_ACTIVITY);
		// The raw cast requires data to be an ArrayList at run time; another List type throws
		// ClassCastException, while null passes the cast.
		intent.putExtra(Cases.TRANSACTION_CHOOSE_DATA_KEY, (ArrayList) data);
		intent.putExtra(Cases.ACTIVITY_TITLE_KEY, title);
		intent.putExtra(ID_KEY, id);
		intent.putExtra(Cases.NODE_INDEX_KEY, nodeIndex);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the undertaker selector with all candidates and the current selection; both lists must
	 * be ArrayLists at run time for the casts to succeed.
	 */
	public static void goUnderTakerSelectActivity(Activity context,
			List<UnderTaker> underTakers, List<UnderTaker> selectedTaker,
			boolean canSelect, boolean justOne, String id, int nodeIndex,
			int request) {
		Intent intent = getIntent(SELECT_UNDER_TAKER_ACTIVITY);
		intent.putExtra(Cases.UNDER_TAKER_ALL_KEY, (ArrayList) underTakers);
		intent.putExtra(Cases.UNDER_TAKER_SELECTED_KEY, (ArrayList) selectedTaker);
		intent.putExtra(Cases.CAN_SELECT_KEY, canSelect);
		intent.putExtra(Cases.JUST_ONE_KEY, justOne);
		intent.putExtra(Cases.NODE_INDEX_KEY, nodeIndex);
		intent.putExtra(ID_KEY, id);
		pushActivityForResult(context, intent, request);
	}

	public static void goApprovalDetail(Activity context, long caseid,
			String nodetagid) {
		Intent intent = getIntent(Transaction.CASES_NODE_LIST_ACTIVITY);
		intent.putExtra(CASE_ID_EXTRA, caseid);
		intent.putExtra(Transaction.NODE_TAG_ID_KEY, nodetagid);
		pushActivity(context, intent);
	}

	/**
	 * Opens the member selector for exactly one member, preselecting the given user id. Example:
	 * selected 42 becomes the list ["42"]. Part-time identity is fixed at 1.
	 */
	public static void startSelectApplicantActivity(Activity context, String key,
			long selected, int request) {
		Intent intent = getIntent(Choose.SELECT_MEMBER_ACTIVITY);
		intent.putExtra("formitem", key);
		intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, Choose.PERMISSION_MEMBER);
		intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, 1);
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(selected + "");
		intent.putExtra(Choose.SELECT_MEMBER_ID_KEY, arraylist);

		intent.putExtra(Choose.PART_TIME_IDENTITY_KEY, 1);

		pushActivityForResult(context, intent, request);
	}

	/**
	 * Sends the switch list with LIST_TYPE_NODE_CONTROL so the shared process list screen shows
	 * node controls.
	 */
	public static void goNodeControlListActivity(Activity context,
			ArrayList<SwitchListInfo> switchList, int request) {
		Intent intent = getIntent(Cases.PROCESS_LIST_ACTIVITY);
		intent.putExtra(Cases.NODE_CONTROL_LIST_KEY, switchList);
		intent.putExtra(Cases.LIST_TYPE_KEY, Cases.ListType.LIST_TYPE_NODE_CONTROL);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Sends the next-node tags with LIST_TYPE_NEXT_NODE to the shared process list screen.
	 */
	public static void goNextNodeListActivity(Activity context,
			ArrayList<NodeMain.EditTag> data, int request) {
		Intent intent = getIntent(Cases.PROCESS_LIST_ACTIVITY);
		intent.putExtra(Cases.NODE_LIST_KEY, data);
		intent.putExtra(Cases.LIST_TYPE_KEY,
				Cases.ListType.LIST_TYPE_NEXT_NODE);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Sends the limit-turn list and its ifAll value with LIST_TYPE_LIMIT_TURN.
	 */
	public static void goLimitTurnListActivity(Activity context,
			ArrayList<LimitTurnItemInfo> limitTurnList, int ifAll, int request) {
		Intent intent = getIntent(Cases.PROCESS_LIST_ACTIVITY);
		intent.putExtra(Cases.LIMIT_TURN_IFALL_KEY, ifAll);
		intent.putExtra(Cases.LIMIT_TURN_LIST_KEY, limitTurnList);
		intent.putExtra(Cases.LIST_TYPE_KEY,
				Cases.ListType.LIST_TYPE_LIMIT_TURN);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Sends a single default member and the form key with LIST_TYPE_APPLICANT.
	 */
	public static void goApplicantListActivity(Activity context, String key,
			MemberInfo defaultlist, int request) {
		Intent intent = getIntent(Cases.PROCESS_LIST_ACTIVITY);
		intent.putExtra("formitem", key);
		intent.putExtra("default_list", defaultlist);
		intent.putExtra(Cases.LIST_TYPE_KEY,
				Cases.ListType.LIST_TYPE_APPLICANT);
		
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the multi-image selector by explicit class rather than by action, and starts it with
	 * the Activity's own startActivityForResult, so the result returns to context.onActivityResult
	 * with the request code.
	 */
	public static void goLocGalleryActivity(Activity context,
			boolean isShowCamera, int max, int mode,
			ArrayList<String> selectPathList, int request) {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", isShowCamera);
		intent.putExtra("max_select_count", max);
		intent.putExtra("select_count_mode", mode);
		// Previously chosen paths are sent only when there is at least one; for null or empty the
		// key is left out.
		if (selectPathList != null && selectPathList.size() > 0) {
			intent.putExtra("default_list", selectPathList);
		}
		context.startActivityForResult(intent, request);
	}

	/**
	 * Delegates with a null unable-to-operate string.
	 */
	public static void startSelectedMemberActivity(Activity context,
			String choosePermission, String formitem, int max_select_count,
			String selected_memberinfositmes, boolean canchooseselected,
			int index, int selall, int optall, int sprtind, boolean frommyself,
			int request) {
		startSelectedMemberActivity(context, choosePermission, formitem,
				max_select_count, selected_memberinfositmes,
				canchooseselected, index, selall, optall, sprtind, frommyself, null,
				request);
	}

	/**
	 * Delegates with isme 0.
	 */
	public static void startSelectedMemberActivity(Activity context,
			String choosePermission, String formitem, int max_select_count,
			String selected_memberinfositmes, boolean canchooseselected,
			int index, int selall, int optall, int sprtind, boolean frommyself,
			String unableoperation, int request) {
		startSelectedMemberActivity(context, choosePermission, formitem,
				max_select_count, selected_memberinfositmes,
				canchooseselected, index, selall, optall, sprtind, 0,
				frommyself, unableoperation, request);
	}

	/**
	 * Opens the member selector with the selection rules as ints and the current selection as one
	 * string; an empty or null permission becomes PERMISSION_MEMBER.
	 */
	public static void startSelectedMemberActivity(Activity context,
			String choosePermission, String formitem, int max_select_count,
			String selected_memberinfositmes, boolean canchooseselected,
			int index, int selall, int optall, int sprtind, int isme,
			boolean frommyself, String unableoperation, int request) {
		Intent intent = getIntent(Choose.SELECT_MEMBER_ACTIVITY);
		intent.putExtra("formitem", formitem);
		intent.putExtra(Choose.CHOOSE_PERMISSION_KEY,
				TextUtils.isEmpty(choosePermission) ? Choose.PERMISSION_MEMBER
						: choosePermission);
		intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, max_select_count);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selected_memberinfositmes);
		intent.putExtra(Choose.INDEX_KEY, index);
		intent.putExtra(Choose.ALL_USER_KEY, selall);
		intent.putExtra(Choose.ALL_USER_FOR_NOW_KEY, optall);
		intent.putExtra(Choose.PART_TIME_IDENTITY_KEY, sprtind);
		intent.putExtra(Choose.MYSELF_KEY, isme);
		intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, frommyself);
		intent.putExtra(Choose.UNABLE_OPERATE_MEMBER_KEY, unableoperation);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the subcollection chooser. Any exception while building or pushing is caught and only
	 * printed.
	 */
	public static void startSubcollectionActivity(Activity context,
			int maxCanSelected, int chooseType, String outertitle, int sprtind,
			boolean isFromMyself,ArrayList<Long> selectedDepartmentIds,String unabletoselect,String mentionmembers,int request) {
		try {
			Intent intent = getIntent(Choose.SUBCOLLECTION_ACTIVITY);
			intent.putExtra(Choose.CHOOSE_TYPE_KEY, chooseType);
			intent.putExtra(Choose.OUTER_TITLE_KEY, outertitle);
			intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
			intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, isFromMyself);

			// The literal 3 equals Choose.CHOOSE_TYPE_THREE; only that type sends preselected
			// department ids.
			if(chooseType==3)
				intent.putExtra(Choose.SELECTED_DEPARTMENT_KEY,selectedDepartmentIds);
			
			intent.putExtra(Choose.PART_TIME_IDENTITY_KEY, sprtind);

			intent.putExtra(Choose.UNABLE_OPERATE_MEMBER_KEY , unabletoselect);
			
			// The mention members string is sent under SELECT_DATASOURCE_KEY, so the subcollection
			// screen reads it from that key.
			intent.putExtra(Choose.SELECT_DATASOURCE_KEY , mentionmembers);
			
			pushActivityForResult(context, intent, request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the attendance list in relative-form mode for the given year, month and type.
	 */
	public static void goRelativeFormActivity(Activity context, long moduleid,
			int year, int month, int type, int request) {
		Intent intent = getIntent(Attendance.NORMAL_LIST_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(Attendance.YEAR_KEY, year);
		intent.putExtra(Attendance.MONTH_KEY, month);
		intent.putExtra(Attendance.TYPE_KEY, type);
		intent.putExtra(Attendance.LIST_TYPE_KEY, Attendance.ListType.LIST_TYPE_RELATIVE);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the attendance list in leave mode, always with the ATTENDANCE module id, filtered by
	 * expState and target id.
	 */
	public static void goAttendanceRecordListActivity(Activity context,
			int year, int month, int expState, String targetid, int request) {
		Intent intent = getIntent(Attendance.NORMAL_LIST_ACTIVITY);
		intent.putExtra("moduleid",
				AppModule.ModuleCode.ATTENDANCE.value());
		intent.putExtra(Attendance.YEAR_KEY, year);
		intent.putExtra(Attendance.MONTH_KEY, month);
		intent.putExtra(Attendance.EXP_STATE_KEY, expState);
		intent.putExtra(Attendance.LIST_TYPE_KEY, Attendance.ListType.LIST_TYPE_LEAVE);
		intent.putExtra(Attendance.TARGET_ID_KEY, targetid);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the reason editor with the current description and attachment string.
	 */
	public static void goAttendanceEditReasonActivity(Activity context,
			long moduleid, long objid, String markdes, String attachement,
			int request) {
		Intent intent = getIntent(Attendance.EDIT_REASON_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(Attendance.ATTACHEMENT_KEY, attachement);
		intent.putExtra(Attendance.MARK_DES_KEY, markdes);
		pushActivityForResult(context, intent, request);
	}

	public static void goAttendanceDetailActivity(Activity context,
			long moduleid, long objid, int request) {
		Intent intent = getIntent(Attendance.DETAIL_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the camera for formItem. Without external storage it only shows a toast and returns,
	 * before any permission request; otherwise camera, storage and phone-state permissions are
	 * checked and requested first if needed.
	 */
	public static void goCameraActivity(final Activity context,
			final String formItem, final int request) {
		if (!ExternalStorageUtil.isSdcardExists()) {
			cn.oa.android.support.app.util.UIHelper.showToast(context,
					context.getString(R.string.oa_no_sdcard));
			return;
		} else {
			String[] permissions = new String[] { Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE };

			if (PermissionUtil.shouldAskPermissions()
					&& !PermissionUtil.hasPermissions(context, permissions)) {
				PermissionUtil.requestPermissions(context,
						new PermissionUtil.PermissionListener() {

							@Override
							public void OnAllowed(List<String> permissions) {
								Log.d("OnPhotoClickListener", "OnAllowed data at:" + JSONUtils.toJson(permissions));
								popCameraActivity(context, formItem,request);
							}
						}, permissions);
				// Returns so the unconditional launch at the end runs only when no permission
				// request is pending.
				return;
			}
		}
		popCameraActivity(context, formItem,request);
	}

	/**
	 * Delegates with an empty attachments string.
	 */
	public static void goPmsCreateActivity(Activity context, String titOrId,
			String title, String content, long moduleid, long objid, long id,
			boolean forwarding, int request) {
		goPmsCreateActivity(context, titOrId, title, content, moduleid, objid,
				id, forwarding, "", request);
	}

	/**
	 * Delegates with an empty title-bar text.
	 */
	public static void goPmsCreateActivity(Activity context, String titOrId,
			String title, String content, long moduleid, long objid, long id,
			boolean forwarding, String atts,int request) {
		goPmsCreateActivity(context, titOrId, title, content, moduleid, objid,
				id, forwarding, atts, "",request);
	}

	/**
	 * Opens internal mail creation with receivers, title, content and attachments. forwarding is
	 * stored under "formdraft", the name other create launchers use for their draft flag.
	 */
	public static void goPmsCreateActivity(Activity context, String titOrId,
			String title, String content, long moduleid, long objid, long id,
			boolean forwarding, String atts, String titleBarText,int request) {
		Intent intent = getIntent(PMS_CREATE_ACTIVITY);
		intent.putExtra(PMS_RECEIVERS_KEY, titOrId);
		intent.putExtra(PMS_TITLE_KEY, title);
		intent.putExtra(PMS_CONTENT_KEY, content);
		intent.putExtra(PMS_ATTACHMENTS_KEY, atts);
		intent.putExtra("formdraft", forwarding);
		intent.putExtra("objid", objid);
		intent.putExtra(ID_KEY, id);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(PMS_TITLEBAR_TEXT_KEY, titleBarText);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens mail creation with attachments serialized to JSON. For null or empty lists the extra
	 * is "", so the receiver always finds the key.
	 */
	public static void goPmsCreateActivityWithAtt(Activity context,
			ArrayList<AttachmentInfo> atts, long moduleid, long objid,
			boolean isForward,int request) {
		Intent intent = getIntent(PMS_CREATE_ACTIVITY);
		if (atts != null && atts.size() > 0)
			intent.putExtra(PMS_ATTACHMENTS_KEY, JSONUtils.toJson(atts));
		else
			intent.putExtra(PMS_ATTACHMENTS_KEY, "");
		intent.putExtra("formdraft", isForward);

		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleid);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Delegates with an empty default value.
	 */
	public static void goCrmCreateActivity(Activity context, long moduleId,
			String reqUrl, String reqData, long objid, long dataformid,
			int request) {
		goCrmCreateActivity(context, moduleId, reqUrl, reqData, objid,
				dataformid, "", request);

	}

	/**
	 * Opens the generic create screen with the request url and data under the KEY_CRM_* names, the
	 * data form id and a default value string.
	 */
	public static void goCrmCreateActivity(Activity context, long moduleId,
			String reqUrl, String reqData, long objid, long dataformid,
			String defaultvalue, int request) {
		Intent intent = getIntent(CRM.CRM_CREATE_ACTIVITY);
		intent.putExtra(CRM.KEY_CRM_REQ_URL, reqUrl);
		intent.putExtra(CRM.KEY_CRM_REQ_DATA, reqData);
		intent.putExtra(CRM.CRM_DATAFORM_ID_KEY, dataformid);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra(CRM.DEFAULT_VALUE_KEY, defaultvalue);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the generic detail screen through the inherited startActivityForResult. The form id
	 * goes under the literal "key_crm_form_id", not under CRM_DATAFORM_ID_KEY.
	 */
	public static void goCrmDetailActivity(Activity context, long moduleId,
			long objid, long dataformid, int request) {

		Intent intent = getIntent(CRM.CRM_DETAIL_ACTIVITY);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra("objid", objid);
		intent.putExtra("key_crm_form_id", dataformid);
		startActivityForResult(context, intent, request);
	}

	/**
	 * Delegates with no group item, an empty title, no tab bar and an empty url and data.
	 */
	public static void goCrmHomeActivity(Activity context, long moduleid,
			int request) {
		goCrmHomeActivity(context, moduleid, false, "", null, "", "", request);
	}

	/**
	 * Delegates with module id 0, so the home screen gets only the request url and data.
	 */
	public static void goCrmHomeActivity(Activity context, String requrl,
			String reqdata,int request) {

		goCrmHomeActivity(context, 0, false, "", null, requrl, reqdata,request);

	}

	/**
	 * Opens the generic home screen with the module, tab bar, title, request url and data under
	 * the REQ_* names.
	 */
	public static void goCrmHomeActivity(Activity context, long moduleid,
			boolean from_group_item, String title, CrmLayoutInfo.TabBar tab_bar,
			String requrl, String reqdata,int request) {
		Intent intent = getIntent(CRM.CRM_HOME_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(CRM.TAB_BAR_KEY, tab_bar);
		intent.putExtra(CRM.FROM_GROUP_ITEM_KEY, from_group_item);
		intent.putExtra(CRM.TITLE_KEY, title);
		intent.putExtra(CRM.REQ_URL_KEY, requrl);
		intent.putExtra(CRM.REQ_DATA_KEY, reqdata);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Passes the related form data to the generic list screen.
	 */
	public static void goCrmListActivity(Activity context,
			CrmLayoutInfo.DetailData.Related.RelatedFormData relatedFormData,int request) {
		Intent intent = getIntent(CRM.CRM_LIST_ACTIVITY);
		intent.putExtra(CRM.FORM_DATA_KEY, relatedFormData);
		startActivityForResult(context, intent, request);
	}

	public static void goCustomerContactDetail(Activity context,
			CustomerContactInfo customerContactInfo, long moduleid, long objid) {
		Intent intent = getIntent(CONTACT_DETAIL_ACTIVITY);
		intent.putExtra(CUSTOMER_CONTACT_INFO_KEY, customerContactInfo);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		pushActivity(context, intent);
	}

	public static void goCustomerStageActivity(Activity context,
			String tvStage, int request) {
		Intent intent = getIntent(CUSTOMER_STAGE_ACTIVITY);
		intent.putExtra(STAGE_KEY, tvStage);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Uses the member's own user id, or 0L when memberInfo is null, so a missing member still
	 * opens the page with id 0.
	 */
	public static void pushHomePageActivity(Context context, MemberInfo memberInfo) {
		pushHomePageActivity(context, memberInfo,
				memberInfo != null ? memberInfo.getUserid() : 0L);
	}

	/**
	 * userid is boxed, so it is stored as a Long object and a null userid stays null.
	 */
	public static void pushHomePageActivity(Context context, MemberInfo memberInfo,
			Long userid) {
		Intent intent = getIntent(HOME_PAGE_ACTIVITY);
		intent.putExtra(MEMBER_INFO_KEY, memberInfo);
		intent.putExtra(ID_KEY, userid);
		startActivity(context, intent);
	}

	/**
	 * Opens visit creation with the field values and the draft flag under "formdraft".
	 */
	public static void goVisitCreateActivity(Activity context, long moduleId,
			long objid, HashMap<String, String> fieldInfos, boolean isDraft,
			boolean isforward, int request) {
		Intent intent = getIntent(Visit.VISIT_CREATE_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("formdraft", isDraft);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
		pushActivityForResult(context, intent, request);
	}

	public static void goVisitDetailActivity(Activity context, long moduleid,
			long objid, int request) {
		Intent intent = getIntent(Visit.VISIT_DETAIL_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleid);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the leave screen with the meeting's content, ids and chair user under Meeting's
	 * private keys. Intent categories form a set, so adding CATEGORY_DEFAULT here adds nothing
	 * further if the intent already has it.
	 */
	public static void goLeaveActivity(Activity context, String content,
			String meetingid, long userid, final String chairuser) {
		Intent intent = getIntent(Meeting.LEAVE_ACTIVITY);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Meeting.CONTENT_KEY, content);
		intent.putExtra(Meeting.MEETING_ID_KEY, meetingid);
		intent.putExtra(Meeting.USER_ID_KEY, userid);
		intent.putExtra(Meeting.CHAIR_USER_KEY, chairuser);
		// Calls the support class's pushActivity by its full name.
		cn.oa.android.support.app.util.UIHelper.pushActivity(context, intent);
	}

	/**
	 * Opens task detail with the fixed Task.REQUEST_CODE_99.
	 */
	public static void pushTaskDetailActivity(Activity context, long moduleId,
			long objid) {
		Intent intent = getIntent(Task.TASK_DETAIL_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleId);
		pushActivityForResult(context, intent, Task.REQUEST_CODE_99);
	}

	/**
	 * Opens task creation with the field values and draft flag, also under Task.REQUEST_CODE_99.
	 */
	public static void pushTaskCreateActivity(Activity context, long moduleId,
			long objid, HashMap<String, String> fieldInfos, boolean isDraft) {
		Intent intent = getIntent(Task.TASK_CREATE_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra(CreateForm.FIELD_INFOS_KEY, fieldInfos);
		intent.putExtra("formdraft", isDraft);

		pushActivityForResult(context, intent, Task.REQUEST_CODE_99);
	}

	public static void gotoAdmindocs(Activity context) {
		Intent intent = getIntent(Admindocs.ADMINDOCS_HOME_ACTIVITY);
		pushActivity(context, intent);
	}

	public static void goCheckWorkActivity(Activity context, int requestCode) {
		Intent intent = getIntent(CheckWork.CHECK_WORK_ACTIVITY);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * Opens the contact chooser with the permission, the selected members and the limit.
	 */
	public static void startContactActivity(Activity context, String choosePermission,
			String key, int maxCanSelected, ArrayList<MemberInfo> selectmember,
			int request) {
		Intent intent = getIntent(Choose.CONTACT_ACTIVITY);
		intent.putExtra("formitem", key);
		intent.putExtra(Choose.CHOOSE_PERMISSION_KEY, choosePermission);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selectmember);
		intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, maxCanSelected);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens zone post creation with its level, parent id and toolkit bean.
	 */
	public static void pushZoneCreateActivity(Activity context, long moduleid,
			long objid, int level, long parentid, ToolkitBean toolkitbean,
			int request) {
		Intent intent = getIntent(Zone.ZONE_CREATE_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(Zone.LEVEL_KEY, level);
		intent.putExtra(Zone.PARENT_ID_KEY, parentid);
		intent.putExtra(Toolkit.TOOLKIT_BEAN_KEY, toolkitbean);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the add-category screen; itemname is stored under "formitem", the name other launchers
	 * use for the form item key.
	 */
	public static void statrAddCategoryActivity(Activity context, long moduleid,
			long formid, String itemname, int islevel, int request) {
		Intent intent = getIntent(SelectCategory.ADD_CATEGORY_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("formitem", itemname);
		intent.putExtra("formid", formid);
		intent.putExtra(SelectCategory.IS_LEVEL_KEY, islevel);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Delegates with no preselection, no add button, level 0 and fromself false.
	 */
	public static void startSelectCategoryActivity(Activity context,
			String formitem, int maxcount, long moduleid, long formid,
			String itemname, int request) {
		startSelectCategoryActivity(context, formitem, maxcount, moduleid, formid,
				itemname, "", false, 0, false, request);
	}

	/**
	 * Delegates with local mode off and no local items.
	 */
	public static void startSelectCategoryActivity(Activity context,
			String formitem, int maxcount, long moduleid, long formid,
			String itemname, String selcet_item_id_name, boolean show_add,
			int isleve, boolean fromself, int request) {
		startSelectCategoryActivity(context, formitem, maxcount, moduleid,
				formid, itemname, selcet_item_id_name, false, null, show_add,
				isleve, fromself, request);
	}

	/**
	 * This overload sends the view index and component id instead of the local-mode, add-button
	 * and level extras.
	 */
	public static void startSelectCategoryActivity(Activity activity,
			String key, int maxcount, long moduleid, long formid,
			String itemname, String selcet_item_id_name, int view_index,String cmptid,
			int request) {
		Intent intent = getIntent(SelectCategory.CATEGORY_ACTIVITY);
		intent.putExtra("formitem", key);
		intent.putExtra("max_select_count", maxcount);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("formid", formid);
		intent.putExtra("itemname", itemname);
		intent.putExtra(
				SelectCategory.SELECTED_PARAM_INFOS_KEY,
				selcet_item_id_name);
		intent.putExtra(SelectCategory.VIEW_INDEX_KEY, view_index);
		intent.putExtra(SelectCategory.CMPT_ID_KEY, cmptid);
		pushActivityForResult(activity, intent, request);

	}

	/**
	 * Opens category selection. In local mode the caller provides item_resource as the item list;
	 * the preselected items travel as one string.
	 */
	public static void startSelectCategoryActivity(Activity context,
			String formitem, int max_select_count, long moduleid, long formid,
			String itemname, String selcet_item_id_name,
			boolean local_mode, ArrayList<ParamInfo> item_resource,
			boolean show_add, int isleve, boolean fromself, int request) {

		Intent intent = getIntent(SelectCategory.CATEGORY_ACTIVITY);

		intent.putExtra("formitem", formitem);
		intent.putExtra("max_select_count", max_select_count);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("formid", formid);
		intent.putExtra("itemname", itemname);
		intent.putExtra(SelectCategory.SELECTED_PARAM_INFOS_KEY,
				selcet_item_id_name);
		intent.putExtra(SelectCategory.LOCAL_MODE_KEY, local_mode);
		intent.putExtra(SelectCategory.ITEM_RESOURCE_KEY, item_resource);
		intent.putExtra(SelectCategory.SHOW_ADD_KEY, show_add);
		intent.putExtra(SelectCategory.IS_LEVEL_KEY, isleve);
		intent.putExtra(SelectCategory.FORM_SELF_KEY, fromself);

		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens meeting place selection. The form id goes under FORM_ID_KEY, "form_id", while the
	 * category launchers use "formid", and tag is sent as the preselected items.
	 */
	public static void startSelectMettingPlaceActivity(Activity context,
			String formitem, int maxcount, long moduleid, long formid,
			String itemname, String tag, String meetTime, String itemdetail,
			int request) {
		Intent intent = getIntent(MEETING_PLACE_ACTIVITY);

		intent.putExtra("formitem", formitem);
		intent.putExtra("max_select_count", maxcount);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra(FORM_ID_KEY, formid);
		intent.putExtra("itemname", itemname);
		intent.putExtra(SelectCategory.SELECTED_PARAM_INFOS_KEY, tag);
		intent.putExtra(MEET_TIME_KEY, meetTime);
		intent.putExtra(SelectCategory.ITEM_DETAIL_KEY, itemdetail);
		pushActivityForResult(context, intent, request);

	}

	public static void startRmbInputActivity(Activity context, String formitem,
			int request) {

		Intent intent = getIntent(RmbInput.RMB_INPUT_ACTIVITY);
		intent.putExtra("formitem", formitem);
		pushActivityForResult(context, intent, request);
	}

	public static void startMultilineEditActivity(Activity context,
			String formitem, int maxCount, String title, String inputtext,
			int request) {
		Intent intent = getIntent(MultilineEdit.MULTILINE_EDIT_ACTIVITY);
		intent.putExtra("formitem", formitem);
		intent.putExtra("max_select_count", maxCount);
		intent.putExtra(MultilineEdit.TITLE_KEY, title);
		intent.putExtra(MultilineEdit.INPUT_TEXT_KEY, inputtext);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the address editor with the form item and whether the field is required.
	 */
	public static void startAddressActivity(Activity context, String formitem,
			boolean isrequired, int request) {
		Intent intent = getIntent(Address.ADDRESS_ACTIVITY);
		intent.putExtra("formitem", formitem);
		intent.putExtra(Address.IS_REQUIRED_KEY, isrequired);
		pushActivityForResult(context, intent, request);
	}

	public static void startProvinceListActivity(Activity context, int requestCode) {
		Intent intent = getIntent(Address.PROVINCE_LIST_ACTIVITY);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * Passes the chosen province so the city list can show it.
	 */
	public static void startCityListActivity(Activity context, int provinceid,
			String provincename, int requestCode) {
		Intent intent = getIntent(Address.CITY_LIST_ACTIVITY);
		intent.putExtra(Address.PROVINCE_ID_KEY, provinceid);
		intent.putExtra(Address.PROVINCE_NAME_KEY, provincename);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * Passes the province and city so the county list screen receives both.
	 */
	public static void startCountyListActivity(Activity context, int cityid,
			String cityname, int provinceid, String provinceName,
			int requestCode) {
		Intent intent = getIntent(Address.COUNTY_LIST_ACTIVITY);
		intent.putExtra(Address.PROVINCE_ID_KEY, provinceid);
		intent.putExtra(Address.PROVINCE_NAME_KEY, provinceName);
		intent.putExtra(Address.CITY_ID_KEY, cityid);
		intent.putExtra(Address.CITY_NAME_KEY, cityname);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * Shows the title bar, with no X5 view and no controls.
	 */
	public static void pushWebViewActivity(Context context, String url) {
		pushWebViewActivity(context, url, Boolean.TRUE);
	}

	/**
	 * Delegates with isX5 false and controls hidden.
	 */
	public static void pushWebViewActivity(Context context, String url,
			Boolean isShowTitleBar) {
		pushWebViewActivity(context, url, isShowTitleBar, false, false);
	}

	/**
	 * Delegates with isX5 false and the given controls flag.
	 */
	public static void pushWebViewActivity(Context context, String url,
			Boolean isShowTitleBar, Boolean isShowControls) {
		pushWebViewActivity(context, url, isShowTitleBar, false,
				isShowControls);
	}

	/**
	 * Uses the same web view action as the other overloads; only the WEB_VIEW_X5_KEY extra is
	 * true.
	 */
	public static void pushWebViewX5Activity(Context context, String url) {
		pushWebViewActivity(context, url, true, true, false);
 	}

	/**
	 * Opens the web view with the url, the X5 flag, cookies off and the title bar and controls
	 * passed as "show" or "hide". The Boolean arguments are unboxed by the ternaries, so a null
	 * throws NullPointerException.
	 */
	public static void pushWebViewActivity(Context context, String url,
			Boolean isShowTitleBar, Boolean isX5, Boolean isShowControls) {
		Intent webIntent = getIntent(WEB_VIEW_ACTIVITY);
		webIntent.putExtra(WEB_VIEW_X5_KEY, isX5);
		webIntent.putExtra(URL_KEY, url);


		webIntent.addCategory(Intent.CATEGORY_DEFAULT);
		webIntent.putExtra(COOKIES_KEY, false);

		// The literal key equals WEB_SET_TITLE_BAR_KEY.
		webIntent.putExtra("web_set_title_bar", isShowTitleBar ? "show"
				: "hide");

		webIntent.putExtra(WEB_SET_SHOW_CONTROLS_KEY, isShowControls ? "show"
				: "hide");
		// An Activity context goes through pushActivity. Any other context needs
		// FLAG_ACTIVITY_NEW_TASK, because Android requires it to start an activity from outside an
		// Activity.
		if (context instanceof Activity) {
			pushActivity((Activity) context, webIntent);
		} else {
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, webIntent);
		}
	}

	/**
	 * Opens the web view for a result with cookies off; the title bar and controls extras are not
	 * set here.
	 */
	public static void pushWebViewActivity(Activity context, String url,
			int request) {
		Intent intent = getIntent(WEB_VIEW_ACTIVITY);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(COOKIES_KEY, false);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the web view with only the url, setting neither the cookie flag nor any display
	 * extras.
	 */
	public static void pushOfficePreviewActivity(Activity context, String url) {
		Intent intent = getIntent(WEB_VIEW_ACTIVITY);
		intent.putExtra(URL_KEY, url);
		pushActivity(context, intent);
	}

	/**
	 * Opens the date picker with the mode and range. field goes under SELECT_TYPE_KEY and
	 * selectTime under TIME_TYPE_KEY, so the argument order differs from the key names.
	 */
	public static void startSelectDateActivity(Activity context,
			String formitem, int selectTime, int field, long starttime,
			long endtime, int requestcode) {

		Intent intent = getIntent(SelectDate.SELECT_DATE_ACTIVITY);
		intent.putExtra(SelectDate.SELECT_TYPE_KEY, field);
		intent.putExtra(SelectDate.TIME_TYPE_KEY, selectTime);
		intent.putExtra(SelectDate.START_TIME_KEY, starttime);
		intent.putExtra(SelectDate.END_TIME_KEY, endtime);
		intent.putExtra("formitem", formitem);

		pushActivityForResult(context, intent, requestcode);
	}

	/**
	 * Passes 0L for both start and end time.
	 */
	public static void startSelectDateActivity(Activity context, String formitem,
			int selecttime, int field, int requestcode) {
		startSelectDateActivity(context, formitem, selecttime, field, 0L, 0L,
				requestcode);
	}

	public static void pushPlayerVideoActivity(Activity context,
			String videoPath, String ext_data) {
		Intent intent = getIntent(Chat.PLAY_VIDEO_ACTIVITY);
		intent.putExtra("url", videoPath);
		intent.putExtra("ext_data", ext_data);
		pushActivity(context, intent);
	}

	/**
	 * Builds the session key from the peer id and the group or single session type, then opens the
	 * chat screen with FLAG_ACTIVITY_CLEAR_TOP and the literal request code 99.
	 */
	public static void pushChatActivity(Activity context, long peerId,
			boolean isGroup) {
		String sessionKey = EntityChangeEngine.getSessionKey(peerId,
				isGroup ? SysConstant.SessionType.GROUP.value() : SysConstant.SessionType.SINGLE.value());
		Intent intent = UIHelper.getIntent(Chat.CHAT_ACTIVITY);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Chat.CHAT_SESSION_KEY, sessionKey);
		pushActivityForResult(context, intent, 99);
	}

	/**
	 * Opens the reply screen for a parent comment, with the viewer restriction, the toolkit bean
	 * and the owner id.
	 */
	public static void startCommentReplyActivity(Activity context,
			CommentInfo parentcomment, long moduleid, long objid,
			long canviewusersID, ToolkitBean toolkitbean, long ownerid,
			int requestcode) {
		Intent intent = getIntent(Comment.COMMENT_REPLY_ACTIVITY);
		intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, parentcomment);
		intent.putExtra(Comment.MODULE_ID_KEY, moduleid);
		intent.putExtra(Comment.OBJ_ID_KEY, objid);
		intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canviewusersID);
		intent.putExtra(Toolkit.TOOLKIT_BEAN_KEY, toolkitbean);
		intent.putExtra(Comment.OWNER_ID_KEY, ownerid);
		pushActivityForResult(context, intent, requestcode);
	}

	/**
	 * Opens the single-comment detail for a parent comment without waiting for a result.
	 */
	public static void startCommentDetailActivity(Activity context,
			long moduleid, long objid, long canviewusersID,
			CommentInfo parentcomment) {
		Intent intent = getIntent(Comment.SINGLE_COMMENT_DETAIL_ACTIVITY);
		intent.putExtra(Comment.MODULE_ID_KEY, moduleid);
		intent.putExtra(Comment.OBJ_ID_KEY, objid);
		intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canviewusersID);
		intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, parentcomment);
		pushActivity(context, intent);
	}

	/**
	 * Delegates with commenting allowed and public visibility.
	 */
	public static void startCommentListActivity(Activity context,
			long moduleid, long objid, boolean isParent, int requestcode,
			long ownerId, CommentInfo parentcomment) {
		startCommentListActivity(context, moduleid, objid, isParent, true,
				true, requestcode, ownerId, parentcomment);
	}

	/**
	 * Delegates with a viewer id and with commenting and public both true.
	 */
	public static void startCommentListActivity(Activity context,
			long moduleid, long objid, long canViewUserId, boolean isParent,
			int requestcode, long ownerId, CommentInfo parentcomment) {
		startCommentListActivity(context, moduleid, objid, canViewUserId,
				isParent, true, true, requestcode, ownerId, parentcomment);
	}

	/**
	 * Delegates with viewer id 0L.
	 */
	public static void startCommentListActivity(Activity context,
			long moduleid, long objid, boolean isParent, boolean canComment,
			boolean isPublic, int requestcode, long ownerId,
			CommentInfo parentcomment) {
		startCommentListActivity(context, moduleid, objid, 0L, isParent,
				canComment, isPublic, requestcode, ownerId, parentcomment);
	}

	/**
	 * Opens the comment list with every setting filled in, waiting for a result under requestcode.
	 */
	public static void startCommentListActivity(Activity context,
			long moduleid, long objid, long canviewusersID, boolean isParent,
			boolean canComment, boolean isPublic, int requestcode,
			long ownerId, CommentInfo parentcomment) {
		Intent intent = getIntent(Comment.COMMENT_LIST_ACTIVITY);
		intent.putExtra(Comment.MODULE_ID_KEY, moduleid);
		intent.putExtra(Comment.OBJ_ID_KEY, objid);
		intent.putExtra(Comment.IS_PARENT_KEY, isParent);
		intent.putExtra(Comment.CAN_COMMENT_KEY, canComment);
		intent.putExtra(Comment.IS_PUBLIC_KEY, isPublic);
		intent.putExtra(Comment.CAN_VIEW_USERS_ID_KEY, canviewusersID);
		intent.putExtra(Comment.PARENT_COMMENT_INFO_KEY, parentcomment);
		intent.putExtra(Comment.OWNER_ID_KEY, ownerId);
		pushActivityForResult(context, intent, requestcode);
	}

	public static void pushGroupActivity(Activity context) {
		Intent intent = getIntent(Chat.GROUP_ACTIVITY);
		pushActivity(context, intent);
	}

	public static void pushCreateGroupActivity(Activity context) {
		Intent intent = getIntent(Chat.CHAT_CREATE_GROUP_ACTIVITY);
		pushActivity(context, intent);
	}

	/**
	 * Opens the main screen with "ischat" true as a new task, which works from any context.
	 */
	public static void pushChatActivity(Context context) {

		Intent intent = getIntent(MAIN_ACTIVITY);
		intent.putExtra("ischat", true);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	public static void pushFlowDetailActivity(Activity context,
			CaseFlowInfo.ProcessInfo flowinfo) {
		Intent intent = UIHelper.getIntent(FLOW_DETAIL_ACTIVITY);
		intent.putExtra(FLOW_INFO_KEY, flowinfo);
		startActivity(context, intent);
	}

	/**
	 * Parses the selection string into member, position and department lists with
	 * StringUtils.getColleagueList and opens the chooser with index, selection rules and part-time
	 * identity all 0 and fromself false. The map values are cast without checks, so a value of
	 * another type fails later, when it is used.
	 */
	public static void startChoosePeopleActivity(Activity context,
			String choose_permission, String formitem_tag,
			int max_select_count, final String select_member,
			boolean canchooseselected, int requestCode) {

		HashMap<String, Object> map = StringUtils.getColleagueList(
				select_member, choose_permission);

		final ArrayList<MemberInfo> selected_member_Infos = (ArrayList<MemberInfo>) map
				.get("memberinfo_list");

		final ArrayList<PositionInfo> selected_positionInfos = (ArrayList<PositionInfo>) map
				.get("positioninfo_list");

		ArrayList<DepartmentInfo> selected_departmentInfos = (ArrayList<DepartmentInfo>) map
				.get("departmentinfo_list");

		startChoosePeopleActivity(context, choose_permission, formitem_tag,
				max_select_count, selected_departmentInfos,
				selected_positionInfos, selected_member_Infos,
				canchooseselected, 0, 0, 0, 0, false, requestCode);
	}

	/**
	 * Same parsing as the overload above, but forwards the caller's selection rules. A list of
	 * exactly MAX_CHOOSE_COUNT members, 300, is dropped to null, while 299 members are passed.
	 */
	public static void startChoosePeopleActivity(Activity context,
			String choose_permission, String formitem_tag,
			int max_select_count, final String select_member,
			boolean canchooseselected, int selall, int optall, int sprtind,
			boolean frommyself, int request) {
		HashMap<String, Object> map = StringUtils.getColleagueList(
				select_member, choose_permission);

		final ArrayList<MemberInfo> selected_member_Infos = (ArrayList<MemberInfo>) map
				.get("memberinfo_list");

		final ArrayList<PositionInfo> selected_positionInfos = (ArrayList<PositionInfo>) map
				.get("positioninfo_list");

		ArrayList<DepartmentInfo> selected_departmentInfos = (ArrayList<DepartmentInfo>) map
				.get("departmentinfo_list");
		// Too many preselected members are not passed on to the chooser
		if (selected_member_Infos != null
				&& selected_member_Infos.size() >= Choose.MAX_CHOOSE_COUNT)
			startChoosePeopleActivity(context, choose_permission,
					formitem_tag, max_select_count,
					selected_departmentInfos, selected_positionInfos, null,
					canchooseselected, 0, selall, optall, sprtind,
					frommyself, request);
		else {
			// Below the threshold, or when no member list was parsed, the members go through
			// unchanged.
			startChoosePeopleActivity(context, choose_permission,
					formitem_tag, max_select_count,
					selected_departmentInfos, selected_positionInfos,
					selected_member_Infos, canchooseselected, 0, selall,
					optall, sprtind, frommyself, request);
		}

	}

	/**
	 * Delegates with fromself false.
	 */
	public static void startChoosePeopleActivity(Activity context,
			String choose_permission, String formitem_tag,
			int max_select_count,
			ArrayList<DepartmentInfo> selected_department,
			ArrayList<PositionInfo> selected_position,
			ArrayList<MemberInfo> selected_member,
			boolean canchooseselected, int index, int selall, int optall,
			int sprtind, int request) {
		startChoosePeopleActivity(context, choose_permission, formitem_tag,
				max_select_count, selected_department, selected_position,
				selected_member, canchooseselected, index, selall, optall,
				sprtind, false, request);
	}

	/**
	 * Opens the chooser home; an empty or null permission becomes PERMISSION_MEMBER, and the
	 * lists, rules and flags go under the Choose keys.
	 */
	public static void startChoosePeopleActivity(Activity context,
			String choose_permission, String formitem_tag,
			int max_select_count,
			ArrayList<DepartmentInfo> selected_department,
			ArrayList<PositionInfo> selected_position,
			ArrayList<MemberInfo> selected_member,
			boolean canchooseselected, int index, int selall, int optall,
			int sprtind, boolean fromself, int request) {

		Intent intent = getIntent(Choose.CHOOSE_HOME_ACTIVITY);
		intent.putExtra("formitem", formitem_tag);
		intent.putExtra(Choose.CHOOSE_PERMISSION_KEY,
				TextUtils.isEmpty(choose_permission) ? Choose.PERMISSION_MEMBER
						: choose_permission);
		intent.putExtra(Choose.SELECT_DEPARTMENT_KEY, selected_department);
		intent.putExtra(Choose.SELECT_POSITION_KEY, selected_position);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selected_member);
		intent.putExtra(Choose.CAN_CHOOSE_SELECTED_KEY, canchooseselected);
		intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, max_select_count);
		intent.putExtra(Choose.INDEX_KEY, index);
		intent.putExtra(Choose.ALL_USER_KEY, selall);
		intent.putExtra(Choose.ALL_USER_FOR_NOW_KEY, optall);
		intent.putExtra(Choose.PART_TIME_IDENTITY_KEY, sprtind);
		intent.putExtra(Choose.SelectRule.FROM_MYSELF_KEY, fromself);
		pushActivityForResult(context, intent, request);

	}

	/**
	 * Opens contact selection with the selected ids under "default_list" and the contact objects
	 * under SELECT_MEMBER_KEY.
	 */
	public static void gotoSelectContact(Activity context,
			final ArrayList<ContactInfo> selectContactInfos,
			ArrayList<String> selectd, int request) {
		
		Intent intent = getIntent(SELECT_CONTACT_ACTIVITY);
		intent.putExtra("default_list", selectd);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selectContactInfos);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens usual-group creation with the member objects under SELECT_MEMBER_KEY.
	 */
	public static void pushCreateUsualGroupActivity(Activity context,
			long moduleid, long objid, long groupid,
			ArrayList<MemberInfo> selectedUsers, String groupname,
			int requestcode) {
		Intent intent = getIntent(Choose.CREATE_GROUP_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(Choose.GROUP_ID_KEY, groupid);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selectedUsers);
		intent.putExtra(Choose.GROUP_NAME_KEY, groupname);
		pushActivityForResult(context, intent, requestcode);
	}

	/**
	 * Opens a different group screen with the members as one string under the same
	 * SELECT_MEMBER_KEY, so each screen reads its own type from that key.
	 */
	public static void startCreateUsualGroupActivity(Activity context,
			long moduleid, long objid, long groupid, String selectMembers,
			String groupname, int requestcode) {
		Intent intent = getIntent(Choose.CREATE_GROUP_SELECT_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(Choose.GROUP_ID_KEY, groupid);
		intent.putExtra(Choose.SELECT_MEMBER_KEY, selectMembers);
		intent.putExtra(Choose.GROUP_NAME_KEY, groupname);
		pushActivityForResult(context, intent, requestcode);
	}

	/**
	 * Opens the usual group picker with the ids already chosen and the limit.
	 */
	public static void pushUsualGroupActivity(Activity context,
			ArrayList<String> selected, String formitem, int max,
			int requestcode) {
		Intent intent = getIntent(Choose.USUAL_GROUP_ACTIVITY);
		intent.putExtra("default_list", selected);
		intent.putExtra("formitem", formitem);
		intent.putExtra(Choose.MAX_CAN_SELECTED_KEY, max);
		pushActivityForResult(context, intent, requestcode);
	}

	/**
	 * Opens the full attachment list. fileList is cast to ArrayList, so another List type throws
	 * ClassCastException.
	 */
	public static void goMoreAttachmentActivity(Activity context,
			List<AttachmentInfo> fileList, boolean isEdit, long moduleId,
			long objId, String formItem, int request) {
		Intent intent = getIntent(ATTACHMENTS_MORE_LIST_ACTIVITY);
		intent.putExtra(AttLay.FILE_LIST_KEY, (ArrayList<AttachmentInfo>) fileList);
		intent.putExtra(AttLay.IS_EDIT_KEY, isEdit);
		intent.putExtra(MODULE_ID_EXTRA, moduleId);
		intent.putExtra(OBJ_ID_EXTRA, objId);
		intent.putExtra("formitem", formItem);
		UIHelper.pushActivityForResult(context, intent, request);

	}

	/**
	 * Opens the photo preview with the file list, the selection state and the start position.
	 */
	public static void pushPhotoPreviewQuickActivity(Activity context,
			ArrayList<String> strArr, Boolean canSelect,
			ArrayList<String> selectedArrayList, int position, String formitem,
			boolean needtitle, boolean needbottom) {
		Intent intent = getIntent(Gallery.PHOTO_VIEW_QUICK_ACTIVITY);
		intent.putStringArrayListExtra("filelist", strArr);
		intent.putExtra("canselect", canSelect);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("default_list", selectedArrayList);
		intent.putExtra("formitem", formitem);
		intent.putExtra("need_title", needtitle);
		intent.putExtra("need_bottom", needbottom);

		startActivity(context, intent);
		// overridePendingTransition(0, 0) right after the start turns off the enter and exit
		// animations for this switch.
		context.overridePendingTransition(0, 0);
	}

	/**
	 * Makes sure storage permissions are held before opening signing. This method has the same
	 * signature as the inherited pushSignActivity, so the calls use the full class name; an
	 * unqualified call would run this method again.
	 */
	public static void pushSignActivity(final Activity context, final int request) {
		String[] permissions = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {

						@Override
						public void OnAllowed(List<String> permissions) {
							cn.oa.android.support.app.util.UIHelper.pushSignActivity(context, request);
						}
					}, permissions);
		} else {
			cn.oa.android.support.app.util.UIHelper.pushSignActivity(context, request);
		}
	}

	/**
	 * Delegates with the full capture screen, not the simple one.
	 */
	public static void goQRCodeActivity(final Activity context,
			final boolean back_result, final int request) {
		goQRCodeActivity(context, false, back_result, request);
	}

	/**
	 * In debug builds this shows a test menu instead of scanning and then returns; outside debug
	 * it asks for camera permission when needed and opens the capture screen.
	 */
	public static void goQRCodeActivity(final Activity context,
			final boolean isSimpled, final boolean back_result,
			final int request) {
		if (cn.oa.android.lib.global.AppData.DEBUG) {
			// The menu needs an ActivityBase; with any other Activity the debug path shows nothing
			// and still returns.
			if (context instanceof ActivityBase) {
				((ActivityBase) context).showSheetActionDialog(new String[] {
						("手写"), "jsapi", ("扫一扫"), ("全站仪"), ("同事录"), ("其他"),
						("实物识别") }, new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 opens handwriting, 1 a test web page with controls, 2 the
						// scanner, 3 the device screen and 4 the colleague list with flag 1;
						// indexes 5 and 6 fall to default and do nothing.
						switch (index) {
						case 0:
							pushHandWriteActivity(context, request);
							break;
						case 1:
							pushWebViewActivity(context,
									"http://203.0.113.10:7788/jsapi.html",
									true, false, true);
							break;
						case 2: {
							_startCapture(context, isSimpled, back_result, request);
							break;
						}
						case 3: {
							pushEstBlueActivity(context, request);
							break;
						}
						case 4: {
							pushColleagueByDepartActivity(context, 1);
							break;
						}
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isForce) {
					}
				});
			}

			// Debug mode never reaches the permission check or the scanner below.
			return;
		}

		String[] permissions = new String[] { Manifest.permission.CAMERA };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {
						@Override
						public void OnAllowed(List<String> permissions) {
							Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
							_startCapture(context, isSimpled, back_result, request);
						}
					}, permissions);
		} else {
			_startCapture(context, isSimpled, back_result, request);
		}
	}

	/**
	 * Picks the simple or full capture action and starts it through the inherited
	 * startActivityForResult.
	 */
	private static void _startCapture(final Activity context,
									  final boolean isSimpled, final boolean back_result,
									  final int request){

		Intent intent = getIntent(isSimpled ? QRCode.SIMPLE_CAPTURE_ACTIVITY
				: QRCode.CAPTURE_ACTIVITY);
		intent.putExtra(QRCode.BACK_RESULT_KEY, back_result);

		startActivityForResult(context, intent, request);
	}

	/**
	 * Opens the voice home with the extras "extra_difficulty" 1 and "extra_voice" true, the same
	 * pair that _openMotionLivenessActivity sends.
	 */
	private static void _voiceHomeActivity(Activity context, int request) {

		Intent intent = UIHelper.getIntent(Voice.VOICE_HOME_ACTIVITY);
		intent.putExtra("extra_difficulty", 1);
		intent.putExtra("extra_voice", true);

		pushActivityForResult(context, intent, request);
	}

	/**
	 * Needs microphone and storage permission; the screen opens only once both are held or
	 * granted.
	 */
	public static void openVoiceHomeActivity(final Activity context, final int request) {
		String[] permissions = new String[] {
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {

						@Override
						public void OnAllowed(List<String> permissions) {
							Log.d("openVoiceHomeActivity", "OnAllowed data at:" + JSONUtils.toJson(permissions));
							_voiceHomeActivity(context, request);
						}
					}, permissions);
		} else {
			_voiceHomeActivity(context, request);
		}
	}

	/**
	 * Opens a mini-app home as a new task. A null context or an empty appId or userId throws
	 * IllegalArgumentException after the log line runs; path may be empty.
	 */
	public static void launchMiniHome(final Activity context,
			final String userId, final String appId, final String path) {
		Log.d(">>>launchMiniHome.userid=" + userId + ",appId=" + appId
				+ ",appPath=" + path);
		if (context == null || TextUtils.isEmpty(appId)
				|| TextUtils.isEmpty(userId)) {
			throw new IllegalArgumentException(
					"context, appId and userId are not null");
		}
		Intent intent = UIHelper.getIntent(Mini.MINI_HOME_ACTIVITY);
		intent.putExtra(Mini.APP_ID_KEY, appId);
		intent.putExtra(Mini.USER_ID_KEY, userId);
		intent.putExtra(Mini.APP_PATH_KEY, path);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	public static void pushTakePhotoUploadActivity(Activity context) {
		Intent intent = UIHelper.getIntent(UIHelper.TAKE_PHOTO_ACTIVITY);
		UIHelper.pushActivity(context, intent);
	}

	public static void pushEstBlueActivity(Activity content,int request) {
		Intent intent = getIntent(EtsBlue.ETS_BLUE_ACTIVITY);
		pushActivityForResult(content, intent,request);
	}

	/**
	 * Checks storage permission, then opens handwriting for a result; the granted path reuses the
	 * intent built at the start.
	 */
	public static void pushHandWriteActivity(final Activity context, final int request) {
		final Intent intent = getIntent(HandWrite.HAND_WRITE_ACTIVITY);
		String[] permissions = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {

						@Override
						public void OnAllowed(List<String> permissions) {
							pushActivityForResult(context, intent, request);
						}
					}, permissions);
		} else {
			pushActivityForResult(context, intent, request);
		}
	}

	/**
	 * flag goes to the colleague list unchanged; the debug menu passes 1.
	 */
	public static void pushColleagueByDepartActivity(Activity context, int flag) {
		Intent intent = getIntent(COLLEAGUE_BY_DEPART_ACTIVITY);
		intent.putExtra("flag", flag);
		pushActivity(context, intent);
	}

	/**
	 * Opens internal mail home as a new task, usable from any context, with a module id taken from
	 * the INTERNALMAIL code through StringUtil.getLong with a default.
	 */
	public static void pushPMSActivity(Context context) {
		Intent intent = getIntent(PMS_HOME_ACTIVITY);
		intent.putExtra("moduleid", StringUtil.getLong(
				Long.valueOf(AppModule.ModuleCode.INTERNALMAIL.value()), 2028L));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	/**
	 * Delegates with empty category name and id.
	 */
	public static void pushZonePersonalActivity(Activity context, long userid,
			int request) {
		pushZonePersonalActivity(context, userid, "", "",request);
	}

	public static void pushZonePersonalActivity(Activity context, long userid,
			String category_name, String category_id, int request) {
		Intent intent = getIntent(Zone.ZONE_PERSONAL_ACTIVITY);
		intent.putExtra(Zone.USER_ID_KEY, userid);
		intent.putExtra(Zone.CATEGORY_ID_KEY, category_id);
		intent.putExtra(Zone.CATEGORY_NAME_KEY, category_name);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the zone home for a module and object without waiting for a result.
	 */
	public static void pushZoneActivity(Activity context, long moduleid,
			long objid) {
		Intent intent = getIntent(Zone.ZONE_HOME_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		pushActivity(context, intent);
	}

	public static void pushZoneDetailActivity(Activity context,
			ZoneItemInfo zone, int request) {
		Intent intent = getIntent(Zone.ZONE_DETAIL_ACTIVITY);
		intent.putExtra(Zone.ZONE_ITEM_KEY, zone);

		pushActivityForResult(context, intent, request);
	}

	/**
	 * Checks camera and storage permissions, then opens the liveness screen for a result.
	 */
	public static void openMotionLivenessActivity(final Activity activity, final int request) {
		String[] permissions = new String[]{
				Manifest.permission.CAMERA
				,Manifest.permission.WRITE_EXTERNAL_STORAGE
				,Manifest.permission.READ_EXTERNAL_STORAGE
		};
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(activity, permissions)) {
			PermissionUtil.requestPermissions(activity,
					new PermissionUtil.PermissionListener() {

						@Override
						public void OnAllowed(List<String> permissions) {
							Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
							_openMotionLivenessActivity(activity,request);
						}
					}, permissions);
		} else
			_openMotionLivenessActivity(activity,request);

	}
	private static void _openMotionLivenessActivity(Activity activity, int request){
		Intent intent = UIHelper.getIntent(AR.MOTION_LIVENESS_ACTIVITY);
		intent.putExtra("extra_difficulty", 1);
		intent.putExtra("extra_voice", true);
		pushActivityForResult(activity, intent, request);
	}
	/**
	 * Opens the room home. rcId is sent both as a string under "id" and as a long under
	 * ROOM_ID_KEY, parsed by StringUtil.getLong with default 0, and uid is sent under both "objid"
	 * and USER_ID_KEY.
	 */
	public static void openRoomHomeActivity(Activity context, final String title, final String uid, final String rcId, final String startUrl, int request){
		Intent intent = getIntent(Room.ROOM_HOME_ACTIVITY);
		intent.putExtra("id", rcId);
		intent.putExtra("objid", uid);
		intent.putExtra("ext_data", startUrl);
		intent.putExtra("modulename", title);
		Log.d("openRoomHomeActivity" + ".action:" + intent.getAction() + ",title:" + title + ",rcId:" + rcId + ",startUrl:" + startUrl);
		intent.putExtra(Room.ROOM_ID_KEY, StringUtil.getLong(rcId,0L));
		intent.putExtra(Room.USER_ID_KEY, uid);
		// Fixed media settings: the user name "我", an empty avatar, camera and audio on, both
		// qualities 1, and joining rather than creating.
		intent.putExtra(Room.USER_NAME_KEY, "我");
		intent.putExtra(Room.USER_AVATAR_KEY, "");

		intent.putExtra(Room.OPEN_CAMERA_KEY, true);
		intent.putExtra(Room.OPEN_AUDIO_KEY, true);
		intent.putExtra(Room.AUDIO_QUALITY_KEY, 1);
		intent.putExtra(Room.VIDEO_QUALITY_KEY, 1);
		intent.putExtra(Room.IS_CREATE_ROOM_KEY, false);
		pushActivityForResult(context, intent, request);
	}
	/**
	 * Builds the same extras as openRoomHomeActivity but targets the room main action.
	 */
	public static void openRoomMainActivity(Activity context, final String title, final String uid, final String rcId, final String startUrl, int request){
		Intent intent = getIntent(Room.ROOM_MAIN_ACTIVITY);
		intent.putExtra("id", rcId);
		intent.putExtra("objid", uid);
		intent.putExtra("ext_data", startUrl);
		intent.putExtra("modulename", title);
		Log.d("openRoomActivity" + ".action:" + Room.ROOM_HOME_ACTIVITY + ",title:" + title + ",rcId:" + rcId + ",startUrl:" + startUrl);
		intent.putExtra(Room.ROOM_ID_KEY, StringUtil.getLong(rcId,0L));
		intent.putExtra(Room.USER_ID_KEY, uid);
		intent.putExtra(Room.USER_NAME_KEY, "我");
		intent.putExtra(Room.USER_AVATAR_KEY, "");

		intent.putExtra(Room.OPEN_CAMERA_KEY, true);
		intent.putExtra(Room.OPEN_AUDIO_KEY, true);
		intent.putExtra(Room.AUDIO_QUALITY_KEY, 1);
		intent.putExtra(Room.VIDEO_QUALITY_KEY, 1);
		intent.putExtra(Room.IS_CREATE_ROOM_KEY, false);
		pushActivityForResult(context, intent,request);
	}
	/**
	 * Opens the license check screen with only the id, user, start url and title.
	 */
	public static void openExpertActivity(Activity context, final String title, final String uid, final String rcId, final String startUrl,int request){
		Intent intent = getIntent(AR.CHECK_LICENSE_ACTIVITY);
		intent.putExtra("id", rcId);
		intent.putExtra("objid", uid);
		intent.putExtra("ext_data", startUrl);
		intent.putExtra("modulename", title);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the video screen through the inherited popActivityForResult with
	 * Chat.REQUEST_CODE_131.
	 */
	public static void pushVideoActivity(Activity activity) {
		popActivityForResult(activity, getIntent(Chat.VIDEO_ACTIVITY),
				Chat.REQUEST_CODE_131);
	}

	/**
	 * Opens joint signing home; module and object ids are passed as Strings, unlike most launchers
	 * here, which pass longs.
	 */
	public static void pushJointSigningActivity(Activity context,
			String moduleid, String objid, String objkey) {
		Intent intent = getIntent(JointSignin.JOINT_SIGNIN_HOME_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		intent.putExtra(JointSignin.OBJ_KEY, objkey);
		pushActivity(context, intent);
	}

	/**
	 * Delegates with toSigning TRUE.
	 */
	public static void pushJointSigningFaceRegisterActivity(
			final Activity context, final String id, final String type) {
		pushJointSigningFaceRegisterActivity(context, id, type, Boolean.TRUE);
	}

	/**
	 * Checks camera permission before face registration; the return leaves the direct launch below
	 * for the case where nothing needs asking.
	 */
	public static void pushJointSigningFaceRegisterActivity(
			final Activity context, final String id, final String type,
			final Boolean toSigning) {
		String[] permissions = new String[] { Manifest.permission.CAMERA };
		if (PermissionUtil.shouldAskPermissions()
				&& !PermissionUtil.hasPermissions(context, permissions)) {
			PermissionUtil.requestPermissions(context,
					new PermissionUtil.PermissionListener() {
						@Override
						public void OnAllowed(List<String> permissions) {
							Log.d("showUpdateInfo", "OnAllowed data at:" + JSONUtils.toJson(permissions));
							_pushJointSigningFaceRegisterActivity(context, id, type, toSigning);
						}
					}, permissions);
			return;
		}
		_pushJointSigningFaceRegisterActivity(context, id, type, toSigning);
	}

	/**
	 * Passes the id, the type and whether to go on to signing after registration.
	 */
	private static void _pushJointSigningFaceRegisterActivity(Activity context,
			String id, String type, Boolean toSigning) {
		Intent intent = getIntent(JointSignin.SIGN_FACE_REG_ACTIVITY);
		intent.putExtra(ID_KEY, id);
		intent.putExtra(JointSignin.OBJ_TYPE_KEY, type);
		intent.putExtra(JointSignin.IS_TO_SIGNING_KEY, toSigning);
		pushActivity(context, intent);
	}

	public static void pushJointSigningFaceVerifyActivity(Activity context,
			String id, String type) {
		Intent intent = getIntent(JointSignin.SIGN_FACE_VERIFY_ACTIVITY);
		intent.putExtra(ID_KEY, id);
		intent.putExtra(JointSignin.OBJ_TYPE_KEY, type);
		pushActivity(context, intent);
	}

	public static void pushJointSigningRadarActivity(Activity context, String id) {
		Intent intent = getIntent(JointSignin.RADAR_ACTIVITY);
		intent.putExtra(ID_KEY, id);
		pushActivity(context, intent);
	}

	/**
	 * For the face type it delegates and returns. Calling equals on the constant means a null type
	 * is simply not face and goes to the finger screen, which opens through popActivity.
	 */
	public static void pushJointSigningSureActivity(Activity context,
			String id, String type) {
		if (JointSignin.OBJ_TYPE_FACE.equals(type)) {
			pushJointSigningSureByFaceActivity(context, id, type);
			return;
		}
		Intent intent = getIntent(JointSignin.SIGN_FINGER_ACTIVITY);
		intent.putExtra(ID_KEY, id);
		intent.putExtra(JointSignin.OBJ_TYPE_KEY, type);
		popActivity(context, intent);
	}

	/**
	 * Reads the stored user features; with a non-empty face id the face signing screen opens
	 * directly.
	 */
	public static void pushJointSigningSureByFaceActivity(Activity context,
			String id, String type) {
		UserFeatureInfo userFeatureInfo = SharedPreferencesUtils.getUserFeatureInfo(context);
		// Without a registered face the user has to be verified first
		if (userFeatureInfo != null
				&& !cn.oa.android.lib.util.StringUtil.isEmpty(userFeatureInfo.getFaceid())) {
			Intent intent = getIntent(JointSignin.SIGN_FACE_ACTIVITY);
			intent.putExtra(ID_KEY, id);
			intent.putExtra(JointSignin.OBJ_TYPE_KEY, type);
			pushActivity(context, intent);
			return;
		}
		pushJointSigningFaceVerifyActivity(context, id, type);
	}

	public static void pushJointSigningTestUI(Activity context, String id) {
		Intent intent = getIntent(JointSignin.TEST_UI_ACTIVITY);
		intent.putExtra(ID_KEY, id);
		startActivity(context, intent);
	}

	/**
	 * Opens the screen for a today item by its module id string: 2015 task, 2017 meeting, 2018 a
	 * generic detail, or one more long id compared numerically. Any other module opens nothing,
	 * and todayInfo must not be null.
	 */
	public static void pushModelActivity(Activity context, TodayInfo todayInfo) {

		if ("2015".equals(todayInfo.getModuleid())) {
			// Task items with an empty object id open nothing.
			if (!cn.oa.android.lib.util.StringUtil.isEmpty(todayInfo.getObjid())) {
				// Op state "20153000" reopens the task in the create screen as a draft with no
				// field values; any other state opens the task detail.
				if ("20153000".equals(todayInfo.getOpstate())) {
					pushTaskCreateActivity(
							context,
							AppModule.ModuleCode.TASK.value(),
							StringUtil.getLong(todayInfo.getObjid(), 0L),
							null, true);
				} else {
					pushTaskDetailActivity(
							context,
							AppModule.ModuleCode.TASK.value(),
							StringUtil.getLong(todayInfo.getObjid(), 0L));
				}

			}
		} else if ("2017".equals(todayInfo.getModuleid())) {
			// Op state "1031" reopens meeting creation as a draft; otherwise the meeting detail
			// opens as non-draft with request code 0.
			if ("1031".equals(todayInfo.getOpstate()
					)) {
				goMeetingCreateActivity(context,AppModule.ModuleCode.MEETING.value(), 
						StringUtil.getLong(
								todayInfo.getObjid(), 0L), null, true);
			} else {
				goMeetingDetailActivity(context,AppModule.ModuleCode.MEETING.value(), 
						StringUtil.getLong(
								todayInfo.getObjid(), 0L), Boolean.FALSE,0);
			}

		} else if ("2018".equals(todayInfo.getModuleid())) {
			final AppData.Status status = AppData.Status.DRAFT;
			// Builds the DRAFT status value as a string to compare with opstate; draft items open
			// nothing, and others open the detail with the VISIT module code and form id 0.
			if (!("" + status.value()).equals(todayInfo.getOpstate())) {
				goCrmDetailActivity(context, AppModule.ModuleCode.VISIT.value(), StringUtil.getLong(
						todayInfo.getObjid(), 0L), 0L,0);
			}
		} else if (96685493600652241L == StringUtil.getLong(
				todayInfo.getModuleid(), 0L)) {
			// Matches the item's module id as a long and opens the generic detail with that
			// module, the parsed object id and a fixed form id.
			goCrmDetailActivity(context,
					StringUtil.getLong(todayInfo.getModuleid(), 0L),
					StringUtil.getLong(todayInfo.getObjid(), 0L),
					96685493600652267L,0);
		}
	}

	/**
	 * Builds the home action from the module code's lower-cased name. Example: TASK gives
	 * "cn.oa.android.app.task.ui.Home". UNKOWN switches to the generic home, and the bundle is
	 * copied into whichever intent is used.
	 */
	public static void pushModuleHomeActivity(Activity context,
			AppModule.ModuleCode moduleCode, Bundle bundle,int request) {
		Intent intent = getIntent("cn.oa.android.app."
				+ moduleCode.toString().toLowerCase() + ".ui.Home");
		if (moduleCode == AppModule.ModuleCode.UNKOWN)
			intent = getIntent("cn.oa.android.app.generic.ui.Home");

		intent.putExtras(bundle);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens the system message home as a new task, so a context that is not an Activity works.
	 */
	public static void pushSystemMessageActivity(Context context) {
		Intent intent = getIntent(SYS_HOME_ACTIVITY);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	/**
	 * Starts the running-conference screen with the Context's own startActivity and
	 * FLAG_ACTIVITY_NEW_TASK, passing the people list, flag, content and both ids.
	 */
	public static void pushTeleRuning(Context context,
			ArrayList<PeopleStateInfo> list, String flag, String content,
			String conferenceid, String telmeetid) {
		Intent intent = getIntent(Tele.TEL_RUNING_ACTIVITY);
		intent.putExtra(Tele.LIST_KEY, list);
		intent.putExtra(Tele.FLAG_KEY, flag);
		intent.putExtra(Tele.CONTENT_KEY, content);
		intent.putExtra(Tele.TELMEET_ID_KEY, telmeetid);
		intent.putExtra(Tele.CONFERENCE_ID_KEY, conferenceid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Same screen from an Activity through pushActivity, without the two id extras.
	 */
	public static void pushTeleconFerenceActivity(Activity context,
			ArrayList<PeopleStateInfo> list, String flag, String content) {
		Intent intent = getIntent(Tele.TEL_RUNING_ACTIVITY);
		intent.putExtra(Tele.LIST_KEY, list);
		intent.putExtra(Tele.FLAG_KEY, flag);
		intent.putExtra(Tele.CONTENT_KEY, content);
		pushActivity(context, intent);
	}

	/**
	 * Shows the debug dialog: the checkbox starts at the global DEBUG flag, and the label shows
	 * the stored H5 address, or the APP_HOME_H5_URL meta-data value when none is stored. activity
	 * must be an ActivityBase.
	 */
	public static void showDebugView(final Activity activity) {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View debugView = mInflater.inflate(R.layout.view_dialog_debug, null);
		final EditText editText = (EditText) debugView
				.findViewById(R.id.etInput);
		final CheckBox debugCheckBox = (CheckBox) debugView
				.findViewById(R.id.cbDebug);
		debugCheckBox.setChecked(cn.oa.android.lib.global.AppData.DEBUG);
		TextView textView = (TextView) debugView
				.findViewById(R.id.tvCurrentURL);

		String oldUrl = (String) SharedPreferencesUtils.getParam(activity,
				"web_h5_url",
				cn.oa.android.api.AppData.getMetaDataValue(activity, "APP_HOME_H5_URL", ""));
		textView.setText("当前个人端地址为: " + oldUrl);
		((ActivityBase) activity).showDialog("", debugView,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The assignment sets the global DEBUG flag from the checkbox and passes
						// the same value to AppUtil.setDebug in one expression.
						AppUtil.setDebug(cn.oa.android.lib.global.AppData.DEBUG = debugCheckBox
								.isChecked());
						String url = editText.getText().toString();
						cn.oa.android.support.app.util.UIHelper.showToast(
								activity,
								"DEBUG MODE "
										+ (cn.oa.android.lib.global.AppData.DEBUG ? "On" : "Off"));
						// An empty field keeps the stored address; only the debug toggle and its
						// toast take effect.
						if (TextUtils.isEmpty(url))
							return;

						if (!url.startsWith("http://")
								&& !url.startsWith("https://"))
							url = "http://" + url;

						SharedPreferencesUtils.setParam(activity,
								"web_h5_url", url);
						cn.oa.android.support.app.util.UIHelper.showToast(
								activity, "当前Url为: " + url);
					}
				});

	}

	/**
	 * Opens check-in records with the location rules, whether a record may be picked and whether
	 * history may be used.
	 */
	public static void startCheckInRecordActivity(Activity context,
			CheckLocInfo checkLocInfo, boolean isselectrecord,
			boolean canusehistoryrecord, String formitem, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_RECORD_ACTIVITY);
		intent.putExtra(CheckIn.IS_SELECT_RECORD_KEY, isselectrecord);
		intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
		intent.putExtra("formitem", formitem);
		intent.putExtra("canUseRecord", canusehistoryrecord);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens one record's detail from a LocationInfo and the location rules.
	 */
	public static void startCheckInRecordDetailActivity(Activity context,
			LocationInfo locationinfo, CheckLocInfo checkLocInfo,
			boolean canusehistoryrecord, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_RECORD_DETAIL_ACTIVITY);
		intent.putExtra(CheckIn.LOCATION_INFO_EXTRA, locationinfo);
		intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
		intent.putExtra("canUseRecord", canusehistoryrecord);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens a record's detail by module and object id alone.
	 */
	public static void startCheckInRecordDetailActivity(Activity context,
			long moduleid, long objid, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_RECORD_DETAIL_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", objid);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens check-in home with the location, attachments and description already filled in.
	 */
	public static void startCheckInActivity(Activity context,
			CheckLocInfo checkLocInfo, ArrayList<AttachmentInfo> attlist,
			String desc, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
		intent.putExtra(CheckIn.CHECK_LOC_INFO_KEY, checkLocInfo);
		intent.putExtra(CheckIn.CHECK_ATTACHMENT_KEY, attlist);
		intent.putExtra(CheckIn.CHECK_DESC_KEY, desc);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens check-in home with the rule coordinates and the item detail JSON for a form item.
	 */
	public static void startCheckInActivity(Activity context, String formitem,
			boolean isFromMain, double checklat, double checklng,
			String checkItemDetailInfo, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
		intent.putExtra(CheckIn.IS_FROM_MAIN_KEY, isFromMain);
		intent.putExtra("formitem", formitem);
		intent.putExtra(CheckIn.RULE_LAT_KEY, checklat);
		intent.putExtra(CheckIn.RULE_LNG_KEY, checklng);
		intent.putExtra(CheckIn.CHECK_ITEM_DETAIL_INFO_KEY, checkItemDetailInfo);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * Opens check-in home for a related object. IS_FROM_MAIN_KEY is fixed to false, and the check
	 * and photo types are expected to be CheckIn's CHECK_TYPE_* and PHOTO_TYPE_* values.
	 */
	public static void startCheckInActivity(Activity context, double checkLat,
			double checkLng, int checkType, int photoType,
			long relativeModuleId, long relativeObjId, long relativeFormId,
			String extendsValues, int request) {
		Intent intent = getIntent(CheckIn.CHECK_IN_HOME_ACTIVITY);
		intent.putExtra(CheckIn.IS_FROM_MAIN_KEY, false);
		intent.putExtra(CheckIn.RULE_LAT_KEY, checkLat);
		intent.putExtra(CheckIn.RULE_LNG_KEY, checkLng);
		intent.putExtra(CheckIn.CHECK_TYPE_KEY, checkType);
		intent.putExtra(CheckIn.PHOTO_TYPE_KEY, photoType);
		intent.putExtra(CheckIn.RELATIVE_MODULE_ID_KEY, relativeModuleId);
		intent.putExtra(CheckIn.RELATIVE_OBJ_ID_KEY, relativeObjId);
		intent.putExtra(CheckIn.RELATIVE_FORM_ID_KEY, relativeFormId);
		intent.putExtra(CheckIn.OTHER_PARAMS_KEY, extendsValues);
		pushActivityForResult(context, intent, request);
	}

	/**
	 * generatedid is sent as "objid"; FLAG_ACTIVITY_NEW_TASK lets any context start it.
	 */
	public static void pushExceptionExplainActivity(Context context,
			long moduleid, long generatedid) {
		Intent intent = getIntent(CheckWork.EXCEPTION_EXPLAIN_ACTIVITY);
		intent.putExtra("moduleid", moduleid);
		intent.putExtra("objid", generatedid);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	/**
	 * The intent is built with new Intent and the action string as given, not through getIntent;
	 * the keys are the same strings as CheckWork.CHECK_TITLE_KEY and IS_BACKGROUND_KEY.
	 */
	public static void pushPostSiteActivity(Context context, long objid,
			String bulletin, boolean isbackground) {
		Intent intent = new Intent(CheckWork.POST_SITE_ACTION_ACTIVITY);
		intent.putExtra("objid", objid);
		intent.putExtra("check_title", bulletin);
		intent.putExtra("isBackGround", isbackground);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

	/**
	 * Starts the history detail as a new task with the inherited startActivity, so no result comes
	 * back to the caller.
	 */
	public static void pushHistroyDetailActivity(Context context,
			long moduleid, long generatedid,int request) {
		Intent intent = getIntent(CheckWork.HISTROY_DETAIL_ACTIVITY);
		intent.putExtra("objid", generatedid);
		intent.putExtra("moduleid", moduleid);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(context, intent);
	}

}
