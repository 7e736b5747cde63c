/*
 * Defines the abstract lifecycle contract for document agents. Subclasses report a Status and
 * readiness, release their resources and tear down through destroy2. They also build
 * AbstractDocumentsAgent instances from several factories, keyed by product and path, by URL, or
 * by a lifecycle, tab or menu listener. onStart and onStop are empty hooks that subclasses may
 * override.
 */
package com.evtania.app.support.callback;

import com.evtania.app.support.AbstractDocumentsAgent;
import com.evtania.app.support.appcompat.JobActivity;
import com.evtania.app.support.appcompat.Product;

import java.util.List;

/**
 * 读写代理对象统一入口. 通过此类(或由此类委派创建新类型的实例)可以使用全部的功能.
 * <p>
 * 开发者对读写代理的所有操作都应该通过此类进行.
 * 如果您确实需要直接使用代理类, 则务必确保代理初始化完成, 否则无法保证正常的行为.
 * </p>
 */
public abstract class DocumentsAgentLifecycle {

    public static final String displayLabel = "示例厂商";
    /**
     * This field is not final, so any code can change it, and the change is seen by every caller
     * of this shared static; it starts at 60.
     */
    public static int defaultTimeoutSeconds = 60;

    /**
     * 初始化过程的结果
     */
    public static enum Status {
        /**
         * 正在初始化
         */
        INITIALIZING,
        /**
         * 可以正常使用
         */
        OK,
        /**
         * 正在销毁
         */
        DESTROYING,
        /**
         * 已经销毁, 所有控件引用无法继续使用
         */
        DEAD,
        /**
         * 没有写数据的权限, 无法进行读写操作
         */
        PERMISSION_ERROR,
    }

    protected abstract void releaseResources();

    public abstract Status getStatus();

    public abstract boolean isReady();

    public abstract void destroy2();

    public abstract AbstractDocumentsAgent openAgent(LifecycleListener listener);

    protected abstract AbstractDocumentsAgent createAgent(Product product, String filePath);

    /**
     * Unlike createAgent, this takes a separate fileName alongside filePath.
     */
    protected abstract AbstractDocumentsAgent createAgentWithPath(Product product, String filePath,
                                                                  String fileName);

    protected abstract AbstractDocumentsAgent createAgentForUrl(String url);

    public abstract AbstractDocumentsAgent createAgentWithListener(LifecycleListener listener);

    protected abstract AbstractDocumentsAgent createAgentWithTabListener(
        PDFCustomNavigationTabEventListener listener);

    protected abstract AbstractDocumentsAgent createAgentWithMenuListener(
        PDFAssistiveTouchMenuEventListener listener);

    /**
     * Empty by default, so subclasses that don't override it get no start or stop behaviour.
     */
    public void onStart() { }

    public void onStop() { }

    public abstract List<JobActivity> getActivities();
}
