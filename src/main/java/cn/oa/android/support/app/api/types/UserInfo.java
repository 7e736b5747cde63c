/*
 * Holds one user's profile as plain fields with getter/setter pairs: identity, department and
 * position, contact and binding flags, password flags, enterprise data and module settings. Two
 * static helpers build avatar thumbnail URLs from an enterprise API base and a user id. The
 * enterprises the user belongs to are stored as the entinfo array. getEnterpriseInfo looks up one
 * of them by id, and getEnterprises copies the array into a reusable list. Nothing here checks
 * values, so any field may be null or zero until a setter has run.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.AppData;

import java.util.ArrayList;
import java.util.Arrays;

public class UserInfo extends BaseInfo {
	private String username;
    private String spellName;
	/**
	 * departmentId and positionId are public as well as having getters and setters, so code can
	 * assign them directly without going through the setters.
	 */
	public long departmentId;
	private long puserid;
    private long entid;
    public long positionId;

    private String position;

    private String mobile ;
	private int isbindmobile;
	private String email ;
	private int isbindemail;
	private int bindingtype;

	private String gender ;
	private String userstate;
	private String authcode;
	private int ischangedpwd;//1：已修改初始密码，0：未修改初始密码
	private int hidechangepwd;//1：需要隐藏修改密码项，0：不用隐藏修改密码项

	private String department;
	private String signature;
	private EnterpriseInfo[] entinfo;
	private String entname;
	private String entapi;
	private String upgradeurl;

	private String avatar;//用户头像
	private String imdomain;//域名
	private String device;// 0不处理，1允许换绑，2不允许换绑
	private String loginurl;
	private String status;//user 企业用户    normal 正常


	private int pattern_switch ;//1)允许切换0)则不允许切换
	private int pattern_show;//1) 显示0）不显示
	private String modulelist;
    /**
     * Created once with the object; setEnterprises replaces it, and getEnterprises overwrites its
     * contents.
     */
    private ArrayList<EnterpriseInfo> enterprises = new ArrayList<EnterpriseInfo>();//只用来存放用户改用的企业列表

    /**
     * Plain string concatenation with no separator added, so entapi must already end with one.
     * With entapi "E/" and userid 42 the result is "E/uploads/userfiles/logo/42/thumb2_42.jpg?t="
     * followed by AppData.USER_PROFILE_UPDATE_TIME. The URL therefore changes whenever that time
     * value changes.
     */
    public static String getAvatarUri(String entapi,long userid){
        return entapi + "uploads/userfiles/logo/"
                + userid + "/thumb2_"
                + userid + ".jpg?t="+ AppData.USER_PROFILE_UPDATE_TIME;
    }
    /**
     * Same layout as getAvatarUri, but the file prefix is "thumb1_" instead of "thumb2_".
     */
    public static String getSmallAvatarUri(String entapi,long userid){
        return entapi + "uploads/userfiles/logo/"
                + userid + "/thumb1_"
                + userid + ".jpg?t="+ AppData.USER_PROFILE_UPDATE_TIME;
    }
	public String getAuthcode() {
		return authcode;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getBindingtype() {
		return bindingtype;
	}

	public String getDepartment() {
		return department;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public String getDevice() {
		return device;
	}

	public String getEmail() {
		return email;
	}

	public String getEntapi() {
		return entapi;
	}

    /**
     * Scans entinfo in order and returns the first entry whose entid equals lEntid. Returns null
     * when entinfo is null or no entry matches.
     */
    public EnterpriseInfo getEnterpriseInfo(long lEntid){
        if(null != getEntinfo()){
            for (EnterpriseInfo enterpriseInfo: getEntinfo()){
                if(enterpriseInfo.getEntid() == lEntid){
                    return enterpriseInfo;
                }
            }
        }
        return null;
    }

    /** 获取企业列表
     */
    public ArrayList<EnterpriseInfo> getEnterprises(){
        // The same list instance is cleared and refilled from entinfo on every call. A list
        // returned by an earlier call changes with it. If entinfo is null or empty, the result is
        // an empty list rather than null.
        enterprises.clear();
        if(null != getEntinfo() && getEntinfo().length > 0){
            enterprises.addAll(Arrays.asList(getEntinfo()));
        }
        return enterprises;
    }


	public long getEntid() {
		return entid;
	}

	public EnterpriseInfo[] getEntinfo() {
		return entinfo;
	}

	public String getEntname() {
		return entname;
	}

	public String getGender() {
		return gender;
	}

	public int getHidechangepwd() {
		return hidechangepwd;
	}

	public String getImdomain() {
		return imdomain;
	}

	public int getIsbindemail() {
		return isbindemail;
	}

	public int getIsbindmobile() {
		return isbindmobile;
	}

	public int getIschangedpwd() {
		return ischangedpwd;
	}

	public String getLoginurl() {
		return loginurl;
	}

	public String getMobile() {
		return mobile;
	}

	public String getModulelist() {
		return modulelist;
	}

	public int getPattern_show() {
		return pattern_show;
	}

	public int getPattern_switch() {
		return pattern_switch;
	}

	public String getPosition() {
		return position;
	}

    public long getPositionId() {
        return positionId;
    }

	public long getPuserid() {
		return puserid;
	}

	public String getSignature() {
		return signature;
	}

	public String getSpellName() {
		return spellName;
	}

	public String getStatus() {
		return status;
	}

	public String getUpgradeurl() {
		return upgradeurl;
	}

	public String getUsername() {
		return username;
	}

	public String getUserstate() {
		return userstate;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBindingtype(int bindingtype) {
		this.bindingtype = bindingtype;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEntapi(String entapi) {
		this.entapi = entapi;
	}

    /**
     * Replaces the list instance, but the next getEnterprises call clears it and fills it from
     * entinfo. Contents set here do not survive that call.
     */
    public void setEnterprises(ArrayList<EnterpriseInfo> enterprises) {
        this.enterprises = enterprises;
    }

    public void setEntid(long entid) {
		this.entid = entid;
	}

	/**
	 * This array is the source for both getEnterpriseInfo and getEnterprises. Setting it to null
	 * makes the lookup return null and makes the list come back empty.
	 */
	public void setEntinfo(EnterpriseInfo[] entinfo) {
		this.entinfo = entinfo;
	}

	public void setEntname(String entname) {
		this.entname = entname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHidechangepwd(int hidechangepwd) {
		this.hidechangepwd = hidechangepwd;
	}

	public void setImdomain(String imdomain) {
		this.imdomain = imdomain;
	}

	public void setIsbindemail(int isbindemail) {
		this.isbindemail = isbindemail;
	}

	public void setIsbindmobile(int isbindmobile) {
		this.isbindmobile = isbindmobile;
	}

	public void setIschangedpwd(int ischangedpwd) {
		this.ischangedpwd = ischangedpwd;
	}

	public void setLoginurl(String loginurl) {
		this.loginurl = loginurl;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setModulelist(String modulelist) {
		this.modulelist = modulelist;
	}

	public void setPattern_show(int pattern_show) {
		this.pattern_show = pattern_show;
	}

	public void setPattern_switch(int pattern_switch) {
		this.pattern_switch = pattern_switch;
	}

	public void setPosition(String position) {
		this.position = position;
	}

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

	public void setPuserid(long puserid) {
		this.puserid = puserid;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpgradeurl(String upgradeurl) {
		this.upgradeurl = upgradeurl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}

}
