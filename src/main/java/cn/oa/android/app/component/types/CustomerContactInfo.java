/*
 * Holds a contact record of twenty-six fields, private and exposed through one plain getter and
 * one setter each, with no validation. The ids are longs that stay 0 until set, and everything
 * else is a String that stays null until set. The toString override prints all twenty-six fields.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CustomerContactInfo extends BaseInfo {
    private String address;
    private String applicant_data;
    /**
     * Kept as a String, so no date format is checked or parsed here.
     */
    private String birthday;
    /**
     * This id and the other long ids, deptid, entid, parentid, posnid and userid, default to 0, so
     * a 0 cannot be told apart from a value that was never set.
     */
    private long contactorid;
    /**
     * crtime and uptime are plain strings set only by their setters; no setter in this class
     * touches either of them.
     */
    private String crtime;
    private long deptid;
    private String email;
    private long entid;
    private String fax;
    /**
     * Any string is accepted; no fixed set of values is enforced.
     */
    private String gender;
    /**
     * mobile, phone and fax are strings with no format check, so leading zeros, spaces and plus
     * signs are kept exactly as given.
     */
    private String mobile;
    private String name;
    private String nickname;
    /**
     * opstate and state are two separate strings; setting one leaves the other unchanged.
     */
    private String opstate;
    private long parentid;
    private String phone;
    private String position;
    private long posnid;
    /**
     * Stored as a String, so digits are not parsed and leading zeros stay in place.
     */
    private String qq;
    private String remark;
    private String skype;
    private String state;
    private String uptime;
    private long userid;
    private String wangwang;
    private String weibo;

    public String getAddress() {
        return address;
    }

    public String getApplicant_data() {
        return applicant_data;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getContactorid() {
        return contactorid;
    }

    public String getCrtime() {
        return crtime;
    }

    public long getDeptid() {
        return deptid;
    }

    public String getEmail() {
        return email;
    }

    public long getEntid() {
        return entid;
    }

    public String getFax() {
        return fax;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpstate() {
        return opstate;
    }

    public long getParentid() {
        return parentid;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public long getPosnid() {
        return posnid;
    }

    public String getQq() {
        return qq;
    }

    public String getRemark() {
        return remark;
    }

    public String getSkype() {
        return skype;
    }

    public String getState() {
        return state;
    }

    public String getUptime() {
        return uptime;
    }

    public long getUserid() {
        return userid;
    }

    public String getWangwang() {
        return wangwang;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplicant_data(String applicant_data) {
        this.applicant_data = applicant_data;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setContactorid(long contactorid) {
        this.contactorid = contactorid;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpstate(String opstate) {
        this.opstate = opstate;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setWangwang(String wangwang) {
        this.wangwang = wangwang;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    @Override
    public String toString() {
        return "CustomerContactInfo [contactorid=" + contactorid + ", parentid=" + parentid + ", name=" + name
                + ", nickname=" + nickname + ", position=" + position + ", gender=" + gender + ", mobile="
                + mobile + ", fax=" + fax + ", phone=" + phone + ", email=" + email + ", address=" + address
                + ", qq=" + qq + ", weibo=" + weibo + ", skype=" + skype + ", wangwang=" + wangwang + ", birthday="
                + birthday + ", remark=" + remark + ", userid=" + userid + ", deptid=" + deptid + ", posnid="
                + posnid + ", entid=" + entid + ", opstate=" + opstate + ", state=" + state + ", crtime=" + crtime
                + ", uptime=" + uptime + ", applicant_data=" + applicant_data + "]";
    }

}
