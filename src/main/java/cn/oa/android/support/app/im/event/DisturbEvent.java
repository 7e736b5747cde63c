/*
 * Carries an integer code, handed to EventBase, plus an optional session id, session type and list
 * of DisturInfo entries. The sender builds it with a code and then fills, through the setters,
 * only the fields that code needs.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.job.event.EventBase;

import java.util.List;

public class DisturbEvent extends EventBase
{
    /**
     * These three codes are the values meant for the constructor. Fields that are never set read
     * back as null for the list and 0 for the id and type.
     */
    public final static int DISTURB_LIST_OK = 1441;
    public final static int DISTURB_SET_OK = 1442;
    public final static int DISTURB_SET_FAIL = 1443;

    private long sessionId;
    private int sessionType;
    private List<IMBaseDefine.DisturInfo> disturbList;

    public DisturbEvent(int code)
    {
        super(code);
    }

    public List<IMBaseDefine.DisturInfo> getList()
    {
        return disturbList;
    }

    public int getSessionType()
    {
        return sessionType;
    }

    public long getSessionid()
    {
        return sessionId;
    }

    public void setList(List<IMBaseDefine.DisturInfo> list)
    {
        this.disturbList = list;
    }

    public void setSessionType(int sessionType)
    {
        this.sessionType = sessionType;
    }

    public void setSessionid(long sessionid)
    {
        this.sessionId = sessionid;
    }
}
