// Stand-in for the Baidu map SDK (com.baidu.mapapi): an overlay kept in its map's overlay list.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
