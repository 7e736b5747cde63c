package cn.oa.android.api.types.abk;

import cn.oa.android.lib.api.types.BaseInfo;

public class EmployeeInfo extends BaseInfo {

    private String avatar;
    private String deptName;
    private String email;
    private Integer empNo;
    private String entId;
    private String entName;
    private String expertId;
    private String name;
    private String phone;
    private String postName;
    private String puserId;
    private Integer puserNo;
    private String sex;
    private String userId;
    private Integer eType;

    public String getAvatar() {
        return avatar;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEmail() {
        return email;
    }

    public Integer getEmpNo() {
        return empNo;
    }

    public String getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostName() {
        return postName;
    }

    public String getPuserId() {
        return puserId;
    }

    public Integer getPuserNo() {
        return puserNo;
    }

    public String getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public Integer geteType() {
        return eType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpNo(Integer empNo) {
        this.empNo = empNo;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public void setPuserNo(Integer puserNo) {
        this.puserNo = puserNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void seteType(Integer eType) {
        this.eType = eType;
    }

}
