/*
 * Event asking activities to finish; mode is FINISH_NONE (0) by default, or FINISH_ALL (1) when
 * passed to the constructor.
 */
package cn.oa.android.support.app.event;

/**
 * 通知结束Activity的事件
 */
public class FinishActivityEvent {
    public static final int FINISH_NONE = 0;
    public static final int FINISH_ALL = 1;

    public int mode = FINISH_NONE;

    /**
     * @param mode 关闭模式，FINISH_NONE 或 FINISH_ALL
     */
    public FinishActivityEvent(int mode) {
        this.mode = mode;
    }

    public FinishActivityEvent() {
    }
}
