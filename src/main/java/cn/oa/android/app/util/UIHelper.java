/*
 * Routes the app's screens by name: each push or go helper builds an Intent from one of the name
 * constants below, puts the extras the target screen reads under the key constants, and hands it
 * to the inherited launch helpers, either plainly or for a result with a request code. Login
 * routing reads the stored "login_type" preference, the client version and the product flavor to
 * choose among password, certificate, OAuth and H5 entry screens. Logout uses that routing: it
 * clears login settings, opens the matching login screen, stops IM, sends a server logout, drops
 * auto-login and posts events that close every screen. Notification clicks go through goReferTo,
 * which parses the saved click payload and picks a system message, PMS, web or module detail
 * screen.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.background.PushService;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.util.HashMap;

/**
 * Adds app-level screen names, extra keys and navigation helpers on top of the inherited UIHelper,
 * whose getIntent, pushActivity, pushActivityForResult and startActivity do the actual launching;
 * every helper here except userMessages is static.
 */
public class UIHelper extends cn.oa.android.app.component.UIHelper {

	/**
	 * Screen name used by pushClipActivity, which passes it the "path" extra and expects a result.
	 */
	public static final String clipActivity = "cn.oa.android.app.ui.home.clip.Clip";

	/**
	 * 新闻通告
	 */
	public static final String newsHomeActionName = "cn.oa.android.app.news.ui.HomeAction";

	public static final String speechHomeActionName = "cn.oa.android.app.ui.speech.HomeAction";

	public static final String todayDetailActivity = "cn.oa.android.app.ui.home.TodayDetail";

	/**
	 * 轨迹
	 */
	public static final String trackHomeActionName = "cn.oa.android.app.track.ui.HomeAction";

	/**
	 * 系统消息
	 */
	public static final String sysHomeActionName = "cn.oa.android.app.sys.ui.HomeAction";

	/**
	 * Email
	 */
	public static final String emailActionName = "cn.oa.android.app.ui.message.EmailAction";

	/**
	 * 同事
	 */
	public static final String colleagueProfileActionName = "cn.oa.android.support.app.colleague.ProfileAction";

	/**
	 * 会议
	 */
	public static final String meetingHomeActionName = "cn.oa.android.app.meeting.ui.HomeAction";

	/**
	 * 项目
	 */
	public static final String casesHomeActionName = "cn.oa.android.app.cases.ui.HomeAction";

	public static final String reportHomeActionName = "cn.oa.android.app.report.ui.HomeAction";

	/**
	 * 申请
	 */
	public static final String applyForActionName = "cn.oa.android.app.ui.manage.ApplyForAction";

	/**
	 * 管理
	 */
	public static final String newManageActionName = "cn.oa.android.app.ui.manage.NewManageAction";

	/**
	 * 欢迎
	 */
	public static final String welcomeActionName = "cn.oa.android.app.ui.welcome.WelcomeAction";

	/**
	 * PMS系统
	 */
	public static final String pmsHomeActivity = "cn.oa.android.app.pms.ui.Home";

	/**
	 * 后台Service
	 */
	public static final String backgroundTaskName = "cn.oa.android.support.app.background.Task";

	// 电子邮件信息
	public static final String emailServiceName = "cn.oa.android.app.email.ui.EmailService";

	public static final String pushMessageListActivity = "cn.oa.android.app.PushMessageList";

	public static final String scheduleDetailActivity = "cn.oa.android.app.ScheduleDetail";

	public static final String systemMessageDetailActivity = "cn.oa.android.app.SystemMessageDetail";

	public static final String officialAnnouncementActivity = "cn.oa.android.app.OfficialAnnouncement";

	public static final String areaCodeActivity = "cn.oa.android.app.AreaCode";

	/**
	 * Extra keys shared with the target screens; a renamed value breaks the screen that reads it,
	 * since both sides must use the same string.
	 */
	public static final String isCheckKey = "key_ischeck";

	public static final String entIdKey = "key_entid";

	public static final String puseridKey = "puserid";

	public static final String mobileVerificationActivity = "cn.oa.android.app.MobileVerification";

	public static final String areaCodeKey = "areacode";
	public static final String mobileNumberKey = "mobile_number";

	public static final String verificationSmsActivity = "cn.oa.android.app.VerificationSms";

	public static final String initPasswordActivity = "cn.oa.android.app.InitPassword";

	// 投研
	public static final String investWebViewActivity = "cn.oa.android.app.ui.home.InvestWebView";
	public static final String urlKey = "url";

	// 同事
	public static final String colleagueByDepartActivity = "cn.oa.android.app.ui.home.colleague.ColleagueByDepart";

	/**
	 * Appended to a module's package name to build its detail screen name, e.g. package
	 * "cn.oa.android.app.x" gives "cn.oa.android.app.x.ui.Detail" in getNotificationIntent and
	 * jumpModuleDetailActivity.
	 */
	public static final String detailSuffix = ".ui.Detail";
	public static final String objIdKey = "objId";
	public static final String moduleIdKey = "moduleId";

	/**
	 * Appended to a module's package name in goPluginApp to build its home action before any
	 * override is applied.
	 */
	public static final String homeActionSuffix = ".ui.HomeAction";
	public static final String appPackage2 = "cn.oa.android.app";

	public static final String clearKey = "clear";
	public static final String areaKey = "area";
	public static final String codeKey = "code";
	public static final String userInfoKey = "userInfo";
	public static final String accountKey = "key_account";
	public static final String passwordKey = "key_password";
	public static final String upgradeInfoKey = "upgradInfo";
	public static final String isFromSplashKey = "isFromSpash";
	public static final String comLoginInfoKey = "key_comlogininfo";
	public static final String modifyPatternKey = "key_modify_pattern";

	public static final String authenticationTipsActivity = "cn.oa.android.app.AuthenticationTips";
	public static final String nonCertificateActivity = "cn.oa.android.app.ui.user.NonCertificate";
	public static final String registerCertificateActivity = "cn.oa.android.app.ui.user.certificate.RegisterCertificate";
	public static final String oAuthLoginActivity = "cn.oa.android.app.ui.user.OAuthLogin";

	public static final String mainActivity = "cn.oa.android.app.Main";
	public static final String aboutActivity = "cn.oa.android.app.About";
	public static final String updateLogActivity = "cn.oa.android.app.UpdateLog";
	public static final String feedBackActivity = "cn.oa.android.app.FeedBack";
	public static final String settingsActivity = "cn.oa.android.app.Settings";
	public static final String personalSettingsActivity = "cn.oa.android.app.PersonalSettings";
	public static final String modifyPatternActivity = "cn.oa.android.app.ModifyPattern";
	public static final String upgradeActivity = "cn.oa.android.app.UpGrade";
	public static final String signatureActivity = "cn.oa.android.app.Signature";
	public static final String mobileAuthorityActivity = "cn.oa.android.app.MobileAuthority";
	public static final String passwordActivity = "cn.oa.android.app.Password";
	public static final String certificatePasswordActivity = "cn.oa.android.app.ui.home.CertificatePassword";
	public static final String verifyQuestionActivity = "cn.oa.android.app.VerifyQuestion";
	public static final String setNameAndPwdActivity = "cn.oa.android.app.SetNameAndPwd";
	public static final String findPasswordActivity = "cn.oa.android.app.FindPassword";
	public static final String modifyPasswordActivity = "cn.oa.android.app.ModifyPassword";
	public static final String inviteMessageActivity = "cn.oa.android.app.InviteMessage";

	/**
	 * Request codes shared with callers' onActivityResult; pushInitPasswordActivity always uses
	 * requestCodeTwentyTwo.
	 */
	public static final int requestCodeThirtyThree = 33;
	public static final int requestCodeTwentyTwo = 22;
	public static final int requestCodeOne = 1;
	public static final int requestCodeTwo = 2;
	public static final int requestCodeThree = 3;

	/**
	 * 启动EmailService
	 * 
	 * @param context
	 */
	public static void startEmailService(Context context) {
		// Checks the running-service list first so a second start is not issued while the email
		// service already runs.
		if (!PhoneTools.isServiceRunning(context, emailServiceName)) {
			startService(context, UIHelper.emailServiceName);
		}
	}

	/**
	 * 启动PushService
	 * 
	 * @param context
	 */
	public static void startPushService(Context context) {
		PushService.actionStart(context);
	}

	/**
	 * 停止PushService
	 * 
	 * @param context
	 */
	public static void stopPushService(Context context) {
		PushService.actionStop(context);
	}

	/**
	 * 拨打客服电话
	 * 
	 * @param appContext
	 */
	public static void callServerPhone(AppContextBase appContext) {
		// ACTION_CALL dials at once rather than opening the dialer, so the app needs the
		// CALL_PHONE permission or the platform refuses the start.
		Intent intent = new Intent(Intent.ACTION_CALL);
		// NEW_TASK is required because the call is started from the application context, not from
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("tel:4000000000"));
		appContext.startActivity(intent);
	}

	/**
	 * 设置页面
	 * 
	 * @param context
	 * @param requestCode
	 */
	public static void pushSettingsActivity(FragmentActivity context, int requestCode) {
		// Calls the support-library UIHelper's static helpers by full name, so the settings screen
		// opens through those helpers for a result with the caller's request code.
		cn.oa.android.support.app.util.UIHelper.pushActivityForResult(context, cn.oa.android.support.app.util.UIHelper.getIntent(settingsActivity), requestCode);
	}

	/**
	 * 签名设置
	 * 
	 * @param context
	 */
	public static void pushSignatureActivity(Activity context) {
		pushActivity(context, getIntent(signatureActivity));
	}

	/**
	 * 绑定手机认证
	 * 
	 * @param context
	 */
	public static void pushPhoneAuthActivity(Activity context) {
		pushActivity(context, getIntent(mobileAuthorityActivity));
	}

	/**
	 * 密码设置
	 * 
	 * @param context
	 */
	public static void pushPasswordActivity(Activity context) {
		pushActivity(context, getIntent(passwordActivity));
	}

	/**
	 * 证书密码设置
	 * 
	 * @param context
	 */
	public static void pushCertificatePasswordActivity(Activity context) {
		pushActivity(context, getIntent(certificatePasswordActivity));
	}

	/**
	 * 新闻通告
	 * 
	 * @param context
	 */
	public static void pushNewsActivity(Activity context) {
		pushActivity(context, getIntent("cn.oa.android.app.news.ui.Home"));
	}

	/**
	 * 反馈
	 * 
	 * @param context
	 */
	public static void pushFeedBackActivity(Activity context) {
		pushActivity(context, getIntent(feedBackActivity));
	}

	/**
	 * 投研
	 * 
	 * @param context
	 * @param url
	 * @param isCustomerTitle
	 * @param cookies
	 */
	public static void pushInvestWebviewActivity(Activity context, String url, boolean isCustomerTitle, boolean cookies) {
		// The "web_title" and "cookies" booleans travel beside the URL for the web view screen to
		// read.
		Intent intent = getIntent(investWebViewActivity);
		intent.putExtra(urlKey, url);
		intent.putExtra("web_title", isCustomerTitle);
		intent.putExtra("cookies", cookies);
		pushActivity(context, intent);
	}

	/**
	 * 运营问卷跳转
	 * 
	 * @param context
	 * @param url
	 * @param isFromSpash
	 * @param isCustomerTitle 是否显示标题栏
	 */
	public static void pushAuthenticationTipsActivity(Activity context, String url, boolean isFromSpash, boolean isCustomerTitle) {
		// Unlike the other overloads, the title-bar flag is sent as the string "show" or "hide",
		// and "web_view_x5" is always false here.
		Intent intent = getIntent(authenticationTipsActivity);
		intent.putExtra(urlKey, url);
		intent.putExtra(isFromSplashKey, isFromSpash);
		intent.putExtra("web_set_title_bar", isCustomerTitle ? "show" : "hide");
		intent.putExtra("web_view_x5", false);
		pushActivity(context, intent);
	}

	public static void pushAuthenticationTipsActivity(Activity context, String url, boolean isFromSpash) {
		// Sets neither "web_set_title_bar" nor "web_view_x5", so the target screen finds those
		// extras absent.
		Intent intent = getIntent(authenticationTipsActivity);
		intent.putExtra(urlKey, url);
		intent.putExtra(isFromSplashKey, isFromSpash);
		pushActivity(context, intent);
	}

	public static void pushAuthenticationTipsActivity(Activity context, ComLoginInfo comLoginInfo) {
		// Sends the whole login info object under comLoginInfoKey instead of a URL.
		Intent intent = getIntent(authenticationTipsActivity);
		intent.putExtra(comLoginInfoKey, comLoginInfo);
		pushActivity(context, intent);
	}

	/**
	 * 关于页面
	 * 
	 * @param context
	 */
	public static void pushAboutActivity(Activity context) {
		pushActivity(context, getIntent(aboutActivity));
	}

	/**
	 * 升级页面
	 * 
	 * @param context
	 * @param updateResultInfo
	 * @param isFromSpash2
	 */
	public static void pushUpdateActivity(Activity context, UpdateResultInfo updateResultInfo, boolean isFromSpash2) {
		// The splash flag lets the upgrade screen know whether it was reached from the splash
		// screen; the no-argument overload below sends no extras at all.
		Intent intent = getIntent(upgradeActivity);
		intent.putExtra(upgradeInfoKey, updateResultInfo);
		intent.putExtra(isFromSplashKey, isFromSpash2);
		pushActivity(context, intent);
	}

	/**
	 * 升级页面
	 * 
	 * @param context
	 */
	public static void pushUpdateActivity(Activity context) {
		pushActivity(context, getIntent(upgradeActivity));
	}

	/**
	 * 升级日志
	 * 
	 * @param context
	 */
	public static void pushUpdateLogActivity(Activity context) {
		pushActivity(context, getIntent(updateLogActivity));
	}

	/**
	 * 欢迎页面
	 * 
	 * @param context
	 */
	public static void pushWelcomeActivity(final Activity context) {
		// Launched by implicit action rather than by getIntent, so a screen must declare
		// welcomeActionName in its intent filter.
		Intent intent = new Intent();
		intent.setAction(welcomeActionName);
		startActivity((Context) context, intent);
		// Must follow startActivity: no enter animation is played and the current screen fades
		// out.
		context.overridePendingTransition(0, android.R.anim.fade_out);
	}

	/**
	 * 证书登录页面
	 * 
	 * @param context
	 */
	public static void goCerLogin(Activity context, String account) {
		// The certificate file name is the account plus ".pfx", e.g. account "u01" looks for
		// Tools.CER_DIR + "/u01.pfx".
		String certpfxname = account + ".pfx";
		File dir = new File(Tools.CER_DIR + "/" + certpfxname);
		Logger.getLogger().e("DorreDex_: dir = " + dir.getAbsolutePath());
		// Without that file the user goes to the non-certificate screen; with it, straight to
		// certificate login.
		if (!dir.exists()) {
			pushNonCertificateActivity(context);
		} else {
			pushActivity(context, getIntent(Login.certificateLoginActivity));
		}
	}

	/**
	 * 非证书用户登录页面
	 * 
	 * @param context
	 */
	public static void pushNonCertificateActivity(Activity context) {
		pushActivity(context, getIntent(nonCertificateActivity));
	}

	/**
	 * 注册证书页面
	 * 
	 * @param context
	 */
	public static void goRegisterCertificate(final Activity context) {
		pushActivity(context, getIntent(registerCertificateActivity));
	}

	/**
	 * 显示证书登录页面
	 * 
	 * @param context
	 */
	public static void goHnCerLogin(Activity context) {
		// Opens certificate login without the file check done by goCerLogin.
		pushActivity(context, getIntent(Login.certificateLoginActivity));
	}

	/**
	 * 通用登录页面，解决不停的在本地配置
	 * 
	 * @param context
	 */
	public static void goLogin(Activity context) {
		// Delegates with clear_input false, so the login screen keeps its previous input.
		goLogin(context, false);
	}

	/**
	 * 通用登录页面，解决不停的在本地配置
	 * 
	 * @param context
	 */
	public static void goLogin(Activity context, boolean clear_input) {
		Intent login_intent = getIntent(Login.loginActivity);
		// The preference defaults to "oa_login", which selects the normal login screen.
		String loginType = (String) SharedPreferencesUtils.getParam(context, "login_type", "oa_login");
		// Either condition switches to the GayLogin screen, e.g. a client version "5001" matches
		// even when the stored type is "oa_login".
		if ("gay_login".equals(loginType) || AppSettings.ClientVer.currentClientVer(context).startsWith("500")) {
			// 500开头的客户端版本走GayLogin登录
			login_intent = getIntent(Login.gayLoginActivity);
		}
		// H5 builds override both choices above: the home page URL comes from the "web_h5_url"
		// preference, falling back to the APP_HOME_H5_URL manifest meta-data, and the method
		// returns before any login screen is pushed.
		if (AppSettings.ClientVer.isH5App(context)) {
			Intent intent = getIntent(Login.abkLoginActivity);
			String homeH5Url = (String) SharedPreferencesUtils.getParam(context, "web_h5_url", AppSettings.getMetaDataValue(context, "APP_HOME_H5_URL", ""));
			UIHelper.pushWebViewActivity(context, homeH5Url, Boolean.FALSE, Boolean.FALSE);
			return;
		}
		// Only the native login path carries the clear-input flag.
		login_intent.putExtra(Login.clearInputKey, clear_input);
		pushActivity(context, login_intent);
	}

	/**
	 * 通用登录页面，解决不停的在本地配置
	 * 
	 * @param context
	 */
	public static void goAbkLogin(Activity context) {
		pushActivity(context, getIntent(Login.abkLoginActivity));
	}

	public static void goAbkSelEntActivity(Activity context, Group<EntInfo> ents) {
		// The enterprise list travels under Login.entListKey for the selection screen.
		Intent intent = getIntent(Login.abkSelEntActivity);
		intent.putExtra(Login.entListKey, ents);
		pushActivity(context, intent);
	}

	/**
	 * 打开插件应用
	 * 
	 * @param context
	 * @param plugin
	 */
	public static void goPluginApp(Context context, ModuleInfo plugin) {
		// Plugins whose mcode contains "Process", or whose module id equals TAKEPHOTO, skip
		// navigation and get the toast at the end; context must be an Activity, since later steps
		// cast it.
		if (!plugin.getMcode().contains("Process") && plugin.getModuleid() != AppModule.ModuleCode.TAKEPHOTO.value()) {
			// A plugin with a URL is opened as a web page and no native screen is used.
			if (!StringUtil.isEmpty(plugin.getUrl())) {
				pushWebViewActivity((Activity) context, plugin.getUrl());
				return;
			}
			Intent intent = new Intent();
			// A module id that cannot be read becomes -1, and the default action is the module's
			// package name plus ".ui.HomeAction".
			long moduleId = cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L);
			String action = AppModule.ModuleCode.valueOf(moduleId).packageName() + homeActionSuffix;
			int requestCode = 0;
			// Meeting plugins use the meeting home action; CheckIn plugins keep the default action
			// but are started with request code 1590, while every other plugin gets 0.
			if (plugin.getMcode().contains("Meeting")) {
				action = meetingHomeActionName;
			} else if (plugin.getMcode().contains("CheckIn")) {
				requestCode = 1590;
			}
			// Looks up the module code again from the same id, for the overrides below.
			AppModule.ModuleCode moduleCode = AppModule.ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(Long.valueOf(plugin.getModuleid()), -1L));
			// These checks run after the Meeting one, so a VISITS, UNKOWN or ARCHIVES code
			// replaces any action chosen above; a name containing "系统" with id -1 maps to system
			// messages.
			if (plugin.getMname().contains("系统") && moduleId == -1L) {
				action = sysHomeActionName;
			} else if (moduleCode == AppModule.ModuleCode.VISITS) {
				action = "cn.oa.android.app.visits.ui.HomeAction";
			} else if (moduleCode == AppModule.ModuleCode.UNKOWN || moduleCode == AppModule.ModuleCode.ARCHIVES) {
				action = "cn.oa.android.app.generic.ui.HomeAction";
			}
			// This single module id maps to the track home action and overrides every earlier
			// choice.
			if (plugin.getModuleid() == 96819672808165220L) {
				action = trackHomeActionName;
			}
			Logger.getLogger().d("goPluginApp#", action);
			// The target screen gets the module id as the "moduleid" extra; the default category
			// is added so the implicit action can resolve.
			intent.putExtra("moduleid", plugin.getModuleid());
			intent.setAction(action);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			pushActivityForResult((Activity) context, intent, requestCode);
			return;
		}
		// Reached only by the Process and TAKEPHOTO plugins filtered above.
		Toast.makeText(context, "app 开发中", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 退出应用程序
	 * 
	 * @param context
	 */
	public static void exitApp(final Activity context) {
		// Delegates with clear_input false.
		exitApp(context, false);
	}

	/**
	 * 退出应用程序
	 * 
	 * @param context
	 */
	public static void exitApp(final Activity context, final boolean clear_input) {
		// Logout runs only from the positive button; the negative button has no listener.
		new OaAlertDialog.Builder(context).setTitle(context.getString(R.string.exit_app)).setMessage(context.getString(R.string.exit_confirm))
				.setPositiveButton(context.getString(cn.oa.android.app.im.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Logout(context, clear_input);
					}
				}).setNegativeButton(context.getString(R.string.cancel), null).show();
	}

	/**
	 * 注销
	 * 
	 * @param context
	 */
	public static void Logout(final Activity context, final boolean clear_input) {
		// 清空上传地址
		LoginConfig.setUploadApi(context, "");
		// Marks the user offline right after emptying the upload address, before any screen
		// changes.
		LoginConfig.setOnline(context, false);
		// Here the preference defaults to "", so an unset type takes the plain goLogin branch with
		// the caller's clear_input.
		String loginType = (String) SharedPreferencesUtils.getParam(context, "login_type", "");
		if ("oauth_login".equals(loginType)) {
			pushOAuthLoginActivity(context);
		} else if ("cer_login".equals(loginType)) {
			// For "cer_login", the "MY_APP_VER" flavor decides: "2009" checks the certificate
			// environment, "2006" checks for the account's .pfx file, and any other value opens no
			// login screen.
			String abkVer = AppUtil.getProductFlavors("MY_APP_VER");
			if ("2009".equals(abkVer)) {
				ResultCodes strlj = CertificateTools.checkEnvironment(context);
				// A failed environment check falls back to the normal login screen.
				if (strlj.equals(ResultCodes.SUCCESS)) {
					goHnCerLogin(context);
				} else {
					goLogin(context);
				}

			} else if ("2006".equals(abkVer)) {
				String account = LoginConfig.getAccount(context);
				goCerLogin(context, account);
			}
		} else {
			goLogin(context, clear_input);
		}
		// The toast is shown before IM and session teardown begin.
		Toast.makeText(context, context.getString(R.string.exit_ok), Toast.LENGTH_SHORT).show();
		// 停止im
		IMService.actionStop(context);
		// The kickout flag is reset before logOut.
		IMLoginManager.getInstance().setKickout(false);
		IMLoginManager.getInstance().logOut();
		// The server logout is asynchronous and its callbacks only log, so the local logout goes
		// on without waiting and its outcome does not depend on the reply.
		AfinalClient.getInstance().loginOut(new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				// The success payload is cast to ResultInfo to log its message.
				ResultInfo result = (ResultInfo) object;
				Logger.getLogger().d("login-out#" + result.getMessage());
			}

			@Override
			public void onFailure(Throwable t) {
				Logger.getLogger().d("login-out#" + t.getMessage());
			}
		});
		// 取消自动登录
		cancelLacation(context);
		// 关闭当前页面
		context.finish();
		// 关闭所有页面
		AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
		// 释放资源
		AppContextBase.getInstance().getEventBus().post(new ExitAppEvent());
	}

	/**
	 * Removes auto-login only when a stored account exists; with an empty account it only logs.
	 */
	public static void cancelLacation(Activity context) {
		String account = LoginConfig.getAccount(context);
		if (!TextUtils.isEmpty(account)) {
			AccountModel.getInstance().removeAutoLogin(context);
		} else {
			Log.i("chx", "account is empty");
		}
	}

	/**
	 * 绑定手机页面
	 * 
	 * @param context
	 */
	public static void pushMobileVerificationActivity(Activity context) {
		pushActivity(context, getIntent(UIHelper.mobileVerificationActivity));
	}

	/**
	 * 手机号码验证完成，填写短信验证码界面
	 * 
	 * @param context
	 * @param pUserid
	 * @param areaCode
	 * @param mobile
	 */
	public static void pushVerificationSmsActivity(Activity context, String pUserid, int areaCode, String mobile) {
		// The area code is sent as an int extra, while the user id and mobile number are strings.
		Intent intent = getIntent(UIHelper.verificationSmsActivity);
		intent.putExtra(UIHelper.puseridKey, pUserid);
		intent.putExtra(UIHelper.areaCodeKey, areaCode);
		intent.putExtra(UIHelper.mobileNumberKey, mobile);
		pushActivity(context, intent);
	}

	/**
	 * 更新密码页面 requestCode > 0: 接受回调
	 * 
	 * @param context
	 * @param goto_
	 * @param userid
	 * @param message
	 * @param userno
	 * @param entno
	 * @param requestCode
	 */
	public static void pushSetNameAndPwdActivity(Activity context, String goto_, long userid, String message, long userno, long entno, int requestCode) {
		Intent intent = getIntent(setNameAndPwdActivity);
		// The goto value, user id, note message and numbers travel under the keys the password
		// screen reads.
		intent.putExtra(Login.gotoKey, goto_);
		intent.putExtra("id", userid);
		intent.putExtra(Login.noteKey, message);
		intent.putExtra("usno", userno);
		intent.putExtra("enno", entno);
		// Only a positive request code starts the screen for a result; 0 or a negative value gives
		// a plain push, which is what the overload below relies on by passing 0.
		if (requestCode > 0) {
			pushActivityForResult(context, intent, requestCode);
		} else {
			pushActivity(context, intent);
		}
	}

	/**
	 * 重置密码页面
	 * 
	 * @param context
	 * @param goto_
	 * @param userid
	 * @param message
	 * @param userno
	 * @param entno
	 */
	public static void pushSetNameAndPwdActivity(Activity context, String goto_, long userid, String message, long userno, long entno) {
		pushSetNameAndPwdActivity(context, goto_, userid, message, userno, entno, 0);
	}

	/**
	 * 忘记密码页面
	 * 
	 * @param context
	 * @param pwd
	 */
	public static void pushFindPwdActivity(Activity context, Boolean pwd) {
		Intent intent = getIntent(findPasswordActivity);
		// The Boolean is unboxed, so a null argument throws; true sends type 1 and false sends
		// type 0.
		intent.putExtra("type", pwd ? 1 : 0);
		pushActivity(context, intent);
	}

	/**
	 * 跳转修改密码界面
	 * 
	 * @param context
	 * @param flag
	 * @param verificationCode 验证码
	 * @param timestamp        动态码的时间戳
	 * @param phoneNum         手机号
	 * @param requestCode
	 */
	public static void pushModifyPasswordActivity(Activity context, int flag, String verificationCode, String timestamp, String phoneNum, int requestCode) {
		// Always started for a result, with the verification code, timestamp and phone number as
		// string extras.
		Intent intent = getIntent(modifyPasswordActivity);
		intent.putExtra("type", flag);
		intent.putExtra("verificationCode", verificationCode);
		intent.putExtra("timestamp", timestamp);
		intent.putExtra("phoneNum", phoneNum);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * 访谈页面
	 * 
	 * @param context
	 */
	public static void pushVisitDetailActivity(Activity context, int id, Boolean isvisit) {
		// true sends visitType 0 and false sends 1; like the other detail helpers except news, it
		// passes -1 as the request code.
		Bundle bundle = new Bundle();
		bundle.putInt("visitId", id);
		bundle.putInt("visitType", isvisit ? 0 : 1);
		pushModuleDetailActivity(context, AppModule.ModuleCode.VISIT, bundle, -1);
	}

	/**
	 * 会议页面
	 * 
	 * @param context
	 */
	public static void pushMeetingDetailActivity(Activity context, long id) {
		Bundle bundle = new Bundle();
		// The meeting detail reads its id under "id"; each module detail helper uses its own key,
		// such as "ActiveID", "taskid" or "newsid".
		bundle.putLong("id", id);
		pushModuleDetailActivity(context, AppModule.ModuleCode.MEETING, bundle, -1);
	}

	/**
	 * 活动详情页面
	 * 
	 * @param context
	 */
	public static void pushActiveDetailActivity(Activity context, long activeid) {
		Bundle bundle = new Bundle();
		bundle.putLong("ActiveID", activeid);
		pushModuleDetailActivity(context, AppModule.ModuleCode.ACTIVE, bundle, -1);
	}

	/**
	 * 项目详情页面
	 * 
	 * @param context
	 */
	public static void pushCasesDetailActivity(Activity context, long id) {
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		pushModuleDetailActivity(context, AppModule.ModuleCode.CASES, bundle, -1);
	}

	/**
	 * 项目列表
	 * 
	 * @param context
	 */
	public static void pushCasesActivity(Activity context) {
		pushActivity(context, getIntent(casesHomeActionName));
	}

	/**
	 * 新闻详情
	 * 
	 * @param context
	 * @param newid
	 * @param requestCode
	 */
	public static void pushNewsDetailActivity(Activity context, long newid, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putLong("newsid", newid);
		// News is the only module detail helper here that forwards the caller's request code.
		pushModuleDetailActivity(context, AppModule.ModuleCode.NOTICE, bundle, requestCode);
	}

	/**
	 * 电子邮件
	 * 
	 * @param context
	 */
	public static void pushEmailActivity(Activity context) {
		Intent intent = new Intent();
		// Uses an implicit action, so the email screen must declare emailActionName in its intent
		// filter.
		intent.setAction(emailActionName);
		pushActivity(context, intent);
	}

	/**
	 * 按部门查看同事
	 * 
	 * @param context
	 */
	public static void pushColleagueByDepartActivity(Activity context, int flag) {
		Intent intent = getIntent(colleagueByDepartActivity);
		// The flag extra selects the department view's mode.
		intent.putExtra("flag", flag);
		pushActivity(context, intent);
	}

	/**
	 * 申请页面
	 * 
	 * @param context
	 */
	public static void pushApplyForActivity(Activity context, int requestCode) {
		Intent intent = new Intent();
		intent.setAction(applyForActionName);
		// The apply-for screen is found by action and started for a result with the caller's code.
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * 管理页面
	 * 
	 * @param context
	 */
	public static void pushNewManageActivity(Activity context) {
		Intent intent = new Intent();
		intent.setAction(newManageActionName);
		startActivity(context, intent);
	}

	/**
	 * 系统消息
	 * 
	 * @param context
	 */

	public static void pushSystemMessageActivity(Activity context) {
		Intent intent = new Intent();
		// Shared with goPluginApp and goReferTo, which also land on this action.
		intent.setAction(sysHomeActionName);
		pushActivity(context, intent);
	}

	/**
	 * 系统消息详情
	 * 
	 * @param context
	 */
	public static void pushSystemMessageDetailActivity(Activity context, String content, String time) {
		Intent intent = getIntent(systemMessageDetailActivity);
		// Content and time are passed as plain strings for the detail screen to show.
		intent.putExtra("content", content);
		intent.putExtra("time", time);
		pushActivity(context, intent);
	}

	public static void pushOfficialAnnouncementActivity(Activity context, Intent intent) {
		// A null intent is replaced by a fresh one; in both cases the action is overwritten with
		// the screen name plus "Action", so a caller's extras survive but its action does not.
		if (intent == null) {
			intent = getIntent(officialAnnouncementActivity);
		}
		intent.setAction(officialAnnouncementActivity + "Action");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		pushActivity(context, intent);
	}

	/**
	 * 选择区号
	 * 
	 * @param context
	 */
	public static void pushChooseAreaCodeActivity(Activity context, int requestCode) {
		// The chosen area code comes back through onActivityResult with the caller's request code.
		pushActivityForResult(context, getIntent(areaCodeActivity), requestCode);
	}

	/**
	 * 任务详情
	 * 
	 * @param context
	 * @param taskid
	 */
	public static void pushTaskDetailActivity(Activity context, long taskid, int action) {
		Bundle bundle = new Bundle();
		bundle.putLong("taskid", taskid);
		// The caller's action value travels under the "page" key.
		bundle.putInt("page", action);
		pushModuleDetailActivity(context, AppModule.ModuleCode.TASK, bundle, -1);
	}

	/**
	 * 日报详情
	 * 
	 * @param context
	 * @param reportid
	 */
	public static void pushReportDetailActivity(Activity context, long reportid) {
		Bundle bundle = new Bundle();
		bundle.putLong("reportid", reportid);
		// Report and plan details both send action 1 beside their id.
		bundle.putInt("action", 1);
		pushModuleDetailActivity(context, AppModule.ModuleCode.REPORT, bundle, -1);
	}

	/**
	 * 计划详情
	 * 
	 * @param context
	 * @param planid
	 */
	public static void pushPlanDetailActivity(Activity context, long planid) {
		Bundle bundle = new Bundle();
		bundle.putLong("planid", planid);
		bundle.putInt("action", 1);
		pushModuleDetailActivity(context, AppModule.ModuleCode.PLAN, bundle, -1);
	}

	/**
	 * 初始化密码
	 * 
	 * @param puserid
	 */
	public static void pushInitPasswordActivity(Activity context, String puserid) {
		// Always uses request code 22, so the caller must check requestCodeTwentyTwo in
		// onActivityResult.
		Intent intent = getIntent(initPasswordActivity);
		intent.putExtra("puserid", puserid);
		pushActivityForResult(context, intent, requestCodeTwentyTwo);
	}

	public static void pushVerifyQuestionActivity(Activity context, long userid, String message, long msgid, String code, int requestCode) {
		// The message is sent as "question", the user id as "enterpriseno", with "msgid" fixed to
		// "0" and "action" fixed to 2.
		Intent intent = getIntent(verifyQuestionActivity);
		intent.putExtra("question", message);
		intent.putExtra("enterpriseno", userid);
		intent.putExtra("msgid", "0");
		intent.putExtra("action", 2);
		pushActivityForResult(context, intent, requestCode);
	}

	public static void pushPersonalSettingsActivity(FragmentActivity context) {
		pushActivity(context, getIntent(personalSettingsActivity));
	}

	public static void pushModifyPatternActivity(Activity context, boolean update, int requestCode) {
		Intent intent = getIntent(modifyPatternActivity);
		// The boolean under modifyPatternKey tells the pattern screen whether it is updating an
		// existing pattern.
		intent.putExtra(modifyPatternKey, update);
		pushActivityForResult(context, intent, requestCode);
	}

	/**
	 * 主页面
	 * 
	 * @param context
	 */
	public static void goHome(Activity context) {
		// IM is started before the main screen is pushed, so it is running by the time the main
		// screen appears.
		IMService.actionStart(context);
		pushActivity(context, getIntent(mainActivity));
	}

	/**
	 * 推送消息列表
	 * 
	 * @param activity
	 */
	public static void goPushMessageListActivity(Activity activity) {
		pushActivity(activity, getIntent(pushMessageListActivity));
	}

	public static void pushInviteMessageActivity(Activity context, int requestCode) {
		pushActivityForResult(context, getIntent(inviteMessageActivity), requestCode);
	}

	/**
	 * 点通知后跳转逻辑
	 * 
	 * @param context
	 */
	public static void goReferTo(Activity context) {
		// The saved payload is cleared right after reading so the same notification click is not
		// handled twice.
		String info = cn.oa.android.app.ui.user.User.getNotifyClickedContent(context);
		Logger.getLogger().d("goReferTo()->" + info);
		cn.oa.android.app.ui.user.User.setNotifyClickedContent(context, "");
		if (!StringUtil.isEmpty(info)) {
			// The module id comes from the argument parser, while objid and objid_data are read as
			// JSON from the same string; a missing or unreadable value becomes 0 or "".
			HashMap<String, Object> resutMap = cn.oa.android.support.app.util.StringUtil.parserArg(info);
			long moduleId = 0;
			if (resutMap.containsKey("moduleid")) {
				moduleId = cn.oa.android.support.app.util.StringUtil.getLong((String) resutMap.get("moduleid"), 0);
			}
			long objId = JSONUtils.getLong(info, "objid", 0);
			String objIdData = JSONUtils.getString(info, "objid_data", "");
			Logger.getLogger().d("goReferTo()->moduleId:objId:" + moduleId + ",objId:" + objId);
			// Without an object id, module 2028 opens the PMS screen and any other module opens
			// system messages, e.g. a payload with moduleid "2028" and no objid lands on PMS.
			if (objId == 0) {
				if (moduleId == cn.oa.android.support.app.util.StringUtil.getLong("2028", 0)) {
					pushPMSActivity(context);
				} else {
					pushSystemMessageActivity(context);// 系统消息页面
				}
			} else {
				long enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
				// The module is looked up for the current enterprise; ishtml 1 opens a web page
				// built from the payload, while a missing or non-HTML module goes to the native
				// detail jump with objid_data.
				ModuleInfo moduleInfo = ModuleModel.getInstance().loadModuleInfo(enterpriseNo, moduleId);
				if (moduleInfo != null && moduleInfo.getIshtml() == 1) {
					String detailUrl = cn.oa.android.app.component.util.Tools.getWebUrl(info);
					pushWebViewActivity(context, detailUrl);
				} else {
					jumpModuleDetailActivity(context, moduleId, objId, objIdData);
				}
			}
		}
	}

	public static Intent getNotificationIntent(int value, long objId) {
		// Builds the same intent as jumpModuleDetailActivity but returns it without launching,
		// with the module id widened to long.
		AppModule.ModuleCode moduleCode = AppModule.ModuleCode.valueOf((long) value);
		String mapper = moduleCode.packageName() + detailSuffix;
		Bundle bundle = new Bundle();
		bundle.putLong("objid", objId);
		bundle.putLong("moduleid", value);
		// Every detail intent is marked "notIsFromdraft" so the detail screen treats it as a
		// normal opening.
		bundle.putString("fromdraft", "notIsFromdraft");
		Intent intent = getIntent(mapper);
		intent.putExtras(bundle);
		return intent;
	}

	public static void jumpModuleDetailActivity(Context context, int moduleid, long objid) {
		AppModule.ModuleCode moduleCode = AppModule.ModuleCode.valueOf((long) moduleid);
		Log.i("chx", " moduleCode = " + moduleid + " module packageName = " + moduleCode.packageName() + detailSuffix + " and objid = " + objid);
		String mapper = moduleCode.packageName() + detailSuffix;
		Bundle bundle = new Bundle();
		bundle.putLong("objid", objid);
		bundle.putLong("moduleid", moduleid);
		bundle.putString("fromdraft", "notIsFromdraft");
		Intent intent = getIntent(mapper);
		intent.putExtras(bundle);
		// NEW_TASK lets this start from any Context, including one that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void pushClipActivity(Activity context, String path, int requestCode) {
		Intent intent = getIntent(clipActivity);
		intent.putExtra("path", path);
		pushActivityForResult(context, intent, requestCode);
	}

	public static void pushSpeechActivity(Activity context) {
		pushActivity(context, getIntent(speechHomeActionName));
	}

	public static void pushTodayDetailActivity(Activity context, long stampTime) {

		Intent intent = getIntent(todayDetailActivity);
		// The day is passed as a timestamp under "selectDate".
		intent.putExtra("selectDate", stampTime);
		UIHelper.pushActivity(context, intent);
	}

	public static void pushOAuthLoginActivity(Activity context) {
		// Reached from Logout when the stored login type is "oauth_login".
		pushActivity(context, getIntent(oAuthLoginActivity));
	}

	public void userMessages(Activity context) {
	}

	/**
	 * 消息（Im）相关界面
	 */
	public class Im extends cn.oa.android.support.app.util.UIHelper.Base {
		public static final String unreadKey = "unread";
		public static final String imUnreadPrefsName = "im_unread_sp";

	}

	/**
	 * Holds the login screen names and extra keys used by the login routing above, such as
	 * clearInputKey in goLogin and entListKey in goAbkSelEntActivity.
	 */
	public class Login extends cn.oa.android.support.app.util.UIHelper.Base {
		public static final String loginActivity = "cn.oa.android.app.Login";
		public static final String gayLoginActivity = "cn.oa.android.app.ui.user.GayLogin";
		public static final String certificateLoginActivity = "cn.oa.android.app.ui.user.CertificateLogin";
		public static final String abkLoginActivity = "cn.oa.android.app.ui.user.AbkLogin";
		public static final String abkSelEntActivity = "cn.oa.android.app.ui.user.AbkSelEnt";

		public static final String entListKey = "ent_list";

		public static final String clearInputKey = "clear_input";

		public static final String fromLoginKey = "fromlogin";
		public static final String gotoKey = "goto";
		public static final String userIdKey = "userid";
		public static final String noteKey = "note";
		public static final String entIdKey = "entid";
	}
}
