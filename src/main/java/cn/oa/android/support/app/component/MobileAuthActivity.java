/*
 * Screen shown when phone authentication is needed, whose layout depends on the "type" extra read
 * into authType in onPreLoad and applied in onPostLoad. Type 0 shows the authentication section,
 * type 3 shows a disabled pending-review change entry, and any other type shows a description. The
 * auth button registers this device through AppClient, and the continue button asks for
 * confirmation and finishes with RESULT_OK or RESULT_CANCELED. The change entry starts another
 * screen through UIHelper for REQUEST_APPLY_MOBILE_AUTH, and a RESULT_OK from it is passed on as
 * this screen's own result.
 */
package cn.oa.android.support.app.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class MobileAuthActivity extends ActivityBase {
	
	public  static  final  int REQUEST_APPLY_MOBILE_AUTH = 1 ;
	public int authType;	
	private Button authButton;
	private Button continueButton;
	private LinearLayout changeAuthLayout;
	private TextView changeAuthText;
	private void setAuthMobile(int type){
		 String deviceName = Build.MODEL;
		 String deviceId = PhoneTools.getDeviceId(MobileAuthActivity.this);
		 // Only the device id and model are sent; the reply is handled by an AuthCallBack bound to
		 // this activity.
		 AppClient.getInstance().setAuthMobile(deviceId, deviceName, new AuthCallBack(this));
	}
	
	/**
	 * Both buttons close the screen, so the caller learns the choice from the result code:
	 * continuing gives RESULT_OK and cancelling gives RESULT_CANCELED.
	 */
	private void showPassDialog(){
		showDialog("考勤提示", "您的考勤记录会标记为无效", "继续考勤", "取消考勤", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobileAuthActivity.this.setResult(RESULT_OK);
						MobileAuthActivity.this.finish();
						
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobileAuthActivity.this.setResult(RESULT_CANCELED);
						MobileAuthActivity.this.finish();
						
					}
				});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful change request closes this screen and forwards RESULT_OK; any other
		// result leaves the screen open for another choice.
		if(requestCode == REQUEST_APPLY_MOBILE_AUTH && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
			return;
		}
			
	}


	@Override
	public void onFindViews() {
		authButton = (Button)findViewById(R.id.authBtn);
		continueButton = (Button)findViewById(R.id.continueBtn);
		changeAuthLayout = (LinearLayout)findViewById(R.id.changeAuth);
		changeAuthText = (TextView)findViewById(R.id.changeTv);
	}

	@Override
	public void onPostLoad() {
		// This title stays for every authType except 0, which replaces it below.
		getTitleBar().setTitleText("非认证手机操作");
		
		if(authType == 0 ){
			getTitleBar().setTitleText("手机认证");
			findViewById(R.id.authLayout).setVisibility(View.VISIBLE);
		}else if(authType == 3){
			changeAuthText.setText("等待手机认证变更审核");
			changeAuthLayout.setBackgroundColor(getResources().getColor(R.color.wait_for_audit_button));
			// A disabled view does not deliver clicks, so while a change is awaiting review the
			// listener set in onSetListensers cannot open another request.
			changeAuthLayout.setEnabled(false);
		}else{
			findViewById(R.id.tvDes).setVisibility(View.VISIBLE);
		}
		

	}

	@Override
	public void onPreLoad() {
		// A missing extra gives 0, the authentication layout.
		authType = getIntent().getIntExtra("type", 0 );

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_activity_mobile_auth);
	}

	@Override
	public void onSetListensers() {
		authButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAuthMobile(0);
				
			}
		});
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                showPassDialog();
			}
		});
		
		changeAuthLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                UIHelper.pushApplyMobileAuthActivity(MobileAuthActivity.this, REQUEST_APPLY_MOBILE_AUTH);
			}
		});

	}

}
