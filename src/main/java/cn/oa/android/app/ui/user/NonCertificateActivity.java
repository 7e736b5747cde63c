/*
 * Shows a login entry screen with the client's login icon and name. From here the user goes to the
 * regular login or picks another login method from an action sheet. setLoginType builds the
 * sheet's choices from the stored "login_type_flag" preference, opens the matching login screen
 * for the chosen item and then closes this activity.
 */
package cn.oa.android.app.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class NonCertificateActivity extends BaseActivity {
    private Button loginButton;              //登陆按钮
    private TextView oauthLoginView;
    private ImageView headView;
    private TextView appNameView;
    @Override
    public void onFindViews() {
        loginButton = (Button) findViewById(R.id.btnLogin);
        oauthLoginView =(TextView) findViewById(R.id.tvOAuthLogin);
        headView = (ImageView) findViewById(R.id.ivHeadView);
        appNameView = (TextView) findViewById(R.id.tvAppName);
    }

    @Override
    public void onPostLoad() {
        headView.setImageResource(AppSettings.ClientVer.getLoginIcon(this));
        appNameView.setText(AppSettings.ClientVer.getClientName(this));
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_non_certificate);

    }

    @Override
    public void onSetListensers() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goLogin(NonCertificateActivity.this);
            }
        });
        oauthLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the certificate label as the current type, so when the certificate choice
                // is offered, picking it does nothing.
                setLoginType(getString(cn.oa.android.app.im.R.string.login_type_cer));
            }
        });

    }

    /**
     * loginType names the current method, and a choice equal to it returns early without opening
     * anything or calling finish. With the flag set to "certificate" the sheet offers certificate
     * then default; with any other or missing value it offers default then OAuth. For example,
     * with no stored flag and loginType the certificate label, tapping index 0 opens the default
     * login and finishes.
     */
    public void setLoginType(final String loginType) {
        List<String> others = new ArrayList<String>();
        String loginTypeMsg = (String) SharedPreferencesUtils.getParam(this,
                "login_type_flag", "");
        if ("certificate".equals(loginTypeMsg)) {
            others.add(getString(cn.oa.android.app.im.R.string.login_type_cer));
            others.add(getString(cn.oa.android.app.im.R.string.login_type_default));

        } else {

            others.add(getString(cn.oa.android.app.im.R.string.login_type_default));
            others.add(getString(cn.oa.android.app.im.R.string.login_type_oauth));

        }
        final String[] items = others.toArray(new String[others.size()]);
        showSheetActionDialog(items, new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet,
                                           int index) {
                // Items are matched by their localized label strings, so the branches below depend
                // on the same getString values used to build the list.
                if (items[index].equals(loginType)) {
                    return;
                }
                if (items[index].equals(getString(cn.oa.android.app.im.R.string.login_type_cer))) {
                    String account = LoginConfig.getAccount(NonCertificateActivity.this);
                    UIHelper.goCerLogin(NonCertificateActivity.this,account);
                } else if (items[index]
                        .equals(getString(cn.oa.android.app.im.R.string.login_type_default))) {
                    UIHelper.goLogin(NonCertificateActivity.this);
                } else if (items[index]
                        .equals(getString(cn.oa.android.app.im.R.string.login_type_oauth))) {
                    UIHelper.pushOAuthLoginActivity(NonCertificateActivity.this);
                }
                // Reached for any item other than the current type; the new screen is started
                // before this one finishes.
                finish();
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

            }
        });
    }
}
