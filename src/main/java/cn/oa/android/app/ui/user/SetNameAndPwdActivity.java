/*
 * Lets the signed-in user, whose username is shown read-only, set a new password typed twice, or
 * skip that step with the jump button. The submit handler checks the entries in a fixed order and
 * shows one toast for the first rule that fails; it calls resetPwd only when every rule passes.
 * The navigation extras read in onPreLoad are kept so that getPermission can pack them into an
 * Intent again.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.PageStatistics;

/**
 * 设置企业名称和密码
 */
public class SetNameAndPwdActivity extends BaseActivity {
	private TextView nameText;
	private EditText newPasswordInput, confirmPasswordInput;
	private Button jumpButton, submitButton;

	private String gotoTarget;
	private int targetId;

	private String noteText = "";

	@Override
	public void onPreLoad() {
		gotoTarget = getIntent().getStringExtra("goto");
		// The id arrives as a long extra that defaults to 0 and is narrowed to int, so a value
		// outside int range loses its high bits.
		targetId = (int) getIntent().getLongExtra("id", 0);
		noteText = getIntent().getStringExtra("note");
	}

	@Override
	public void onFindViews() {
		nameText = (TextView) findViewById(R.id.name_tv);
		newPasswordInput = (EditText) findViewById(R.id.pwd_et1);
		confirmPasswordInput = (EditText) findViewById(R.id.pwd_et2);
		submitButton = (Button) findViewById(cn.oa.android.app.im.R.id.button);
		jumpButton = (Button) findViewById(R.id.jump_btn);
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_set_name_and_pwd);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(cn.oa.android.app.im.R.string.setting);

		nameText.setText(getAppContext().getUserInfo().getUsername());

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String newPwd = newPasswordInput.getText().toString();
				String rPwd = confirmPasswordInput.getText().toString();
				// The rules run in order: length 6 to 16 inclusive, no space, confirmation not
				// empty, confirmation equal. For example "abc 123" passes the length check at 7
				// characters but fails on the space, so the confirmation is never looked at.
				if (newPwd.length() < 6 || newPwd.length() > 16) {
					showToast(R.string.input_new_pwd);
				} else if (newPwd.indexOf(" ") >= 0) {
					showToast(R.string.input_new_pwd_invaild_char);
				} else {
					if (rPwd.equals("")) {
						showToast(R.string.input_new_pwd_ag);
					} else if (!rPwd.equals(newPwd)) {
						showToast(R.string.pwd_inconformity);
					} else {
						resetPwd();
					}
				}
			}
		});

		jumpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setPassWordNoset();
			}
		});
	}

	/**
	 * 设置密码
	 */
	private void resetPwd() {
	}

	/**
	 * 暂时不设置密码
	 */
	private void setPassWordNoset() {
	}

	public void getPermission() {
		Intent intent = new Intent();
		// Carries the same three extras that onPreLoad read, with id as the narrowed int.
		intent.putExtra("goto", gotoTarget);
		intent.putExtra("id", targetId);
		intent.putExtra("note", noteText);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Statistics are reported only above API level ECLAIR_MR1 (7); the same check in onPause
		// keeps resume and pause reports paired.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			PageStatistics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			PageStatistics.onPause(this);
	}
}
