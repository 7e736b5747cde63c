/*
 * Event-bus message saying which list was long-pressed and whether editing starts.
 */
package cn.oa.android.support.app.component.updown;

public class ItemLongClickEvent {
    public ItemLongClickEvent(boolean done, Boolean editing) {
        this.done = done;
        this.editing = editing;
    }
    public boolean done;
    public boolean editing;
}
