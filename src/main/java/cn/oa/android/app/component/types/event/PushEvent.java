/*
 * Data-free event with two consecutive codes, WHAT_FIRST and WHAT_SECOND, that callers choose
 * between.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class PushEvent extends EventBase {
    public static final int WHAT_FIRST = 71624;
    public static final int WHAT_SECOND = 71625;

    public PushEvent(int what) {
        super(what);
    }
}
