/*
 * Data-free event that always passes what code 2 to EventBase.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class ExitAppEvent extends EventBase {
    public ExitAppEvent() {
        super(2);
    }
}
