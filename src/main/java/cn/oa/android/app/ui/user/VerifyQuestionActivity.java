/*
 * Shows a login verification question passed in the intent and sends the typed answer, together
 * with the enterprise number from the intent, to CheckQuestionTask. The confirm button swaps its
 * background on press and release and rejects an empty answer with a toast. When an activity
 * started with request code 101 returns result 100, this screen returns 100 to its own caller and
 * closes.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.support.app.user.PageStatistics;

import com.evtania.app.R;

/**
 * 登录验证问题
 * 
 */
public class VerifyQuestionActivity extends BaseActivity {
	private TextView questionView;
	private EditText answerInput;
	private Button confirmButton;
	private long enterpriseNo = 0;
	private String msgId;
	private int action;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing 100 on lets the screen that opened this one react to the same outcome once this
		// one finishes.
		if (requestCode == 101 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	@Override
	public void onFindViews() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
		questionView = (TextView) findViewById(cn.oa.android.app.v3.R.id.question);
		answerInput = (EditText) findViewById(cn.oa.android.app.v3.R.id.answer);
		confirmButton = (Button) findViewById(cn.oa.android.app.im.R.id.button);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped at API level 7 and below, matching the guard in onResume.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			PageStatistics.onPause(this);
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText(getString(cn.oa.android.app.v3.R.string.login_verify_question));
	}

	@Override
	public void onPreLoad() {
		// Missing extras default to 0 for the numbers and to null for msgId.
		enterpriseNo = getIntent().getLongExtra("enterpriseno", 0);
		msgId = getIntent().getStringExtra("msgid");
		action = getIntent().getIntExtra("action", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			PageStatistics.onResume(this);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_verify_question);
	}

	@Override
	public void onSetListensers() {
		// Concatenating with an empty string turns a missing question into the text "null" rather
		// than throwing.
		questionView.setText("" + getIntent().getStringExtra("question"));
		
		confirmButton.setBackgroundResource(cn.oa.android.app.v3.R.drawable.login_btn_blue_off);
		confirmButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This local shadows the action field and holds the touch action, not the value
				// from the intent.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					confirmButton.setBackgroundResource(cn.oa.android.app.v3.R.drawable.login_btn_blue_off);
				} else if (action == MotionEvent.ACTION_DOWN) {
					confirmButton.setBackgroundResource(cn.oa.android.app.v3.R.drawable.login_btn_blue_on);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String myAnswer = answerInput.getText().toString();
				// Only an exactly empty answer is rejected; an answer of spaces alone passes
				// through.
				if (myAnswer.equals("")) {
					showToast(cn.oa.android.app.v3.R.string.login_input_answer);
				} else {
					// The literal "check" is passed as the action argument, not the action field
					// read in onPreLoad.
					CheckQuestionTask(enterpriseNo, "check", myAnswer);
				}
			}
		});
	}

	private void CheckQuestionTask(final long enterpriseno, String action, String answer) {
	}
}
