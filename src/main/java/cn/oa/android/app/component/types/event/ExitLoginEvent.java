/*
 * Data-free event that always passes what code 1 to EventBase.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class ExitLoginEvent extends EventBase {
    public ExitLoginEvent() {
        super(1);
    }
}
