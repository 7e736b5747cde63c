/*
 * Holds a clickable web view and an image-text editor in one layout and shows one of them at a
 * time. clickMode true, the default, shows the web view; false shows the editor, and setMode
 * switches later. setWebContent stores the content with an image-scaling script appended and
 * renders it with the current watermark URL. needWatermark fetches a watermark URL and re-renders
 * the stored content with it.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.editor.view.ClickWebView;
import cn.oa.android.app.component.editor.view.EditImageText;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;
import cn.oa.android.support.app.util.StringUtil;

public class WebOrEditView extends RelativeLayout {

	/**
	 * True unless a constructor or setMode passes false.
	 */
	private boolean clickMode = true;
	private Context context;
	private EditImageText editView;
	private LayoutInflater inflater;
	private OnDoubleClickListener doubleClickListener;
	/**
	 * Last content given to the web view; needWatermark re-renders from this value.
	 */
	private String content = "";
	private ClickWebView webView;
	/**
	 * Empty until needWatermark fills it, so earlier renders have no watermark.
	 */
	private String watermarkUrl = "";

	public WebOrEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setUpView();
	}

	public WebOrEditView(Context context, boolean clickMode) {
		super(context);
		this.context = context;
		this.clickMode = clickMode;
		setUpView();
	}

	public WebOrEditView(Context context, AttributeSet attrs, boolean clickMode) {
		super(context, attrs);
		this.context = context;
		this.clickMode = clickMode;
		setUpView();
	}

	private void setUpView() {
		if (context == null) {
            this.context = (Activity) getContext();
        }
		inflater = LayoutInflater.from(getContext());
		// Inflated into this layout; the layout must provide ids et and wv.
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.webview_edittext_lay, this);
		editView = (EditImageText) view.findViewById(R.id.et);
		webView = (ClickWebView) view.findViewById(R.id.wv);
		if (clickMode) {// 默认是web模式
			webView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
		}
	}

	//需要的时候传过来
	public void needWatermark(){
		this.watermarkUrl = Tools.getWaterMarkUrl();
		// Uses the stored content, which is still "" if neither setWebContent nor setDoubleClick
		// has run.
		StringUtil.getContentToHtml(content, webView, watermarkUrl);
	}

	public EditImageText getEtImageText() {
		return editView;
	}

	public ClickWebView getOaWebView() {
		return webView;
	}

	public void setDoubleClick(String content, OnDoubleClickListener callBack) {
		this.content = content;
		// Stores content so needWatermark can re-render it, and gives the editor to the web view
		// together with that content.
		webView.setDoubleClick(editView, content);
	}

	/**
	 * 设置编辑区域内容
	 * 
	 * @param content
	 */
	public void setEdContent(String content) {
		// Null content or a missing editor leaves the editor unchanged.
		if (content == null || editView == null) {
            return;
        }
		editView.setText(content);// 域编辑内容
	}

	public void setMode(boolean clickMode) {
		// Only swaps visibility; both views keep their content.
		this.clickMode =  clickMode;
		if (clickMode) {
			webView.setVisibility(View.VISIBLE);
			editView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置web区域内容
	 * 
	 * @param content
	 */
	public void setWebContent(String content) {
		if (content != null && webView != null) {
			// Scale width is the screen width in dp minus 30, e.g. a 1080px screen at density 3
			// gives 360 - 30 = 330.
			this.content = content + StringUtil.getImageScaleJS(webView, ViewUtil.px2dip(getContext(), ViewUtils.getScreenWith(getContext())) - 30);
			StringUtil.getContentToHtml(this.content, webView, watermarkUrl);
		}
	}

}
