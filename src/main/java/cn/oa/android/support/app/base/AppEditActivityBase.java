/*
 * Abstract form screen for creating a record, editing one or continuing a draft. onPreLoad reads
 * the ids and derives the mode, and onPostLoad checks that the mode and ids fit together.
 * onLoadFrom fetches an existing record only in edit or draft mode, and the result flows through
 * httpCallBack and messageHandler to the subclass's onSuccess on the UI thread. The back and save
 * buttons call checkContent and onPostData.
 */
package cn.oa.android.support.app.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.view.bar.BottomBar;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.view.EmptyLayout;

public abstract class AppEditActivityBase extends EditActivityBase {
	/**
	 * Required "moduleid" extra, -1 when absent; formId defaults to 0 and objId to -1.
	 */
	private long moduleId;
	private long formId;
	private long objId;

	private Button backButton;
	private Button saveButton;
	private Button nextButton;
	private TextView titleView;
	private FrameLayout container;
	private LinearLayout bottomBarLayout;
	private BottomBar bottomBar;
	/**
	 * isDraft comes from "formdraft"; isEditing is true only for a non-draft with a positive
	 * objId, and when both are false the form is new.
	 */
	private boolean isDraft;
	private boolean isEditing;
	protected EmptyLayout emptyLayout;
	protected RelativeLayout contentLayout;
	private View titleBar;

	public abstract void onSuccess(Object data);

	protected abstract String getTitleText();

	private Handler messageHandler = new Handler() {
		// A subclass exception is logged and shown as a toast; the progress dialog is removed in
		// either case.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					onSuccess(msg.obj);
				} catch (Exception ex) {
					ex.printStackTrace();
					logger.e("http call back error:", ex.getMessage());
					showToast(R.string.oa_data_failed);
				}
				removeProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	protected HttpCallBack httpCallBack = new HttpCallBack() {
		@Override
		public void onFailure(Throwable t) {
			// Every failure dismisses the progress dialog. The empty layout changes only for the
			// NETWORK or HTTP kinds of ApiError; a failure that is not an ApiError shows a toast.
			removeProgressDialog();
			if (t instanceof ApiError) {
				ApiError error = (ApiError) t;
				if (error.getKind() == ApiError.Kind.NETWORK
						|| error.getKind() == ApiError.Kind.HTTP) {
					emptyLayout.setErrorType(1);
				}
			} else {
				showToast(R.string.oa_data_failed);
			}
			t.printStackTrace();
		}

		@Override
		public void onStart() {
			showProgressDialog(getString(R.string.oa_data_load_net));
		}

		@Override
		public void onSuccess(Object obj) {
			// Moves the result to the main-thread handler before the subclass sees it.
			Message msg = messageHandler.obtainMessage();
			msg.what = 1;
			msg.obj = obj;
			messageHandler.sendMessage(msg);

		}
	};
	
	
	

	@Override
	public BottomBar getAbBottomBar() {
		return bottomBar;
	}

	public Button getBackButton() {
		return backButton;
	}

	public FrameLayout getContainer() {
		return container;
	}

	public long getFormid() {
		return formId;
	}

	public HttpCallBack getHandler() {
		return httpCallBack;
	}

	public long getModuleId() {
		return moduleId;
	}

	public Button getNextButton() {
		return nextButton;
	}

	public long getObjId() {
		return objId;
	}

	public Button getSaveButton() {
		return saveButton;
	}

	

	public TextView getTvTitle() {
		return titleView;
	}

	@Override
	public void onFindViews() {
		titleBar = findViewById(R.id.layTitleBar);

		backButton = (Button) findViewById(R.id.btnLeft);
		saveButton = (Button) findViewById(R.id.btnSave);
		nextButton = (Button) findViewById(R.id.btnNext);
		titleView = (TextView) findViewById(R.id.tvTitle);
		container = (FrameLayout) findViewById(R.id.container);
		bottomBarLayout = (LinearLayout) findViewById(R.id.layBottomBar);
		contentLayout = (RelativeLayout) findViewById(R.id.layContent);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);

		 // The bottom bar is built in code and added to layBottomBar; getAbBottomBar returns null
		 // before this runs.
		 bottomBar = new BottomBar(this);
		 bottomBarLayout.addView(bottomBar);
}

	protected void onLoadFrom() {
		// Example: a draft without an objid extra keeps objId -1, so no request is sent.
		if (isEditing || isDraft) {
			if (objId != -1) {
				sendRequestData();
			}
		}
	}

	@Override
	public void onPostLoad() {
		// Edit or draft mode needs moduleId and objId, and a new form needs only moduleId; any
		// other combination shows a toast.
		if ((moduleId != -1 && (isEditing || isDraft) && objId != -1)
				|| (moduleId != -1 && (!isEditing && !isDraft))) {
			return;
		} else
			showToast(R.string.oa_invalid_params);
	}

	@Override
	public void onPreLoad() {
		moduleId = getIntent().getLongExtra("moduleid", -1);
		// Returning here leaves the other fields at their Java defaults, and onPostLoad shows the
		// toast again because moduleId stays -1.
		if (moduleId == -1) {
			showToast(R.string.oa_invalid_params);
			return;
		}
		formId = getIntent().getLongExtra("formid", 0);
		objId = getIntent().getLongExtra("objid", -1);
		isDraft = getIntent().getBooleanExtra("formdraft", false);
		// Example: objid 7 without formdraft means editing; objid 7 with formdraft means draft;
		// objid -1 means a new form.
		isEditing = (!isDraft && objId > 0);
	}

	@Override
	public void onSetContentView() {
		setContentView(R.layout.oa_activity_app_edit_form);
	}

	public void setFormid(long formid) {
		this.formId = formid;
	}

	@Override
	public void onSetListensers() {
		// The title comes from the subclass and is set once, when listeners are attached.
		titleView.setText(getTitleText());
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back goes through checkContent rather than closing the screen directly.
				checkContent();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPostData(v);
			}
		});
	}

	public abstract IParser<? extends ApiDataType> getParser();

	protected void sendRequestData() {
		// Unlike the detail screen, this request always passes an empty string for the extra
		// object data.
		AppClient.getInstance().getAppDataDetail(moduleId, objId, "",
				getParser(),
				httpCallBack);
	}


}
