/*
 * Feedback screen that fills in the device model, Android release and client version, and adds a
 * submit button to the title bar that shows a toast when the trimmed content is empty.
 */
package cn.oa.android.app.ui.home;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * V3 意见反馈
 */
public class FeedBackActivity extends ActivityBase {

    private TextView deviceText, systemText, versionText;
    private EditText contentEdit;

    @Override
    public void onFindViews() {
        deviceText = (TextView) findViewById(R.id.tvDevice);
        systemText = (TextView) findViewById(R.id.tvSystem);
        versionText = (TextView) findViewById(R.id.tvVersion);
        contentEdit = (EditText) findViewById(R.id.etContent);
        versionText.setText(getAppContext().getClientVersion());
        deviceText.setText(Build.MODEL);
        systemText.setText(Build.VERSION.RELEASE);
        contentEdit.setHint(R.string.input_idea);
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText(R.string.suggestion_submit);
        this.setRightViewForNewButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes whitespace-only input count as empty.
                if (StringUtil.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast(R.string.idea_empty);
                }
            }
        });
    }

    @Override
    public void onPreLoad() {
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_feedback);
    }

    @Override
    public void onSetListensers() {
    }

}
