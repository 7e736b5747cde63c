/*
 * Event-bus message naming the pressed edit button and the active list.
 */
package cn.oa.android.support.app.component.updown;

public class ButtonClickEvent {
    public boolean done;
    public boolean cancel;
    public boolean save;
    public boolean delete;
    public boolean selectAll;
}
