/*
 * Base fragment for a paged pull-to-refresh grid that loads from the network and falls back to a
 * per-page disk cache. requestData chooses between sendRequestData, whose results come back
 * through callBack, and CacheTask, which reads a cached Group from ACache under a key built from
 * prefix, page, page size, user and enterprise. Results go through executeOnLoadDataSuccess or
 * executeOnLoadDataError, which fill or clear the adapter and set the EmptyLayout state.
 * executeOnLoadFinish then stops the pull animation and resets loadType. The refresh, load-more
 * and retry listeners set currentPage and loadType before each request, and the completion code
 * reads them.
 */
package cn.oa.android.support.app.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullGridView;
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

public abstract class GridFragmentBaseEx extends FragmentBase implements AdapterView.OnItemClickListener {

	/**
	 * loadType values: set before a request and read on completion to decide whether to stop the
	 * refresh header or the load-more footer.
	 */
	protected static final int LOAD_NONE = 0;
	protected static final int LOAD_REFRESH = 1;
	protected static final int LOAD_MORE = 2;
	protected PullGridView gridView;
	protected MyListAdapter adapter;
	protected EmptyLayout emptyLayout;
	private RelativeLayout parentContainer;
	protected int loadType = LOAD_NONE;
	/**
	 * Captured in onDestroyView and reapplied in onSetListensers when the view is rebuilt; -1
	 * means nothing was saved.
	 */
	protected int savedErrorState = -1;
	
	protected int currentPage = 1;
	protected int pageSize = 20;
	/**
	 * EmptyLayout state shown when the first page comes back empty; subclasses may change it.
	 */
	protected int noDataErrorType = 5;
	protected long refreshTime = 0;
	

	private AsyncTask<String, Void, Group<BaseInfo>> cacheTask;
	/**
	 * When true, the default, onResume reloads page 1 each time the fragment resumes while visible
	 * to the user.
	 */
	private boolean resumeNeedRefresh= true;
	private boolean needEmptyLayout = true;
	

	private class CacheTask extends
			AsyncTask<String, Void, Group<BaseInfo>> {
		private CacheTask(Context context) {
		}

		@Override
		protected Group<BaseInfo> doInBackground(String... params) {
			// Runs off the UI thread; it yields null when nothing is cached under the key.
			Serializable seri = (Serializable) getAppContext().getACache()
					.getAsObject(params[0]);
			if (seri == null) {
				return null;
			} else {
				return readList(seri);
			}
		}

		@Override
		protected void onPostExecute(Group<BaseInfo> list) {
			super.onPostExecute(list);
			// On a cache miss during load-more, currentPage is stepped back so the next swipe asks
			// for the same page again; for example, page 3 fails, currentPage becomes 2, and the
			// next onLoadMore requests 3.
			if (list != null) {
				executeOnLoadDataSuccess(list);
			} else {
				executeOnLoadDataError(null);
				if (loadType == LOAD_MORE && currentPage > 1) {
					currentPage--;
				}
			}
			executeOnLoadFinish();
		}
	}

	private class PostDataTask extends
	AsyncTask<Long, Void, List<PostDataInfo>> {
		private PostDataTask(Context context) {
		}

		@Override
		protected List<PostDataInfo> doInBackground(Long... params) {
			long moduleid = params[0];
			return PostDataModel.getInstance().loadListByModuleid(moduleid);
		}

		@Override
		protected void onPostExecute(List<PostDataInfo> list) {
			super.onPostExecute(list);
			if(list != null && list.size() >  0){
				adapter.getData().addAll(0, list);
				adapter.notifyDataSetChanged();
				emptyLayout.setErrorType(4);
			}
		}
	}
	
	
	private void cancelReadCacheTask() {
		if (cacheTask != null) {
			// With cancel(true), a cancelled AsyncTask never reaches onPostExecute, so a stale
			// cache read cannot overwrite newer results.
			cacheTask.cancel(true);
			cacheTask = null;
		}
	}

	private String getCacheKey() {
		// A null prefix falls back to "xx". Example: prefix "news", page 2, size 20, user u1,
		// enterprise e1 gives "news_2_20-u1-e1", so each user, enterprise and page has its own
		// entry.
		StringBuffer sb = new StringBuffer(getCacheKeyPrefix() == null ? "xx"
				: getCacheKeyPrefix());
		sb.append("_");
		sb.append(currentPage);
		sb.append("_");
		sb.append(pageSize);
		sb.append("-");
		sb.append(AppContextBase.getInstance().getUserNo());
		sb.append("-");
		sb.append(AppContextBase.getInstance().getEnterpriseNo());
		return sb.toString();
	}

	public int getCurrentPage() {
		return currentPage;
	}


	public HttpCallBack getHandler() {
		return callBack;
	}
	
	protected HttpCallBack callBack = new HttpCallBack() {

		@Override
		public void onFailure(Throwable error) { 
			error.printStackTrace(); 
		
			// Responses can arrive after the fragment is detached, when getActivity and the views
			// are no longer usable.
			if(!isAdded()){
				return;
			}
			
			// A failed request falls back to the cache for the page that was requested, since the
			// key uses the current currentPage.
			readCacheData(getCacheKey());
		}

		@Override
		public void onStart() {
			// The loading state is shown only over an empty grid; when rows are already visible,
			// the pull indicator is enough.
			if (adapter != null && adapter.getCount() == 0 && needEmptyLayout) {
				emptyLayout.setErrorType(2);
			}
		}

		@Override
		public void onSuccess(Object o) {
			if(!isAdded()){
				return;
			}
			
			if (loadType == LOAD_REFRESH) {
				onRefreshNetworkSuccess();
			}
			@SuppressWarnings("unchecked")
			Group<BaseInfo> list = (Group<BaseInfo>) o; 

			if (list != null) { 
				executeOnLoadDataSuccess(list);
				executeOnLoadFinish();
			}
		}
	};

	protected void executeOnLoadDataError(String error) {
		// A failure on the first page clears the adapter and shows the error state; on later pages
		// the rows already loaded stay in place.
		if (currentPage == 1) {
			if(needEmptyLayout)
				emptyLayout.setErrorType(1);
			adapter.clear();
		} else {
			emptyLayout.setErrorType(4);
			adapter.notifyDataSetChanged();
		}
	}

	protected void executeOnLoadDataSuccess(Group<BaseInfo> list) {
		// A refresh or the first page replaces the content, while load-more appends to it.
		if (loadType == LOAD_REFRESH || currentPage == 1) {
			adapter.clear();
		}

		adapter.addData(list);
		emptyLayout.setErrorType(4);
		// An empty first page shows noDataErrorType; an empty later page means no further pages,
		// so pull-to-load is switched off.
		if (list.size() == 0) {
			if ((loadType == LOAD_REFRESH || currentPage == 1) && needEmptyLayout) {
				emptyLayout.setErrorType(noDataErrorType);
			} else {
				gridView.setPullLoadEnable(false);
			}
		} else {
			gridView.setPullLoadEnable(true);
		}
	}

	protected void executeOnLoadFinish() {
		if (loadType == LOAD_REFRESH) {
			gridView.stopRefresh();
		} else if (loadType == LOAD_MORE) {
			gridView.stopLoadMore();
		}

		// Resets the state so the next request starts with no pending load type.
		loadType = LOAD_NONE;
	}
	protected abstract String getCacheKeyPrefix() ;

	protected long getModuleid(){
		return 0;
	}
	protected abstract MyListAdapter getGridAdapter();

	protected RelativeLayout getParentContainer() {
		return parentContainer;
	}

	protected PullGridView getmGridView() {
		return gridView;
	}

	public abstract void onItemClick(View view, int position, BaseInfo o);
	
	public void onDestroy() {
		cancelReadCacheTask();
		super.onDestroy();
	};

	@Override
	public void onDestroyView() {
		// emptyLayout belongs to the view being destroyed, so its state is saved for
		// onSetListensers to restore on the new view.
		savedErrorState = emptyLayout.getErrorState();
		super.onDestroyView();
	}

	@Override
	public void onFindViews() {
		parentContainer = (RelativeLayout) findViewById(R.id.layParentContainer);
		gridView = (PullGridView) findViewById(R.id.mGridView);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	protected int getLayoutRes(){
		return R.layout.oa_pull_grid;

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0 && position <= parent.getAdapter().getCount()) {
			onItemClick(view, position, (BaseInfo) parent.getAdapter().getItem(position));
		}
	}
	
	public void onPostDataItemClick(View view, int position,PostDataInfo info,HashMap<String, String> jumpbyalpha,HashMap<String, List<String>> jumpbycontent){
		UIHelper.goCreateActivity(getActivity(),0l,info,jumpbyalpha,true);
	};
	
	public void onPostedDataItemClick(PostDataInfo info){ 
		UIHelper.jumpModuleDetailActivity(getActivity(), info);
	}
	
	public void setResumeNeedRefresh(boolean resumeNeedRefresh) { 
			this.resumeNeedRefresh = resumeNeedRefresh;
	}

	public void onResume() {
		super.onResume();
		// getUserVisibleHint keeps fragments that are not currently shown from reloading;
		// requestData(true) goes to the network whenever it is available.
		if(resumeNeedRefresh && getUserVisibleHint()){
			Logger.getLogger().logDebug("onResume#getUserVisibleHint#",getUserVisibleHint());
			currentPage   = 1;
			refreshTime = gridView.getHeaderView().getRefreshTime();
			requestData(true);
		}
	}


	public void onSetContentView() {
		setMainContentView(getLayoutRes());
	}

	public void onSetListensers() {
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry tap on the empty layout restarts from page 1 as a refresh.
				currentPage = 1;
				loadType = LOAD_REFRESH;
				refreshTime = 0;
				if(needEmptyLayout)
					emptyLayout.setErrorType(2);
				requestData(true);
			}
		});
		if (gridView != null) {
			gridView.setPullLoadEnable(true);
			gridView.setPullRefreshEnable(true);
			gridView.getGridView().setOnItemClickListener(this);
			gridView.setAbOnListViewListener(new OnListViewListener() {

				@Override
				public void onLoadMore() {
					// The page is incremented before the request, and CacheTask undoes the
					// increment if nothing is found.
					currentPage++;
					loadType = LOAD_MORE;
					refreshTime = 0;
					requestData(false);
				}

				@Override
				public void onRefresh() {
					currentPage = 1;
					loadType = LOAD_REFRESH;
					refreshTime = gridView.getHeaderView().getRefreshTime();
					requestData(true);
				}
			});
			
			// An adapter that survives view recreation is reattached without reloading. Otherwise
			// one is created through getGridAdapter, and page 1 is requested unless
			// requestDataIfViewCreated returns false.
			if (adapter != null) {
				gridView.setAdapter(adapter);
				emptyLayout.setErrorType(4);
			} else {

				adapter = getGridAdapter();
				gridView.setAdapter(adapter);
				if(requestDataIfViewCreated()){
					if(needEmptyLayout)
						emptyLayout.setErrorType(2);
					currentPage = 1;
					loadType = LOAD_REFRESH;
					// Passing false lets a cached first page be shown without a network call.
					requestData(false);
				}else{
					emptyLayout.setErrorType(4);
				}
			}

			// Applied last, so a saved state overrides the states set above.
			if (savedErrorState != -1) {
				if(needEmptyLayout)
					emptyLayout.setErrorType(savedErrorState);
			}
		}
	}

	protected boolean requestDataIfViewCreated() {
		return true;
	}

	protected void onRefreshNetworkSuccess() {

	}

	private void readCacheData(String cacheKey) {
		cancelReadCacheTask();
		cacheTask = new CacheTask(getActivity())
				.execute(cacheKey);
	}

	@SuppressWarnings("unchecked")
	protected Group<BaseInfo> readList(Serializable seri) {
		return (Group<BaseInfo>) seri;
	}

	protected void requestData(boolean b) { 
		String cacheKey = getCacheKey();
		// The network is used when it is available and either nothing is cached or b forces it;
		// offline, the cache is always read. Example: online, page 1 cached, b false, so the cache
		// is shown and no request is sent.
		if (PhoneTools.isNetAvailable(getActivity())
				&& (getAppContext().getACache().getAsObject(
						cacheKey) == null || b)) {
			sendRequestData();
			} else {
				readCacheData(cacheKey);
			} 
	}

	protected abstract void sendRequestData() ;

	protected void setCustormEmptyView(View view) {
		emptyLayout.setCustormView(view);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setNeedEmptyLay(boolean needEmptyLayout){
		this.needEmptyLayout = needEmptyLayout; 
	}

	/**
	 * 设置自定义布局
	 * @param resid
	 */
	protected void setCustormEmptyView(int resid) {
		View view = getInflater()
				.inflate(resid, null);
		emptyLayout.setCustormView(view);
	}
}
