/*
 * Discovery callbacks: the start, each device sighting, the final split into bonded and unbonded
 * results, or an error.
 */
package cn.oa.android.app.component.ble.bluelib.listener;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;

import java.util.List;

/**
 * 搜索设备的回调
 */
public interface OnSearchDeviceListener {
    /** 开始搜索 */
    void onStartDiscovery();

    /** 搜到一台设备(同一台设备可能多次回调) */
    void onNewDeviceFound(SearchResult searchResult);

    /** 搜索结束:已配对的设备和新搜到的未配对设备 */
    void onSearchCompleted(List<SearchResult> bondedList, List<SearchResult> newList);

    /**
     * Sent in place of a search, for example when Bluetooth is off or discovery could not start.
     */
    void onError(Exception e);
}
