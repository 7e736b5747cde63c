/*
 * Shows one process step passed in under "key_flowinfo": its name, its remark (or a placeholder
 * when the remark is empty), and a link that opens the step's process-view page in a web view.
 * Without that extra, the views stay unfilled and no click listener is set.
 */
package cn.oa.android.app.component.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 显示流程环节内容信息
 */
public class FlowDetailActivity extends ActivityBase {

    private TextView nameView;
    private TextView contentView;
    private CaseFlowInfo.ProcessInfo processInfo;


    @Override
    public void onFindViews() {
        nameView = (TextView)findViewById(R.id.tvFlowName);
        contentView = (TextView)findViewById(R.id.tvFlowContent);
    }

    @Override
    public void onPostLoad() {
        if(processInfo == null) return;
        nameView.setText(processInfo.getName());

        // A null or empty remark is replaced by the empty_describe string resource.
        String content = TextUtils.isEmpty(processInfo.getRemark())
                ? getString(R.string.empty_describe)
                : processInfo.getRemark();
        contentView.setText(content);
    }

    @Override
    public void onPreLoad() {
        getTitleBar().setTitleText(getString(R.string.flow_detail));
        // Null when the extra is absent, which onPostLoad and onSetListensers check; any other
        // type would fail this cast.
        processInfo = (CaseFlowInfo.ProcessInfo)getIntent().getSerializableExtra("key_flowinfo");

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.flow_detail_activity);
    }

    @Override
    public void onSetListensers() {
        if(processInfo == null) return;

        //点击查看流程
        findViewById(R.id.tvProcessView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address comes from ApiClient using the step's wfversionid.
                UIHelper.pushWebViewActivity(
                        FlowDetailActivity.this,
                        ApiClient.getInstance().getProcessViewLink(true,processInfo.getWfversionid())
                );
            }
        });
    }
}
