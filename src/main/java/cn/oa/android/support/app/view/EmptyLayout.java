/*
 * Shows one placeholder state over a content area: loading, load error, themed or custom empty,
 * empty folder, empty member list, or hidden. setErrorType is the entry point. It makes the layout
 * visible, picks the image, tip text and progress bar, records errorState and sets clickEnabled.
 * Taps on the layout and on the error image both reach the listener from setOnLayoutClickListener,
 * but only while clickEnabled is true.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * 加载中，加载失败等布局，使用时根据具体业务实现点击事件。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * 错误码
	 */
	public final static int STATE_LOAD_ERROR = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_EMPTY_CUSTOM = 3;
	public final static int STATE_HIDDEN = 4;
	public final static int STATE_EMPTY_CUSTOM_CLICKABLE = 5;
	/**
	 * 文件夹为空
	 */
	public final static int STATE_EMPTY_FOLDER = 6;
	/**
	 * 群里没有成员
	 */
	public final static int STATE_EMPTY_MEMBER = 7;

	private ImageView errorImage;
	private TextView tipText;
	private ProgressBar progressBar;
	private LinearLayout contentContainer;
	private LinearLayout customContainer;

	private int errorState;
	private boolean clickEnabled = true;
	private boolean hasCustomView;
	private OnClickListener layoutClickListener;
	private String noDataContent = "";

	private Context context;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before init, which inflates the layout with this context.
		this.context = context;
		init();
	}

	public EmptyLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		// With no parent given, layout_ attributes on the inflated root are ignored, and addView
		// below gives it default params.
		View view = View.inflate(context, R.layout.oa_no_data, null);
		customContainer = (LinearLayout) view.findViewById(R.id.layCustorm);
		contentContainer = (LinearLayout) view.findViewById(R.id.layContainer);
		errorImage = (ImageView) view.findViewById(R.id.ivError);
		tipText = (TextView) view.findViewById(R.id.txt_nodata);
		progressBar = (ProgressBar) view.findViewById(R.id.animProgress);
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);

		// The image gets its own listener because it takes its own taps. Those taps go to the same
		// gated listener.
		errorImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickEnabled && layoutClickListener != null) {
					layoutClickListener.onClick(view);
				}
			}
		});

		addView(view);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onSkinChanged is empty here, so this call only matters to a subclass that overrides it.
		onSkinChanged();
	}

	/**
	 * 隐藏,防止被VISIABLE
	 */
	public void dismiss() {
		errorState = STATE_HIDDEN;
		this.setVisibility(View.GONE);
	}

	public int getErrorState() {
		return this.errorState;
	}

	public boolean isLoadError() {
		return errorState == STATE_LOAD_ERROR;
	}

	public boolean isLoading() {
		return errorState == STATE_LOADING;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (clickEnabled && layoutClickListener != null) {
			layoutClickListener.onClick(v);
		}
	}

	public void onSkinChanged() {

	}

	public void setCustormView(View view) {
		// Only stores the view. It appears on the next setErrorType with STATE_EMPTY_CUSTOM or
		// STATE_EMPTY_CUSTOM_CLICKABLE, and hasCustomView stays true after that.
		hasCustomView = true;
		customContainer.removeAllViews();
		customContainer.addView(view);
	}

	public void setDayNight(boolean flag) {

	}

	public void setErrorMessage(String msg) {
		tipText.setText(msg);
	}

	public void setErrorType(int i) {
		// Showing the layout and the standard content first undoes whatever the previous state
		// showed. An unlisted code changes nothing else and keeps the old errorState.
		this.setVisibility(View.VISIBLE);
		setCustormView(false);
		String errMsg;
		switch (i) {
		// Loading writes the tip text directly and ignores taps.
		case STATE_LOADING:
			errorState = STATE_LOADING;
			progressBar.setVisibility(VISIBLE);
			errorImage.setVisibility(GONE);
			tipText.setText(R.string.oa_error_view_loading);
			clickEnabled = false;
			break;
		case STATE_LOAD_ERROR:
			errorState = STATE_LOAD_ERROR;
			// With no network this shows the network-error text and icon; otherwise it shows the
			// generic load-failed pair. Taps are enabled either way.
			if (PhoneTools.isNetAvailable(getContext())) {
				errMsg = getResources().getString(R.string.oa_error_view_load_error);
				errorImage.setBackgroundResource(R.drawable.empty_pagefailed_icon1);
			} else {
				errMsg = getResources().getString(R.string.oa_tip_network_error);
				errorImage.setBackgroundResource(R.drawable.empty_network_icon1);
			}
			setTvNoDataContent(errMsg);
			errorImage.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			clickEnabled = true;
			break;
		case STATE_EMPTY_CUSTOM:
			errorState = STATE_EMPTY_CUSTOM;
			TypedValue outValue = new TypedValue();
			// If the theme lacks oaNoDataDrawable, resourceId stays 0, and
			// setBackgroundResource(0) clears the image background.
			getContext().getTheme().resolveAttribute(R.attr.oaNoDataDrawable, outValue, true);
			errorImage.setBackgroundResource(outValue.resourceId);
			errorImage.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			setTvNoDataContent("");
			// With a stored custom view, this hides the standard content and shows the custom
			// container.
			setCustormView(hasCustomView);
			clickEnabled = false;
			break;
		case STATE_EMPTY_CUSTOM_CLICKABLE:
			errorState = STATE_EMPTY_CUSTOM_CLICKABLE;
			TypedValue outValue1 = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.oaNoDataDrawable, outValue1, true);
			errorImage.setBackgroundResource(outValue1.resourceId);
			errorImage.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			setTvNoDataContent("");
			setCustormView(hasCustomView);
			clickEnabled = true;
			break;
		case STATE_HIDDEN:
			setVisibility(View.GONE);
			break;
		// 空文件夹
		case STATE_EMPTY_FOLDER:
			// The folder and member states never show the custom view, even when one was set.
			errorState = STATE_EMPTY_FOLDER;
			errorImage.setBackgroundResource(R.drawable.empty_folder_icon);
			errorImage.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			setTvNoDataContent(getResources().getString(R.string.no_data_folder));
			clickEnabled = false;
			break;
		// 没有成员
		case STATE_EMPTY_MEMBER:
			errorState = STATE_EMPTY_MEMBER;
			errorImage.setBackgroundResource(R.drawable.empty_member_icon);
			errorImage.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			setTvNoDataContent(getResources().getString(R.string.no_data_member));
			clickEnabled = false;
			break;
		}
	}

	@Deprecated
	public void setNoDataContent(String noDataContent) {
		// Only stores the text. Nothing displays it, and setTvNoDataContent overwrites it.
		this.noDataContent = noDataContent;
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		layoutClickListener = listener;
	}

	public void setTvNoDataContent(String str) {
		this.noDataContent = str;
		// str must not be null. An empty string shows the default no-data text, as the custom
		// empty states do.
		if (!noDataContent.equals("")) {
			tipText.setText(noDataContent);
		} else {
			tipText.setText(R.string.oa_error_view_no_data);
		}
		tipText.setVisibility(View.VISIBLE);
	}

	@Override
	public void setVisibility(int visibility) {
		// Every hide through GONE, including dismiss and STATE_HIDDEN, records STATE_HIDDEN, so
		// isLoading and isLoadError return false afterwards.
		if (visibility == GONE) {
			this.errorState = STATE_HIDDEN;
		}
		super.setVisibility(visibility);
	}

	private void setCustormView(boolean flag) {
		// Exactly one of the two containers is visible at a time.
		contentContainer.setVisibility(flag ? GONE : VISIBLE);
		customContainer.setVisibility(flag ? VISIBLE : GONE);
	}
}
