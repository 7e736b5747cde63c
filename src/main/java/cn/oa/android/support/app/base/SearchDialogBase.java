/*
 * Provides a top-anchored search dialog that shows saved keyword history for one module and, once
 * a search runs, a paged result list filled by a subclass. The constructor builds the layout,
 * finds views, wires listeners and sizes the window, in that order. showSearchDialog sets the
 * module key and resets the views. gotoSearch then saves the keyword, switches from history to
 * results and calls onSearchGo. Results come back through setListData, which appends pages and,
 * via setListView, updates totalCount so that onLoadMore knows whether another page remains.
 */
package cn.oa.android.support.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.FindKeywordInfo;
import cn.oa.android.support.app.model.FindKeywordModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CleanableEditText;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 默认搜索页面父类
 * 1.显示历史记录和默认页面
 * 2.显示点击enter 搜索View列表,没有数据显示结果
 */
public abstract class SearchDialogBase extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    public final static String TAG = SearchDialogBase.class.getSimpleName();
    /**
     * Page number of the result request; gotoSearch resets it to 1, onLoadMore increments it, and
     * setListData treats page 1 as a replacement of the list.
     */
    protected int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from the module code in showSearchDialog and used both to load history and to tag saved
     * keywords, so it is null until that method runs.
     */
    private String moduleKey;//模块自定义key
    /**
     * Starts at -1 so onLoadMore fetches nothing before setListView has stored a real total.
     */
    protected int totalCount = -1;
    /**
     * Lets onTextChanged skip the change caused by clearing the field in showSearchDialog, so only
     * later emptying of the text reloads history.
     */
    private boolean hasTextChanged = false;
    protected long lastRequestTime = 0;
    protected Context context;
    protected boolean isLoading;
    /**
     * Holds every loaded result row across pages; the result adapter is expected to show this same
     * list, since only notifyDataSetChanged is called after it changes.
     */
    private Group<BaseInfo> listData;

    //视图对象
    private View btnBackView, btnSearchView;
    private CleanableEditText searchEditView;
    private ListView historyListView;
    private ArrayList<FindKeywordInfo> historyList;
    private HistoryAdapter historyAdapter;
    private PullListView searchListView;
    private MyListAdapter listAdapter;
    private EmptyLayout emptyLayout;

    /**
     * 构造方法
     *
     * @param context
     */
    public SearchDialogBase(Context context) {
        super(context, R.style.history_dialog);
        this.context = context;
        this.listData = new Group<BaseInfo>();
        this.historyList = new ArrayList<FindKeywordInfo>();
        // The order matters: onFindViews needs the layout set first, and onSetListensers needs the
        // found views; onSetListensers also calls the abstract getListAdapter here, before any
        // subclass field initialisers have run.
        setContentView();
        onFindViews();
        onSetListensers();
        dialogSetting();
    }

    private void dialogSetting() {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        window.setGravity(Gravity.TOP);
        // Stretches the dialog to the full display width while gravity pins it to the top edge.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 编辑框文字清空后的回调事件,用于显示历史数据
     */
    private void editDataChangeNotice() {
        //加载搜索数据
        List<FindKeywordInfo> list = FindKeywordModel.getInstance().loadData(moduleKey);
        // Rebuilds the history from storage for the current moduleKey, so deletions and new
        // searches show up; an empty or null result leaves the list empty.
        historyList.clear();//显示历史数据
        if (list != null && list.size() > 0) {
            historyList.addAll(list);
        }
        historyAdapter.notifyDataSetChanged();
        //隐藏空GIF
        emptyLayout.setErrorType(4);
        historyListView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        //空数据
        listData.clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索操作
     */
    private void gotoSearch() {
        // A blank or whitespace-only query only shows a prompt; nothing is saved and no request is
        // made.
        if (TextUtils.isEmpty(searchEditView.getText().toString().trim())) {
            UIHelper.showToast(context, R.string.please_input_search);
        } else {
            ((InputMethodManager) ((Activity) context).getSystemService(Context
                    .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditView.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
            searchListView.setSelection(0);
            pageIndex = 1;
            //保存搜索历史
            FindKeywordInfo findKeywordInfo = new FindKeywordInfo();
            findKeywordInfo.setCid(StringUtil.getLongUUID());
            findKeywordInfo.setCrtime(System.currentTimeMillis());
            findKeywordInfo.setKey(moduleKey);
            findKeywordInfo.setState(AppData.Status.NORMAL.value());
            findKeywordInfo.setUptime(System.currentTimeMillis());
            findKeywordInfo.setUserid(AppContextBase.getInstance().getUserNo());
            findKeywordInfo.setValue(getSearchEditViewText());
            FindKeywordModel.getInstance().saveInfo(findKeywordInfo);
            //刷新查询搜索列表
            emptyLayout.setErrorType(4);
            historyListView.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            // The subclass performs the request, read through getSearchEditViewText, getPageIndex
            // and getPageSize.
            onSearchGo();
        }
    }

    public Group<BaseInfo> getListData() {
        return listData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSearchEditViewText() {
        return searchEditView.getText().toString().trim();
    }

    /**
     * ListView
     */
    public PullListView getSearchListView() {
        return searchListView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            gotoSearch();
        } else if (v.getId() == R.id.btnBack) {
            this.dismiss();
        }
    }

    /**
     * 查找视图对象
     */
    public void onFindViews() {
        searchEditView = (CleanableEditText) findViewById(R.id.dialog_tv);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
        historyListView = (ListView) findViewById(R.id.list);
        searchListView = (PullListView) findViewById(R.id.data_list);
        btnBackView = findViewById(R.id.btnBack);
        btnSearchView = findViewById(R.id.btnSearch);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.getLogger().i(TAG, "onItemClick:" + position);
        // A result row position is one ahead of its index in listData because the pull list has a
        // header row, so position 1 maps to listData.get(0).
        if (parent.getId() == R.id.data_list) {
            //查询List列表
            if (position < 0 || position > listData.size()) {
                return;
            }
            onItemClick(view, position, listData.get((position - 1)));
        } else if (parent.getId() == R.id.list) {
            //历史记录列表
            if (position < 0) {
                return;
            }
            // Tapping a history row copies its keyword into the field, moves the cursor to the end
            // and runs the search at once.
            searchEditView.setText(historyList.get(position).getValue());//设置历史记录
            searchEditView.setSelection(searchEditView.getText()
                            .length());
            gotoSearch();//直接去搜索
        }
    }

    public void onLoadMore() {
        // Example: totalCount 45 with 40 rows loaded and no request in flight moves pageIndex from
        // 2 to 3 and searches again; with 45 rows loaded it does nothing.
        if (!isLoading && totalCount > this.listData.size()) {
            pageIndex++;
            onSearchGo();
        }
    }

    /**
     * 设置监听事件
     */
    public void onSetListensers() {
        btnBackView.setOnClickListener(this);
        btnSearchView.setOnClickListener(this);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout sets it to type 2 and repeats the last search with the
                // current pageIndex.
                emptyLayout.setErrorType(2);
                onSearchGo();
            }
        });
        searchEditView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    gotoSearch();
                }
                // Returning false lets the edit text still handle the key itself after the search
                // starts.
                return false;
            }
        });
        // Only load-more is used on the result list; onRefresh is left empty to match.
        searchListView.setPullRefreshEnable(false);
        searchListView.getHeaderView().setHeaderProgressBarDrawable(context.getResources().getDrawable(R.drawable.progress_circular));
        searchListView.getFooterView().setFooterProgressBarDrawable(context.getResources().getDrawable(R.drawable.progress_circular));

        searchListView.setAbOnListViewListener(new OnListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                SearchDialogBase.this.onLoadMore();
            }
        });
        searchListView.setOnItemClickListener(this);
        historyListView.setOnItemClickListener(this);
        historyAdapter = new HistoryAdapter();
        historyListView.setAdapter(historyAdapter);
        searchEditView.addTextChangedListener(this);//增加监听事件
        // The subclass supplies the result adapter; it is attached here, after the pull list is
        // configured.
        setListAdapter(getListAdapter());//设置适配器
    }

    /**
     * 文本变化监听
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a change that leaves the field empty, after the first one, switches back to
        // history.
        if (s.length() < 1 && hasTextChanged) {
            editDataChangeNotice();
        }
        hasTextChanged = true;
    }

    public void setContentView() {
        // Subclasses may override this to supply a different layout, provided it has the same view
        // ids that onFindViews looks up.
        setContentView(R.layout.oa_search_dialog);
    }

    /**
     * 设置列表视图分配器
     *
     * @param listAdapter
     */
    public void setListAdapter(MyListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        searchListView.setAdapter(listAdapter);
    }


    /**
     * 设置数据
     */
    public void setListData(Group<? extends BaseInfo> list) {
        if (list != null && list.size() > 0) {
            // Page 1 replaces the old rows and later pages append. For example, 20 rows on page 1
            // and then 20 on page 2 give 40.
            if (pageIndex == 1) {
                listData.clear();
            }
            listData.addAll(list);
            // The incoming page, not the accumulated list, is passed, so setListView reads the
            // server total from it while comparing against the full row count.
            setListView(list, listData.size(), pageIndex);
            listAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(4);
        } else {
            searchListView.stopLoadMore();
            // An empty response shows type 3, the state setListView also uses for no data, when
            // the first page came back empty, the list is null or the total is -1; an empty later
            // page with a valid total leaves the loaded rows in place.
            if ((pageIndex == 1 && listData.size() <= 0) || list == null || list.getTotal() == -1) {
                // Rows already shown are cleared only when the response is null, or has total -1
                // while rows exist.
                if (list == null || (list.getTotal() == -1 && listData.size() > 0)) {
                    listData.clear();
                    listAdapter.notifyDataSetChanged();
                }
                emptyLayout.setErrorType(3);
            }
        }
        historyListView.setVisibility(View.GONE);
    }

    /**
     * 设置列表视图
     *
     * @param list
     * @param listDataTotalSize
     * @param p
     */
    public void setListView(Group<? extends ApiDataType> list,
                            int listDataTotalSize, int p) {
        if (searchListView != null) {
            searchListView.stopLoadMore();
            searchListView.stopRefresh();
        }
        // A null list counts as a total of 0, which turns load-more off.
        totalCount = (list == null) ? 0 : list.getTotal();

        // Load-more is enabled only when more rows remain and at least 10 are loaded. For example,
        // total 45 with 20 loaded enables it, while total 8 with 5 loaded keeps it off.
        if (totalCount > listDataTotalSize) {
            //有更多
            if (listDataTotalSize >= 10) {
                searchListView.setPullLoadEnable(true);
            } else {
                searchListView.setPullLoadEnable(false);
            }
        } else {
            searchListView.setPullLoadEnable(false);
        }
        if (listDataTotalSize > 0) {
            //有数据
            emptyLayout.setErrorType(4);
            searchListView.setVisibility(View.VISIBLE);
        } else {
            //没有数据
            emptyLayout.setErrorType(3);
            searchListView.setVisibility(View.GONE);
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // Replaces this dialog as the result list's click listener, so the abstract
        // onItemClick(View, int, BaseInfo) is no longer called for result rows.
        searchListView.setOnItemClickListener(l);
    }

    /**
     * 设置点击编辑框提示文字
     *
     * @param hint
     */
    public void setSearchEditViewHintValue(String hint) {
        searchEditView.setHint(hint);
    }


    @Override
    public void show() {
        super.show();
        // The keyboard is toggled 100 ms after showing, on the timer's thread, so that the dialog
        // window exists first; cancelling the timer inside the task ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 显示搜索对话框
     *
     * @param moduleCode 模块类型
     * @param hint       搜索提示内容
     */
    public void showSearchDialog(AppModule.ModuleCode moduleCode, String hint) {
        this.moduleKey = moduleCode.toString();
        setSearchEditViewHintValue(hint);
        // Clears the previous results and returns to the history view before showing. Because
        // hasTextChanged is false, the setText("") here does not trigger a history reload.
        listData.clear();
        emptyLayout.setErrorType(4);
        hasTextChanged = false;
        searchEditView.setText("");
        historyListView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        this.show();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 搜索历史适配器
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id because history records have no numeric id exposed
            // here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.oa_search_dialog_histroyitem, null);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.ivDelete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contentView.setText(historyList.get(position).getValue());
            // A new listener is bound on every bind so that it captures the row's current
            // position; it deletes the record from storage by cid and then from the in-memory
            // list.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FindKeywordModel.getInstance().deleteByCid(historyList.get(position).getCid());
                    historyList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * 持有辅助类
         */
        class ViewHolder {
            TextView contentView;
            ImageView deleteButton;
        }


    }


    /**
     * 执行搜索操作
     */
    public abstract void onSearchGo();


    /**
     * 列表项点击事件
     *
     * @param view
     * @param position
     * @param info
     */
    public abstract void onItemClick(View view, int position, BaseInfo info);

    /**
     * 得到适配器参数
     */
    public abstract MyListAdapter getListAdapter();


}
