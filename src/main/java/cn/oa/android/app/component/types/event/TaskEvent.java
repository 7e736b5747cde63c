/*
 * Data-free event whose single defined code, WHAT_FIRST, is passed in by callers.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class TaskEvent extends EventBase {
    public static final int WHAT_FIRST = 15341;
    public TaskEvent(int what) {
        super(what);
    }
}
