/*
 * Routes the app's uncaught exceptions to a CrashListener together with the activity most recently
 * created or resumed. install registers lifecycle callbacks that keep a weak reference to that
 * activity in a static field. It then replaces the default uncaught exception handler and keeps
 * the previous one as a fallback.
 */
package com.evtania.app.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Catches uncaught exceptions of the app and hands them, with the activity in front, to a crash
 * listener instead of letting the process die.
 */
public class FireCrasher {

    /**
     * What the app wants done after a crash.
     */
    public enum AfterAppCrashed {
        TRY_RECOVER,
        CLOSE_APP
    }

    /**
     * Weak so a finished activity can still be garbage-collected; before any activity is created,
     * get() returns null and the listener receives null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void install(Application application, final CrashListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation and resume both update the reference, so it points at whichever
                // happened last; pausing or destroying leaves it unchanged.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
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
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Read before the replacement is installed, so it is the handler that was active before
        // install.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable throwable) {
                final Activity activity = currentActivity.get();
                // On the main thread the listener runs at once; if the listener throws, the
                // original throwable, not the listener's, goes to the previous handler.
                if (thread == Looper.getMainLooper().getThread()) {
                    try {
                        listener.onCrash(throwable, activity);
                    } catch (Throwable t) {
                        if (previousHandler != null) {
                            previousHandler.uncaughtException(thread, throwable);
                        }
                    }
                    return;
                }
                // A crash on another thread is posted to the main looper, and this handler returns
                // right after posting; an exception thrown by the listener inside the posted
                // runnable is not caught here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCrash(throwable, activity);
                    }
                });
            }
        });
    }
}
