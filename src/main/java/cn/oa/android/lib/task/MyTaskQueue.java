/*
 * Runs MyTaskItems one at a time on a single background thread and posts each listener's update()
 * to the main looper. The executor has only one thread and the Handler queue is first-in
 * first-out, so both the get() calls and the update() calls follow submission order.
 */
package cn.oa.android.lib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 串行任务队列：任务按加入顺序逐个在后台线程执行 get()，再在 UI 线程执行 update()
 */
public class MyTaskQueue {

    private static MyTaskQueue sInstance;

    /**
     * With a single worker thread, a slow get() delays every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MyTaskQueue() {
    }

    /**
     * The instance is created lazily; the method is synchronized so that concurrent first calls
     * still get one shared instance.
     */
    public static synchronized MyTaskQueue getInstance() {
        if (sInstance == null) {
            sInstance = new MyTaskQueue();
        }
        return sInstance;
    }

    public void execute(final MyTaskItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final MyTaskListener listener = item.current();
                if (listener == null) {
                    return;
                }
                // If get() throws, update() is not posted, and the executor starts a fresh thread
                // for later tasks.
                listener.get();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.update();
                    }
                });
            }
        });
    }
}
