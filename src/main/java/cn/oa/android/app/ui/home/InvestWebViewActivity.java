/*
 * Web view screen that sets its title bar to the current user's enterprise name after the base
 * setup.
 */
package cn.oa.android.app.ui.home;

import cn.oa.android.app.component.ui.WebViewActivity;

/**  
 * @类 名： InvestWebViewActivity.java
 */
public class InvestWebViewActivity extends WebViewActivity {

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		getTitleBar().setTitleText(getAppContext().getUserInfo().getEntname());
	}
}
