package com.evtania.app.support.callback;

import android.content.ComponentName;

/**
 * 用于过滤应用程序组件
 */
public interface ComponentNameFilter {
    /**
     * @param componentName 组件名.
     * @return true 此组件将被排除.
     */
    boolean accept(ComponentName componentName);
}
