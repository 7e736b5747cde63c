/*
 * Themed dialog with the window title bar removed, so the caller's content fills the whole dialog
 * window.
 */
package cn.oa.android.support.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 以主题样式显示的底部面板对话框，内容由调用方通过窗口设置。
 */
public class OaSheetActionDialog extends Dialog {

	public OaSheetActionDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
