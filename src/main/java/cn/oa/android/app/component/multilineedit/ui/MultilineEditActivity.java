/*
 * A text editing screen that returns what the user typed. onPreLoad reads the title, the starting
 * text, a maximum length and a form item key from the intent. onSetContentView builds the layout
 * in code: an edit box above a clear button, plus a voice button. onSetListensers wires the title
 * bar, the save action, the clear button and voice input, then fills the edit box. Save returns
 * the text and the unchanged form item key with RESULT_OK. The order onPreLoad, onSetContentView,
 * onSetListensers is needed, because the last one uses both the intent values and the views built
 * earlier.
 */
package cn.oa.android.app.component.multilineedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.bdvoice.BDVoiceInputUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;

public class MultilineEditActivity extends ActivityBase {

	private String title = "", hintText = "", inputText = "";
	private EditText editText;
	private Button clearButton, voiceButton;
	/**
	 * 200 is used when the intent has no "max_select_count"; the value becomes a LengthFilter in
	 * onSetListensers.
	 */
	private int maxLength = 200;
	/**
	 * Read from the intent and returned unchanged with the result.
	 */
	String formItem= "";
	@Override
	public void onFindViews() {
	}
	
	@Override
	public void onPreLoad() {
		formItem = getIntent().getStringExtra("formitem");
		title = getIntent().getStringExtra("title");
		maxLength = getIntent().getIntExtra("max_select_count", maxLength);
		inputText = getIntent().getStringExtra("inputtext");
		// A missing starting text becomes "", so setText later gets a non-null value.
		if(TextUtils.isEmpty(inputText)){
			inputText="";
		}
		hintText = "请输入";
		// Created here in advance; showVoiceDialog also creates it if it is still null.
		voiceInputUtil=new BDVoiceInputUtil(MultilineEditActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSetContentView() {
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		RelativeLayout layRoot = new RelativeLayout(this);
		// The root height is three quarters of the window width; for example, a width of 1080 px
		// gives 810 px.
		layRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, windowWidth * 3 / 4));
		layRoot.setBackgroundColor(getResources().getColor(R.color.white));
		
		RelativeLayout laybottom = new RelativeLayout(this);
		// 3.33 dp turned into pixels and reused for the clear button's right margin, padding and
		// icon spacing.
		int margin = ViewUtil.dip2px(this, 3.33f);
		{
			clearButton = new Button(this);
			// A fixed id is needed so that editText can be placed ABOVE this button by id.
			clearButton.setId(android.R.id.button1);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.rightMargin = margin;
			clearButton.setLayoutParams(layoutParams);
			clearButton.setText("清空所有");
			clearButton.setTextColor(getResources().getColor(R.color.gray_color));
			clearButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.del_seach), null, null, null);
			clearButton.setCompoundDrawablePadding(margin);
			clearButton.setPadding(margin, margin, margin, margin);
			// Removing the background makes the button render as just its icon and text.
			clearButton.setBackgroundDrawable(null);
		}
		
		{
			editText = new EditText(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Fills the space from the top of the layout down to the clear button.
			layoutParams.addRule(RelativeLayout.ABOVE, clearButton.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			editText.setTextSize(15);
			editText.setGravity(Gravity.LEFT | Gravity.TOP);
			editText.setTextColor(getResources().getColor(R.color.text_58)); 
			editText.setLayoutParams(layoutParams);
			editText.setBackgroundResource(R.color.transparent);
			editText.setHintTextColor(getResources().getColor(R.color.text_204));
		}
		
		{
			voiceButton = new Button(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			voiceButton.setLayoutParams(layoutParams);
			voiceButton.setText("语音输入");
			voiceButton.setTextSize(17f);
			voiceButton.setTextColor(Color.WHITE);
			int padding_hor = ViewUtil.dip2px(this, 27f);
			int padding_ver = ViewUtil.dip2px(this, 10f);
			voiceButton.setBackgroundColor(getResources().getColor(R.color.blue_189ee6));
			voiceButton.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);
			// Starts GONE, and nothing in this class makes it visible.
			voiceButton.setVisibility(View.GONE);
		}
		
		laybottom.addView(editText);
		laybottom.addView(clearButton);
		layRoot.addView(laybottom);
		// Added to the root and aligned to its bottom, so it sits over the bottom of laybottom.
		layRoot.addView(voiceButton);
		setMainContentView(layRoot);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(title);
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MultilineEditActivity.this.finish();
			}
		});
		
		setRightViewForNewButton("保存", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The result carries the current edit text and the form item key.
				Intent intent=new Intent();
				intent.putExtra("inputtext", editText.getText().toString());
				intent.putExtra("formitem", formItem);
				setResult(Activity.RESULT_OK, intent);
				MultilineEditActivity.this.finish();
			}
		});
		
		// The text is set before the length filter is added, so the filter does not trim
		// inputText; it only limits later edits.
		editText.setText(inputText);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}

		});
		
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVoiceDialog(new BDVoiceInputUtil.VoiceCallBack() {
					
					@Override
					public void getResult(String result) {
						// Full-width full stops are removed and the result is appended to the
						// current text. setText runs the length filter, so the combined text is
						// cut to maxLength; for example, 190 existing characters plus 20
						// recognized ones keeps the first 200.
						result = result.replace("。", "");
						editText.setText(editText.getText().toString() + result);
					}
				});
				
			}
		});
		
		// Shows the fixed hint set in onPreLoad while the box is empty.
		editText.setHint(hintText);
	}

	@Override
	public void onPostLoad() {

	}
	/**
	 * 语音输入
	 */
	private BDVoiceInputUtil voiceInputUtil;
	public void showVoiceDialog(BDVoiceInputUtil.VoiceCallBack mVoiceCallBack) {
		// Creates the helper on first use if it is not already set.
		if (voiceInputUtil == null) {
			voiceInputUtil = new BDVoiceInputUtil(this);
		}
		voiceInputUtil.showVoiceDialog(mVoiceCallBack);
	}
	
}
