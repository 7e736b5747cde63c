/*
 * Capture screen that uses the activity_capture layout directly and hides the capture view's
 * bottom layout once the parent's pre-load has run.
 */
package cn.oa.android.app.qrcode.ui.activity;

import cn.oa.android.app.qrcode.R;

public class SimpleCaptureActivity extends CaptureActivity {
	@Override
	public void onPreLoad() {
		super.onPreLoad();
		captureView.setShowbottomLayout(false);
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_capture);
	}
}
