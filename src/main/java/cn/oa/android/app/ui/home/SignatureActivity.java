/*
 * Lets the user edit their personal signature and save it to the server. The text box is filled
 * while listeners are set up. It uses the cached user info's signature when that is non-empty,
 * otherwise the locally stored member record of the current user number. Tapping save trims the
 * text and rejects it if empty, then sends it through AfinalClient. On a successful result the
 * local member record gets the same text, a SignEvent is posted on the app event bus and the
 * screen closes.
 */
package cn.oa.android.app.ui.home;

import android.view.View;
import android.widget.EditText;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.event.SignEvent;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;

public class SignatureActivity extends BaseActivity {

	private EditText signatureEdit;
	/**
	 * Holds the trimmed text last submitted; the success callback writes this value into the local
	 * record, so it is set before updateSign is called.
	 */
	private String signatureText;

	@Override
	public void onFindViews() {
		signatureEdit = (EditText) findViewById(R.id.etContent);
		// The screen reuses the feedback layout, so that layout's top section is hidden here.
		findViewById(cn.oa.android.app.im.R.id.layTop).setVisibility(View.GONE);
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_feedback);
		getTitleBar().setTitleText(R.string.signature);
		setLeftView(1);
	}

	@Override
	public void onSetListensers() {

		signatureEdit.setHint(R.string.signature_hint);
		String signWord = "";
		// Prefer the signature on the cached user info and fall back to the stored member record
		// only when that signature is empty.
		if(!StringUtil.isEmpty(AppContextBase.getInstance().getUserInfo().getSignature())){
			signWord = AppContextBase.getInstance().getUserInfo().getSignature();
		}else{
			MemberInfo info = ColleagueModel.getInstance().loadInfo(AppContextBase.getInstance().getUserNo());
			signWord = info.getSignature();
		}
		// for one specific account on version 289, append the push token to the shown signature
		if (PhoneTools.getVersionCode(this) == 0X121 && "5521621".equals(ColleagueModel.getInstance().loadInfo(AppContextBase.getInstance().getUserNo()).getOano())) {
			signWord = signWord + ' ' + XGPushServiceHelper.getToken(this);
		}
		signatureEdit.setText(signWord);
		setRightViewForNewButton(getString(R.string.save), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it is rejected with a
				// toast and no request is sent.
				signatureText = signatureEdit.getText().toString().trim();
				if (StringUtil.isEmpty(signatureText)) {
					showToast(R.string.sign_isEmpty);
					return;
				}
				AfinalClient.getInstance().updateSign(signatureText, updateCallBack);
			}
		});

	}

	/**
	 * Casts the result to ResultInfo and changes local state only when isSuccess is true;
	 * otherwise the server's message is shown and the screen stays open.
	 */
	private HttpCallBack updateCallBack = new HttpCallBack() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object resultInfo) {
			ResultInfo result = (ResultInfo)resultInfo;
			if (result.isSuccess()) {
				showToast(R.string.edit_success);
				long userNo = AppContextBase.getInstance().getUserNo();
				// The member record is reloaded, given the new signature and saved, so the stored
				// copy matches what the server accepted.
				MemberInfo memberInfo = ColleagueModel.getInstance().loadInfo(userNo);
				memberInfo.setSignature(signatureText);
                ColleagueModel.getInstance().saveMemberInfo(memberInfo);
				SignEvent signEvent = new SignEvent(6500 - 1489);
				// The event is posted before finish(), so subscribers on the shared bus are
				// notified while this screen closes.
				getAppContext().getEventBus().post(signEvent);
				finish();
			} else {
				showToast(result.getMessage());
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows the error's message, or the error's string form when there is no message; a
			// null error shows "null", because String.valueOf turns a null object into that text.
			showToast(error != null && error.getMessage() != null ? error.getMessage() : String.valueOf(error));
		}
	};
}
