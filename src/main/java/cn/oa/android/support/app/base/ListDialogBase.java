/*
 * Shows a full-screen dialog with a paged list whose rows a subclass loads through
 * sendRequestData. The constructor builds it in a fixed order: onPrepare, layout, view lookup,
 * listeners and adapter, then window settings. Each onStart resets to page 1 in refresh mode and
 * requests data. The shared callBack, exposed through getHandler, uses page and loadMode to decide
 * whether a response replaces or extends the adapter's data, and how the list and the error layout
 * are shown.
 */
package cn.oa.android.support.app.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.view.EmptyLayout;

public abstract class ListDialogBase extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String CLASS_NAME = ListDialogBase.class.getSimpleName();
	protected static final int MODE_NONE = 0;
	protected static final int MODE_REFRESH = 1;
	protected static final int MODE_LOAD_MORE = 2;
	/**
	 * callBack reads this to choose between replacing and appending data. executeOnLoadFinish puts
	 * it back to MODE_NONE after every handled response.
	 */
	protected int loadMode = MODE_NONE;
	protected int page = 1;
	protected int pageSize = 20;
	private LinearLayout layParent;
	private PullListView lvContent;
	private EmptyLayout mErrorLayout;
	private View backView;
	private TextView titleView;
	private MyListAdapter adapter;

	protected HttpCallBack callBack = new HttpCallBack() {

		@Override
		public void onFailure(Throwable e) {
			e.printStackTrace();
			// The error view replaces the list only when there is nothing to show, so rows already
			// loaded stay visible after a failed request.
			if (adapter == null || adapter.getCount() == 0) {
				lvContent.setVisibility(View.GONE);
				mErrorLayout.setErrorType(1);
			}
			// Undoes the increment made in onLoadMore so the same page is asked for again, e.g.
			// page 3 fails, page returns to 2, and the next pull requests 3 again.
			if (loadMode == MODE_LOAD_MORE && page > 1) {
				page -= 1;
			}
			executeOnLoadFinish();
		}

		@Override
		public void onStart() {
			// The loading state (type 2) is shown only over an empty list. A refresh of a list
			// that already has rows keeps them visible while the request runs.
			if (adapter != null && adapter.getCount() == 0) {
				lvContent.setVisibility(View.GONE);
				mErrorLayout.setErrorType(2);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object t) {
			// Without an adapter the response is dropped and loadMode is left as it is.
			if (adapter == null) {
				return;
			}

			Group<BaseInfo> result = (Group<BaseInfo>) t;
			if (result == null) {
				lvContent.setVisibility(View.GONE);
				mErrorLayout.setErrorType(1);
			} else {
				// A refresh clears the old rows before the new ones are added, and re-enables
				// pull-to-load that an earlier empty page may have turned off. An empty result
				// shows error type 5 instead of the list.
				if (loadMode == MODE_REFRESH) {
					adapter.getData().clear();
					if (result.size() == 0) {
						lvContent.setVisibility(View.GONE);
						mErrorLayout.setErrorType(5);
					} else {
						lvContent.setVisibility(View.VISIBLE);
						mErrorLayout.setErrorType(4);
						lvContent.setPullLoadEnable(true);
					}
				} else if (loadMode == MODE_LOAD_MORE) {
					// An empty page during load-more means there is nothing further, so
					// pull-to-load is switched off until the next refresh.
					if (result.size() == 0) {
						lvContent.setPullLoadEnable(false);
					}
				}

				// Runs in every mode. After a refresh the data was cleared first, so this is the
				// full first page.
				adapter.getData().addAll(result);
			}
			executeOnLoadFinish();
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * lvContent, mErrorLayout and backView must exist before onSetListensers uses them.
	 * onFindViews calls getTitleText while the subclass constructor has not yet run, so a subclass
	 * field read there still holds its default value.
	 */
	public ListDialogBase(Context context) {
		super(context, R.style.list_dialog);
		onPrepare();
		setContentView();
		onFindViews();
		onSetListensers();
		dialogSetting();
	}

	protected void dialogSetting() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.TOP);

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Stops only the indicator that matches the current mode, then clears the mode.
	 */
	protected void executeOnLoadFinish() {
		if (loadMode == MODE_REFRESH) {
			lvContent.stopRefresh();
		} else if (loadMode == MODE_LOAD_MORE) {
			lvContent.stopLoadMore();
		}
		loadMode = MODE_NONE;
	}

	public MyListAdapter getAdapter() {
		return adapter;
	}

	public HttpCallBack getHandler() {
		return callBack;
	}

	public LinearLayout getLayParent() {
		return layParent;
	}

	public PullListView getLvContent() {
		return lvContent;
	}

	public EmptyLayout getmErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ivBack) {
			dismiss();
		}
	}

	protected void onFindViews() {
		layParent = (LinearLayout) findViewById(R.id.layParent);
		lvContent = (PullListView) findViewById(R.id.lvContent);
		mErrorLayout = (EmptyLayout) findViewById(R.id.mErrorLayout);
		backView = findViewById(R.id.ivBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(getTitleText());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position <= parent.getAdapter().getCount()) {
			onItemClick(view, position, (BaseInfo) parent.getAdapter().getItem(position));
		}
	}

	protected void onPrepare() {
	}

	/**
	 * Creates the adapter through initListAdapter and binds it. Pull-to-refresh is disabled, so a
	 * refresh comes only from onStart.
	 */
	protected void onSetListensers() {
		backView.setOnClickListener(this);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error layout retries with the current page and loadMode unchanged.
				mErrorLayout.setErrorType(2);
				sendRequestData();
			}
		});

		adapter = initListAdapter();
		lvContent.setAdapter(adapter);
		lvContent.setAbOnListViewListener(new OnListViewListener() {
			@Override
			public void onLoadMore() {
				page += 1;
				loadMode = MODE_LOAD_MORE;
				sendRequestData();
			}

			@Override
			public void onRefresh() {
				page = 1;
				loadMode = MODE_REFRESH;
				sendRequestData();
			}
		});

		lvContent.setPullRefreshEnable(false);
		lvContent.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		page = 1;
		loadMode = MODE_REFRESH;
		sendRequestData();
	}

	public void setAdapter(MyListAdapter adapter) {
		this.adapter = adapter;
	}

	protected void setContentView() {
		setContentView(R.layout.oa_list_dialog);
	}

	public void setErrorMessage(String text) {
		mErrorLayout.setErrorMessage(text);
	}

	protected abstract void sendRequestData();

	public abstract MyListAdapter initListAdapter();

	public abstract String getTitleText();

	public abstract void onItemClick(View view, int position, BaseInfo info);
}
