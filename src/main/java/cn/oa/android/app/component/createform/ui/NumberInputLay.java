/*
 * Builds one numeric form row: a label, a MoneyEditText and a view showing its Chinese reading.
 * setUpView reads decimalplace, isnumerals and isthousands from the itemDetail JSON, inflates an
 * editable or read-only layout, and configures the edit text. A TextWatcher copies MoneyEditText's
 * chineseNumber into the reading view after each text change.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;

public class NumberInputLay extends LinearLayout {

	private String ruleData = "";
	private boolean editable = true;
	private String label = "", value = "", itemDetail = "";
	private TextView labelView;
	private MaterialTextView chineseNumberView;
	private MoneyEditText contentEdit;

	private Context context;

	public MoneyEditText getEtText() {
		return contentEdit;
	}

	public TextView getTvLabel() {
		return labelView;
	}
	
	/**
	 * This constructor stores only ruleData, so itemDetail stays "" and the three settings are
	 * whatever JSONUtils.getInt returns for it with default 0.
	 */
	public NumberInputLay(Context context, String ruleData, boolean editable) {
		super(context);
		this.context = context;
		this.ruleData = ruleData;
		this.editable = editable;
		setUpView();
	}

	public NumberInputLay(Context context, String label, String value,
			String itemDetail, boolean editable) {
		super(context);
		this.context = context;
		this.label = label;
		this.value = value;
		this.itemDetail = itemDetail;
		this.editable = editable;
		setUpView();
	}

	private void setUpView() {
		// Each setting is treated as on only when it equals 1.
		int decimalPlace = JSONUtils.getInt(this.itemDetail, "decimalplace", 0);
		int showNumeral = JSONUtils.getInt(this.itemDetail, "isnumerals", 0);
		int showSeparator = JSONUtils.getInt(this.itemDetail, "isthousands", 0);
		
		int layoutId = editable ? R.layout.createform_item_num_input
				: R.layout.detailform_item_number;

		LayoutInflater.from(context).inflate(layoutId, this);
		chineseNumberView = (MaterialTextView) findViewById(R.id.tvChineseNumber);
		labelView = (TextView) findViewById(R.id.tvLabel);
		contentEdit = (MoneyEditText) findViewById(R.id.tvContent);
		
		// In editable mode the Chinese reading is shown only when isnumerals is 1, and it is only
		// updated from text changes in that case.
		chineseNumberView.setVisibility(showNumeral == 1 || !editable ? VISIBLE : GONE);
		labelView.setText(TextUtils.isEmpty(label)?"":label);
		
		if (editable) {
			contentEdit.setNumberAfterDot(decimalPlace);
			contentEdit.setHasDelimiter(showSeparator == 1 ? true : false);
			if (showNumeral == 1) {
				contentEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// A typed change fires this before onDraw recomputes the reading. The
						// setText done in onDraw fires it again with the fresh value.
						chineseNumberView.setText(contentEdit.getChineseNumber());
					}
				});
			}
		} else {
			findViewById(R.id.divider).setVisibility(GONE);
			labelView.setText(label);
			// Read-only mode ignores itemDetail and always uses two decimals and thousands
			// separators.
			contentEdit.setNumberAfterDot(2);
			contentEdit.setHasDelimiter(true);
			chineseNumberView.setTextColor(context.getResources().getColor(R.color.text_1));
			contentEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					chineseNumberView.setText(contentEdit.getChineseNumber());
				}
			});
			
			// Set after the watcher is attached, so the reading view is filled once MoneyEditText
			// reformats this value on its next draw.
			contentEdit.setText(value);
		}
	}
}
