/*
 * Holds a type from the nested three-value enum and an untyped payload. With no constructor, both
 * fields start null and must be assigned, and readers must cast payload themselves.
 */
package cn.oa.android.support.app.im.event;

public class PriorityEvent
{
    public static enum Event
    {
        MSG_RECEIVED_MESSAGE, MSG_PUSH_NOTIFY, MSG_PUSH_NOTIFY_LOCATION
    }

    public PriorityEvent.Event type;
    public Object payload;
}
