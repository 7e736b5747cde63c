/*
 * Carries the bottom bar, bottom text view and selected page index that ReaderUserListFragment
 * posts on the event bus when a reader tab is selected.
 */
package cn.oa.android.support.app.user;

import android.widget.TextView;

import cn.oa.android.lib.view.bar.BottomBar;

public class ReaderUserPageChangeEvent {
    public BottomBar abBottomBar;

    public TextView bottomTextView;

    public int position;

    public ReaderUserPageChangeEvent(BottomBar abBottomBar, TextView bottomTextView, int position) {
        this.abBottomBar = abBottomBar;
        this.bottomTextView = bottomTextView;
        this.position = position;
    }
}
