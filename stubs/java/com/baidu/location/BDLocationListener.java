// Stand-in for the Baidu location SDK (com.baidu.location), which locates through Baidu's servers: a client's listener.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
