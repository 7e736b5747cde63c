/*
 * Lets the signed-in user change the password of their certificate file. After the base class sets
 * the layout, binds the views and wires the listeners, typing in any of the three fields shows or
 * hides that field's clear icon. Tapping submit runs a chain of checks that stops at the first
 * failure with a toast and focus on the field at fault. Only when every check passes is the
 * password changed on the account's .pfx file under Tools.CER_DIR. On success the saved
 * certificate password preference is emptied, certificate login opens and this screen closes.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.user.LoginConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 证书密码
 */
public class CertificatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText repeatPwdEdit;

    private Button submitButton;

    private ImageView clearOldView;
    private ImageView clearNewView;
    private ImageView clearRepeatView;

    private Activity activity;

    /**
     * Removes every character outside ASCII letters and digits, then trims. Submit compares the
     * result with the input, so any other character makes them differ: "abc_12" becomes "abc12"
     * and is rejected, while "abc123" comes back unchanged and passes.
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.v3.R.layout.activity_passwordupdate);
        getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.change_cert_pwd_txt);
        setLeftView(1);
    }

    @Override
    public void onFindViews() {
        this.activity = this;

        this.oldPwdEdit = (EditText) this.findViewById(cn.oa.android.app.v3.R.id.etOldPwd);
        this.newPwdEdit = (EditText) this.findViewById(cn.oa.android.app.v3.R.id.etNewPwd);
        this.repeatPwdEdit = (EditText) this.findViewById(cn.oa.android.app.v3.R.id.etRepeatPwd);

        this.submitButton = (Button) this.findViewById(R.id.btnSubmit);

        this.clearOldView = (ImageView) this.findViewById(cn.oa.android.app.v3.R.id.ivClearOld);
        this.clearNewView = (ImageView) this.findViewById(cn.oa.android.app.v3.R.id.ivClearNew);
        this.clearRepeatView = (ImageView) this.findViewById(cn.oa.android.app.v3.R.id.ivClearRepeat);

    }

    @Override
    public void onSetListensers() {
        this.submitButton.setOnClickListener(this);
        clearOldView.setOnClickListener(this);
        clearNewView.setOnClickListener(this);
        clearRepeatView.setOnClickListener(this);

        // Each field's watcher shows its clear icon only while the field has text. Emptying a
        // field through its icon fires the watcher with length 0, which hides the icon again.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearOldView.setVisibility(View.VISIBLE);
                } else {
                    clearOldView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearNewView.setVisibility(View.VISIBLE);
                } else {
                    clearNewView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        repeatPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearRepeatView.setVisibility(View.VISIBLE);
                } else {
                    clearRepeatView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // The three clear icons and the submit button all share this listener, told apart by view
        // id.
        case cn.oa.android.app.v3.R.id.ivClearOld:
            oldPwdEdit.setText("");
            break;
        case cn.oa.android.app.v3.R.id.ivClearNew:
            newPwdEdit.setText("");
            break;
        case cn.oa.android.app.v3.R.id.ivClearRepeat:
            repeatPwdEdit.setText("");
            break;
        case R.id.btnSubmit:
            // 确定修改
            String oldP = oldPwdEdit.getText().toString().trim();
            String newP = newPwdEdit.getText().toString().trim();
            String repeatP = repeatPwdEdit.getText().toString().trim();

            // All three values were trimmed, so input of only spaces reaches these checks as an
            // empty string, and leading or trailing spaces never become part of the password.
            if (StringUtil.isEmpty(oldP)) {
                showToast(cn.oa.android.app.v3.R.string.old_pwd_isEmpty);
                oldPwdEdit.requestFocus();
                return;
            }
            if (StringUtil.isEmpty(newP)) {
                showToast(cn.oa.android.app.v3.R.string.new_pwd_isEmpty);
                newPwdEdit.requestFocus();
                return;
            }
            if (StringUtil.isEmpty(repeatP)) {
                showToast(cn.oa.android.app.v3.R.string.repeat_pwd_isEmpty);
                repeatPwdEdit.requestFocus();
                return;
            }

            // Length is checked before characters, so "ab_12" (5 characters) gets the
            // minimum-length toast, not the illegal-character one. The cursor is placed after the
            // last character so the user can keep typing.
            if (newP.length() < 6) {
                showToast(cn.oa.android.app.v3.R.string.pwd_min6);
                newPwdEdit.requestFocus();
                newPwdEdit.setSelection(newP.length());
                return;
            }

            // 密码有非法字符给 出错误提示
            if (!stringFilter(newP).equals(newP)) {
                // On illegal characters the repeat field is emptied, but the new password is kept
                // for editing.
                showToast(cn.oa.android.app.v3.R.string.illeagal_char);
                newPwdEdit.requestFocus();
                repeatPwdEdit.setText("");
                return;
            }
            //---------新密码跟旧密码相同-------
            if (oldP.equals(newP)) {
                // An unchanged password empties both the new and the repeat field, so both must be
                // entered again.
                showToast("新密码与旧密码相同，请重新输入");
                newPwdEdit.setText("");
                newPwdEdit.requestFocus();
                repeatPwdEdit.setText("");
                return;
            }
            // The match is checked last, so a mismatch is only reported once the new password
            // itself is acceptable; the fields are left as typed.
            if (!newP.equals(repeatP)) {
                showToast(cn.oa.android.app.v3.R.string.pwd_inconformity);
                repeatPwdEdit.requestFocus();
                return;
            }

            DorreDex dorreDex = new DorreDex();
            try {
                String account = LoginConfig.getAccount(this);
                // The certificate file name is the stored account name of the logged-in user plus
                // ".pfx", so account "abc" targets abc.pfx in Tools.CER_DIR.
                String pfxName = AccountModel.getInstance().getAccount(this, account).getAccount() + ".pfx";

                // changePwd receives the old and the new password. A false result shows the
                // failure toast and leaves the screen open for another try.
                Boolean mes = dorreDex.changePwd(Tools.CER_DIR, pfxName, oldP, newP);

                if (mes) {
                    this.showToast(cn.oa.android.app.v3.R.string.change_certificate_success);
                    // The value under login_certificate_psw is reset to an empty string. Then
                    // certificate login opens for the current account, and this activity finishes
                    // so Back does not return here.
                    SharedPreferencesUtils.setParam(this, "login_certificate_psw", "");
                    // 用户重新登陆
                    UIHelper.goCerLogin(this, LoginConfig.getAccount(this));
                    this.finish();
                } else {
                    this.showToast(cn.oa.android.app.v3.R.string.change_certificate_failed);
                }
            } catch (Exception ex) {
                // Any exception from the account lookup or the password change is logged and its
                // message shown as a toast; the screen stays open.
                Logger.getLogger().d("DorreDex_changePwd" + ex.getMessage());
                this.showToast(ex.getMessage());
            }
            break;
        }
    }

}
