/*
 * Changes the login password. On submit the three fields are trimmed and checked in order: none
 * empty, new at least six characters, new only letters and digits, new different from old, and
 * repeat equal to new. The first failed check shows a toast and focuses the field concerned. When
 * all checks pass, the three values are sent to the server; the shared callback sends the user to
 * log in again and closes the screen on success, or shows the server message otherwise. The three
 * clear icons empty their field and are shown only while that field has text.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 修改密码
 * 
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private Button submitButton;
    private ImageView clearOldButton;
    private ImageView clearNewButton;
    private ImageView clearRepeatButton;
    private Activity activity;

    /**
     * Shared by every submit; onStart is empty, so no progress dialog is shown during the request.
     */
    HttpCallBack passwordCallback = new HttpCallBack() {

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure(Throwable throwable) {
	    showToast(throwable.getMessage());
	}

	@Override
	public void onSuccess(Object t) {
	    ResultInfo result = (ResultInfo) t;
	    // A successful change ends the current session: the login screen is opened and this screen
	    // closes.
	    if (result.isSuccess()) {
		showToast(R.string.edit_success);
		// 修改密码成功，需要重新登录
		UIHelper.goLogin(PasswordActivity.this);
		finish();
	    } else {
		showToast(result.getMessage());
	    }
	}
    };

    /**
     * 过滤特殊字符
     */
    private String stringFilter(String str) throws PatternSyntaxException {
	// 清除掉所有特殊字符
	String regEx = "[^a-zA-Z0-9]";
	// The pattern matches every character outside ASCII letters and digits, so the result keeps
	// only those.
	Pattern p = Pattern.compile(regEx);
	Matcher m = p.matcher(str);
	return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case cn.oa.android.app.im.R.id.btnSubmit:
	    // Trimming happens before the checks, so "  " counts as empty and the server receives
	    // trimmed values.
	    String oldPassword = oldPasswordInput.getText().toString().trim();
	    String newPasswrod = newPasswordInput.getText().toString().trim();
	    String repeatPassword = repeatPasswordInput.getText().toString().trim();
	    if (StringUtil.isEmpty(oldPassword)) {
		showToast(R.string.old_pwd_isEmpty);
		oldPasswordInput.requestFocus();
		return;
	    }
	    if (StringUtil.isEmpty(newPasswrod)) {
		showToast(R.string.new_pwd_isEmpty);
		newPasswordInput.requestFocus();
		return;
	    }
	    if (StringUtil.isEmpty(repeatPassword)) {
		showToast(R.string.repeat_pwd_isEmpty);
		repeatPasswordInput.requestFocus();
		return;
	    }
	    // Example: "abc12" has length 5 and is rejected, with the cursor placed at the end of the
	    // new password.
	    if (newPasswrod.length() < 6) {
		showToast(R.string.pwd_min6);
		newPasswordInput.requestFocus();
		newPasswordInput.setSelection(newPasswrod.length());
		return;
	    } else {
		// Example: "abc_123" filters to "abc123", which differs, so the underscore causes a
		// rejection; Chinese characters and spaces inside the password are rejected the same way.
		String temp = stringFilter(newPasswrod);
		if (!temp.equals(newPasswrod)) {
		    showToast(R.string.illeagal_char);
		    newPasswordInput.requestFocus();
		    repeatPasswordInput.setText("");
		    return;
		}
	    }
	    // Same old and new values clear both the new and repeat fields so both are typed again.
	    if (oldPassword.equals(newPasswrod)) {
	    	showToast("新密码与旧密码相同，请重新输入");
	    	newPasswordInput.setText("");
	    	newPasswordInput.requestFocus();
	    	repeatPasswordInput.setText("");
	    }else if (!newPasswrod.equals(repeatPassword)) {
		showToast(R.string.pwd_inconformity);
		repeatPasswordInput.requestFocus();
	    } else {
		// Reached only after every check passes; the repeat value is sent as well as the new one.
		AfinalClient.getInstance().EditPassword(oldPassword, newPasswrod, repeatPassword, passwordCallback);
	    }
	    break;
	case R.id.ivClearOld:
	    oldPasswordInput.setText("");
	    break;
	case R.id.ivClearNew:
	    newPasswordInput.setText("");
	    break;
	case R.id.ivClearRepeat:
	    repeatPasswordInput.setText("");
	    break;
	}
    }

    @Override
    public void onFindViews() {
	activity = this;
	// 原密码输入框
	oldPasswordInput = (EditText) findViewById(R.id.etOldPwd);
	// 新密码输入框
	newPasswordInput = (EditText) findViewById(R.id.etNewPwd);
	// 确认密码输入框
	repeatPasswordInput = (EditText) findViewById(R.id.etRepeatPwd);
	// 提交按钮
	submitButton = (Button) findViewById(cn.oa.android.app.im.R.id.btnSubmit);
	// 清除原密码
	clearOldButton = (ImageView) findViewById(R.id.ivClearOld);
	// 清除新密码
	clearNewButton = (ImageView) findViewById(R.id.ivClearNew);
	// 清除重复密码
	clearRepeatButton = (ImageView) findViewById(R.id.ivClearRepeat);

    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onSetContentView() {
	setMainContentView(R.layout.activity_passwordupdate);
	getTitleBar().setTitleText(R.string.change_pwd_txt);
	setLeftView(1);
    }

    @Override
    public void onSetListensers() {
	// One click handler serves the submit button and the three clear icons, choosing by view id.
	submitButton.setOnClickListener(this);
	clearOldButton.setOnClickListener(this);
	clearNewButton.setOnClickListener(this);
	clearRepeatButton.setOnClickListener(this);
	oldPasswordInput.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each clear icon follows its own field's text length, whatever the focus.
		if (s.length() > 0) {
		    clearOldButton.setVisibility(View.VISIBLE);
		} else {
		    clearOldButton.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }
	});
	newPasswordInput.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
		    clearNewButton.setVisibility(View.VISIBLE);
		} else {
		    clearNewButton.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});
	repeatPasswordInput.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
		    clearRepeatButton.setVisibility(View.VISIBLE);
		} else {
		    clearRepeatButton.setVisibility(View.GONE);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});
    }
}
