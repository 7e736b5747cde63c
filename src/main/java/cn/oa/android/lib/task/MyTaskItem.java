/*
 * Holds the listener that MyTask and MyTaskQueue run. Both read it through the package-private
 * current(), so the listener can still be replaced or set to null before the task runs.
 */
package cn.oa.android.lib.task;

/**
 * 一个异步任务项，持有它的回调。
 */
public class MyTaskItem {

    public MyTaskListener listener;

    public MyTaskItem() {
    }

    public MyTaskItem(MyTaskListener listener) {
        setListener(listener);
    }

    public void setListener(MyTaskListener listener) {
        this.listener = listener;
    }

    /**
     * 当前回调
     */
    MyTaskListener current() {
        return listener;
    }
}
