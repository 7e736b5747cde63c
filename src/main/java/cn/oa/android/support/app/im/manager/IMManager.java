/*
 * Base of the IM managers: each service start hands in a context and then runs the subclass's
 * doOnStart, and reset clears that subclass's state.
 */
package cn.oa.android.support.app.im.manager;

import android.content.Context;

import cn.oa.android.support.app.AppContextBase;

/**
 * IM 各个 manager 的基类：IMService 每次启动时传入上下文，再由子类完成各自的启动工作
 */
public abstract class IMManager {
    /**
     * 在 IMService 启动之前就可能被界面用到（如主页的最近会话），先取应用上下文
     */
    protected Context context = AppContextBase.getInstance();

    public void onStartIMManager(Context context) {
        this.context = context;
        doOnStart();
    }

    /**
     * 上下文设置之后的启动工作，每次服务启动都会调用
     */
    public abstract void doOnStart();

    /**
     * 退出登录或服务销毁时清理状态
     */
    public abstract void reset();
}
