/*
 * Pairs a value of the nested Event enum with an optional UnreadEntity; both fields are public and
 * mutable.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.UnreadEntity;

public class UnreadEvent
{
    public static enum Event
    {
        UNREAD_MSG_LIST_OK,
        UNREAD_MSG_RECEIVED,
        SESSION_READED_UNREAD_MSG,// 点击群聊后通知主页面将红点去掉
        UNREAD_MSG_SYS_PMS;
    }

    public Event event;
    public UnreadEntity unreadEntity;

    public UnreadEvent(Event event)
    {
        super();
        this.event = event;
    }

    /**
     * Leaves both event and unreadEntity null. Assign event before any code switches on it,
     * because a switch on a null enum throws NullPointerException.
     */
    public UnreadEvent()
    {
        super();
    }

}
