package cn.oa.android.app.base;

import cn.oa.android.support.app.base.ActivityBase;

/**
 * 应用层界面基类：沿用 ActivityBase 的生命周期钩子
 * （onSetContentView、onPreLoad、onFindViews、onSetListensers、onPostLoad）
 */
public abstract class BaseActivity extends ActivityBase {
}
