/*
 * WebView with a thin loading bar laid over its top edge. init creates the bar once and adds it as
 * a child. getProgressView exposes it so a page's client can update the progress.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

/**
 * 顶部带加载进度条的 WebView，进度由页面的 WebChromeClient 通过 getProgressView() 更新。
 */
public class OaWebView extends WebView {

	private OaWebProgressView progressView;

	public OaWebView(Context context) {
		super(context);
		init(context);
	}

	public OaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressView = new OaWebProgressView(context);
		// 3dp converted to pixels for the current screen, e.g. 9px at density 3.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics());
		// WebView positions its children absolutely, so these params pin the bar at (0,0) across
		// the full width.
		progressView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height, 0, 0));
		addView(progressView);
	}

	public OaWebProgressView getProgressView() {
		return progressView;
	}
}
