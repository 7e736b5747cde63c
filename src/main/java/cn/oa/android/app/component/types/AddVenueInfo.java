/*
 * Holds seven values as a ParamInfo subclass. The getters and setters for entid, sort and userid
 * override ParamInfo's versions, so code working through a ParamInfo reference reads and writes
 * this class's own fields; id, phone, remark and title are added here with plain accessors.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.support.app.dao.ParamInfo;

public class AddVenueInfo extends ParamInfo {
    private long entid;

    private long id;

    private String phone;

    private String remark;

    private int sort;

    private String title;

    private long userid;

    @Override
    public long getEntid() {
        return entid;
    }

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public long getUserid() {
        return userid;
    }

    @Override
    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setUserid(long userid) {
        this.userid = userid;
    }

}
