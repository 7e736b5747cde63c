package cn.oa.android.app.component.types.event;

/**
 * Event of the work zone and its editors: what tells the kind, k and l carry its objects (the
 * expression text for 10, a touch of the form for 11).
 */
public class ZoneEvent {
    public int what;
    public Object k;
    public Object l;

    public ZoneEvent(int what) {
        this.what = what;
    }

    public ZoneEvent(int what, Object k) {
        this.what = what;
        this.k = k;
    }
}
