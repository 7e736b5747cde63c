/*
 * Shows release notes. It asks the server for update info with the current version name, the
 * client type and "0", then loads the returned URL into the web view. The loaded page's title
 * replaces the title bar text, and a progress dialog covers each page load. A null result or a
 * request failure shows a toast, while an empty URL leaves the page blank.
 */
package cn.oa.android.app.ui.home;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.OaWebView;

/**
 * 版本更新说明界面
 */
public class UpdateLogActivity extends ActivityBase{

	private OaWebView webView;
	
	@Override
	public void onFindViews() {
		webView = (OaWebView) findViewById(R.id.oaWebView);
		// initWebView needs the web view found first, so it runs right after the lookup.
		initWebView();
	}

	@Override
	public void onPreLoad() {
		
	}

	@Override
	public void onPostLoad() {
		AfinalClient.getInstance().checkUpdate(PhoneTools.getVersionName(this), getAppContext().getClientType(), "0",
				new HttpCallBack() {
					@Override
					public void onSuccess(Object t) {
					
						UpdateResultInfo info=(UpdateResultInfo) t;
						if (info != null) {
							// A result with an empty URL loads nothing and shows no message.
							if (!TextUtils.isEmpty(info.getUrl())) {
								if(webView!=null){
									webView.loadUrl(info.getUrl());
								}
							} 
						}else {
							UpdateLogActivity.this.showToast("获取更新信息失败");
						}
						
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFailure(Throwable t) {
						t.printStackTrace();
						UpdateLogActivity.this.showToast("获取更新信息失败");
					}
				});
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_updatelog);
		setLeftView(1);
	}

	@Override
	public void onSetListensers() {
		// This fixed title is only shown until the loaded page reports its own title.
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.update_log);
	}

	private void initWebView(){

		WebChromeClient c = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				getTitleBar().setTitleText(title);
			}
		};
		// Focusing the web view lets the page receive key and touch input.
		webView.requestFocus();
		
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
				showProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				removeProgressDialog();
				showToast("加载失败 : " + description);
			}

		});
	}
}
