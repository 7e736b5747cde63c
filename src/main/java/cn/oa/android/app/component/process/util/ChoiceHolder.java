/*
 * Turns a view into a tap target that opens a single-choice dialog and reports the picked row.
 * Tapping the display view calls popupDialog. On first use it builds the dialog: a title row, then
 * one row per KeyAndTag, then one row per id, each id paired by index with its choice text and
 * tip. Picking a row copies any tag onto the display view, passes the row's text view to the
 * ChoiceSetListener if one is set, and closes the dialog. The dialog is cached, so lists set after
 * the first tap don't change its rows.
 */
package cn.oa.android.app.component.process.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.dialog.GeneratorForView;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.support.app.dialog.OaAlertDialog;

import java.util.List;

public class ChoiceHolder {
	private Context context;
	private View displayView;
	private String dialogTitle;
	private List<String> choices;
	private List<String> ids;
	private List<String> tips;
	private OaAlertDialog dialog;
	private ChoiceSetListener listener;
	/**
	 * Rows shown before the id rows; each one's tag is copied onto the display view when it is
	 * picked.
	 */
	private List<KeyAndTag> keyAndTags;

	public ChoiceHolder(Context context, View displayChoice, String dialogTitle) {
		this(context, displayChoice, dialogTitle, null);
	}

	public ChoiceHolder(Context context, View displayChoice,
			String dialogTitle, List<String> choices) {
		this(context, displayChoice, dialogTitle, choices, null);
	}

	/**
	 * Leaves ids null, so holders built through this constructor or the two shorter ones show only
	 * KeyAndTag rows.
	 */
	public ChoiceHolder(Context context, View displayChoice, String dialogTitle, List<String> choices,
			List<String> tips) {
		this.context = context;
		this.displayView = displayChoice;
		this.dialogTitle = dialogTitle;
		this.choices = choices;
		this.tips = tips;
		init();
	}
	
	public ChoiceHolder(Context context, View displayChoice, String dialogTitle, List<String> choices, List<String> tips, List<String> ids){
		this.context = context;
		this.displayView = displayChoice;
		this.dialogTitle = dialogTitle;
		this.choices = choices;
		this.tips = tips;
		this.ids = ids;
		init();
	}

	/**
	 * Appends one clickable row plus a divider to the container and returns that same container.
	 * The choice text view is added first because the click handler reads child 0 for the tag. A
	 * non-empty tip sits to its right.
	 */
	private LinearLayout addChoiceItem(LinearLayout layoutContainer,
			final String choice, Object tag, String tip, final String radioKey) {
		LinearLayout linearLayout = GeneratorForView.generateLinearLayout(
				context,
				LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(
						R.dimen.application_alert_dialog_row_height),
				LinearLayout.HORIZONTAL, new int[] { 30, 0, 30, 0 });
		TextView textView = GeneratorForView.generateTextView(context,
				R.style.application_simple_black_small_text,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, choice,
				1.0F, Gravity.CENTER_VERTICAL);
		textView.setTag(tag);
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout linearLayout = (LinearLayout) v;
				TextView tv = (TextView) linearLayout.getChildAt(0);

				if (listener != null) {
					// A null tag leaves the display view's previous tag in place, so id rows,
					// which pass no tag, don't clear it.
					if (tv.getTag() != null) {
						displayView.setTag(tv.getTag());
					}
					listener.setChoice(tv, displayView, radioKey);
				}
				// Without a listener the pick is not reported, but the dialog still closes.
				dialog.dismiss();
			}
		});
		linearLayout.addView(textView);

		if (!TextUtils.isEmpty(tip)) {
			TextView tipsView = GeneratorForView.generateTextView(context,
					R.style.application_simple_black_small_text,
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, tip,
					Gravity.CENTER_VERTICAL);
			linearLayout.addView(tipsView);
		}

		layoutContainer.addView(linearLayout);
		layoutContainer.addView(GeneratorForView.getLine(context));
		return layoutContainer;
	}

	private void init() {
		displayView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog();

			}
		});
	}

	private void popupDialog() {
		// Built only on the first tap; later taps reuse the same dialog and rows.
		if (dialog == null) {
			dialog = new OaAlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout dialogLayout = GeneratorForView.generateLinearLayout(
					context, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL);
			int height = context.getResources().getDimensionPixelSize(
					R.dimen.application_alert_dialog_row_height);
			TextView tvDialogTltle = GeneratorForView.generateTextView(
					context,
					R.style.application_simple_black_text,
					LayoutParams.MATCH_PARENT,
					height,
					dialogTitle,
					Gravity.CENTER_VERTICAL,
					new int[] { 30, 0, 0, 0 },
					R.color.gray_f6f6f6);
			dialogLayout.addView(tvDialogTltle);

			dialogLayout.addView(GeneratorForView.getLine(context));

			if (keyAndTags!= null && keyAndTags.size() > 0) {
				for (KeyAndTag keyAndTag:keyAndTags) {
					dialogLayout = addChoiceItem(dialogLayout,
							keyAndTag.getKey(), keyAndTag.getTag(), null, null);
				}
			}
			
			
			// The id goes in as radioKey and reaches the listener on click.
			if (ids != null && ids.size() > 0) {
				for (String key : ids) {
					String tip = null;
					// Tips and choices are used only when their size equals the size of ids;
					// otherwise each row gets null for them. indexOf returns the first match, so a
					// repeated id repeats the first entry: ids [a,b,a] with choices [x,y,z] gives
					// x, y, x.
					if (tips != null && tips.size() == ids.size()) {
						tip = tips.get(ids.indexOf(key));
					}
					String value = null;
					if (choices != null && choices.size() == ids.size()) {
						value = choices.get(ids.indexOf(key));
					}
					dialogLayout = addChoiceItem(dialogLayout, value,
							null, tip, key);
					System.out.println("id" + key + value + tip);
				}
			}

			dialog.setView(dialogLayout);
		}
		dialog.show();
	}

	public void setChoiceSetListener(ChoiceSetListener listener) {
		this.listener = listener;
	}

	public interface ChoiceSetListener {
		void setChoice(TextView choiceView, View displayChoice, String choiceRadioKey);
	}
	
	/**
	 * Takes effect only if called before the first tap, since the dialog is built once.
	 */
	public void setKeyAndTags(List<KeyAndTag> keyAndTags) {
		this.keyAndTags = keyAndTags;
	}

}
