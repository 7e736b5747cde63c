/*
 * Shows the about screen: logo, version text, and rows to check for updates, view the update log,
 * send feedback or call the service line. BaseActivity's hooks set the layout, attach this class
 * as click listener and fill in the title and version. Tapping the check-update row sets a flag
 * and sends a checkUpdate request. On success the check time is saved and the user gets either a
 * "latest version" toast or the tips screen with the update URL. On failure the same toast appears
 * only if the flag is set.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.view.ioc.BaseIocView;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG15 = AboutActivity.class.getSimpleName();

	@BaseIocView(id = R.id.ivLogo)
	private ImageView logoImage;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.tvVer)
	private TextView versionText;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.layCheckUpdate)
	private RelativeLayout checkUpdateLayout;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.tvNewVer)
	private TextView newVersionText;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.btnRedPoint)
	private Button redPointButton;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.layUpdateLog)
	private RelativeLayout updateLogLayout;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.layFeedback)
	private RelativeLayout feedbackLayout;

	@BaseIocView(id = cn.oa.android.app.v3.R.id.tvServerCall)
	private TextView serverCallText;

	private Activity activity = AboutActivity.this;

	/**
	 * Set only by a tap on the check-update row and never reset here; onFailure reads it to decide
	 * whether to show the toast.
	 */
	private boolean checkUpdateRequested = false;

	@Override
	public void onPreLoad() {

	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_about);
		setLeftView(1);
	}

	@Override
	public void onFindViews() {
		logoImage.setImageResource(AppSettings.ClientVer.getLoginIcon(activity));
	}

	@Override
	public void onSetListensers() {
		checkUpdateLayout.setOnClickListener(this);
		updateLogLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		serverCallText.setOnClickListener(this);
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.slidingmenu_about);
		// The version format string is filled with the version reported by the app context.
		versionText.setText(String.format(getString(cn.oa.android.app.v3.R.string.version), getAppContext().getVersion()));
		Tools.setTitleBg(this, getTitleBar());
	}

	private void checkVersionUpdate() {
		LoginConfig.getEnterpriseNo(activity);
		// Sends the installed version name and the client type. The callback shows a load dialog
		// on start and dismisses it on both success and failure.
		AfinalClient.getInstance().checkUpdate(PhoneTools.getVersionName(activity), getAppContext().getClientType(),
				"1", new HttpCallBack() {
					@Override
					public void onFailure(Throwable t) {
						dismissLoadDialog();
						if (checkUpdateRequested) {
							showToast(cn.oa.android.app.v3.R.string.latest_version);
						}
					}

					@Override
					public void onStart() {
						showLoadDialog(0);
						logger.i("update", "检查更新");
					}

					@Override
					public void onSuccess(Object t) {
						dismissLoadDialog();
						{
							// The time is stored as epoch milliseconds in string form before the
							// result is read, so every successful reply records it.
							PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(),
									"" + System.currentTimeMillis());
							// The cast assumes the client returns UpdateResultInfo; any other type
							// throws ClassCastException.
							UpdateResultInfo updateInfo = (UpdateResultInfo) t;
							// An empty update URL is taken as no newer version. Otherwise the URL
							// goes to the tips screen with false as its third argument.
							if (StringUtil.isEmpty(updateInfo.getUrl())) {
								showToast(cn.oa.android.app.v3.R.string.latest_version);
							}	
							else {
								UIHelper.pushAuthenticationTipsActivity(activity, updateInfo.getUrl(), false);
							}
						}

					}

				});
	}

	@Override
	public void onClick(View v) {
		logger.i(TAG15, "onClick:" + v.getId());
		switch (v.getId()) {
		case cn.oa.android.app.v3.R.id.layCheckUpdate:
			// Set before the request starts so that a failure still ends in a toast.
			checkUpdateRequested = true;
			checkVersionUpdate();
			break;
		case cn.oa.android.app.v3.R.id.layUpdateLog:
			UIHelper.pushUpdateLogActivity(activity);
			break;
		case cn.oa.android.app.v3.R.id.layFeedback:
			UIHelper.pushFeedBackActivity(activity);
			break;
		case cn.oa.android.app.v3.R.id.tvServerCall:
			UIHelper.callServerPhone(getAppContext());
			break;
		default:
			break;
		}
	}
}
