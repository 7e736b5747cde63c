/*
 * Sets a gesture password in two rounds: the first pattern is stored if it has at least four
 * cells, and the second must equal it before it is sent to the server. A mismatch or a server
 * failure clears the stored pattern, so the user starts over from the first round. On success the
 * pattern is marked enabled in the app context, an event is posted on the event bus, and the
 * screen finishes with RESULT_OK after a short delay. When a pattern is already enabled and the
 * screen is in modify mode, the existing gesture lock is shown first.
 */
package cn.oa.android.app.ui.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.GesturePasswordEvent;
import cn.oa.android.support.app.view.MaterialLockView;

import java.util.List;

/**
 * 设置手势密码，二次输入确认手势密码
 */
public class ModifyPatternActivity extends ActivityBase {

	MaterialLockView patternView;
	TextView titleView;
	int errorColor, titleColor;
	/**
	 * Read from the "key_modify_pattern" extra, true by default; it only decides whether the
	 * existing lock is shown on load.
	 */
	private boolean isModifyMode = true;//设置或修改手势密码
	/**
	 * Empty means the next pattern is the first round; non-empty means it is the confirmation
	 * round.
	 */
	private String firstPattern = "";

	@Override
	public void onFindViews() {
		findViewById(R.id.bottomlay).setVisibility(View.GONE);
		patternView = (MaterialLockView) findViewById(R.id.pv_patternview);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("请设置手势密码");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled here only while the lock overlay is up; while inputLocked is set it
			// is ignored.
			if (isGusturelockShowing()) {
				if (inputLocked)
					return true;
				View regularLay = getGesturelock().findViewById(
						R.id.regularLay);
				View forgottenLay = getGesturelock().findViewById(
						R.id.forgottenLay);
				// Back on the forgotten-password panel returns to the regular panel, and back on
				// the regular panel closes the screen.
				if (forgottenLay.getVisibility() == View.VISIBLE) {
					forgotViewAnimation(forgottenLay, regularLay);
				} else {
					finish();
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 150 ms after load; a value of 1, the same value set on success, shows the
				// existing lock so it must be passed first.
				if(AppContextBase.getInstance().getVerifyPattern() == 1&&isModifyMode){
					getGesturelock().setVisibility(View.VISIBLE);
				}
			}
		}, 150L);

	}

	@Override
	public void onPreLoad() {
		errorColor = getResources().getColor(R.color.oa_pattern_red);
		titleColor = getResources().getColor(R.color.text_1);
		isModifyMode = getIntent().getBooleanExtra("key_modify_pattern",true);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_pattern_lock_verify);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText("设置手势密码");
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		patternView
				.setOnPatternListener(new MaterialLockView.OnPatternListener() {
					@Override
					public void onPatternDetected(
							List<MaterialLockView.Cell> pattern,
							String SimplePattern) {
						if (TextUtils.isEmpty(firstPattern)) {
							// Example: a 3-cell pattern is shown as wrong, and after 300 ms the
							// hint turns red and the pattern is cleared, with firstPattern still
							// empty.
							if (pattern.size() < 4) {
								patternView
										.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
								patternView.postDelayed(new Runnable() {
									@Override
									public void run() {
										titleView.setTextColor(errorColor);
										titleView.setText("密码需4位或以上");
										patternView.clearPattern();
									}
								}, 300L);
							} else {
								// Stores the string form of the pattern; only this string is
								// compared in the second round.
								firstPattern = SimplePattern;
								patternView
										.setDisplayMode(MaterialLockView.DisplayMode.Correct);
								patternView.postDelayed(new Runnable() {
									@Override
									public void run() {
										titleView.setTextColor(titleColor);
										titleView.setText("再次输入以确认");
										patternView.clearPattern();
									}
								}, 300L);
							}

						} else {
							// String equality of the two simple patterns decides the match, and
							// only a match reaches the server.
							boolean match = firstPattern.equals(SimplePattern);
							if (match) {
								// 两次输入的手势一致
								AppClient.getInstance().patternModify(
										SimplePattern, new HttpCallBack() {

											@Override
											public void onStart() {
												showProgressDialog();
											}

											@Override
											public void onSuccess(Object t) {
												removeProgressDialog();
												ResultInfo result = (ResultInfo) t;
												if (result.isSuccess()) {
													patternModifySuccess();
												} else {
													// A server-side rejection goes through the same
													// reset path as a network failure, using the server
													// message as the hint.
													onFailure(new Throwable(
															result.getMessage()));
												}
												// The server message is shown as a toast for both
												// outcomes.
												showToast(result.getMessage());
											}

											@Override
											public void onFailure(
													Throwable throwable) {
												removeProgressDialog();
												throwable.printStackTrace();
												patternModifyFailure(throwable
														.getMessage());
											}
										});
							} else {
								patternModifyFailure("密码不一致,请重新设置");
							}
						}
						// Forwards every detection to the default listener after this screen's
						// handling.
						super.onPatternDetected(pattern, SimplePattern);
					}
				});

	}

	/**
	 * 修改失败
	 */
	private void patternModifyFailure(String msg) {
		// Clearing the first pattern makes the next drawing start a new first round.
		firstPattern = "";
		patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
		titleView.setTextColor(errorColor);
		titleView.setText(msg);
		patternView.postDelayed(new Runnable() {
			@Override
			public void run() {
				patternView.clearPattern();
			}
		}, 300L);
	}

	/**
	 * 修改成功
	 */
	private void patternModifySuccess() {
		titleView.setTextColor(titleColor);
		titleView.setText("设置成功");
		patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
		// Recording the time of this successful setup counts as the latest gesture check.
		setPatternLastVerifyTime(System.currentTimeMillis());//刷新最新手势校验时间
		AppContextBase.getInstance().setVerifyPattern(1);//开启手势密码
		// Event code 3 is posted on the shared event bus after the pattern is marked enabled.
		AppContextBase.getInstance().getEventBus().post(new GesturePasswordEvent(3));
		patternView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 500 ms delay keeps the green success state visible before the screen closes.
				setResult(RESULT_OK);
				finish();
			}
		}, 500L);//展示绿色一段时间后再结束页面
	}

}
