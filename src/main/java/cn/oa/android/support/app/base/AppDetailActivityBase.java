/*
 * Abstract detail screen that loads one record, identified by module and object ids from the
 * intent, from the network or a local cache and hands it to the subclass through onSuccess.
 * onPostLoad calls requestData twice. A network result goes through httpCallBack and
 * messageHandler to the UI thread, is saved with SaveCacheTask and is then delivered by
 * executeOnLoadDataSuccess. A failure or a null result falls back to CacheTask, and a cache miss
 * ends in executeOnLoadDataError. Views bound in onFindViews and the pager adapter created in
 * onSetListensers must exist before setFragmentPages, setNumTip or setErrorLayMessage are called.
 */
package cn.oa.android.support.app.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.lib.view.sliding.SlidingTabLayout;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.AppFragmentPagerAdapter;
import cn.oa.android.support.app.api.parsers.json.DetailParser;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.EmptyLayout;
import cn.oa.android.support.app.view.UIStickyNavLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于OA的详情类
 * 该类里面包含了：
 * 1、父类的{@link ActivityBase}中综合类型的一些控制
 * 2、详情数据的解析类->{@link DetailParser}
 * 3、粘性滑动控件 -- {@link UIStickyNavLayout}在布局中对应的视图ID指定
 * 4、缓存 -- {@link AsyncTask}，{@link SaveCacheTask}
 */
public abstract class AppDetailActivityBase extends ActivityBase {
    public static final String TAG11 = AppDetailActivityBase.class.getSimpleName();
    /**
     * Read from the "objid" extra in onPreLoad, -1 when absent; with moduleId it forms the cache
     * key and the request.
     */
    private long objId;
    /**
     * Read from the "moduleid" extra, -1 when absent; onPostLoad refuses to load when it is -1.
     */
    private long moduleId;
    private EmptyLayout emptyLayout;
    private FrameLayout baseContainer;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View tabBottomDivider;
    protected UIStickyNavLayout stickyNavLayout;
    /**
     * Extra request data from "objid_data", never null after onPreLoad because a missing extra
     * becomes an empty string.
     */
    private String objData;
    /**
     * Stays null until onSetListensers runs; setFragmentPages and setNumTip dereference it.
     */
    private AppFragmentPagerAdapter pagerAdapter = null;

    /**
     * Optional listener that MyPageChangeListener forwards pager events to; null means nothing is
     * forwarded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * slidetab热点区域左右边测padding的时候使用。
     */
    protected int indicatorPadding;

    /**
     * 获取标题信息
     */
    public abstract String getTitleText();

    /**
     * 详情数据加载成功时的回调
     *
     * @param data
     */
    public abstract void onSuccess(Object data);


    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }


    /**
     * 将网络回调结果切换到主线程处理
     */
    private Handler messageHandler = new Handler() {

        // Only what == 1 is handled, and it is posted by httpCallBack.onSuccess. A null result
        // counts as a failure and falls back to the cache; any other result must be Serializable
        // because it is cast before caching.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    removeProgressDialog();
                    if (msg.obj == null) {
                        // 读取缓存
                        readCacheData(getCacheKey());
                    }
                    else {
                        // The cache write runs on a background thread, so the data is delivered
                        // without waiting for it.
                        new SaveCacheTask(AppDetailActivityBase.this, (Serializable) msg.obj, getCacheKey()).execute();
                        executeOnLoadDataSuccess(msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onStart shows the progress dialog and onFailure removes it and reads the cache directly,
     * while onSuccess defers to messageHandler; getHandler exposes this callback to subclasses.
     */
    protected HttpCallBack httpCallBack = new HttpCallBack() {
        @Override
        public void onFailure(Throwable t) {
            removeProgressDialog();
            t.printStackTrace();
            // 读取缓存
            readCacheData(getCacheKey());
        }

        @Override
        public void onStart() {
            showProgressDialog(getString(R.string.oa_data_load_net));
        }

        @Override
        public void onSuccess(Object obj) {
            // The Handler was created while the activity was constructed, so it is bound to the
            // main looper and handleMessage runs on the UI thread.
            Message msg = messageHandler.obtainMessage();
            msg.what = 1;
            msg.obj = obj;
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * At most one cache read is tracked; readCacheData replaces it and onDestroy cancels it.
     */
    private AsyncTask<String, Void, Object> cacheTask;

    /**
     * cancel(true) stops a pending read from reaching onPostExecute, so a stale or late result is
     * never delivered.
     */
    private void cancelReadCacheTask() {
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
    }

    /**
     * 缓存键的前缀，子类可覆盖以使用不同的缓存名称
     *
     * @return
     */
    protected String getCacheKeyPrefix() {
        return "appdetail";
    }

    /**
     * 缓存键：前缀_模块ID_对象ID-用户号-企业号
     *
     * @return
     */
    private String getCacheKey() {
        // Example: prefix "appdetail", moduleId 5, objId 42, user number U and enterprise number E
        // give "appdetail_5_42-U-E", so each user and enterprise has separate entries.
        return new StringBuffer(getCacheKeyPrefix())
                .append("_").append(moduleId)
                .append("_").append(objId)
                .append("-").append(AppContextBase.getInstance().getUserNo())
                .append("-").append(AppContextBase.getInstance().getEnterpriseNo()).toString();
    }

    private void readCacheData(String key) {
        // Cancelling first ensures that only the newest read can deliver a result.
        cancelReadCacheTask();
        cacheTask = new CacheTask(this).execute(key);
    }

    /**
     * Reads the cached object on a background thread, then reports success or error on the UI
     * thread in onPostExecute.
     */
    private class CacheTask extends AsyncTask<String, Void, Object> {
        private CacheTask(Context context) {

        }

        @Override
        protected Object doInBackground(String... params) {
            Serializable data = (Serializable) getAppContext().getACache().getAsObject(params[0]);

            if (data == null)
                return null;
            return data;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                executeOnLoadDataSuccess(result);
            }
            else {
                // A cache miss (null) shows the load-error state.
                executeOnLoadDataError(null);
            }
        }
    }

    ;

    /**
     * Fire-and-forget write of a fetched result; it is not tracked, so onDestroy does not cancel
     * it.
     */
    private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        private Serializable cacheData;
        private String cacheKey;

        private SaveCacheTask(Context context, Serializable data, String key) {
            cacheData = data;
            cacheKey = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAppContext().getACache().put(cacheKey, cacheData);
            return null;
        }

    }

    /**
     * 1.当一个请求出现错误时，应该设置在哪些视图可视
     *
     * @param message
     */
    public void setErrorLayMessage(String message) {
        // Uses the same error type that executeOnLoadDataSuccess sets when onSuccess throws. A
        // null or empty message keeps the layout's current text, and the views hidden below leave
        // only the empty layout visible.
        emptyLayout.setErrorType(3);
        if (!TextUtils.isEmpty(message))
            emptyLayout.setTvNoDataContent(message);

        baseContainer.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        tabBottomDivider.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

	/**
	 * 2.index为滑动slide界面当前所在的位置偏移
	 *
	 * @param index
	 * @param resId 不可以随意传的！！ 不然会出现宽度计算bug
	 */
    protected void adjustIndicatorWidth(final SlidingTabLayout tabLayout, int index, final int resId) {
        // A zero id gives no title view to measure, so the indicator is left as it is.
        if (resId == 0) {
            return;
        }

        try {
            final View titleView;
            // An index past the tab list throws here and is swallowed by the catch below.
            View tabView = tabLayout.getmTabViewList().get(index);
            if (tabView == null) return;
            titleView = tabView.findViewById(resId);
            if (titleView == null) return;
            final int w = titleView.getPaddingLeft();
            final int w2 = titleView.getPaddingRight();
            int pad = 0;
            int needWidth = indicatorPadding;//获得内间距
            // Each side below indicatorPadding adds its shortfall. Example: indicatorPadding 36,
            // left 20, right 40 gives pad 16, and a 100px title yields a 116px indicator.
            if (w < needWidth) {
                pad += (needWidth - w);
            }

            if (w2 < needWidth) {
                pad += (needWidth - w2);
            }
            final int widthOffset = pad;
            // Width 0 means the title has not been measured yet, so the reading is posted to the
            // view's queue and taken later.
            if (titleView.getWidth() == 0) {
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        int finalWidth = titleView.getWidth() + widthOffset;
                        tabLayout.setSelectedIndicatorWidth(finalWidth);
                    }
                });
            }
            else {
                tabLayout.setSelectedIndicatorWidth(titleView.getWidth() + widthOffset);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the indicator keeps its previous width.
            e.printStackTrace();
        }
    }

	/**
	 * 3.页面切换监听，转发给外部监听并调整指示条宽度
	 *
	 */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(arg0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(arg0, arg1, arg2);
            }

            adjustIndicatorWidth(tabLayout, arg0, R.id.tvTabTitle);
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    };

	/**
	 * 4.基类的初始化之后的调用
	 *
	 */
    @Override
    public void onPostLoad() {
        // -1 is the default from onPreLoad for a missing extra, so no request is made.
        if (moduleId == -1 || objId == -1) {
            showToast(R.string.oa_invalid_params);
        }
        else {
            // 发起网络请求，并解析
            getTitleBar().setTitleText("");

            boolean isForceLoading = true;

            // 首先从缓存中获取，
            requestData(!isForceLoading);
            // Online with a cached entry, the first call shows the cache and this call then
            // fetches fresh data. Online with no entry, both calls send a request. Offline, both
            // read the cache, and this read cancels the first.
            requestData(isForceLoading);

        }
    }

    /**
     * 5.获取请求响应的类型
     *
     * @return
     */
    public IParser<? extends ApiDataType> getParser() {
        // Subclasses override this to parse a different response type for sendRequestData.
        return new DetailParser();
    }

    /**
     * Pairs tags[i] with fragments[i]; a missing tag throws for that index, so the fragment is
     * logged and skipped, and the page count follows fragments.
     */
    @Deprecated
    public void setFragmentPages(List<String> tags, List<Fragment> fragments) {
        List<PageItem> items = new ArrayList<PageItem>();
        for (int i = 0; i < fragments.size(); i++) {
            try {
                PageItem item = new PageItem();
                item.setPageFragment(fragments.get(i));
                item.setPageTitle(tags.get(i));
                items.add(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.setFragmentPages(items);
    }

    /**
     * Offline always uses the cache. Online, needNet forces a request; otherwise a request is sent
     * only when nothing is cached for this key.
     */
    public void requestData(boolean needNet) {
        final String key = getCacheKey();
        // 如果有网络才从网络上读取，否则直接从缓存中读取
        if (PhoneTools.isNetAvailable(this)) {
            // Read synchronously here only to test whether an entry exists; the data itself is
            // delivered later by CacheTask.
            Object obj = getAppContext().getACache().getAsObject(key);

            if (obj == null || needNet)
                sendRequestData();
            else
                readCacheData(key);
        }
        else {
            // 读取缓存
            readCacheData(key);
        }
    }

    protected void sendRequestData() {
        // The response is parsed by getParser and reported through httpCallBack.
        AppClient.getInstance().getAppDataDetail(moduleId, objId, objData, getParser(),
                httpCallBack);
    }

    @Override
    public void onPreLoad() {
        moduleId = getIntent().getLongExtra("moduleid", -1);
        objId = getIntent().getLongExtra("objid", -1);
        objData = getIntent().getStringExtra("objid_data") != null ? getIntent().getStringExtra("objid_data") : "";

        ViewGroup.LayoutParams layout = getTitleBar().getLayoutParams();
        // The title bar height is fixed to the span50 dimension.
        layout.height = getResources().getDimensionPixelOffset(R.dimen.span50);
        getTitleBar().setLayoutParams(layout);

        // getResourceId gives 0 for an attribute the theme does not define, so each style is
        // applied only when nonzero; recycle releases the array after reading.
        TypedArray typedArray = obtainStyledAttributes(new int[] {R.attr.headDetailBg,
                R.attr.headTitleTextAppearance, R.attr.headSubTitleTextAppearance});
        final int DetailBg = typedArray.getResourceId(0, 0);
        final int Apperance = typedArray.getResourceId(1, 0);
        final int Apperance2 = typedArray.getResourceId(2, 0);
        typedArray.recycle();
        if (DetailBg != 0) {
            getTitleBar().setTitleBarBackground(DetailBg);
        }
        if (Apperance != 0) {
            getTitleBar().getTitleTextButton().setTextAppearance(this, Apperance);
        }
        if (Apperance2 != 0) {
            getTitleBar().getTitleSmallTextButton().setTextAppearance(this, Apperance2);
        }
        indicatorPadding = ViewUtil.dip2px(this, 12);
    }

    @Override
    public void onDestroy() {
        // Stops a pending cache read from updating views after the activity is destroyed.
        cancelReadCacheTask();
        super.onDestroy();
    }

    @Override
    public void onFindViews() {
        stickyNavLayout = (UIStickyNavLayout) findViewById(R.id.rootStickNavLay);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
        baseContainer = (FrameLayout) findViewById(R.id.layBaseContainer);

        tabLayout = (SlidingTabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        tabBottomDivider = findViewById(R.id.id_stickynavlayout_indicator_bottom_divider);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        int pad = ViewUtil.dip2px(this, 7.5f);
        // 修改padding，也就是每个view周围的范围，使得点击的区域增加
        tabLayout.getTabStrip().setPadding(pad, 0, pad, 0);

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_activity_app_detail);
    }

    @Override
    public void onSetListensers() {
        // Shows the title only while isTop is true and clears it otherwise; the text check skips
        // redundant updates.
        stickyNavLayout.setOnTopViewChangedListener(new UIStickyNavLayout.TopViewChangedListener() {
            @Override
            public void onTopViewChanged(boolean isTop) {
                if (isTop && StringUtil.isEmpty(getTitleBar().getTitleTextButton().getText().toString())) {
                    getTitleBar().setTitleText(getTitleText());
                }
                else if (!isTop && !StringUtil.isEmpty(getTitleBar().getTitleTextButton().getText().toString())) {
                    getTitleBar().setTitleText("");
                }
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error layout switches its state and forces a fresh network request.
                emptyLayout.setErrorType(2);
                requestData(true);
            }
        });

        // The adapter starts without pages, and setFragmentPages adds them later.
        pagerAdapter = new AppFragmentPagerAdapter(getSupportFragmentManager(), null);
        // Keeps up to 10 pages on each side of the current one alive instead of recreating their
        // fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagerAdapter);

        // 获得自定义值
        TypedArray typedArray = obtainStyledAttributes(new int[] {R.attr.slidingTabIndcatorColor,
                R.attr.slidingTabBarBgForDetail, R.attr.slidingTabTextSelector});

        final int indicatorColor = typedArray.getColor(0, 0);
        final int tabBarBg = typedArray.getResourceId(1, 0);
        final int tabTextSelector = typedArray.getResourceId(2, 0);
        typedArray.recycle();

        tabLayout.setDistributeEvenly(false);

        if (indicatorColor != 0) {
            tabLayout.setSelectedIndicatorColors(indicatorColor); // 指示条颜色
        }
        // Here tabBarBg only decides whether the default background and padding are cleared; the
        // resource itself is not applied.
        if (tabBarBg != 0) {
            //修改背景，去除默认背景
            tabLayout.setBackgroundResource(R.color.transparent);
            tabLayout.setPadding(0, 0, 0, 0);
        }

        // 自定义tab视图
        tabLayout.setCustomTabView(R.layout.oa_activity_app_detail_slidingtab_item, R.id.tvTabTitle);
        if (tabTextSelector != 0) {
            tabLayout.setTabSelector(tabTextSelector);
        }
        tabLayout.setOnPageChangeListener(new MyPageChangeListener());
        tabLayout.setViewPager(viewPager);


    }

    /**
     * 获取 moduleId
     *
     * @return long
     */
    public long getModuleId() {
        return moduleId;
    }

    /**
     * 获取 objId
     *
     * @return long
     */
    public long getObjId() {
        return objId;
    }

    /**
     * 最底下底线，若是页面隐藏禁止
     */
    public View getLayTabBottomDivider() {
        return tabBottomDivider;
    }

    /**
     * commitAllowingStateLoss lets the replacement go ahead even after state is saved; any failure
     * is logged.
     */
    public void setBasicFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.layBaseContainer, fragment).commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public HttpCallBack getHandler() {
        return httpCallBack;
    }

    /**
     * APP模块详情数据解析成功时的回调
     *
     * @param data
     */
    protected void executeOnLoadDataSuccess(Object data) {
        // Results that arrive after the activity starts finishing are dropped.
        if (isFinishing()) {
            return;
        }

        // The empty layout state is set before onSuccess; if the subclass throws, the error type
        // from setErrorLayMessage is shown instead.
        emptyLayout.setErrorType(4);
        try {
            onSuccess(data);
            // 按当前页调整指示条宽度
            adjustIndicatorWidth(tabLayout, tabLayout.getmViewPager().getCurrentItem(), R.id.tvTabTitle);

        } catch (Throwable e) {
            emptyLayout.setErrorType(3);
            e.printStackTrace();
        }

    }

    /**
     * APP模块详情解析失败时的回调
     *
     * @param data
     */
    protected void executeOnLoadDataError(String data) {
        if (isFinishing()) {
            return;
        }

        // Error type 1 is also what a cache miss shows after a failed load.
        emptyLayout.setErrorType(1);

    }

    public void setNumTip(int badgeNum, int index) {
        // An index beyond the pages is ignored; the badge goes into tvTabMsg of that tab.
        if (index >= pagerAdapter.getCount()) {
            return;
        }

        tabLayout.setTabNum(badgeNum, index, R.id.tvTabMsg);

    }

    /**
     * 绑定下面的viewPager的事件
     *
     * @param l
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {

        // Replaces any earlier listener; null turns forwarding off.
        this.pageChangeListener = l;
    }

    public void setFragmentPages(List<PageItem> fragmentPages) {
        pagerAdapter.addAll(fragmentPages); // 用pageitem比较简便

        // Binding the pager again rebuilds the tabs from the adapter's new pages.
        tabLayout.setViewPager(viewPager);
        // The divider shows only when pages exist and the tab layout itself is visible.
        tabBottomDivider.setVisibility(fragmentPages.size() == 0 ? View.GONE : View.VISIBLE);
        if (tabLayout.getVisibility() == View.GONE || tabLayout.getVisibility() == View.INVISIBLE) {
            tabBottomDivider.setVisibility(View.GONE);
        }


    }


}
