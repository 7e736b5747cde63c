/*
 * Event pairing a type code, passed to EventBase, with whether the network is connected; connected
 * defaults to false.
 */
package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

public class NetworkChangeEvent extends EventBase {

    public boolean connected = false;

    public NetworkChangeEvent(int type, boolean connected) {
        super(type);
        this.connected = connected;
    }
}
