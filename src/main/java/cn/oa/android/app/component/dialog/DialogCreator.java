/*
 * Builds a menu dialog anchored to the bottom of the screen. The constructor inflates the menu
 * layout and empties its button row, and each addItem appends a tappable text row. createDialog
 * wraps that view in a dialog on its first call and shows it. Calls chain, so items are normally
 * added before createDialog. Tapping an item runs its callback and then dismisses, and tapping the
 * menu's background also dismisses.
 */
package cn.oa.android.app.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

/**
 * 底部弹出对话框管理类
 */

public class DialogCreator {
	private View menuView;
	private LinearLayout buttonLayout;
	private Context context;
	/**
	 * Null until the first createDialog, which is why both click handlers check it before
	 * dismissing.
	 */
	Dialog dialog;
	OnChoiceCallBack choiceCallBack;

	public DialogCreator(Context ctx) {
		this.context = ctx;
		menuView = LayoutInflater.from(context).inflate(R.layout.menus, null);

		buttonLayout = (LinearLayout) menuView.findViewById(R.id.menus_button_layout);
		buttonLayout.removeAllViews();

		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	private View generateItem(final String text, final OnChoiceCallBack callBack) {
		// Width -1 is the platform's MATCH_PARENT value; the height is 50 passed through
		// ViewUtil.dip2px, with the text centred.
		TextView tv = GeneratorForView.generateTextView(context, R.style.application_simple_black_text,
				 -1, ViewUtil.dip2px(context, 50), text, Gravity.CENTER);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before the dismiss, and a null callBack throws here on tap.
				callBack.onChoice(v);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		return tv;
	}
	
	public DialogCreator addItem(String itemName, OnChoiceCallBack callBack) {
		View view = generateItem(itemName, callBack);
		// A separator goes before every item except the first; e.g. three items give item, line,
		// item, line, item: five children.
		if (buttonLayout.getChildCount() > 0) {
			buttonLayout.addView(GeneratorForView.getLine(context));
		}
		buttonLayout.addView(view);
		return this;
	}
	public DialogCreator addItem(int resId, OnChoiceCallBack callBack) {
		View view = generateItem(context.getString(resId), callBack);
		if (buttonLayout.getChildCount() > 0) {
			buttonLayout.addView(GeneratorForView.getLine(context));
		}
		buttonLayout.addView(view);
		return this;
	}

	public void createDialog() {
		// The dialog is built once and reused, so later calls only show it again; items added
		// afterwards land in the same button layout it already displays.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Translucent_NoTitle);
			dialog.setContentView(menuView);
			Window w = dialog.getWindow();
			w.setGravity(Gravity.BOTTOM);
			w.setWindowAnimations(R.style.animation_bottom_to_top);
			WindowManager.LayoutParams lp = w.getAttributes();
			// There is no dimming behind the dialog, and with bottom gravity, y lifts the window
			// by 45 (through ViewUtil.dip2px) above the bottom edge.
			lp.dimAmount = 0f;
			lp.y = ViewUtil.dip2px(context, 45);
			w.setAttributes(lp);
		}
		dialog.show();
	}
	
	public interface OnChoiceCallBack {

		public void onChoice(View view);
	}
}
