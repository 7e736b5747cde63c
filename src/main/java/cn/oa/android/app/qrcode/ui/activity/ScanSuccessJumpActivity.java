/*
 * Shows a scan result: the id read from the Intent's objid_data extra during pre-load is written
 * into the result text view, under a result title set after loading.
 */
package cn.oa.android.app.qrcode.ui.activity;

import android.widget.TextView;

import cn.oa.android.app.qrcode.R;
import cn.oa.android.support.app.base.ActivityBase;

public class ScanSuccessJumpActivity extends ActivityBase {

	private TextView resultText;

	String objId;

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_scansuccess);
	}

	@Override
	public void onPreLoad() {
		objId = getIntent().getStringExtra("objid_data");
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText(R.string.qrcode_result);
	}

	@Override
	public void onFindViews() {
		resultText = (TextView) findViewById(R.id.tvResult);
	}

	@Override
	public void onSetListensers() {
		resultText.setText(objId);
	}

}
