/*
 * Runs a searchable list dialog for a report's data source and keeps a running selection of its
 * entries. onSearchGo asks ApiClient for one page of rows matching the search text and passes them
 * to setListData, which also shows the bottom bar only when rows exist. The adapter built in
 * getListAdapter draws each row's check state from selectedIds. onItemClick changes selectedIds
 * and selectedList together, then redraws the rows and the count label. The two lists can be
 * supplied by the constructor or the setters, and the confirm button only dismisses the dialog.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;

import java.util.ArrayList;

public class DataSourceSearchDialog extends SearchDialogBase {

    /**
     * Sent with every list request, so a change through setReportid takes effect on the next
     * search.
     */
    private long reportId;
    /**
     * Only compared with 1: exactly 1 gives single selection with the single-choice check box, and
     * any other value, 0 included, gives multiple selection.
     */
    private int max;
    /**
     * Kept in step with selectedIds: an entry's id and its object are added or removed together,
     * and this list's size feeds the "已选" count.
     */
    private ArrayList<DataSourceListDataInfo> selectedList = new ArrayList<DataSourceListDataInfo>();
    /**
     * Used for the check-state lookup in convert and for the membership test in onItemClick.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();
    private MyListAdapter listAdapter2;
    private TextView selectedText;

    /**
     * @param ctx
     * @param max 可以选择的最大数？
     * @param list
     * @param ids
     */
    public DataSourceSearchDialog(Context ctx, long reportid, int max,
                                  ArrayList<DataSourceListDataInfo> list, ArrayList<Long> ids) {
        super(ctx);
        this.reportId = reportid;
        this.max = max;
        // A null argument keeps the empty default list. A non-null list is assigned, not copied,
        // so the caller's list object is the one that changes.
        if (list != null) {
            this.selectedList = list;
        }
        if (ids != null) {
            this.selectedIds = ids;
        }

        getSearchListView().setFooterDividersEnabled(true);
        // 底部按钮“确定”
        findViewById(R.id.bottomRootLay).setBackgroundResource(R.color.color_1);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        selectedText = (TextView) findViewById(R.id.tvSelected);

    }

    @Override
    public MyListAdapter getListAdapter() {
        // Stored in a field because onItemClick calls notifyDataSetChanged on it, so this method
        // has to have run before any item is clicked.
        listAdapter2 = new MyListAdapter(getContext(),
                R.layout.dataselection_item, getListData(),
                R.drawable.oa_item_selector) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                DataSourceListDataInfo searchInfo = (DataSourceListDataInfo) item;
                helper.setText(R.id.tvName, searchInfo.getFormtitle());

                // 如果多选，右边显示checkbox的布局 ；单选，右边显示radiobutton的布局
                CheckBox checkBox;
                if (max == 1) {
                    checkBox = (CheckBox) helper.getView(R.id.checkBoxSingle);
                    helper.setVisible(R.id.checkBoxMultiple, false);
                } else {
                    checkBox = (CheckBox) helper.getView(R.id.checkBoxMultiple);
                    helper.setVisible(R.id.checkBoxSingle, false);
                }
                checkBox.setVisibility(View.VISIBLE);
                // Set on every bind rather than left from a reused row view, so each row matches
                // the current id selection.
                checkBox.setChecked(selectedIds.contains(searchInfo.getId()));

                helper.setVisible(R.id.checkBoxLay, true);
                helper.setVisible(R.id.layNormal, true);
                helper.setVisible(R.id.layBack, false);
                helper.setVisible(R.id.ivRightArrow, false);
            }
        };

        return listAdapter2;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; confirm then only closes the dialog, since
        // the selection already lives in the shared lists.
        super.onClick(v);
        if (v.getId() == R.id.btnConfirm) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        // Example in single mode: clicking A and then B leaves only B; clicking B again clears and
        // re-adds it, so it stays selected instead of toggling off.
        DataSourceListDataInfo info = (DataSourceListDataInfo) item;

        // 单选时清空列表，只保存一条数据；多选时加入列表或者从列表中删除
        if (max == 1) {
            // 单选的样式
            selectedIds.clear();
            selectedList.clear();
            if (!selectedIds.contains(info.getId())) {
                selectedIds.add(info.getId());
                selectedList.add(info);
            }

        } else {
            // 多选的样式
            if (selectedIds.contains(info.getId())) {
                // The boxed Long makes this a remove by value, not a remove at a list index.
                selectedIds.remove(Long.valueOf(info.getId()));
                selectedList.remove(info);
            } else {
                selectedIds.add(info.getId());
                selectedList.add(info);
            }
        }
        // Redraws the rows so their check boxes follow the updated selectedIds.
        listAdapter2.notifyDataSetChanged();
        selectedText.setText("已选 " + selectedList.size());
    }

    @Override
    public void onSearchGo() {
        // Sends the current page index and search text; the reply replaces the list data through
        // setListData.
        ApiClient.getInstance().getDataSelectionListData(
                AppContextBase.getInstance().getUserNo(),
                AppContextBase.getInstance().getEnterpriseNo(), reportId,
                getPageIndex(), getSearchEditViewText(),
                new HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object t) {
                        DataSourceListResultInfo result = (DataSourceListResultInfo) t;
                        Group<DataSourceListDataInfo> list = new Group<DataSourceListDataInfo>();
                        // The result list is copied into a Group because setListData takes a
                        // Group.
                        list.addAll(result.getList());
                        DataSourceSearchDialog.this.setListData(list);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                        // A failed request clears the list, which also hides the bottom bar
                        // through setListData.
                        DataSourceSearchDialog.this.setListData(null);
                    }
                });
    }

    @Override
    public void setListData(Group<? extends BaseInfo> list) {
        super.setListData(list);
        // The bottom bar, which holds the confirm button, is shown only when at least one row is
        // loaded, and is hidden for null or empty data.
        if (getListData() != null && getListData().size() > 0) {
            findViewById(R.id.bottomRootLay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottomRootLay).setVisibility(View.GONE);
        }
    }

    public void setReportid(long reportid) {
        this.reportId = reportid;
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setSelectedId(ArrayList<Long> ids) {
        if (ids != null) {
            this.selectedIds = ids;
        }
    }

    public void setSelectedList(ArrayList<DataSourceListDataInfo> list) {
        if (list != null) {
            this.selectedList = list;
        }
    }

}
