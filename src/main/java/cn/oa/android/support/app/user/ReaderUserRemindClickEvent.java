/*
 * Wraps an arbitrary payload object posted as a reminder click event.
 */
package cn.oa.android.support.app.user;

public class ReaderUserRemindClickEvent{
    public Object data;

    public ReaderUserRemindClickEvent(Object data) {
        this.data = data;
    }
}
