package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Entity for the CONTACT_INFO table. Field order matches the column order in ContactInfoDao.
 */
public class ContactInfo extends BaseInfo {

    /** Not-null value. */
    private String contactid = "";

    /** Not-null value. */
    private String name = "";

    /** Not-null value. */
    private String phone = "";

    /** Not-null value. */
    private String email = "";

    /** Not-null value. */
    private String pinyin = "";
    /**
     * Stays null until the DAO inserts the row and sets the generated key.
     */
    private Long localid;
    /**
     * Unique in CONTACT_INFO; a second contact with the same cid cannot be stored.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * The string fields keep their "" defaults, so a new instance can be bound without null
     * strings. The numeric fields start at 0.
     */
    public ContactInfo() {

    }
    
    /**
     * Only the key is set; the strings stay "" and the numbers stay 0.
     */
    public ContactInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * ContactInfoDao.readEntity calls this in column order. Passing a null string here replaces
     * the "" default, and binding that field later throws.
     */
    public ContactInfo(String contactid, String name, String phone, String email, String pinyin, Long localid,
            long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.contactid = contactid;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.pinyin = pinyin;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    /** Not-null value. */
    public String getContactid() {
        return contactid;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

    /** Not-null value. */
    public String getPhone() {
        return phone;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** Not-null value. */
    public String getEmail() {
        return email;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setEmail(String email) {
        this.email = email;
    }

    /** Not-null value. */
    public String getPinyin() {
        return pinyin;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Long getLocalid() {
        return localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
