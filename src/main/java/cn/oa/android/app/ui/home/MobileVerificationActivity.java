/*
 * Collects a mobile number and a calling area, then asks the server to send an SMS code for it.
 * The area starts as +86 with the localized China name set in onPreLoad and shown by onPostLoad;
 * picking another area starts a chooser whose result updates areaCode and areaName. The Next
 * button checks the number, disables itself while the request runs, and on success opens the SMS
 * verification screen with the returned puserid, the area code and the typed number. The area code
 * is not sent with the SMS request; it is only passed on to the next screen.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;

/**
 * 验证手机
 */
public class MobileVerificationActivity extends BaseActivity {

    private RelativeLayout areaLayout;
    private TextView areaTextView;
    private Button nextButton;
    private EditText mobileInput;
    private ImageView clearButton;
    private String areaName = "";
    /**
     * Request code passed to the area chooser; onActivityResult matches it before it reads any
     * extras.
     */
    private static final int requestChooseArea = 109;
    private int areaCode = 86;
    AfinalClient apiClient;
    AppContextBase appContext3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only result code 108 from the area chooser, with a non-null intent, is taken as a chosen
	// area; any other result leaves the current area as it is.
	if (requestCode == requestChooseArea && resultCode == 108 && null != data) {
	    this.areaName = data.getStringExtra("area");
	    // A missing "code" extra falls back to 0, which would then be shown as "+0 <area>".
	    this.areaCode = data.getIntExtra("code", 0);
	    if (areaTextView != null) {
		areaTextView.setText("+" + areaCode + " " + areaName);
	    }
	}
    }

    /**
     * 判断是否是电话号码（仅检查非空）
     */
    public static boolean isMobileNO(String _text) {
	String text = _text;
	boolean flag = false;
	// Any non-empty string passes, so "abc" counts as a valid number here; format is left to the
	// server.
	if (!TextUtils.isEmpty(text)) {
	    flag = true;
	}
	return flag;
    }

    @Override
    public void onFindViews() {
	areaLayout = (RelativeLayout) findViewById(R.id.layChooseArea);
	nextButton = (Button) findViewById(R.id.layNextStep);
	mobileInput = (EditText) findViewById(R.id.etMobildeNumber);
	clearButton = (ImageView) findViewById(R.id.ivClear);
	// The area label is looked up through the im module's R class, unlike the other views.
	areaTextView = (TextView) findViewById(cn.oa.android.app.im.R.id.tvArea);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Makes the content visible and hides the gesture-lock overlay each time the screen resumes,
	// so this screen never stays behind the lock.
	getDecorChild().setVisibility(View.VISIBLE);
	getGesturelock().setVisibility(View.GONE);
    }

    @Override
    public void onPostLoad() {
	// Renders the default "+86 <China>" label; onPreLoad must already have set areaName.
	areaTextView.setText("+" + areaCode + " " + areaName);
    }

    @Override
    public void onPreLoad() {
	getTitleBar().setTitleText(R.string.mobile_verification);
	apiClient = new AfinalClient();
	appContext3 = AppContextBase.getInstance();
	areaName = getString(R.string.china);
    }

    @Override
    public void onSetContentView() {
	setMainContentView(R.layout.mobile_verification_activity);
    }

    @Override
    public void onSetListensers() {
	areaLayout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		UIHelper.pushChooseAreaCodeActivity(MobileVerificationActivity.this,
			MobileVerificationActivity.requestChooseArea);
	    }
	});
	nextButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		final String mobile_number = mobileInput.getText().toString();
		// Both tests reject an empty field, and anything non-empty goes on to the request.
		if ("".equals(mobile_number) || !isMobileNO(mobile_number)) {
		    showToast(getString(R.string.wrong_mobile_number));
		} else {
		    // Blocks repeated taps until the callback re-enables the button on either failure or
		    // success.
		    nextButton.setClickable(false);
		    // Sends only the raw digits, with the user and enterprise numbers from the shared app
		    // context.
		    apiClient.getMobileSmsCode(appContext3.getUserNo(), appContext3.getEnterpriseNo(),
			    mobile_number, new HttpCallBack() {
				@Override
				public void onStart() {
				    showLoadDialog(0);
				}

				@Override
				public void onFailure(Throwable t) {
				    nextButton.setClickable(true);
				    dismissLoadDialog();
				    showToast(getString(R.string.fail_to_getsms));

				}

				@Override
				public void onSuccess(Object t) {
				    dismissLoadDialog();
				    SmsVerifyInfo puserId = (SmsVerifyInfo) t;
				    nextButton.setClickable(true);
				    // A null result only closes the dialog and re-enables the button; no next
				    // screen is opened.
				    if (puserId != null) {
					UIHelper.pushVerificationSmsActivity(MobileVerificationActivity.this,
						puserId.getPuserid(), areaCode, mobileInput.getText().toString());
				    }
				}
			    });
		}

	    }
	});
	clearButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mobileInput.setText("");
		// Puts focus and the cursor back in the emptied field.
		ViewUtil.editActive(mobileInput);
	    }
	});
	mobileInput.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon shows only while the field has text and focus; it is recomputed on text
		// changes, not on focus changes.
		if (s.length() > 0 && mobileInput.hasFocus()) {
		    clearButton.setVisibility(View.VISIBLE);
		} else {
		    clearButton.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});

    }
}
