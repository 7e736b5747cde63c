package cn.oa.android.app.base;

import cn.oa.android.support.app.base.ListFragmentBaseEx;

/**
 * 应用层列表 Fragment 基类：沿用 ListFragmentBaseEx 的列表加载、缓存与点击钩子
 */
public abstract class BaseListFragment extends ListFragmentBaseEx {
}
