/*
 * Shows a fixed update screen with a web view and two buttons. Cancel sends the user to the login
 * screen, and update only shows a toast, so this screen never downloads anything.
 */
package cn.oa.android.app.ui.home;

import android.view.View;
import android.widget.Button;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.support.app.view.OaWebView;

public class UpdateActivity  extends BaseActivity{

	private OaWebView webView;
	private Button cancelButton;
	private Button updateButton;

	@Override
	public void onFindViews() {
		webView = (OaWebView) findViewById(R.id.oaWebView);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		// These views come from two different R classes, so the layout set in onSetContentView
		// must contain ids from both.
		updateButton = (Button) findViewById(cn.oa.android.app.v3.R.id.btnUpdate);
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.can_update);
	}


	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_update);
	}


	@Override
	public void onSetListensers() {

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.goLogin(UpdateActivity.this);
			}
		});

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("触发更新");
			}
		});

	}


	@Override
	public void onPostLoad() {

	}



}
