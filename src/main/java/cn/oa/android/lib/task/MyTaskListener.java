package cn.oa.android.lib.task;

/**
 * 异步任务的回调：get() 在后台线程执行，update() 随后在 UI 线程执行
 */
public abstract class MyTaskListener {

    /**
     * 后台执行
     */
    public void get() {
    }

    /**
     * get() 完成后在 UI 线程执行
     */
    public void update() {
    }
}
