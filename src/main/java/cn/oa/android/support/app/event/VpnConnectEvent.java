/*
 * Event pairing a type code, passed to EventBase, with an untyped authStatus object that
 * getAuthStatus hands back as stored.
 */
package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

public class VpnConnectEvent extends EventBase {
    Object authStatus = null;

    public VpnConnectEvent(int type, Object authStatus) {
        super(type);
        this.authStatus = authStatus;
    }

    public Object getAuthStatus() {
        return authStatus;
    }

}
