/*
 * Holds one post of a work circle: the author and content, attachment data, praise data,
 * child-post data and the post's place in the tree. It also carries the same bookkeeping fields as
 * TodayInfo: a nullable local row key, cid, state, creation and update times, entid and userid.
 * The class only stores values; every member after the constructors is a getter or setter. Each of
 * its nine String fields starts as an empty string rather than null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * parentid and level place an item in the post tree, and childcount with childlist_data describe
 * its children. Nothing here keeps these values consistent with each other, so callers must update
 * them together.
 */
public class ZoneItemInfo extends BaseInfo {

	/**
	 * id
	 */
	private long blogid;
	/**
	 * 模块id
	 */
	private long moduleid;
	/**
	 * 对象id
	 */
	private long objid;
	/**
	 * 发表人
	 */
	private String username ="";
	/**
	 * 发表内容
	 */
	private String content="";
	/**
	 * 父工作圈id
	 */
	private long parentid;
	/**
	 * 层级
	 */
	private int level;
	/**
	 * 附件id
	 */
	private String attid="";
	/**
	 * 附件的存储路径
	 */
	private String attvalue="";
	/**
	 * 实际附件的数量
	 */
	private int attcount;
	/**
	 * 已赞过的列表
	 */
	private String praise="";
	/**
	 * 赞数量
	 */
	private int praisecount;
	/**
	 * 是否可赞，true可赞，false不可赞
	 */
	private boolean praisepermit;
	/**
	 * 子层个数
	 */
	private int childcount;
	/**
	 * 子层数据
	 */
	private String childlist_data="";
	/**
	 * 对应发表人得文件路径
	 */
	private String userlogo="";
	/**
	 * 最后更新的blogid
	 */
	private String lastblogid="";
	/**
	 * 添加时间
	 */
	private String addtime="";

	/**
	 * Boxed so that null can mean the object has no local row yet; the no-argument constructor
	 * leaves it null.
	 */
	private Long localid;   //本地数据库表中id
	  /**
     * 全局标识
     */
    private long cid;

    /**
     * 状态信息
     */
    private int state;

    /**
     * 创建时间
     */
    private long crtime;

    /**
     * 更新时间
     */
    private long uptime;

    /**
     * 企业ID
     */
    private long entid;

    /**
     * 所属用户ID
     */
    private long userid;


	public ZoneItemInfo() {
	}
	 /**
	  * Sets only the local key; every other field stays 0, false or an empty string.
	  */
	 public ZoneItemInfo(Long localid) {
		 
			this.localid = localid;
		}
	 /**
	  * Takes all 25 fields in declaration order: the 18 post fields first, then localid and the
	  * six bookkeeping values. Several neighbouring parameters share a type, such as blogid,
	  * moduleid and objid, so a swapped argument still compiles. Null String arguments replace the
	  * empty-string defaults.
	  */
	 public ZoneItemInfo(long blogid, long moduleid, long objid, String username, String content, long parentid, int level, String attid, String attvalue,
				int attcount, String praise, int praisecount, boolean praisepermit, int childcount, String childlist_data, String userlogo, String lastblogid ,
			     String addtime  ,Long localid, long cid, int state, long crtime, long uptime, long entid, long userid){
		 this.blogid = blogid;
		 this.moduleid = moduleid;
		 this.objid = objid;
		 this.username = username;
		 this.content = content;
		 this.parentid = parentid;
		 this.level = level;
		 this.attid = attid;
		 this.attvalue = attvalue;
		 this.attcount = attcount;
		 this.praise = praise;
		 this.praisecount = praisecount;
		 this.praisepermit = praisepermit;
		 this.childcount = childcount;
		 this.childlist_data = childlist_data;
		 this.userlogo = userlogo;
		 this.lastblogid = lastblogid;
		 this.addtime = addtime;
		 this.localid = localid;
		 this.cid = cid;
		 this.state = state;
		 this.crtime = crtime;
		 this.uptime = uptime;
		 this.entid = entid;
		 this.userid = userid;
	 }




		/**
		 * The add time is kept as a String, unlike crtime and uptime, which are long; no
		 * conversion happens here.
		 */
		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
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

	public long getBlogid() {
		return blogid;
	}

	public void setBlogid(long blogid) {
		this.blogid = blogid;
	}

	public long getModuleid() {
		return moduleid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public long getObjid() {
		return objid;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAttid() {
		return attid;
	}

	public void setAttid(String attid) {
		this.attid = attid;
	}

	public String getAttvalue() {
		return attvalue;
	}

	public void setAttvalue(String attvalue) {
		this.attvalue = attvalue;
	}

	/**
	 * The attachment count is stored on its own and is not derived from attid or attvalue, so
	 * callers must keep the three in step.
	 */
	public int getAttcount() {
		return attcount;
	}

	public void setAttcount(int attcount) {
		this.attcount = attcount;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	/**
	 * praisecount is held apart from the praise string and is not recomputed from it, so a change
	 * to one needs a matching change to the other.
	 */
	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public boolean getPraisepermit() {
		return praisepermit;
	}

	public void setPraisepermit(boolean praisepermit) {
		this.praisepermit = praisepermit;
	}

	public int getChildcount() {
		return childcount;
	}

	public void setChildcount(int childcount) {
		this.childcount = childcount;
	}

	/**
	 * Child items are held as one String rather than a list. This class neither parses it nor
	 * derives childcount from it.
	 */
	public String getChildlist_data() {
		return childlist_data;
	}

	public void setChildlist_data(String childlist_data) {
		this.childlist_data = childlist_data;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	/**
	 * lastblogid is a String while blogid is a long, so comparing the two needs an explicit
	 * conversion by the caller.
	 */
	public String getLastblogid() {
		return lastblogid;
	}

	public void setLastblogid(String lastblogid) {
		this.lastblogid = lastblogid;
	}

}
