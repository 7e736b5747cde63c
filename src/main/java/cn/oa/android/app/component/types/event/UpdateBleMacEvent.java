/*
 * Wraps one mac string, set at construction, together with the caller's what code.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class UpdateBleMacEvent extends EventBase {
    private String mac;

    public UpdateBleMacEvent(int what, String mac) {
        super(what);
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
