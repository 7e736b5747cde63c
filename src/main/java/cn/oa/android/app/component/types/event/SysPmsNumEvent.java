/*
 * Carries a count with code WHAT_FIRST. num is public, so it can be read or set directly as well
 * as through the accessors.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SysPmsNumEvent extends EventBase {
    public static final int WHAT_FIRST = 23921;
    /**
     * Defaults to 0 until set.
     */
    public int num ;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public SysPmsNumEvent(int what) {
        super(what);
    }
}
