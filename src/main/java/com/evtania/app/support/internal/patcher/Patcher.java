/*
 * Contract for a patch that decides, from an Android context, whether it applies.
 */
package com.evtania.app.support.internal.patcher;

import android.content.Context;

/**
 * 补丁类
 */
public interface Patcher {
    boolean isSupported(Context context);
}
