/*
 * Sets a new password for the user whose id arrives in the "puserid" extra. onPreLoad creates the
 * API client and reads the id, and the confirm button runs local checks before sending both
 * entries to the server. On a successful result it opens the login screen and finishes itself; a
 * failed request or an unsuccessful result only shows a toast.
 */
package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.base.ActivityBase;

public class InitPasswordActivity extends ActivityBase {
    /**
     * Remains null if the activity is started without an intent.
     */
    private String targetUserId;
    private ImageView firstClear;
    private ImageView secondClear;

    private TextView firstPassword, secondPassword;

    private Button confirmButton;

    private AfinalClient apiClient;

    /**
     * The checks run in order and stop at the first that fails: first entry non-empty, second
     * entry non-empty, both lengths from 6 to 16, then the two entries equal. For example, two
     * matching 5-character entries fail on length.
     */
    private void CheckAfterCommit() {
        if (TextUtils.isEmpty(firstPassword.getText().toString())) {
            showToast(getString(R.string.please_enter_pwd).toString());
            return;
        }
        if (TextUtils.isEmpty(secondPassword.getText().toString())) {
            showToast(getString(R.string.please_enter_pwd_2));
            return;
        }
        int firstLength = firstPassword.getText().toString().length();
        int secondLength = secondPassword.getText().toString().length();
        if (firstLength < 6 || firstLength > 16 || secondLength < 6 || secondLength > 16) {
            showToast(getString(R.string.pwd_wrong_length));
            return;
        }
        if (!secondPassword.getText().toString().equals(firstPassword.getText().toString())) {
            showToast(getString(R.string.please_check_pwd));
            return;
        }

        // Sends the current user and enterprise numbers together with the target id and both
        // password entries.
        apiClient.initPassWord(getAppContext().getUserNo(),
                getAppContext().getEnterpriseNo(),
                targetUserId,
                firstPassword.getText().toString(),
                secondPassword.getText().toString(), new HttpCallBack() {
                    @Override
                    public void onFailure(Throwable t) {
                        dismissLoadDialog();
                        showToast(getString(R.string.failed_init_pwd));
                    }

                    @Override
                    public void onStart() {
                        // A load dialog is shown when the request starts, and both outcomes close
                        // it before showing their toast.
                        showLoadDialog(0);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        dismissLoadDialog();
                        ResultInfo result = (ResultInfo) t;
                        if (result.isSuccess()) {
                            showToast(getString(R.string.success_init_pwd));
                            Intent intent = new Intent(InitPasswordActivity.this, LoginActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            // CLEAR_TOP drops activities above an existing login screen in the
                            // task, NO_HISTORY keeps the login screen from staying in the back
                            // stack once left, and EXCLUDE_FROM_RECENTS keeps it out of the
                            // recent-apps list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            InitPasswordActivity.this.finish();
                        } else {
                            showToast(getString(R.string.failed_init_pwd));
                        }
                    }
                });

    }

    @Override
    public void onFindViews() {
        firstPassword = (TextView) findViewById(R.id.etFirstPassWord);
        secondPassword = (TextView) findViewById(R.id.etSecondPassWord);
        firstClear = (ImageView) findViewById(R.id.ivFirstClear);
        secondClear = (ImageView) findViewById(R.id.ivSecondClear);
        confirmButton = (Button) findViewById(R.id.layComfirm);

    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
        getTitleBar().setTitleText(R.string.set_password);
        apiClient = new AfinalClient();
        if (getIntent() != null) {
            targetUserId = getIntent().getStringExtra("puserid");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the gesture lock view stays hidden while this screen is in
        // front.
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.init_password_activity);
    }

    @Override
    public void onSetListensers() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckAfterCommit();
            }
        });
    }

}
