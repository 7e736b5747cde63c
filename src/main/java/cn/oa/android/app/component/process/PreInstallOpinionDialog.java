/*
 * Pages through preset opinions for one node, fetched by sendRequestData, and shows each as a
 * checkable row with a collapsible body. The constructor seeds opinionInfo with the caller's
 * current content, so the matching row shows as checked. onItemClick replaces that seed with the
 * tapped opinion and dismisses, after which getContent reads the choice. Each row measures its
 * text once after layout to decide whether it needs an expand control, and keeps that state on the
 * item.
 */
package cn.oa.android.app.component.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.PreInstallOpinionInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 预设意见选择对话框
 */
public class PreInstallOpinionDialog extends ListDialogBase {
    String nodeId = "";
    /**
     * The opinion currently held: the constructor's seed until a row is tapped.
     */
    PreInstallOpinionInfo opinionInfo;

    public PreInstallOpinionDialog(Context context, String nodeId, String selectedContent) {
        super(context);
        this.nodeId = nodeId;
        opinionInfo = new PreInstallOpinionInfo();
        opinionInfo.setContent(selectedContent);
        setErrorMessage(context.getString(R.string.preinstall_opinion_tips_no_option));
    }

    /**
     * Returns the seeded content if the dialog was closed without a row being tapped.
     */
    public String getContent() {
        return opinionInfo != null ? opinionInfo.getContent() : "";
    }

    @Override
    public MyListAdapter initListAdapter() {
        return new MyListAdapter(getContext(), R.layout.preinstall_opinion_item, new Group<BaseInfo>(), R.drawable.oa_item_black_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                final PreInstallOpinionInfo opinionItem = (PreInstallOpinionInfo) item;
                final TextView contentView = (TextView) helper.getView(R.id.tvContent);
                final TextView expandView = (TextView) helper.getView(R.id.tvExpand);

                CheckBox cbSelect = (CheckBox) helper.getView(R.id.cbSingle);
                // The row is checked when its content equals the held content. The held content
                // must be non-null for this call.
                cbSelect.setChecked(opinionInfo.getContent().equals(opinionItem.getContent()));
                if (!TextUtils.isEmpty(opinionItem.getContent())) {
                    helper.setText(R.id.tvContent, opinionItem.getContent());
                    // Runs on the first bind only. After layout, the line count is compared with
                    // the current max lines to decide whether the row can expand. isInit stops
                    // further measuring, the listener removes itself, and the refresh rebinds the
                    // row with the result.
                    if (!opinionItem.isInit()) {
                        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                boolean isOverTwoLine = contentView.getLineCount() > contentView.getMaxLines();
                                opinionItem.setNeedExpand(isOverTwoLine);
                                opinionItem.setInit(true);
                                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    // For an expandable row, the max lines follow the stored expanded state, so a
                    // recycled view gets the right height on each bind.
                    if (opinionItem.isNeedExpand()) {
                        helper.setVisible(R.id.tvExpand, true);
                        helper.setText(R.id.tvExpand, getContext().getString(opinionItem.isExpanded() ? R.string.ellipsis : R.string.opinion_content_more));
                        if (opinionItem.isExpanded()) {
                            contentView.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            contentView.setMaxLines(2);
                        }
                        helper.getView(R.id.tvExpand).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap toggles on the label shown. The more label expands the
                                // text to unlimited lines, and the other label collapses it to
                                // two. The state is kept on the item so it survives rebinding.
                                if (expandView.getText().toString().equals(getContext().getString(R.string.opinion_content_more))) {
                                    opinionItem.setExpanded(true);
                                    contentView.setMaxLines(Integer.MAX_VALUE);
                                } else {
                                    contentView.setMaxLines(2);
                                    opinionItem.setExpanded(false);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Text that fits keeps the two-line limit and gets no expand control.
                        contentView.setMaxLines(2);
                        helper.getView(R.id.tvExpand).setOnClickListener(null);
                        helper.setVisible(R.id.tvExpand, false);
                    }
                } else {
                    contentView.setText("");
                    helper.setVisible(R.id.tvExpand, false);
                }
            }
        };
    }

    @Override
    public void onItemClick(View view, int i, BaseInfo item) {
        if (item instanceof PreInstallOpinionInfo) {
            opinionInfo = (PreInstallOpinionInfo) item;
            dismiss();
        }
    }

    @Override
    protected void sendRequestData() {
        // page and pageSize come from the base dialog's paging.
        ApiClient.getInstance().getPreInstallOpinion(nodeId, page, pageSize,
                new HttpCallBack() {
                    @Override
                    public void onFailure(Throwable arg0) {
                        getHandler().onFailure(arg0);
                    }

                    @Override
                    public void onStart() {
                        getHandler().onStart();
                    }

                    @Override
                    public void onSuccess(Object arg0) {
                        ResultInfo resultInfo = (ResultInfo) arg0;
                        Group<BaseInfo> list = new Group<>();
                        // A null or unsuccessful result is reported as an empty page rather than
                        // as a failure.
                        if (resultInfo == null || !resultInfo.isSuccess())
                            getHandler().onSuccess(list);
                        else {
                            // Each element of the LIST array is a plain string that becomes one
                            // opinion's content. An element whose read throws is skipped, and the
                            // rest are still added.
                            JSONArray jsonArray = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    try {
                                        PreInstallOpinionInfo item = new PreInstallOpinionInfo();
                                        item.setContent(jsonArray.getString(i));
                                        list.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            getHandler().onSuccess(list);
                        }
                    }
                }
        );
    }


    @Override
    public void show() {
        super.show();
        // The window background is applied after super.show, on the window of the shown dialog.
        getWindow().setBackgroundDrawableResource(R.color.color_1);
    }


    @Override
    public String getTitleText() {
        return "预设意见选择";
    }
}
