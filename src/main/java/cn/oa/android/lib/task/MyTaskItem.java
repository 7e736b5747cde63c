package cn.oa.android.lib.task;

/**
 * 一个异步任务项，持有它的回调。listener 与 b 是同一回调的两个名字，调用方设置其中任一个即可。
 */
public class MyTaskItem {

    public MyTaskListener listener;

    /** listener 的别名 */
    public MyTaskListener b;

    public MyTaskItem() {
    }

    public MyTaskItem(MyTaskListener listener) {
        setListener(listener);
    }

    public void setListener(MyTaskListener listener) {
        this.listener = listener;
        this.b = listener;
    }

    /**
     * 当前回调：listener 优先，未设置时取 b
     */
    MyTaskListener current() {
        return listener != null ? listener : b;
    }
}
