/*
 * Callback through which web page JavaScript calls into Android with a tag.
 */
package cn.oa.android.app.component.view;

public interface WebViewJavaScriptFunction{

	/**
	 * JS调用android的方法
	 */
	public void onJsFunctionCalled(String tag);

}
