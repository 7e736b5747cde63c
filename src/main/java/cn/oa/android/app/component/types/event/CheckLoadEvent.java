/*
 * Check-in event: it holds an address, a latitude/longitude pair, an int time and an optional
 * object id, together with one of six consecutive WHAT codes from 1011 to 1016. The fields are
 * filled by setters after construction.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class CheckLoadEvent extends EventBase {
    public static final int WHAT_FIRST = 1011;
    public static final int WHAT_SECOND = 1012;
    public static final int WHAT_THIRD = 1013;
    public static final int WHAT_FOURTH = 1014;
    public static final int WHAT_FIFTH = 1015;
    public static final int WHAT_SIXTH = 1016;
    private String addr;//地址
    private double lat;//纬度
    private double lng;//经度
    private int time;//签到时间
    /**
     * Stays 0 when the caller has no object id to pass.
     */
    private long objid;//如果有objId传上来

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getObjid() {
        return objid;
    }

    public int getTime() {
        return time;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Only the what code is set here; the string field stays null and the numeric fields stay zero
     * until their setters run.
     */
    public CheckLoadEvent(int what) {
        super(what);
    }
}
