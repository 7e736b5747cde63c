/*
 * Shows a first-run guide built from a stored JSON config, or skips straight to login when the
 * config lists no images. All the work happens in onPostLoad; the other BaseActivity hooks are
 * left empty. The guide's last page carries a button whose text and colours come from the config's
 * "btn_data" object. Pressing it records that the guide was seen, then opens login and closes this
 * screen.
 */
package cn.oa.android.app.ui.welcome;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.ui.welcome.widget.GuideContoler;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.Log;

public class WelcomeActivity extends BaseActivity {
    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListensers() {

    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {


        String resData = User.getAppGuideConfig(this);
        Log.d("resData:" + resData);
        String images = JSONUtils.getString(resData, "images", "");
        String btnData = JSONUtils.getString(resData, "btn_data", "");

        // An empty or missing "images" value means no guide is configured, so the user goes
        // directly to login. The return stops the pager from being built for an activity that is
        // finishing.
        if (StringUtil.isEmpty(images)) {
            UIHelper.goLogin(this);
            finish();
            return;
        }

        GuideContoler guideContoler = new GuideContoler(this);
        View view4 = LayoutInflater.from(this).inflate(R.layout.pager_four, null);
        // The comma-separated list is split into an array, so "a,b" gives two entries. The
        // inflated last-page view is passed in with it, so the button found below is the one the
        // pager shows.
        guideContoler.init(images.split(","), view4);
        Button button = (Button) view4.findViewById(R.id.bt_login);
        // Each key has a default, so an empty or partial "btn_data" still gives a labelled
        // white-on-red button.
        String text = JSONUtils.getString(btnData, "text", getString(R.string.welcome_info));
        String textColor = JSONUtils.getString(btnData, "text_color", "#FFFFFF");
        String textBgcolor = JSONUtils.getString(btnData, "text_bgcolor", "#E8624B");
        button.setText(text);
        // Color.parseColor throws IllegalArgumentException for a malformed colour string such as
        // "FFF" with no "#".
        button.setTextColor(Color.parseColor(textColor));
        button.setBackgroundColor(Color.parseColor(textBgcolor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is saved before leaving, so it is recorded even though this
                // activity finishes immediately afterwards.
                User.setAppGuideTo(WelcomeActivity.this, true);
                UIHelper.goLogin(WelcomeActivity.this);
                finish();
            }
        });
    }
}
