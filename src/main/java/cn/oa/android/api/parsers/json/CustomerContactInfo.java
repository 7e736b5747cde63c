/*
 * Plain data holder for one customer contact. Ids for the contact, its group, the employee,
 * department, position and enterprise are longs, while contact details, dates and states are
 * strings. Each field has a getter and a setter, and toString lists every field.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class CustomerContactInfo extends BaseInfo{
	/**
	 * Long ids such as this one are 0 until set, so an unset id cannot be told apart from an id of
	 * 0.
	 */
	private long contactorid; // 主键
	private long parentid; // 客户联系人分组表的id
	private String name; // 姓名
	private String nickname; // 昵称
	private String position; // 职位
	private String gender; // 性别
	private String mobile; // 手机
	private String fax; // 传真
	private String phone; // 办公电话
	private String email; // 邮箱
	private String address; //家庭地址
	private String qq; // QQ
	private String weibo; // 微博
	private String skype; // Skype
	private String wangwang; // 阿里旺旺
	/**
	 * Kept as a string, so this class checks no date format.
	 */
	private String birthday; //生日
	private String remark; // 备注
	private long userid; // 员工id
	private long deptid; // 组织部门id
	private long posnid; // 职位id
	private long entid; // 企业id
	/**
	 * A second status string alongside state; this class enforces no fixed set of values for
	 * either.
	 */
	private String opstate; // 状态
	private String state; // 状态
	/**
	 * Creation time is held as the string it was set with; nothing here parses it into a date.
	 */
	private String crtime; // 创建时间
	/**
	 * Like crtime, a raw string that this class never compares or converts.
	 */
	private String uptime; // 修改时间
	/**
	 * Kept as an unparsed string; any structure inside it is left to the code that reads it.
	 */
	private String applicant_data; // 申请人数据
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
	/**
	 * Concatenates every field in declaration order. A null string prints as "null" and an unset
	 * long prints as 0, for example "contactorid=0, parentid=0, name=null".
	 */
	@Override
	public String toString() {
		return "CustomerContactInfo [contactorid=" + contactorid
				+ ", parentid=" + parentid + ", name=" + name + ", nickname="
				+ nickname + ", position=" + position + ", gender=" + gender
				+ ", mobile=" + mobile + ", fax=" + fax + ", phone=" + phone
				+ ", email=" + email + ", address=" + address + ", qq=" + qq
				+ ", weibo=" + weibo + ", skype=" + skype + ", wangwang="
				+ wangwang + ", birthday=" + birthday + ", remark=" + remark
				+ ", userid=" + userid + ", deptid=" + deptid + ", posnid="
				+ posnid + ", entid=" + entid + ", opstate=" + opstate
				+ ", state=" + state + ", crtime=" + crtime + ", uptime="
				+ uptime + ", applicant_data=" + applicant_data + "]";
	}
}
