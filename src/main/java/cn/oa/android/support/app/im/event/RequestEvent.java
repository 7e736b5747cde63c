/*
 * Wraps one public enum field whose only constant is FAILD; event stays null until assigned.
 */
package cn.oa.android.support.app.im.event;

public class RequestEvent
{
    public static enum Event
    {
        FAILD
    }

    public Event event;
}
