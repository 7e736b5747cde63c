/*
 * Holds one value of a single-constant enum plus a list of StatusNotifyInfo; the constructor sets
 * only the event.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.StatusNotifyInfo;

import java.util.ArrayList;

public class StatusNotifyEvent
{
    public static enum Event
    {
        STATUSNOTIFY
    }

    public Event event;
    /**
     * Stays null until assigned after construction, so receivers must check it before iterating.
     */
    public ArrayList<StatusNotifyInfo> statusNotifyList;

    public StatusNotifyEvent(Event event)
    {
        super();
        this.event = event;
    }

}
