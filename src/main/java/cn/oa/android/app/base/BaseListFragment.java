package cn.oa.android.app.base;

import android.widget.ListView;

import cn.oa.android.support.app.base.ListFragmentBaseEx;

/**
 * 应用层列表 Fragment 基类：沿用 ListFragmentBaseEx 的列表加载、缓存与点击钩子；
 * 子类不用基类 Adapter（getListAdapter 为 null）时，列表交给 setListView 自行构建，加载状态随即结束
 */
public abstract class BaseListFragment extends ListFragmentBaseEx {

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		if (adapter == null && listView != null) {
			setListView(listView);
			emptyLayout.setErrorType(4);
		}
	}

	/**
	 * 子类用自己的 Adapter 构建列表
	 */
	public void setListView(ListView listview) {
	}
}
