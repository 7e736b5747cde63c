/*
 * Provides a fragment base for a paged pull-to-refresh list that combines network requests with a
 * per-page disk cache. requestData decides whether to read the cache first (CacheTask) or call the
 * subclass's sendRequestData. callBack then saves successful pages to the cache and shows them, or
 * falls back to the cache on failure. page and loadMode are shared state: the refresh and
 * load-more entry points set them before a request, and executeOnLoadFinish clears loadMode
 * afterwards. Subclasses supply the adapter, the request and the cache key prefix.
 */
package cn.oa.android.support.app.base;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.EmptyLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public abstract class ListFragmentBaseEx extends FragmentBase implements AdapterView.OnItemClickListener {

	protected PullListView listView;
	protected MyListAdapter adapter;
	protected EmptyLayout emptyLayout;

	protected static final int MODE_NONE = 0;
	protected static final int MODE_REFRESH = 1;
	protected static final int MODE_LOAD_MORE = 2;
	protected int loadMode = MODE_NONE;
	/**
	 * Holds the empty layout's state from onDestroyView. onSetListensers restores it when the view
	 * is rebuilt. -1 means nothing was saved.
	 */
	protected int savedErrorState = -1;

	protected int page = 1;
	protected int pageSize = 20;
	/**
	 * Set from the header's refresh time on refresh and to 0 on load-more or retry.
	 */
	protected long refreshTime = 0;
	private boolean resumeNeedRefresh = false;
	private boolean needEmptyLay = true;
	private boolean needCache = true;
	private RelativeLayout parentContainer;
	/**
	 * Keeps at most one cache read in flight, because readCacheData cancels the previous one
	 * before starting another.
	 */
	private AsyncTask<String, Void, Group<BaseInfo>> cacheTask;
	/**
	 * The empty-layout type shown when the first page comes back with no rows. setErrorType
	 * changes it.
	 */
	private int emptyErrorType = 5;
	private long moduleid = 0;
	/**
	 * Read only for the elapsed-time log in onSuccess.
	 */
	protected long lastRequestTime = System.currentTimeMillis();

	protected HttpCallBack callBack = new HttpCallBack() {

		@Override
		public void onFailure(Throwable e) {
			e.printStackTrace();
			// This failure returns with page, loadMode and the list indicators untouched.
			if (e instanceof IllegalArgumentException) {
				return;
			}
			if (e instanceof ApiError) {
				ApiError apiError = (ApiError) e;
				// Data and parser errors skip the cache fallback and go straight to the error
				// state. The isAdded check avoids touching views after the fragment is detached.
				if (apiError.getKind() == ApiError.Kind.DATA || apiError.getKind() == ApiError.Kind.PARSER) {
					if (isAdded()) {
						executeOnLoadDataError(null);
						executeOnLoadFinish();
					}
					return;
				}
			}
			// 网络请求失败时读取缓存
			if (isAdded() && needCache) {
				// Passes false so the cache read does not trigger another request. CacheTask then
				// shows the cached page or the error and rolls back page.
				readCacheData(getCacheKey(), false);
			} else if (isAdded()) {
				executeOnLoadDataError(null);
				// Undoes onListLoadMore's increment so the next pull retries the same page.
				if (loadMode == MODE_LOAD_MORE && page > 1) {
					page--;
				}
				executeOnLoadFinish();
			}
		}

		@Override
		public void onStart() {
			if (adapter != null && adapter.getCount() == 0 && needEmptyLay) {
				// a list's load task may call this from its background thread: the view changes on the main thread
				Runnable loading = new Runnable() {
					@Override
					public void run() {
						emptyLayout.setErrorType(2);
					}
				};
				if (Looper.myLooper() == Looper.getMainLooper()) {
					loading.run();
				} else {
					emptyLayout.post(loading);
				}
			}
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void onSuccess(Object t) {
			// A response after the fragment is detached is dropped, though the timing log still
			// runs.
			if (isAdded()) {
				if (loadMode == MODE_REFRESH) {
					onRefreshNetworkSuccess();
				}
				Group group = (Group) t;
				// A null result leaves the list and loadMode unchanged.
				if (group != null) {
					// Only pages 1 to 3 are written, so a cache read for page 4 or later always
					// finds nothing.
					if (page <= 3) {
						boolean cacheable = needCache;
						if (cacheable) {
							new SaveCacheTask(getActivity(), (Serializable) group, getCacheKey()).execute();
						}
					}
					executeOnLoadDataSuccess(group);
					executeOnLoadFinish();
				}
			}
			Logger.getLogger().e("onSuccess()" + (System.currentTimeMillis() - lastRequestTime));
			lastRequestTime = System.currentTimeMillis();
		}
	};

	/**
	 * @return 由缓存对象转换得到的列表
	 */
	@SuppressWarnings("unchecked")
	protected Group<BaseInfo> readList(Serializable element) {
		// Subclasses may override this to convert a cached object into a list. The default is a
		// plain cast.
		return (Group<BaseInfo>) element;
	}

	/**
	 * 获取列表数据
	 */
	protected abstract void sendRequestData();

	/**
	 * @return 当前列表所用的Adapter
	 */
	protected abstract MyListAdapter getListAdapter();

	/**
	 * @return 获取顶层View的id, 必须要有下拉刷新功能的List
	 */
	protected int getLayoutRes() {
		return R.layout.oa_pull_list;
	}

	public abstract void onItemClick(View view, int position, BaseInfo info);

	@Override
	public void onPostLoad() {
	}

	/**
	 * 请求缓存的key
	 */
	protected abstract String getCacheKeyPrefix();

	/**
	 * Loads the PostDataInfo entries for the module id given to execute. On the main thread it
	 * puts them at the front of the list and hides the empty layout.
	 */
	private class PostDataTask extends AsyncTask<Long, Void, List<PostDataInfo>> {
		private PostDataTask(Context context) {
		}

		@Override
		protected List<PostDataInfo> doInBackground(Long... params) {
			long moduleid = params[0];
			return PostDataModel.getInstance().loadListByModuleid(moduleid);
		}

		@Override
		protected void onPostExecute(List<PostDataInfo> postList) {
			super.onPostExecute(postList);
			if (postList != null && postList.size() > 0) {
				adapter.getData().addAll(0, postList);
				adapter.notifyDataSetChanged();
				emptyLayout.setErrorType(4);
			}
		}
	}

	/**
	 * 缓存这条信息
	 * 
	 */
	private class SaveCacheTask extends AsyncTask<Void, Void, Void> {

		private Serializable data;
		private String key;

		private SaveCacheTask(Context context, Serializable data, String key) {
			this.data = data;
			this.key = key;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Writes to the app's ACache on a background thread under the page-specific key.
			getAppContext().getACache().put(key, data);
			return null;
		}
	}

	/**
	 * 读取缓存的信息
	 * 
	 */
	private class CacheTask extends AsyncTask<String, Void, Group<BaseInfo>> {

		/**
		 * readCacheData sets this before execute.
		 */
		private boolean sendRequest = true;

		private CacheTask(Context context) {
		}

		@Override
		protected Group<BaseInfo> doInBackground(String... params) {
			// A missing entry returns null, which onPostExecute treats as a load error.
			Serializable serializable = (Serializable) getAppContext().getACache().getAsObject(params[0]);
			if (serializable == null) {
				return null;
			}
			return readList(serializable);
		}

		@Override
		protected void onPostExecute(Group<BaseInfo> group) {
			super.onPostExecute(group);
			if (group != null) {
				executeOnLoadDataSuccess(group);
			} else {
				executeOnLoadDataError(null);
				// A load-more that failed with no cached copy did not load its page.
				if (!sendRequest && loadMode == MODE_LOAD_MORE && page > 1) {
					page--;
				}
			}
			executeOnLoadFinish();
			// Cached data is shown first, then a network request is sent unless this read is the
			// fallback after a failed request.
			// executeOnLoadFinish has already set loadMode to MODE_NONE, so that response only
			// clears the list when page == 1.
			if (sendRequest) {
				sendRequestData();
			}
		}
	}

	private void cancelReadCacheTask() {
		if (cacheTask != null) {
			cacheTask.cancel(true);
			cacheTask = null;
		}
	}

	private String getCacheKey() {
		// Combines the prefix (or "xx" when it is null), page, pageSize, user number and
		// enterprise number. For example, prefix "task", page 2 and size 20 give "task_2_20-"
		// followed by the user and enterprise numbers, so each page and account has its own entry.
		return new StringBuffer(getCacheKeyPrefix() == null ? "xx" : getCacheKeyPrefix()).append("_").append(page).append("_").append(pageSize).append("-").append(AppContextBase.getInstance().getUserNo())
				.append("-").append(AppContextBase.getInstance().getEnterpriseNo()).toString();
	}

	/**
	 * 读取缓存， 如果有缓存
	 * 
	 * @param key
	 * @param sendRequest whether a network request follows the read; false for the fallback
	 *            after a failed request
	 */
	private void readCacheData(String key, boolean sendRequest) {
		// Cancelling first means a slow earlier read cannot deliver a stale page after this one.
		cancelReadCacheTask();
		CacheTask task = new CacheTask(getActivity());
		task.sendRequest = sendRequest;
		cacheTask = task.execute(key);
	}

	protected void executeOnLoadDataError(String error) {
		// On page 1 it clears the rows and, when enabled, shows error type 1. On later pages it
		// keeps the loaded rows and hides the empty layout.
		if (page == 1) {
			if (needEmptyLay) {
				emptyLayout.setErrorType(1);
			}
			adapter.clear();
		} else {
			emptyLayout.setErrorType(4);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the rows when refreshing or on page 1, so a network response after a cached first
	 * page (loadMode already MODE_NONE) still replaces it.
	 */
	protected void executeOnLoadDataSuccess(@SuppressWarnings("rawtypes") Group data) {
		if (loadMode == MODE_REFRESH || page == 1) {
			adapter.clear();
		}
		adapter.addData(data);
		emptyLayout.setErrorType(4);
		// With pageSize 20, an empty first page shows emptyErrorType, 12 rows turn pull-to-load
		// off, and 20 rows turn it on.
		if (data.size() == 0 && (loadMode == MODE_REFRESH || page == 1)) {
			if (needEmptyLay) {
				emptyLayout.setErrorType(emptyErrorType);
			}
		} else if (data.size() < pageSize) {
			if (loadMode == MODE_REFRESH) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(false);
			}
		} else {
			listView.setPullLoadEnable(true);
		}

		// 计算listview是否正充满屏幕
		int itemHeight = 0;
		// Measures the first data.size() rows with unspecified size, adding the divider height to
		// each. Footer dividers go off once the total reaches the list height and on when the rows
		// fall short. For example, with a height of 800 and 99 px rows plus a 1 px divider, the
		// loop stops after 8 rows at 800.
		if (data.size() > 0) {
			int divH = listView.getDividerHeight();
			for (int i = 0; i < data.size(); i++) {
				View itemContentView = adapter.getView(i, null, listView);
				itemContentView.measure(0, 0);
				itemHeight += itemContentView.getMeasuredHeight() + divH;
				if (itemHeight >= listView.getHeight()) {
					listView.setFooterDividersEnabled(false);
					break;
				}
			}
			if (itemHeight < listView.getHeight()) {
				listView.setFooterDividersEnabled(true);
			}
		}
	}

	/**
	 * Stops the indicator matching the current mode and clears the mode. The cache and network
	 * paths both call it.
	 */
	protected void executeOnLoadFinish() {
		if (loadMode == MODE_REFRESH) {
			listView.stopRefresh();
		} else if (loadMode == MODE_LOAD_MORE) {
			listView.stopLoadMore();
		}
		loadMode = MODE_NONE;
	}

	public int getCurrentPage() {
		return page;
	}

	public HttpCallBack getHandler() {
		return callBack;
	}

	protected PullListView getListView() {
		return listView;
	}

	protected long getModuleid() {
		return moduleid;
	}

	public int getPageSize() {
		return pageSize;
	}

	protected RelativeLayout getParentContainer() {
		return parentContainer;
	}

	@Override
	public void onDestroy() {
		cancelReadCacheTask();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (emptyLayout != null) {
			// Keeps the state so the rebuilt view can show it again.
			savedErrorState = emptyLayout.getErrorState();
		}
		super.onDestroyView();
	}

	@Override
	public void onFindViews() {
		parentContainer = (RelativeLayout) findViewById(R.id.layParentContainer);
		listView = (PullListView) findViewById(R.id.mListView);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position <= parent.getAdapter().getCount()) {
			onItemClick(view, position, (BaseInfo) parent.getAdapter().getItem(position));
		}
	}

	/**
	 * list load more
	 */
	protected void onListLoadMore() {
		// requestData(false) lets a cached copy of the next page show before the network answer.
		page += 1;
		loadMode = MODE_LOAD_MORE;
		refreshTime = 0;
		requestData(false);
	}

	/**
	 * list refresh
	 */
	protected void onListRefresh() {
		page = 1;
		loadMode = MODE_REFRESH;
		// requestData(true) skips the cached copy when the network is up.
		refreshTime = listView.getHeaderView().getRefreshTime();
		requestData(true);
	}

	protected void onRefreshNetworkSuccess() {

	}

	public void onPostDataItemClick(View itemView, int position, PostDataInfo data, HashMap<String, String> field2Name, HashMap<String, List<String>> field2Id) {
		UIHelper.goCreateActivity(getActivity(), 0L, data, field2Name, true);
	}

	public void onPostedDataItemClick(PostDataInfo data) {
		UIHelper.jumpModuleDetailActivity(getActivity(), data);
	}

	@Override
	public void onPreLoad() {
		// Requires fragment arguments. A missing "moduleid" gives 0.
		moduleid = getArguments().getLong("moduleid", 0L);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 when enabled and visible, forcing the network. loadMode is left as is,
		// and page == 1 makes executeOnLoadDataSuccess replace the rows.
		if (resumeNeedRefresh && getUserVisibleHint()) {
			Logger.getLogger().d("onResume#getUserVisibleHint#", Boolean.TRUE);
			page = 1;
			refreshTime = listView.getHeaderView().getRefreshTime();
			requestData(true);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(getLayoutRes());
	}

	@Override
	public void onSetListensers() {
		// A tap on the empty layout retries page 1 and forces the network.
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				loadMode = MODE_REFRESH;
				refreshTime = 0;
				if (needEmptyLay) {
					emptyLayout.setErrorType(2);
				}
				requestData(true);
			}
		});
		if (listView != null) {
			listView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable((R.drawable.progress_circular)));
			listView.getHeaderView().setBackgroundColor(getResources().getColor((R.color.oa_black)));
			listView.getHeaderView().setTextColor(Color.WHITE);
			listView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable((R.drawable.progress_circular)));
			listView.setFooterDividersEnabled(false);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setOnItemClickListener(this);
			listView.setAbOnListViewListener(new OnListViewListener() {

				@Override
				public void onLoadMore() {
					onListLoadMore();
				}

				@Override
				public void onRefresh() {
					onListRefresh();
				}
			});

			// 加载列表数据
			if (adapter != null) {
				listView.setAdapter(adapter);
				emptyLayout.setErrorType(4);
			} else {
				adapter = getListAdapter();
				listView.setAdapter(adapter);

				if (requestDataIfViewCreated()) {
					if (needEmptyLay) {
						emptyLayout.setErrorType(2);
					}
					page = 1;
					loadMode = MODE_REFRESH;
					requestData(false);
				} else {
					emptyLayout.setErrorType(4);
				}
			}
			// A saved state from onDestroyView overrides the state set above.
			if (savedErrorState != -1 && needEmptyLay) {
				emptyLayout.setErrorType(savedErrorState);
			}
		}
	}

	@Override
	public void refreshByByParam(String flag) {
		page = 1;
		loadMode = MODE_REFRESH;
		requestData(true);
	}

	@Override
	public void refreshByState(int status) {
		page = 1;
		loadMode = MODE_REFRESH;
		requestData(true);
	}

	/**
	 * 根据网络状态和本地缓存决定请求接口还是读取缓存
	 * 
	 * @param refresh
	 *            是否强制请求接口
	 */
	protected void requestData(boolean refresh) {
		// 检測有沒有網絡,沒有就讀取緩存
		String cacheKey = getCacheKey();
		// 网络不可用
		if (!PhoneTools.isNetAvailable(getAppContext())) {
			// Offline, it reads the cache (the request is still sent afterwards) or requests
			// directly when caching is off. Online, it reads the cache first only when an entry
			// exists and refresh is false, otherwise it requests directly. The online existence
			// check reads the cache on the calling thread.
			if (needCache) {
				readCacheData(cacheKey, true);
			} else {
				sendRequestData();
			}
		}
		// 网络可用
		else {
			// 有缓存且不强制刷新时,读缓存中的数据
			if (getAppContext().getACache().getAsObject(cacheKey) != null && !refresh) {
				if (needCache) {
					readCacheData(cacheKey, true);
				} else {
					sendRequestData();
				}
			} else {
				sendRequestData();
			}
		}
	}

	/**
	 * Subclasses return false to skip the first load when the view is created. The empty layout is
	 * then hidden.
	 */
	protected boolean requestDataIfViewCreated() {
		return true;
	}

	/**
	 * 设置空页面的展示UI
	 * 
	 * @param layId
	 *            自定义布局
	 */
	protected void setCustormEmptyView(int layId) {
		// Inflated without a parent, so the empty layout decides its layout parameters.
		View view = getInflater().inflate(layId, null);
		emptyLayout.setCustormView(view);
	}

	/**
	 * 设置空页面的展示UI
	 * 
	 * @param view
	 *            自定义View
	 */
	protected void setCustormEmptyView(View view) {
		emptyLayout.setCustormView(view);
	}

	/**
	 * Sets only the type used for an empty first page, not the layout's current state.
	 */
	public void setErrorType(int type) {
		this.emptyErrorType = type;
	}

	/**
	 * With false, requestData always requests directly, failures skip the cache fallback, and no
	 * pages are saved.
	 */
	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public void setNeedEmptyLay(boolean b) {
		needEmptyLay = b;
	}

	/**
	 * Makes onResume reload page 1 whenever the fragment is visible.
	 */
	public void setResumeNeedRefresh(boolean meedRefresh) {
		this.resumeNeedRefresh = meedRefresh;
	}
}
