/*
 * Runs account-and-password login. After checking the inputs and the network, it calls the
 * user-centre login; on success it stores the account, user info and IM address, then hands off to
 * the company login task. A web-URL result instead opens an authentication tips page and stops
 * there. Saved accounts can be picked from a dropdown that also refills remembered passwords, and
 * the login-type sheet opens another login screen and finishes this one.
 */
package cn.oa.android.app.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 账号登录界面，也是单位账号（OAuth）、证书、Gay、ABK 登录界面的基类。
 * 登录分两步：用户中心登录（login）成功后，再登录企业（ComLoginTask），完成后进入首页。
 */
public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();

    protected EditText loginNameInput;
    protected EditText passwordInput;
    protected EditText orgNameInput;
    protected Button loginButton;
    protected TextView orgAccountView;
    protected View orgNameLayout;
    protected View forgetPasswordLayout;
    protected TextView forgetPasswordView;
    protected TextView loginTypeView;
    protected Handler handler;

    private ListPopupWindow accountPopup;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.shell_activity_login);
        // Records account-password login as the current type each time this screen is built;
        // setLoginType writes other values when switching.
        SharedPreferencesUtils.setParam(this, "login_type", "oa_login");
        setLeftView(0);
    }

    @Override
    public void onPreLoad() {
        handler = new Handler();
    }

    @Override
    public void onFindViews() {
        loginNameInput = (EditText) findViewById(R.id.etLoginName);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        orgNameInput = (EditText) findViewById(R.id.etOrgName);
        loginButton = (Button) findViewById(R.id.btnLogin);
        orgAccountView = (TextView) findViewById(R.id.tvOrgAccount);
        orgNameLayout = findViewById(R.id.layOrgName);
        forgetPasswordLayout = findViewById(R.id.layForgetPassword);
        forgetPasswordView = (TextView) findViewById(R.id.tvForgetPassword);
        loginTypeView = (TextView) findViewById(R.id.tvOAuthLogin);
    }

    @Override
    public void onSetListensers() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the password, so only the first missing field is
                // reported and focused.
                if (TextUtils.isEmpty(loginNameInput.getText())) {
                    showToast(R.string.login_account_empty);
                    ViewUtil.editActive(loginNameInput);
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText())) {
                    showToast(R.string.login_password_empty);
                    ViewUtil.editActive(passwordInput);
                    return;
                }
                // The keyboard is hidden before either the request or the no-network dialog.
                hideInput();
                if (PhoneTools.isNetAvailable(LoginActivity.this)) {
                    // Plain account login passes an empty company key.
                    doLoginTask(loginNameInput.getText().toString(), passwordInput.getText().toString(), "");
                } else {
                    // With no network no request is made; the dialog's button opens the network
                    // settings screen.
                    showDialog(getString(R.string.prompt), getString(R.string.nonetwork), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cn.oa.android.support.app.util.UIHelper.pushNetworkSettingActivity(LoginActivity.this);
                        }
                    });
                }
            }
        });
        // These views may be missing from a layout, so their listeners are attached only when
        // found.
        if (loginTypeView != null) {
            loginTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoginType(getString(R.string.login_type_default));
                }
            });
        }
        if (forgetPasswordView != null) {
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.pushMobileVerificationActivity(LoginActivity.this);
                }
            });
        }
        // Clicking the account field opens the saved-account dropdown.
        loginNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText(PhoneTools.getAppName(this));
        // 上次登录的账号；记住密码时一并填入密码
        String account = LoginConfig.getAccount(this);
        if (!StringUtil.isEmpty(account)) {
            loginNameInput.setText(account);
            loginNameInput.setSelection(account.length());
            // The clear-input extra keeps the account name but skips filling the password.
            if (!getIntent().getBooleanExtra(UIHelper.Login.clearInputKey, false)) {
                fillPassword(AccountModel.getInstance().getAccount(this, account));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录前不显示手势密码锁
        if (getDecorChild() != null) {
            getDecorChild().setVisibility(View.VISIBLE);
        }
        if (getGesturelock() != null) {
            getGesturelock().setVisibility(View.GONE);
        }
    }

    private void fillPassword(AccountInfo info) {
        // Only accounts stored with remember_pwd equal to 1 and a non-empty password fill the
        // field. Every other case clears it, so a password from a previously picked account does
        // not linger.
        if (info == null || info.getRemember_pwd() != 1 || StringUtil.isEmpty(info.getPassword())) {
            passwordInput.setText("");
            return;
        }
        try {
            // The stored password is decoded from Base64; a value that fails to decode clears the
            // field.
            passwordInput.setText(new String(Base64.decode(info.getPassword(), Base64.DEFAULT)));
        } catch (Exception e) {
            passwordInput.setText("");
        }
    }

    /**
     * 已保存账号的下拉列表，选中后填入账号与记住的密码
     */
    private void showAccountPopup() {
        final List<String> accounts = new ArrayList<String>();
        List<AccountInfo> list = AccountModel.getInstance().getAllAccount(this);
        if (list != null) {
            for (AccountInfo info : list) {
                // Empty names and duplicates are skipped, so each account appears once, in the
                // order returned.
                if (!StringUtil.isEmpty(info.getAccount()) && !accounts.contains(info.getAccount())) {
                    accounts.add(info.getAccount());
                }
            }
        }
        // No dropdown when there is nothing to choose: no saved accounts, or only the one already
        // typed.
        if (accounts.isEmpty() || (accounts.size() == 1 && accounts.get(0).equals(loginNameInput.getText().toString()))) {
            return;
        }
        // Kept in a field so the item listener can dismiss it.
        accountPopup = new ListPopupWindow(this);
        accountPopup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accounts));
        accountPopup.setAnchorView(loginNameInput);
        accountPopup.setHorizontalOffset(getPopupOffsetX());
        accountPopup.setModal(true);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String account = accounts.get(position);
                loginNameInput.setText(account);
                fillPassword(AccountModel.getInstance().getAccount(LoginActivity.this, account));
                accountPopup.dismiss();
            }
        });
        accountPopup.show();
    }

    /**
     * 账号下拉列表的水平偏移（像素），子类按布局调整
     */
    protected int getPopupOffsetX() {
        return 0;
    }

    public void hideInput() {
        ViewUtil.hideInputMethod(this);
    }

    /**
     * 切换登录方式；loginType 为当前界面的登录方式
     */
    public void setLoginType(final String loginType) {
        List<String> others = new ArrayList<String>();
        String loginTypeMsg = (String) SharedPreferencesUtils.getParam(this, "login_type_flag", "");
        // The "certificate" flag offers certificate and account login; otherwise account and OAuth
        // login. Either way there are two entries, and loginType says which one is the current
        // screen.
        if ("certificate".equals(loginTypeMsg)) {
            others.add(getString(R.string.login_type_cer));
            others.add(getString(R.string.login_type_default));
        } else {
            others.add(getString(R.string.login_type_default));
            others.add(getString(R.string.login_type_oauth));
        }
        final String[] items = others.toArray(new String[others.size()]);
        showSheetActionDialog(items, new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Picking the current type does nothing and keeps this screen open.
                if (items[index].equals(loginType)) {
                    return;
                }
                if (items[index].equals(getString(R.string.login_type_cer))) {
                    // Certificate and account choices record the new type in preferences; the
                    // OAuth choice leaves it unchanged.
                    SharedPreferencesUtils.setParam(LoginActivity.this, "login_type", "cer_login");
                    String myVer = cn.oa.android.support.app.util.AppUtil.getProductFlavors("MY_APP_VER");
                    // One product-flavour value selects the other certificate screen; any other
                    // value opens the default one with the last account prefilled.
                    if ("2009".equals(myVer)) {
                        UIHelper.goHnCerLogin(LoginActivity.this);
                    } else {
                        UIHelper.goCerLogin(LoginActivity.this, LoginConfig.getAccount(LoginActivity.this));
                    }
                } else if (items[index].equals(getString(R.string.login_type_default))) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, "login_type", "oa_login");
                    UIHelper.goLogin(LoginActivity.this);
                } else if (items[index].equals(getString(R.string.login_type_oauth))) {
                    UIHelper.pushOAuthLoginActivity(LoginActivity.this);
                }
                // This screen finishes after any switch to another type.
                finish();
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
            }
        });
    }

    /**
     * 保存登录成功的账号：记住密码并自动登录，七天后过期
     */
    public void initData(String mAccount, String password, String entKey) {
        try {
            // Expiry is now plus seven days in epoch milliseconds; the locale does not change that
            // instant.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            AccountModel.getInstance().saveAccount(this, mAccount, password, true, true, calendar.getTimeInMillis(), entKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号密码登录
     */
    public void doLoginTask(String loginName, String password, String entKey) {
        // Account login sends empty certificate and extra data.
        doLoginTask(loginName, password, entKey, "", "");
    }

    /**
     * 用户中心登录；成功后保存账号与用户信息，再登录企业
     */
    public void doLoginTask(final String loginName, final String password, final String entKey,
                            final String certdata, final String extdata) {
        showProgressDialog(getString(R.string.login_loadinglogin));
        AfinalClient.getInstance().login(this, loginName, password,
                getAppContext().getClientType(), PhoneTools.getVersionName(this), entKey, certdata, extdata,
                new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // If the screen is already closing, the response is ignored after the
                        // progress dialog is dismissed.
                        if (isFinishing()) {
                            removeProgressDialog();
                            return;
                        }
                        try {
                            UserInfo info = (UserInfo) t;
                            // A missing or failed result ends here, showing the server's message,
                            // or a default text when that message is empty.
                            if (info.getResultInfo() == null || !info.getResultInfo().isSuccess()) {
                                removeProgressDialog();
                                String msg = info.getResultInfo() == null ? "" : info.getResultInfo().getMessage();
                                showToast(StringUtil.isEmpty(msg) ? getString(R.string.login_failed_login_toast) : msg);
                                return;
                            }
                            // The account and user are stored before the web-URL check, so they
                            // are kept even when that branch stops the login.
                            initData(loginName, password, entKey);
                            LoginConfig.setUser(LoginActivity.this, info);
                            LoginConfig.setAccount(LoginActivity.this, loginName);
                            User.setUpGradeApi(LoginActivity.this, info.getUpgradeurl());
                            // The IM address is split as host:port; for example, "host:5222" gives
                            // host "host" and port 5222, and an unparsable port becomes 0. Without
                            // a colon the previous IM settings remain.
                            if (!StringUtil.isEmpty(info.getImdomain()) && info.getImdomain().contains(":")) {
                                String[] s = info.getImdomain().split(":");
                                AppSettings.imHost = s[0];
                                AppSettings.imPort = cn.oa.android.support.app.util.StringUtil.getInt(s[1], 0);
                            }
                            getAppContext().setUserInfo(info);
                            // For a web-URL result the user is sent to a page instead, and company
                            // login is not started.
                            if (info.getResultInfo().getType() == AppData.RetType.WEBURL.value()) {
                                removeProgressDialog();
                                JSONObject args = new JSONObject(info.getResultInfo().getArgs());
                                if (args.has("url")) {
                                    UIHelper.pushAuthenticationTipsActivity(LoginActivity.this, args.getString("url"), false);
                                } else {
                                    showToast(R.string.login_failed_login_toast);
                                }
                                return;
                            }
                            // The progress dialog stays up through the company login and is
                            // removed in its callbacks.
                            doComLoginTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeProgressDialog();
                            showToast(R.string.login_failed_login_toast);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        removeProgressDialog();
                        // Request and network errors arrive here; the toast text is taken from the
                        // throwable.
                        cn.oa.android.support.app.util.UIHelper.showToast(LoginActivity.this, t);
                    }
                });
    }

    /**
     * 企业登录，成功后 ComLoginTask 打开首页并关闭本界面
     */
    private void doComLoginTask() {
        Intent intent = new Intent();
        // loginstatus 1 is carried in the intent handed to ComLoginTask.
        intent.putExtra("loginstatus", 1);
        new ComLoginTask(this, intent).doTask(new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                // Both callbacks only close the progress dialog; what follows the company login is
                // left to ComLoginTask.
                removeProgressDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                removeProgressDialog();
            }
        });
    }
}
