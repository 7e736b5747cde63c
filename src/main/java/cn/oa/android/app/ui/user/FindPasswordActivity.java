/*
 * Drives the password-recovery screen in one of two modes, chosen by the integer "type" extra: 0
 * shows the email form, 1 shows the phone form, and any other value shows a toast and closes the
 * screen. onPreLoad reads the mode and the title, and onSetListensers reveals the matching layout
 * and attaches the shared textWatcher. On every keystroke the watcher enables or disables that
 * mode's button. A click is routed by view id to a format check of the phone number or the email.
 * In email mode the watcher also rebuilds the drop-down of suggested addresses from a fixed suffix
 * list.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.StringUtil;

import java.util.ArrayList;

/**
 * 找回密码（手机找回，邮箱找回）
 */
public class FindPasswordActivity extends BaseActivity {

    private LinearLayout phoneFindLayout;   //手机找回界面
    private EditText phoneEditText;         //手机号输入框
    private Button getVerificationButton;   //获取验证码
    /**
     * Captured in onFindViews before any background swap, so the watcher can put back the enabled
     * look after setBackgroundResource has replaced it.
     */
    private Drawable verificationBackground; //获取验证码按钮的原始背景
    private LinearLayout emailFindLayout;   //邮箱找回界面
    private AutoCompleteTextView emailEditText;     //输入邮箱号
    private Button emailNextButton;         //下一步按钮
    private Drawable emailNextBackground;   //下一步按钮的原始背景
    private String titleText;
    /**
     * Stays -1 until onPreLoad reads the extra; onSetListensers and the watcher both branch on it.
     */
    private int findType = -1;
    private TextView emailText;

    /**
     * Fourteen suffixes, each starting with "@". createCandidateEmail appends all of them, or only
     * those matching the typed part.
     */
    private static final String[] emailSuffixes = new String[]{
            "@189.cn", "@qq.com",  "@163.com",  "@126.com", "@gmail.com", "@sina.com", "@hotmail.com",
            "@yahoo.cn","@sohu.com","@foxmail.com","@139.com","@yeah.net","@vip.qq.com","@vip.sina.com"
    };

    @Override
    public void onSetContentView() {
        this.setMainContentView(R.layout.activity_find_pwd);
        setLeftView(1);
    }

    @Override
    public void onFindViews() {
        phoneFindLayout = (LinearLayout) findViewById(R.id.phone_find_lay);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        getVerificationButton = (Button) findViewById(R.id.get_verification_btn);
        verificationBackground = getVerificationButton.getBackground();
        emailFindLayout = (LinearLayout) findViewById(R.id.email_find_lay);
        emailEditText = (AutoCompleteTextView) findViewById(R.id.emailEditText);
        emailNextButton = (Button) findViewById(R.id.email_next_btn);
        emailNextBackground = emailNextButton.getBackground();
        emailText = (TextView) findViewById(R.id.eamilText);
    }

    @Override
    public void onPreLoad() {
        findType = getIntent().getIntExtra("type",-1);
        // Only mode 1 gets the verification title; mode 0 and invalid modes both get the email
        // title, and invalid modes close right after.
        titleText = getString(findType == 1?R.string.get_verification:R.string.input_email);
    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onSetListensers() {
        getTitleBar().setTitleText(titleText);

        // Neither button has a click listener yet; the watcher attaches one only once the input
        // looks complete.
        if(findType == 0){
            emailFindLayout.setVisibility(View.VISIBLE);
            emailNextButton.setText(R.string.next);
            emailEditText.addTextChangedListener(textWatcher);
            emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        }else if(findType == 1){
            phoneFindLayout.setVisibility(View.VISIBLE);
            phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            phoneEditText.addTextChangedListener(textWatcher);
            getVerificationButton.setText(R.string.get_verification);
        }else {
            showToast(R.string.none_data);
            finish();
        }
    }

    // 获取验证码按钮的Onclick类
    private class VerificationBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener class serves both buttons, and the view id decides which check runs;
            // the watcher creates a fresh instance each time it enables a button.
            switch(v.getId()){
                case R.id.get_verification_btn:
                    checkPhoneNum(phoneEditText.getText().toString());
                    break;
                case R.id.email_next_btn:
                    checkEmail(emailEditText.getText().toString());
                    break;
            }
        }
    }

    private void checkEmail(final String email) {
        // Only an invalid address produces feedback; a valid one leaves the screen as it is.
        if (!StringUtil.isEmail(email)) {
            showToast(R.string.emailFail);
        }
    }

    /**
     * true restores the button text, reattaches a click listener and re-enables the phone field;
     * false removes the listener, shows the sent text and locks the field. It returns quietly if
     * the views have not been found yet.
     */
    private void changeUi(Boolean flag) {         //切换验证码按钮和手机号输入框的状态
        if (getVerificationButton == null || phoneEditText == null) {
            return;
        }

        if (flag) {
            getVerificationButton.setText(R.string.get_verification);
            getVerificationButton.setOnClickListener(new VerificationBtnOnClickListener());
            phoneEditText.setEnabled(flag);

        } else {
            // 设置不可点击
            getVerificationButton.setOnClickListener(null);
            getVerificationButton.setText(R.string.sent_verification_code);
            phoneEditText.setEnabled(flag);
        }
    }

    private void checkPhoneNum(final String mobilePhoneNum) {
        if (!StringUtil.isMobileNo(mobilePhoneNum)) {
            showToast(getString(R.string.phoneError));
        }

    }

    /**
     * Shared by both inputs, but only the current mode's field gets it; it branches on findType,
     * not on which field fired.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (findType == 0) {
                createCandidateEmail(s.toString());

                // Example: "abc" leaves the next button on the alternate background with no
                // listener; "abc@" restores emailNextBackground and makes it clickable.
                if (s.toString().contains("@")) {
                    emailNextButton.setBackgroundDrawable(emailNextBackground);
                    emailNextButton.setOnClickListener(new VerificationBtnOnClickListener());
                } else {
                    emailNextButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
                    emailNextButton.setOnClickListener(null);
                }
            } else if (findType == 1) {
                // Only the length is tested here: ten characters keep the button disabled, and
                // eleven or more enable it. The real format check waits for the click.
                if (s.length() >= 11) {
                    getVerificationButton.setBackgroundDrawable(verificationBackground);
                    getVerificationButton.setOnClickListener(new VerificationBtnOnClickListener());
                }else{
                    getVerificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
                    getVerificationButton.setOnClickListener(null);
                }
            } else {
                showToast("参数错误");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void createCandidateEmail(String text) {
        ArrayList<String> candidateEmails = new ArrayList<String>();
        int indexOf = text.indexOf("@");

        // A text starting with "@" (indexOf 0) also lands here, so "@x" yields "@x" followed by
        // each suffix. Plain "bob" gives fourteen candidates, one per suffix.
        if (indexOf <= 0) {
            for (int i = 0; i < emailSuffixes.length; i++) {
                candidateEmails.add(text + emailSuffixes[i]);
            }
        } else {
            // Matches suffixes by the typed part from "@" onward. "bob@1" keeps the four suffixes
            // beginning with "@1", and "bob@z" matches none, leaving the list empty.
            String suffix = text.substring(indexOf);
            for (String emailSuffix : emailSuffixes) {
                if (emailSuffix.startsWith(suffix)) {
                    candidateEmails.add(text.substring(0, indexOf) + emailSuffix);
                }
            }
        }

        // A new adapter is built on every keystroke and replaces the previous suggestions.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, candidateEmails);
        emailEditText.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 100 with RESULT_OK closes this screen as well; any other code or result
            // leaves it open.
            case 100:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on returning to this screen in either mode and makes the verification button
        // clickable again, whatever the phone field's length.
        changeUi(true);
    }
}
