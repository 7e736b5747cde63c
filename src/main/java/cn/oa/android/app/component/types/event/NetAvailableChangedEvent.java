/*
 * Network state event that always uses what code 2 and carries a connected flag fixed at
 * construction.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class NetAvailableChangedEvent extends EventBase {
    /**
     * The false initializer is always overwritten by the constructor argument.
     */
    private boolean connected = false;

    public NetAvailableChangedEvent(boolean connected) {
        super(2);

        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
