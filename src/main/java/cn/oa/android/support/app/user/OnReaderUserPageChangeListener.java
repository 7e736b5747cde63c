/*
 * Callbacks for page scroll state, scroll progress and page selection, each handed the BottomBar
 * and title TextView so the listener can update them.
 */
package cn.oa.android.support.app.user;

import android.widget.TextView;

import cn.oa.android.lib.view.bar.BottomBar;

public interface OnReaderUserPageChangeListener {
    void onPageScrollStateChanged(BottomBar view, TextView title, int state);

    void onPageScrolled(BottomBar view, TextView title, int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(BottomBar view, TextView title, int position);

}
