package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.MessageBase;

import java.util.List;

/**
 * Plain public fields. msgList stays null and the ids and counts stay 0 unless assigned.
 */
public class RefreshHistoryMsgEvent
{
    public String sessionkey;
    public int sessionType;
    public long peerid;
    public boolean isfirstloaddata;
    public List<MessageBase> msgList;
    public long beginMsgId;
    public long endMsgId;
    public int count;
}
