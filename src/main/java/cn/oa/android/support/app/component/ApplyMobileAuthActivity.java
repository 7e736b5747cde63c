/*
 * Collects a free-text remark and sends a request to change the authenticated phone, passing this
 * device's id, its Build.MODEL and the remark to AppClient with an AuthCallBack bound to this
 * activity. The title bar's right-hand button calls onPostData directly, and checkContent does no
 * validation.
 */
package cn.oa.android.support.app.component;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.EditActivityBase;
import cn.oa.android.support.app.util.PhoneTools;

public class ApplyMobileAuthActivity extends EditActivityBase {
	
	private EditText remarkEdit;
	
	@Override
	protected void checkContent() {

	}

	@Override
	public void onFindViews() {
		remarkEdit = (EditText)findViewById(R.id.remark);
	}

	@Override
	protected void onPostData(Object object) {
		String phoneName = Build.MODEL;
		AppClient.getInstance().changeMobileAuth(PhoneTools.getDeviceId(this), phoneName,
				remarkEdit.getText().toString(), new AuthCallBack(this));
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("认证手机变更申请单");

	}

	@Override
	public void onPreLoad() {


	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_activity_apply_mobile_auth);

	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton("提交",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            // The clicked View is passed as the object argument, which onPostData does not
	            // read.
	            onPostData(v);				

			}
		});

	}

}
