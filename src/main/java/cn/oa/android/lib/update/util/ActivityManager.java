/*
 * Keeps an ordered list of live activities, fed by lifecycle callbacks, with the most recently
 * created or resumed activity at the end, which topActivity returns. An activity enters the list
 * on create or resume, moves back to the end on every resume, and leaves only on destroy; the
 * start, pause, stop and save-state callbacks are ignored. The list-touching methods are
 * synchronized on the instance, so readers such as Launcher see a consistent list.
 */
package cn.oa.android.lib.update.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 记录应用中存活的 Activity，给出最上层的一个。需先以 registerSelf 注册到 Application。
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final LinkedList<Activity> stack = new LinkedList<Activity>();
    /**
     * Set under the same lock, so repeated calls register the callbacks only once.
     */
    private boolean registered;

    private ActivityManager() {
    }

    public static ActivityManager get() {
        return INSTANCE;
    }

    /**
     * 注册生命周期回调，只注册一次
     */
    public synchronized void registerSelf(Context context) {
        if (registered) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    /**
     * 最上层（最近创建或恢复）的 Activity，没有时为 null
     */
    public synchronized Activity topActivity() {
        return stack.isEmpty() ? null : stack.getLast();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding moves an existing entry to the end instead of adding a duplicate;
        // onActivityResumed relies on the same pattern.
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }
}
