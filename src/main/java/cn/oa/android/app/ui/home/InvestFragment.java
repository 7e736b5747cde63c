/*
 * Builds the address of an HTML page in onPreLoad and stores it in the base class's url field,
 * then exposes a "portal" object to the page's JavaScript in onPostLoad. When the APP_HOME_H5_URL
 * meta-data is set, that address is turned into a full URL and gets a t timestamp parameter.
 * Otherwise the address is the common API base plus a page path, followed by the encoded request
 * parameters. Page clicks reported through clickedColumn open a separate web view screen.
 */
package cn.oa.android.app.ui.home;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.user.LoginConfig;

/**  
 * @类 名： InvestFragment.java
 * @内 容： 招商页面 
 */
public class InvestFragment extends BaseWebViewFragment {

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		// The interface is added only when the base returns a platform WebView.
		if(getWebView() instanceof WebView){
			((WebView)getWebView()).addJavascriptInterface(new ClickedColumn(), "portal");
		}
		
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		AjaxParams params = ApiClient.getInstance().getAjaxParams();
		params.put("h5src", "10171001");
		String jsonParam = ApiClient.getInstance().buildReqData(params).getParamString();
		StringBuilder urlBuilder = new StringBuilder();

		String url = AppSettings.getMetaDataValue(getContext(), "APP_HOME_H5_URL", "");
		if (!StringUtil.isEmpty(url)) {
			if(AppSettings.ClientVer.isH5App(getContext())){
				urlBuilder.append(ApiClient.getInstance().fullComUrl(LoginConfig.getEnterpriseAPI(getContext()), url));
			} else {
				urlBuilder.append(ApiClient.getInstance().fullComUrl(url));
			}
			// The choice is made from the meta-data value, so "a/b" gets "?t=…" and "a/b?x=1" gets
			// "&t=…"; the timestamp changes the URL on each load.
			if (url.contains("?")) {
				urlBuilder.append("&t=" + DateUtil.currentTimeMillis());
			} else {
				urlBuilder.append("?t=" + DateUtil.currentTimeMillis());
			}
		}else{
			urlBuilder.append(ApiClient.getInstance().getComApiUrl());
			// Client version "2016" selects a different page path; every other version uses the
			// invest page.
			if("2016".equals(AppSettings.ClientVer.currentClientVer(getContext()))){
				urlBuilder.append("html/pingjianggov/page/index?");
			}else{
				urlBuilder.append("html/invest/page/index?");
			}
			urlBuilder.append(jsonParam);
		}
		Logger.getLogger().d("InvestFragment_url"+urlBuilder.toString());

		this.url = urlBuilder.toString();
	}
	
	private final class ClickedColumn extends BaseInfo {
		/**
		 * Without this annotation, pages cannot call the method on Android 4.2 and later.
		 */
		@JavascriptInterface
		public void clickedColumn(String pageUrl){
			// A leading slash is removed so that "/html/x" becomes "html/x" when appended to the
			// common API base URL.
			if(pageUrl.indexOf("/")==0){
				pageUrl = pageUrl.substring(1, pageUrl.length());
			}
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(ApiClient.getInstance().getComApiUrl());
			urlBuilder.append(pageUrl);
			Logger.getLogger().d("InvestFragment_url--"+urlBuilder.toString());
			UIHelper.pushInvestWebviewActivity(getActivity(), urlBuilder.toString(), false,false);	
		}
	}
	
}
