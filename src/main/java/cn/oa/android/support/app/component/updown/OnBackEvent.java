/*
 * Event-bus message for the back key, with whether the finished list shows.
 */
package cn.oa.android.support.app.component.updown;

public class OnBackEvent {
    String action;
    boolean done;

    public OnBackEvent(String action, boolean done) {
        this.action = action;
        this.done = done;
    }
}
