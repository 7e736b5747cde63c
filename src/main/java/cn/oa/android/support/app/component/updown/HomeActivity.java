/*
 * Hosts a single tab that is either the download list or the upload list, chosen by the intent
 * extra is_down, and passes the intent's extras on to ListFragment. The tab strip is hidden since
 * there is only one tab. The back key is turned into an OnBackEvent for listeners instead of the
 * default handling.
 */
package cn.oa.android.support.app.component.updown;

import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.View;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends TabActivityBase {


    private boolean isDownload = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast holds because onLoadTabs only adds ListFragment tabs; returning false without
        // calling super leaves the reaction to the event's receivers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ListFragment fragment = (ListFragment) getCurrentFragment();
            OnBackEvent back = new OnBackEvent("back", fragment.isDone);
            AppContextBase.getInstance().getEventBus().post(back);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLoadTabs() {
        List<Navigation> navs = new ArrayList<Navigation>();
        String title = "";
        // Relies on onPreLoad having set isDownload; while it is still false the upload tab is
        // built.
        if (isDownload) { 
            title = getResources().getString(R.string.oa_loader_downloader_title); 
            navs.add(new Navigation("down", title, ListFragment.class, this.getIntent().getExtras()));
        } else { 
            title = getResources().getString(R.string.oa_loader_uploader_title); 
            navs.add(new Navigation("up", title, ListFragment.class, this.getIntent().getExtras()));
        } 
        setTitle(title);
        setTabViews(navs);
        setCurrentFragment(0);
    }

    @Override
    public void onPostLoad() {
        getTabLayout().setVisibility(View.GONE);
        TypedArray typedArray = obtainStyledAttributes(new int[] { R.attr.headHomeBg });
        // 0 means the theme defines no headHomeBg, so the default background stays; recycle
        // releases the TypedArray.
        int resid = typedArray.getResourceId(0, 0);
        if (resid != 0) {
            getTitleBar().setTitleBarBackground(resid);
        }
        typedArray.recycle();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        isDownload = this.getIntent().getBooleanExtra("is_down", false);
    }
}
