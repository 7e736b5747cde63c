/*
 * Callback that a MapLocation uses to deliver each fix.
 */
package cn.oa.android.support.app.map;

public interface LocationListener {
    /**
     * 接收坐标
     */
    void onReceiveLocation(LocationInfo locationInfo);
}
