/*
 * Builds a modal loading dialog entirely in code: a spinning ProgressBar above a message, on a
 * rounded, translucent dark box. The window background is cleared so only the box shows, and
 * showMyProgressDialog picks the message text and shows the dialog.
 */
package cn.oa.android.support.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 菊花转圈的加载对话框。
 */
public class ChrysanthemumLoadingDialog extends Dialog {

	private static final String DEFAULT_MESSAGE = "加载中...";
	private TextView messageView;

	public ChrysanthemumLoadingDialog(Context context) {
		super(context);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(200, 0, 0, 0));
		// The corner radius is half of the 16dp padding, so 8dp.
		bg.setCornerRadius(padding / 2);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(0, padding / 2, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示加载框。obj 为文字或字符串资源 id，空串或 0 时显示默认文字。
	 *
	 * @return 是否已显示
	 */
	public boolean showMyProgressDialog(Object obj) {
		String message = null;
		// A null argument, an argument that is neither CharSequence nor Integer, 0, or an empty
		// string all leave the message empty, and the default text is shown instead.
		if (obj instanceof CharSequence) {
			message = obj.toString();
		} else if (obj instanceof Integer && ((Integer) obj) != 0) {
			message = getContext().getString((Integer) obj);
		}
		messageView.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
		show();
		return isShowing();
	}
}
