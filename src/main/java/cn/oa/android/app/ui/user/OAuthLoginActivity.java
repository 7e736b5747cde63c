/*
 * Reuses the LoginActivity screen for OAuth sign-in. It reveals the organization account and name
 * fields, hides the forgot-password row, and stores "oauth_login" under "login_type" in shared
 * preferences when the content view is set. After the parent's listeners are installed, it
 * replaces the login button's handler with one that also requires an organization name and passes
 * it to doLoginTask.
 */
package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

/**
 * OAuth登陆界面
 */
public class OAuthLoginActivity extends LoginActivity {
    /**
     * Set at construction to this activity, so it is the same object as this wherever it is used
     * below.
     */
    private Context context = this;

    @Override
    public void onFindViews( ) {
        super.onFindViews();
        orgAccountView.setVisibility(View.VISIBLE);
        String orgAccountText = String.format(getString(R.string.login_org_account), AppSettings.ClientVer.getClientName(this));
        orgAccountView.setText(orgAccountText);

        orgNameLayout.setVisibility(View.VISIBLE);
        forgetPasswordLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSetContentView() {
        super.onSetContentView();
        SharedPreferencesUtils.setParam(context, "login_type","oauth_login");
    }

    @Override
    public void onSetListensers() {
        // super.onSetListensers runs first so the setOnClickListener below replaces the parent's
        // login handler instead of being replaced by it.
        super.onSetListensers();
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in the order organization, account, password. The first empty
                // one shows its toast, gets focus through ViewUtil.editActive and stops the login.
                if (TextUtils.isEmpty(orgNameInput.getText())) {
                    showToast(R.string.login_org_empty);
                    ViewUtil.editActive(orgNameInput);
                    return;
                }
                if (TextUtils.isEmpty(loginNameInput.getText())) {
                    showToast(R.string.login_account_empty);
                    ViewUtil.editActive(loginNameInput);
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    showToast(cn.oa.android.app.im.R.string.login_password_empty);
                    ViewUtil.editActive(passwordInput);
                    return;
                }

                // The keyboard is hidden before the network check, so it is gone whether the login
                // starts or the no-network dialog appears.
                hideInput();
                // 判断网络是否连接可用 true已连接
                if (PhoneTools.isNetAvailable(context)) {
                    String loginName = loginNameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String orgName = orgNameInput.getText().toString();
                    doLoginTask(loginName, password, orgName);
                } else {
                    // Without a network no login is attempted; the dialog's button opens the
                    // network settings screen.
                    showDialog(getString(R.string.prompt), getString(R.string.nonetwork), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            UIHelper.pushNetworkSettingActivity(OAuthLoginActivity.this);
                        }
                    });
                }

            }
        });
        orgAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login-type choice with the OAuth label passed as the current type.
                setLoginType(getString(cn.oa.android.app.im.R.string.login_type_oauth));
            }
        });

    }



}
