package cn.oa.android.app.component.types.event;

/**
 * Event of the work zone and its editors: what tells the kind, obj and zoneItem carry its objects
 * (the expression text for 10, a touch of the form for 11).
 */
public class ZoneEvent {
    public int what;
    public Object obj;
    public Object zoneItem;

    public ZoneEvent(int what) {
        this.what = what;
    }

    public ZoneEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
