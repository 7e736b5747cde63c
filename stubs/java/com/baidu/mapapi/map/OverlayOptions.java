// Stand-in for the Baidu map SDK (com.baidu.mapapi): what a new overlay looks like; BaiduMap.addOverlay makes it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
