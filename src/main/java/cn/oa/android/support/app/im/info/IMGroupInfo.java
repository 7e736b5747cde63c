/*
 * Holds the data of one group as a mutable bean; DaoSession maps this entity type to
 * IMGroupInfoDao. Every field has a plain getter and setter. Strings default to the empty string,
 * numbers to 0 and localid to null, and the three constructors differ only in how many fields they
 * fill.
 */
package cn.oa.android.support.app.im.info;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 群组实体类
 */
public class IMGroupInfo extends BaseInfo
{

    public long getCid()
    {
        return cid;
    }

    public String getCreator()
    {
        return creator;
    }

    public long getCrtime()
    {
        return crtime;
    }

    public long getEntid()
    {
        return entid;
    }

    public long getGroupid()
    {
        return groupid;
    }

    public String getIntro()
    {
        return intro;
    }

    /**
     * Returns the boxed Long, which stays null until set or passed to a constructor. Unboxing it
     * to long without a check throws NullPointerException.
     */
    public Long getLocalid()
    {
        return localid;
    }

    public String getLogo()
    {
        return logo;
    }

    public int getMembercount()
    {
        return membercount;
    }

    public String getName()
    {
        return name;
    }

    public String getNotice()
    {
        return notice;
    }

    public long getPeerid()
    {
        return peerid;
    }

    public String getRemark()
    {
        return remark;
    }

    public int getState()
    {
        return state;
    }

    public int getType()
    {
        return type;
    }

    public long getUptime()
    {
        return uptime;
    }

    public long getUserid()
    {
        return userid;
    }

    public String getUserlist()
    {
        return userlist;
    }

    public void setCid(long cid)
    {
        this.cid = cid;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public void setCrtime(long crtime)
    {
        this.crtime = crtime;
    }

    public void setEntid(long entid)
    {
        this.entid = entid;
    }

    public void setGroupid(long groupid)
    {
        this.groupid = groupid;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    /**
     * Accepts null, which restores the default state of this field.
     */
    public void setLocalid(Long localid)
    {
        this.localid = localid;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public void setMembercount(int membercount)
    {
        this.membercount = membercount;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public void setPeerid(long peerid)
    {
        this.peerid = peerid;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setUptime(long uptime)
    {
        this.uptime = uptime;
    }

    public void setUserid(long userid)
    {
        this.userid = userid;
    }

    public void setUserlist(String userlist)
    {
        this.userlist = userlist;
    }

    /**
     * Boxed so it can be null; it is the only field whose default is neither the empty string nor
     * 0.
     */
    private Long localid;

    private long groupid;
    private long peerid;
    /**
     * String fields start as the empty string, not null. On a bean from the first two
     * constructors, their getters return non-null until a setter or the full constructor stores
     * null.
     */
    private String name = "";

    /**
     * type and state are raw ints; nothing in this class limits their values.
     */
    private int type;
    private int membercount;
    private String remark = "";
    private String userlist = "";
    private String creator = "";
    private String notice = "";
    private String intro = "";

    private String logo = "";
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Leaves every field at its declared default.
     */
    public IMGroupInfo()
    {
        super();
    }

    /**
     * Sets only localid and leaves the rest at their defaults, e.g. getName returns the empty
     * string and getGroupid returns 0.
     */
    public IMGroupInfo(Long localid)
    {
        super();
        this.localid = localid;
    }

    /**
     * Arguments start with groupid, peerid and name, and localid comes twelfth, after logo. This
     * is not declaration order, so positional calls must follow this list exactly. Null strings
     * passed here replace the empty-string defaults.
     */
    public IMGroupInfo(long groupid, long peerid, String name, int type, int membercount, String remark,
            String userlist, String creator, String notice, String intro, String logo, Long localid, long cid,
            int state, long crtime, long uptime, long entid, long userid)
    {
        super();
        this.groupid = groupid;
        this.peerid = peerid;
        this.name = name;
        this.type = type;
        this.membercount = membercount;
        this.remark = remark;
        this.userlist = userlist;
        this.creator = creator;
        this.notice = notice;
        this.intro = intro;
        this.logo = logo;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

}
