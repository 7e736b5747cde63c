/*
 * Plain data holder for a comment record: primitive long ids such as commentid, parentid, objid,
 * moduleid, ownerid and toolsid, text fields, a counter and a type, plus localid, cid, state,
 * crtime, uptime, entid and userid. It has only fields with getters and setters and three
 * constructors, with no logic of its own.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 应用 评论
* Class Name: CommentInfo
* Function: 所有和详细信息相关的数据模型。
 */
@SuppressWarnings("serial")
public class CommentInfo extends BaseInfo{
	
	private long commentid;	//评论id
	public long getCommentid() {
		return this.commentid;
	}
	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

	/**
	 * The text fields start as empty strings, so the no-argument and localid-only constructors
	 * give non-null text. The full constructor stores its arguments as given, null included.
	 */
	private String username ="";		//用户名
	public String getUsername() {
		return this.username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	private String content= "";	//评论内容
	public String getContent() {
		return this.content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	private String attid = "";	//附件id
	public String getAttid() {
		return this.attid;
	}
	public void setAttid(String attid) {
		this.attid = attid;
	}

	
	private long toolsid;		//工具条唯一id
	public long getToolsid() {
		return this.toolsid;
	}
	public void setToolsid(long toolsid) {
		this.toolsid = toolsid;
	}

	private long toolscount;	//工具条评论次数
	public long getToolscount() {
		return this.toolscount;
	}
	public void setToolscount(long toolscount) {
		this.toolscount = toolscount;
	}
	
	private int type;		//账户类型
	public int getType() {
		return this.type;
	}
	public void setType(int type) {
		this.type = type;
	}

	private String avatar = "";		//用户头像
	public String getAvatar() {
		return this.avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	
	private long parentid;		//父评论id
	public long getParentid() {
		return this.parentid;
	}
	public void setParentid(long parentid) {
		this.parentid = parentid;
	}
	
	private long objid;    //对应应用相应唯一主键
	public long getObjid() {
		return objid;
	}
	public void setObjid(long objid) {
		this.objid = objid;
	}
	
	
	private long moduleid;   //模块id
	public long getModuleid() {
		return moduleid;
	}
	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	
	private long ownerid;  //所属者id
	public long getOwnerid() {
		return this.ownerid;
	}
	public void setOwnerid(long ownerid) {
		this.ownerid = ownerid;
	}
	
	
	/**
	 * The only boxed id, so it can be null; the primitive ids cannot and default to 0.
	 */
	private Long localid; //唯一对应s_comment id

	public Long getLocalid() {
		return localid;
	}
	
	public void setLocalid(Long localid) {
		this.localid = localid;
	}
	
	private long cid;
	public long getCid() {
		return cid;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	
	private int state;
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	private long crtime;
	public long getCrtime() {
		return crtime;
	}
	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}
	
	private long uptime;
	public long getUptime() {
		return uptime;
	}
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	private long entid;
	public long getEntid() {
		return entid;
	}
	public void setEntid(long entid) {
		this.entid = entid;
	}
	
	private long userid;
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Assigns all nineteen fields in parameter order. A field added later keeps its default when
	 * built through this constructor unless it is also assigned here.
	 */
	public CommentInfo(long commentid,String username,String content,String attid,long toolsid,long toolscount,int type,String avatar,long parentid,long objid,long moduleid,long ownerid,
			Long localid,long cid,int state,long crtime,long uptime,long entid,long userid){
		this.commentid = commentid;
		this.username = username;
		this.content = content;
		this.attid = attid;
		this.toolsid = toolsid;
		this.toolscount = toolscount;
		this.type = type;
		this.avatar = avatar;
		this.parentid = parentid;
		this.objid = objid;
		this.moduleid = moduleid;
		this.ownerid = ownerid;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}
	
	public CommentInfo(){
		
	}

	/**
	 * Sets only localid: every other id stays 0 and every text field keeps its empty-string
	 * default. For example, new CommentInfo(5L) has localid 5, commentid 0 and content "".
	 */
	public CommentInfo(Long localid){
		this.localid = localid;
	}
}
