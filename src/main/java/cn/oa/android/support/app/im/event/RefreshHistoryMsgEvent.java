package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.MessageBase;

import java.util.List;

/**
 * Plain public fields. messageList stays null and the ids and counts stay 0 unless assigned.
 */
public class RefreshHistoryMsgEvent
{
    public String flag;
    public int sessionType;
    public long sessionId;
    public boolean hasMore;
    public List<MessageBase> messageList;
    public long beginMsgId;
    public long endMsgId;
    public int msgCount;
}
