package com.evtania.app.support.callback;

/**
 * 等待执行的操作
 */
public interface PendingAction<ActionHandler> extends Runnable {

    /**
     * 获取差异化的实现方式
     */
    ActionHandler getHandler();
}
