/*
 * Callbacks DragGridView uses to reorder, hide and restore items during a drag.
 */
package cn.oa.android.app.ui.home.widget;

public interface DragGridViewAdapterHelp {
	public void swapView(int draggedPos, int destPos);

	public void hideView(int pos);

	public void showHideView();
}
