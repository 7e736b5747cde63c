/*
 * Phone authorization screen that switches between an apply panel and a status panel according to
 * an authorization status and an applied flag. authStatusParser reads both values from the
 * "contents" object of a JSON reply, and setLayoutStatus turns them into panel visibility, title
 * and click handling. onActivityResult moves the screen into the waiting-for-review state when a
 * child screen returns AUTH_RESULT_CODE. Both values live in fields, and the views must be found
 * in onFindViews before setLayoutStatus touches them.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.MainApp;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PhoneTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机授权主页面
 */

public class MobileAuthorityActivity extends ActivityBase{

    /**
     * Compared against the child screen's result code, whatever request code was used.
     */
    public static final int AUTH_RESULT_CODE = 7;

    private Button applyButton;//申请手机授权的按钮

    private TitleBar titleBar;

    private TextView authHintView;

    private TextView waitAuditText;

    private TextView authDoneText;
    
    private LinearLayout authStatusLayout;
    private LinearLayout authActionLayout;

    private String deviceModel;

    private String deviceId;

    private LinearLayout applyLayout;

    /**
     * Read from "isauth"; 0, 1 and 2 each select a layout, and any other value leaves the views
     * unchanged.
     */
    private int authStatus;
    
    /**
     * Read from "hasapply" and checked only when authStatus is 2, where 1 means an application is
     * waiting for review.
     */
    private int hasApply;

    private MainApp mainApp;

    /**
     * Expects a reply such as {"contents":{"isauth":2,"hasapply":1}}; a missing key or malformed
     * text shows an error toast and closes the screen, so no partial layout is shown.
     */
    private void authStatusParser(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("contents");
            authStatus = jsonObject.getInt("isauth");
            hasApply = jsonObject.getInt("hasapply");
            setLayoutStatus();
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("服务器返回数据错误,请重试");
            finish();
        }

    }
    
    private void setLayoutStatus(){
        // Status 0 shows the apply panel with a working apply button; status 1 reuses that panel
        // but hides the button and shows the authorized text.
        switch (authStatus) {
	        case 0:
	            titleBar.setTitleText(R.string.phone_auth);
	            authStatusLayout.setVisibility(View.GONE);
	            applyLayout.setVisibility(View.VISIBLE);
	            applyButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    setAuthMobile();
	                }
	            });
	            break;
	        case 1:
	            titleBar.setTitleText(R.string.phone_auth);
	            
	            authStatusLayout.setVisibility(View.GONE);
	            applyLayout.setVisibility(View.VISIBLE);
	            
	            authDoneText.setText(R.string.your_phone_had_auth);
	            applyButton.setVisibility(View.GONE);
	            break;
	        case 2:
                titleBar.setTitleText(R.string.not_phone_auth_operate);
                // With an application pending, the status panel gets the waiting colour and text
                // and stops taking clicks; otherwise it stays clickable.
                if (hasApply == 1) {
                	authStatusLayout.setVisibility(View.VISIBLE);
                	applyLayout.setVisibility(View.GONE);
                	
                	authActionLayout.setBackgroundColor(getResources()
  							.getColor(cn.oa.android.app.im.R.color.wait_for_audit_button));
                	waitAuditText.setText(R.string.wait_for_auth_check);
                	waitAuditText.setVisibility(View.VISIBLE);
                	authActionLayout.setClickable(false);
				} else {
					authStatusLayout.setVisibility(View.VISIBLE);
					applyLayout.setVisibility(View.GONE);
					
					authActionLayout.setClickable(true);
					authActionLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				}
                break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        // Only the result code is checked, so any screen returning AUTH_RESULT_CODE counts as a
        // submitted application: status 2 with hasApply 1 shows the waiting-for-review state.
        switch (resultcode) {
            case AUTH_RESULT_CODE:
                authStatus = 2;
                hasApply = 1;
                setLayoutStatus();
                 break;
        }
    }

    private void getPhoneAuthorityStatus() {

    }

    private void setAuthMobile() {

    }

    @Override
    public void onFindViews() {
        titleBar = getTitleBar();
        applyLayout = findViewById(R.id.authLayout);
        applyButton = findViewById(R.id.authBtn);
        authDoneText = findViewById(R.id.authDoneText);
        authStatusLayout = findViewById(R.id.authStatusLayout);
        authActionLayout = findViewById(R.id.changeAuth);
        waitAuditText = findViewById(R.id.changeTv);
        mainApp = (MainApp) getApplication();

        deviceModel = android.os.Build.MODEL;
        deviceId = PhoneTools.getDeviceId(this);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.im.R.layout.oa_activity_mobile_auth);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        // The default title is set before any status is known; setLayoutStatus may replace it
        // later.
        titleBar.setTitleText(R.string.phone_auth);
        getPhoneAuthorityStatus();

    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {

    }
}
