/*
 * Hosts RecentChatFragment as the only tab of a tab activity and passes this activity's intent
 * extras on to it. Through IRecentChatApi it lets the fragment put an add button on the title bar.
 */
package cn.oa.android.app.im.ui.activity;

import android.view.View;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.IRecentChatApi;
import cn.oa.android.app.im.ui.fragment.RecentChatFragment;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 最近会话列表
 */
public class RecentChatActivity extends TabActivityBase implements IRecentChatApi {
    public Logger logger3 = Logger.getLogger(RecentChatActivity.class);

    @Override
    protected void onLoadTabs() {
        List<Navigation> navs = new ArrayList<Navigation>();
        navs.add(new Navigation("chat", getString(R.string.im_chat_title), RecentChatFragment.class, getIntent().getExtras()));
        setTabViews(navs);
        // With a single tab the tab strip is hidden, so only the fragment content shows.
        getTabLayout().setVisibility(View.GONE);
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText(R.string.im_chat_title);
    }

    @Override
    public void setAddClickListener(View.OnClickListener listener) {
        // The add button gets an empty label, and the title is re-centred after the right-hand
        // view changes.
        setRightViewForAddButton("", listener);
        getTitleBar().setTitleBarCenter();
    }
}
