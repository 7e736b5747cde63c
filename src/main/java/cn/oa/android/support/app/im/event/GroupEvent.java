/*
 * Pairs one value of the nested Event enum with optional payload: a group entity, a group id, a
 * list of Long ids, an int change type and a string flag. Either constructor sets the event and at
 * most the entity. The other fields stay null or 0 until their setters run, so a reader must know
 * which fields the sender filled for that event.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.info.IMGroupInfo;

import java.util.List;

public class GroupEvent
{
    /**
     * Several operations come as OK, FAIL and TIMEOUT groups (member change, exit, create, create
     * from single, shield). A handler waiting on one of those operations should handle all three
     * outcomes.
     */
    public static enum Event
    {
        NONE,
        GROUP_INFO_OK,
        GROUP_INFO_UPDATED,
        CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY,
        CHANGE_GROUP_MEMBER_SUCCESS,
        CHANGE_GROUP_MEMBER_FAIL,
        CHANGE_GROUP_MEMBER_TIMEOUT,
        EXIT_GROUP_SUCCESS,
        EXIT_GROUP_FAIL,
        EXIT_GROUP_TIMEOUT,
        CREATE_GROUP_OK,
        CREATE_GROUP_FAIL,
        CREATE_GROUP_TIMEOUT,
        CREATE_GROUP_OK_FROM_SINGLE,
        CREATE_GROUP_FAIL_FROM_SINGLE,
        CREATE_GROUP_TIMEOUT_FROM_SINGLE,
        SHIELD_GROUP_OK,//屏蔽群回包
        SHIELD_GROUP_TIMEOUT,
        SHIELD_GROUP_FAIL,
        UPDATE_GROUP_OK,
        GROUP_STATE_NOTIFY
    }

    /**
     * Mutable through setEvent, so one instance can be re-tagged after construction.
     */
    private Event event;
    private List<Long> changeList;
    private int changeType;
    private long groupId;
    private String flag;

    private IMGroupInfo groupEntity;

    public GroupEvent(Event event)
    {
        super();
        this.event = event;
    }

    /**
     * For events that carry group data; groupEntity is stored as given, including null.
     */
    public GroupEvent(Event event, IMGroupInfo groupEntity)
    {
        super();
        this.event = event;
        this.groupEntity = groupEntity;
    }

    public List<Long> getChangeList()
    {
        return changeList;
    }

    public int getChangeType()
    {
        return changeType;
    }

    public Event getEvent()
    {
        return event;
    }

    public String getFlag()
    {
        return flag;
    }

    public IMGroupInfo getGroupEntity()
    {
        return groupEntity;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public void setChangeList(List<Long> changeList)
    {
        this.changeList = changeList;
    }

    public void setChangeType(int changeType)
    {
        this.changeType = changeType;
    }

    public void setEvent(Event event)
    {
        this.event = event;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setGroupEntity(IMGroupInfo groupEntity)
    {
        this.groupEntity = groupEntity;
    }

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }
}
