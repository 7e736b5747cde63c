/*
 * Drives an in-app upgrade: a WebView shows the update page, and that page calls back through a
 * JavaScript bridge with the download URL and whether the upgrade is mandatory. The bridge stores
 * both in fields and shows an upgrade dialog. Accepting it, or tapping the update button, runs
 * sureDownLoad, which prepares a target APK file and a progress dialog and hands off to downFile.
 * downFile streams the response into that file on a background thread. down and downFailed then
 * return to the main thread through a shared Handler, either to open the APK for installation or
 * to report the failure.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.view.OaWebView;
import cn.oa.android.support.app.user.PageStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpGradeActivity extends ActivityBase {

	private Activity activity;
	private UpdateResultInfo updateInfo;
	private Button updateButton;
	private Button cancelButton;
	private OaWebView webView;
	/**
	 * Read from the "isFromSpash" extra; when true, leaving this screen goes to the login screen
	 * instead of only finishing.
	 */
	private boolean fromSplash = false;// 是否从闪屏页进入


	@Override
	protected void onPause() {
		super.onPause();
		// Page statistics are reported only on API levels above ECLAIR_MR1, and onResume applies
		// the same check.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
		PageStatistics.onPause(this);
		}
	}

	@Override
	public void onPreLoad() {
		activity = this;
		setLeftView(0);
		setTitleText("oa.example");
		if (getIntent() != null) {
			// The extra keys "upgradInfo" and "isFromSpash" must match what the caller puts in the
			// Intent.
			updateInfo = (UpdateResultInfo) getIntent().getSerializableExtra("upgradInfo");
			fromSplash = getIntent().getBooleanExtra("isFromSpash", false);
		}

		ImageView reflush = new ImageView(activity);
		RelativeLayout.LayoutParams reflushParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		reflushParams.addRule(RelativeLayout.CENTER_VERTICAL);
		reflushParams.setMargins(0, 0, 50, 0);
		reflush.setLayoutParams(reflushParams);
		// Resolving the theme attribute gives the drawable resource of the current theme, so the
		// refresh icon follows the active skin.
		TypedValue typedValue = new TypedValue();
		activity.getTheme().resolveAttribute(
				cn.oa.android.app.im.R.attr.headRightSynSelector,
				typedValue, true);
		reflush.setBackgroundResource(typedValue.resourceId);

		setRightView(reflush);
		webView = (OaWebView) findViewById(cn.oa.android.app.im.R.id.oaWebView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.getSettings().setLoadWithOverviewMode(true);

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_update);
	}

	private void showCancelDialog(){
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(activity);
		builder.setTitle("提醒").setMessage("如果不使用最新版本将影响您继续使用翼办公.").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The exit path from the splash flow also signs out: it marks the user offline,
				// stops the service bound to that action and the IM service, then resets the
				// kick-out flag and logs out of IM.
				if (fromSplash) {
					UIHelper.goLogin(activity);
					LoginConfig.setOnline(activity, false);
					Intent intent = new Intent("cn.oa.android.app.teleconference.api.Floating");
					stopService(intent);
					IMService.actionStop(activity);
					IMLoginManager.getInstance().setKickout(false);
					IMLoginManager.getInstance().logOut();
					activity.finish();
				} else {
					activity.finish();
				}
			}
		}).setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	public void onSetListensers() {
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sureDownLoad();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// updateMode 1 means a mandatory upgrade, so cancelling only warns and offers
				// exit; any other value closes the screen.
				if (updateMode == 1) {
					UpGradeActivity.this.showCancelDialog();
				} else {
					if(fromSplash){
						UIHelper.goLogin(activity);
						activity.finish();
					}else{
						activity.finish();
					}
				}
			}
		});
	}

	@Override
	public void onPostLoad() {
		initWebView();
	}

	private void initWebView() {
		WebSettings ws = webView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// JavaScript must be on for the page to reach the "update" bridge registered below, and
		// that bridge is the only place downloadUrl and updateMode are set.
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		webView.addJavascriptInterface(new Update(), "update");
		WebChromeClient c = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleText(title);
			}
		};

		webView.setWebChromeClient(c);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				removeProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A progress dialog covers each page load and is removed on finish or on error.
				showProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				removeProgressDialog();
				showToast("加载失败 : " + description);
			}

		});

	}

	private void setTitleText(String title){
		getTitleBar().setTitleText(title);
	}

	private Handler handler = new Handler();

	private ProgressBar progressBar;
	private File apkFile;
	private String apkPath;
	private String downloadUrl; // apk download address.
	/**
	 * 0 (the default) is an optional upgrade and 1 is mandatory, as set by checkupdate.
	 */
	private int updateMode = 0;
	public ProgressDialog progressDialog;
	/**
	 * Shared with the download thread: clearing it stops the read loop after the current chunk,
	 * and down() is then skipped.
	 */
	private boolean downloading;

	private String downloadedFilePath;

	public void sureDownLoad() {
		downloading = true;

		// apkFile is the real write target, while apkPath is only shown in the dialog message.
		if (ExternalStorageUtil.isSdcardExists()) {
			apkFile = new File(Environment.getExternalStorageDirectory(),
					"OAcn.apk");
			apkPath = "/sdcard/OAcn.apk";
		} else {
			apkFile = new File("/data/data/cn.oa.android.app/Oacn.apk");
			apkPath = "/data/data/cn.oa.android.app/Oacn.apk";
		}

		progressDialog = new ProgressDialog(UpGradeActivity.this);
		// The dialog is not cancelable, so only its button can stop a running download.
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请耐心等待...\n安装文件路径:" + apkPath);
		progressBar = new ProgressBar(UpGradeActivity.this);
		progressDialog.setView(progressBar);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancelling clears downloading to stop the thread. In mandatory mode it exits the whole
		// app.
		progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				progressDialog.dismiss();
				downloading = false;
				if(updateMode == 1){
					UIHelper.exitApp(activity);
				}else{
					progressDialog.dismiss();
				}
			}
		});

		downFile(downloadUrl);
	}

	void downFile(final String url) {
		// The dialog is shown on the calling thread before the network and file work moves to a
		// new thread.
		progressDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength returns a negative value when the server sends no length,
					// so progress is then never updated.
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						// Sets mode 644 on the target path: the owner can read and write, and
						// everyone else can read.
						String cmd = "chmod" + " 644 "
								+ apkFile.getAbsolutePath();
						Runtime.getRuntime().exec(cmd);
						if (!apkFile.exists()) {
							try {
								apkFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						downloadedFilePath = apkFile.getAbsolutePath();
						fileOutputStream = new FileOutputStream(apkFile);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// downloading is checked before every read, so a cancel takes effect
						// between 1024-byte chunks.
						while (downloading && (ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								// 100L makes the product a long, so it cannot overflow int on
								// large files. Example: count 512000 and length 1024000 give
								// 51200000 / 1024000 = 50 percent.
								progressDialog.setProgress((int) (count * 100L / length));
							}
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// A download cancelled by the user ends here without opening the installer.
					if (downloading) {
						down();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}.start();
	}

	private void downFailed() {
		// The handler was created with the activity, so these runnables run on the main thread,
		// where dialogs and toasts must be touched.
		handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				showToast("下载失败");
			}
		});
	}

	void down() {
		handler.post(new Runnable() {
			public void run() {
				// The step order is: close the dialog, set the flag to show the update info,
				// finish this screen, then open the APK at the path recorded during the download.
				progressDialog.cancel();
				LoginConfig.setShowUpdateInfo(UpGradeActivity.this, true);
				finish();
				update();
			}
		});
	}

	void update() {
		cn.oa.android.support.app.util.UIHelper.openAPKFile(this, downloadedFilePath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
		PageStatistics.onResume(this);
		}
	}

	/**
	 * 暴露给Javascript调用的方法
	 */
	private final class Update extends BaseInfo {
		/**
		 * Called from page JavaScript as update.checkupdate(...). isMust 1 makes the upgrade
		 * mandatory, and url becomes the APK address used by sureDownLoad.
		 */
		@JavascriptInterface
		public void checkupdate(int isMust, int isUpdate, final String url) {
			downloadUrl = url;
			updateMode = isMust;
			if (isMust == 1) {
				// 强制升级
				showUpdateDialog(1);
			} else {
				showUpdateDialog(0);
			}
		}
	}

	@Override
	public void onFindViews() {
		updateButton = (Button) findViewById(R.id.btnUpdate);
		cancelButton = (Button) findViewById(cn.oa.android.app.im.R.id.btnCancel);
		webView = (OaWebView) findViewById(cn.oa.android.app.im.R.id.oaWebView);
		// Without an extra, an empty UpdateResultInfo is used, and its URL is loaded as the page.
		if(updateInfo == null){
			updateInfo = new UpdateResultInfo();
		}

		webView.loadUrl(updateInfo.getUrl());

	}

	/**
	 * In mode 1 the negative button exits the app and back cannot dismiss the dialog. In any other
	 * mode the negative button only finishes this screen.
	 */
	private void showUpdateDialog(final int mode){
		String btn="";
		String msg="";
		if(mode==1){
			btn="退出";
			msg="您的版本过低，请更新后使用";
		}else{
			btn="取消";
			msg="发现新版本，请更新";
		}

		Dialog dialog = new OaAlertDialog.Builder(this)
				.setTitle("升级提醒")
				.setMessage(msg)
				.setPositiveButton(
						"升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sureDownLoad();
							}
						})
				.setNegativeButton(
						btn,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if(mode==1){
									UIHelper.exitApp(activity);
								}else{
									finish();
								}
							}
						}).create();
		// Touching outside never dismisses the dialog, so the user must pick one of its buttons.
		dialog.setCanceledOnTouchOutside(false);

		if(mode==1){
			dialog.setCancelable(false);
		}

		dialog.show();
	}
}
