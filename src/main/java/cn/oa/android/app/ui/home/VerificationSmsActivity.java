/*
 * Verifies a four-digit SMS code for a mobile number before moving on to setting an initial
 * password. onPreLoad reads the user id, area code and number from the launching intent.
 * onFindViews shows them, and onPostLoad starts a 60-second countdown that keeps the resend link
 * disabled. A received-SMS event can fill the code grid. The next button checks the code's length
 * and then asks the server through AfinalClient, or skips the server in debug mode. When the
 * password screen returns with request code 22, this screen passes the same code back and closes.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.service.SMSReceivedEvent;

import com.jungly.gridpasswordview.GridPasswordView;

public class VerificationSmsActivity extends ActivityBase {

	//倒计时总时长
	public static final int countDownMillis = 60 * 1000;

	private Intent intent;

	private GridPasswordView passwordView;

	public TextView resendSmsView;

	private Button nextStepButton;

	private TextView phoneNumView;

	/**
	 * Filled from the "puserid" extra; sent with the code to the server and handed on to the
	 * password screen.
	 */
	private String userId = "";

	private String mobileNumber = "";

	/**
	 * Stays 0 when the intent has no "areacode" extra, so the header would then read "+0" followed
	 * by the number.
	 */
	private int areaCode;

	private AfinalClient client;

	private AppContextBase appContext4;

	private String smsCode = "";

	/**
	 * Replaced by each startCount call; onDestroy cancels whichever timer is current.
	 */
	private MyCountDownTimer countDownTimer;


	// 是否可以重新发送验证码
	private void setClickBUFF(boolean isCan) {
		// Only the enabled branch resets the label; while disabled, onTick writes the countdown
		// text itself.
		if (isCan) {
			resendSmsView.setTextColor(getResources().getColor(R.color.text_576b95));
			resendSmsView.setClickable(true);
			resendSmsView.setText(getString(cn.oa.android.app.v3.R.string.resend_sms));
		} else {
			resendSmsView.setTextColor(getResources().getColor(R.color.gray_787878));
			resendSmsView.setClickable(false);
		}
	}


	// 开启倒计时  {@link MyCountDownTimer}
	private void startCount() {
		// 60 000 ms with a 1 000 ms step, so onTick runs about once a second until onFinish
		// re-enables resending.
		countDownTimer = new MyCountDownTimer(countDownMillis, 1000);
		countDownTimer.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22 is the result the next screen reports; forwarding it lets the caller close this flow
		// as well.
		if (requestCode == 22) {
			setResult(22);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消倒计时
		countDownTimer.cancel();
	}

	public void onEventMainThread(SMSReceivedEvent event) {
		// Keeps the captcha and shows it in the grid, so the user can tap next without typing it.
		smsCode = event.captcha;
		passwordView.setPassword(smsCode);
	}

	@Override
	public void onFindViews() {
		nextStepButton = (Button) findViewById(cn.oa.android.app.v3.R.id.layNextStep);
		phoneNumView = (TextView) findViewById(cn.oa.android.app.v3.R.id.tvPhoneNum);
		resendSmsView = (TextView) findViewById(cn.oa.android.app.v3.R.id.tvResendSms);
		passwordView = (GridPasswordView) findViewById(cn.oa.android.app.v3.R.id.pswView);
		passwordView.setPasswordVisibility(true);
		// Depends on onPreLoad having already read areaCode and mobileNumber; an area code of 86
		// shows as "+86 " followed by the number.
		phoneNumView.setText("+" + areaCode + " " + mobileNumber);
	}

	@Override
	public void onPostLoad() {
		startCount();
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.set_verification_code);
		client = new AfinalClient();
		intent = getIntent();
		appContext4 = getAppContext();
		if (intent != null) {
			userId = intent.getStringExtra("puserid");
			areaCode = intent.getIntExtra("areacode", 0);
			mobileNumber = intent.getStringExtra("mobile_number");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDecorChild().setVisibility(View.VISIBLE);
		getGesturelock().setVisibility(View.GONE);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.verification_sms_activity);
	}

	@Override
	public void onSetListensers() {
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(passwordView.getPassWord())) {
					showToast(getString(cn.oa.android.app.v3.R.string.sms_is_empty));
				} else if (passwordView.getPassWord().length() != 4) {
					showToast(getString(cn.oa.android.app.v3.R.string.sms_wrong_format));
				} else if (AppSettings.debugMode) {
					UIHelper.pushInitPasswordActivity(VerificationSmsActivity.this, userId);
				} else {
					client.verifySmsCode(appContext4.getUserNo(),
							appContext4.getEnterpriseNo(), userId, passwordView.getPassWord(), new HttpCallBack() {

								@Override
								public void onFailure(Throwable t) {
									// Failure closes the loading dialog and shows the error.
									dismissLoadDialog();
									cn.oa.android.support.app.util.UIHelper.showToast(VerificationSmsActivity.this, t);
								}

								@Override
								public void onStart() {
									showLoadDialog(0);
								}

								@Override
								public void onSuccess(Object t) {
									dismissLoadDialog();
									ResultInfo resultInfo = (ResultInfo) t;
									// Only a successful ResultInfo leads to the password screen;
									// any other answer keeps the user here with a wrong-code
									// toast.
									if (resultInfo.isSuccess()) {
										VerificationSmsActivity.this
												.showToast(VerificationSmsActivity.this.getString(cn.oa.android.app.v3.R.string.success));
										UIHelper.pushInitPasswordActivity(
												VerificationSmsActivity.this, userId);
									} else {
										VerificationSmsActivity.this
												.showToast(VerificationSmsActivity.this.getString(cn.oa.android.app.v3.R.string.wrong_sms));
									}

								}
							});
				}
			}

		});
		resendSmsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarts the countdown first, so the link is disabled while the new code is
				// requested.
				startCount();
				client.getMobileSmsCode(appContext4.getUserNo(), appContext4.getEnterpriseNo(), mobileNumber, new HttpCallBack() {

					@Override
					public void onFailure(Throwable t) {
						dismissLoadDialog();
						showToast(getString(cn.oa.android.app.v3.R.string.fail_to_getsms));
					}

					@Override
					public void onStart() {
						showLoadDialog(0);
					}

					@Override
					public void onSuccess(Object t) {
						// Success only closes the dialog; the new code itself arrives by SMS.
						dismissLoadDialog();
					}
				});
			}
		});
	}

	// 倒计时计时器
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setClickBUFF(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59 400 ms left shows "(59)...".
			resendSmsView.setText(getString(cn.oa.android.app.v3.R.string.resend_sms) + "(" + millisUntilFinished / 1000 + ")...");
			setClickBUFF(false);
		}
	}
}
