package cn.oa.android.app.base;

import cn.oa.android.support.app.base.FragmentBase;

/**
 * 应用层 Fragment 基类：沿用 FragmentBase 的生命周期钩子
 */
public abstract class BaseFragment extends FragmentBase {
}
