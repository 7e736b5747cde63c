/*
 * Runs a phone-based password reset in two stages on one layout. First the user enters the
 * verification code that arrived in the launching Intent, then a new password twice. onPreLoad
 * reads type, verificationCode, phoneNum and timestamp from the Intent, and onSetListensers uses
 * them, so it must run after onPreLoad. Only type 1 shows the phone stage and starts a 60-second
 * countdown on the get-code button; type 0 leaves the layouts untouched and any other type only
 * shows a toast. Text watchers attach a shared click listener to the next and confirm buttons only
 * while their inputs qualify, and that listener routes each click by view id.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.StringUtil;

public class ModifyPasswordActivity extends BaseActivity {

    private LinearLayout phoneFindLayout;
    private TextView phoneText;
    private EditText verificationEdit;
    private Button getVerificationButton;
    private Button phoneNextButton;
    
    private LinearLayout newPasswordLayout;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private Button modificationButton;
    
    private String verificationCode;
    private String phoneNum;
    private String timestamp;
    private String titleText;
    
    /**
     * Stays -1 when the Intent has no "type" extra, which leads to the default branch in
     * onSetListensers.
     */
    private int type = -1;
    
    
    @Override
    public void onFindViews() {
        phoneFindLayout = (LinearLayout) findViewById(R.id.phone_find_lay);
        phoneText = (TextView)findViewById(R.id.phoneText);
        verificationEdit = (EditText)findViewById(R.id.input_verification_et);
        getVerificationButton = (Button)findViewById(R.id.get_verification_btn);
        phoneNextButton = (Button)findViewById(R.id.phone_next_btn);
        
        newPasswordLayout = (LinearLayout)findViewById(R.id.new_password_lay);
        passwordEdit = (EditText)findViewById(R.id.passwordEditText);
        rePasswordEdit = (EditText)findViewById(R.id.repasswordEditText);
        passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rePasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        modificationButton = (Button)findViewById(R.id.modification_btn);
        
    }

    @Override
    public void onPreLoad() {
        final Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        verificationCode = intent.getStringExtra("verificationCode");
        phoneNum = intent.getStringExtra("phoneNum");
        timestamp = intent.getStringExtra("timestamp");
        // The title is chosen once here: type 1 gets input_virification, every other value gets
        // get_verification.
        titleText = type == 1? getString(R.string.input_virification) : getString(R.string.get_verification);
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_modify_password);
    }

    @Override
    public void onSetListensers() {
        getTitleBar().setTitleText(titleText);
        switch(type){
        case 0:
            
            break;
        case 1:
            phoneFindLayout.setVisibility(View.VISIBLE);
            // Masks the number by keeping characters 0 to 2 and everything from index 7 on, so an
            // 11-digit number shows its first 3 and last 4 digits. phoneNum must be non-null and
            // at least 7 characters long, or substring throws.
            phoneText.setText(String.format(getResources().getString(R.string.login_get_pwd_by_phone_ok),
                    phoneNum.substring(0, 3), phoneNum.substring(7, phoneNum.length())));
            verificationEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            verificationEdit.addTextChangedListener(phoneNextWatcher);
            phoneNextButton.setText(R.string.next);
            modificationButton.setText(cn.oa.android.app.im.R.string.ok);
            rePasswordEdit.addTextChangedListener(rePasswordWatcher);
            // The countdown starts as soon as the phone stage is shown, and it keeps the get-code
            // button without a listener until it ends.
            new CountDownTask().execute();
            break;
            default:
                showToast(R.string.none_data);
        }
    }

    
    /**
     * Compares the typed code with the one from the Intent. On a mismatch only a toast appears and
     * the phone stage stays; on a match the layouts swap to the new-password stage and the title
     * changes. A null verificationCode from the Intent makes every comparison fail.
     */
    private void isTrueCode(String mVerifitionCode){
        if (!mVerifitionCode.equals(verificationCode)) {
            showToast(R.string.verificationFail);
            return;
        }
        
        phoneFindLayout.setVisibility(View.GONE);    
        newPasswordLayout.setVisibility(View.VISIBLE);
        getTitleBar().setTitleText(R.string.modification_psw);
    }
    
    /**
     * Checks the stored phone number with StringUtil.isMobileNo and shows a toast when it fails.
     */
    private void getVerifyCode(String mPhoneNum){
        if (!StringUtil.isMobileNo(phoneNum)) {
            showToast(getString(R.string.phoneError));
            return;
        }
    }
    
    /**
     * Checks in order that the password has at least 6 characters, that the confirmation has at
     * least 6, and that they are equal. The first failing check shows a toast and stops, and
     * modifyPassword runs only when all three pass. The empty-string tests are already covered by
     * the length tests.
     */
    private void checkPassword(String psw, String rePsw){
        if (psw.equals("") || psw.length() < 6) {
            showToast(getString(R.string.pwd_min6));
            return;
        }
        if (rePsw.equals("") || rePsw.length() < 6) {
            showToast(getString(R.string.repwd_min6));
            return;
        }
        if (!psw.equals(rePsw)) {
            showToast(getString(R.string.pwd_inconformity));
            return;
        }
        
        modifyPassword();
    }
    
    private void modifyPassword(){
    }
    
    private TextWatcher phoneNextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {    
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {     
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The next button becomes clickable from the 4th character on; shorter input removes
            // its listener so taps do nothing.
            if(s.length() >= 4){
                phoneNextButton.setOnClickListener(new VerificationBtnOnClickListener());
            }else{
                phoneNextButton.setOnClickListener(null);
            }
        }
    };

    private TextWatcher rePasswordWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {    
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {     
        }
        
        // Runs only on edits to the confirmation field, so clearing just the first password field
        // leaves the listener attached until the confirmation changes.
        @Override
        public void afterTextChanged(Editable s) {
         // 确认按钮不可点
            if (passwordEdit.getText().toString().length() > 0
                    && s.length() > 0) {
                modificationButton.setOnClickListener(
                        new VerificationBtnOnClickListener());
            } else {
                modificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
                modificationButton.setOnClickListener(null);
            }
        }
    };
    
    /**
     * One listener class serves the next, get-code and confirm buttons. The switch on view id
     * picks the action, and ids outside the three cases are ignored.
     */
    private class VerificationBtnOnClickListener implements
        View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
            case R.id.phone_next_btn:
                isTrueCode(verificationEdit.getText().toString()); 
                break;
            case R.id.get_verification_btn:
                getVerifyCode(phoneNum);
                break;
            case R.id.modification_btn:
                checkPassword(passwordEdit.getText().toString(), 
                        rePasswordEdit.getText().toString());
                break;    
            }

        }
    }
    
    /**
     * Counts down on a background thread while onPreExecute, onProgressUpdate and onPostExecute
     * update the get-code button on the UI thread.
     */
    private class CountDownTask extends AsyncTask<Void, Integer, Integer> {

        private int secondsLeft = 60;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getVerificationButton.setBackgroundResource(R.drawable.button_bar_white_do_03);
            getVerificationButton.setOnClickListener(null);
        }

        @Override
        protected Integer doInBackground(Void... deviceAddresses) {
            // Publishes 60, 59, down to 0, sleeping one second after each value above zero: 61
            // updates over about 60 seconds, then it returns null at 0. An interrupted sleep is
            // only logged, and the count still drops by one.
            while (true) {
                publishProgress(secondsLeft);
                if (secondsLeft > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    secondsLeft--;
                } else {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            getVerificationButton.setText(R.string.get_verification);
            // Makes the button usable again by giving it the shared listener once counting has
            // finished.
            getVerificationButton
                    .setOnClickListener(new VerificationBtnOnClickListener());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            getVerificationButton.setText(String.format(getResources()
                    .getString(R.string.login_get_pwd_by_phone_count_down),
                    values[0]));
        }

    }
    
    
}
