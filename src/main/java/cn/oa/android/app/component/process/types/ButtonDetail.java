/*
 * Describes an approval button response: a state code, a list of default file addresses and a list
 * of ActionInfo entries, each of which may carry a RecordInfo and a FreeFlow. All nested types are
 * non-static inner classes, so each instance refers to an enclosing object, and building one by
 * hand needs that outer instance, for example detail.new ActionInfo(). Gson's SerializedName ties
 * three camel-case fields to lowercase keys; every other field is matched by its own name. The
 * classes only store values and hold no logic.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审批按钮详情
 *
 */
public class ButtonDetail extends BaseInfo{
	/**
	 * state is a raw int with no constants or checks defined here.
	 */
	private int state;
	/**
	 * Both lists stay null until assigned, so check for null before iterating.
	 */
	private List<DefaultAddress> defaultaddress;
	private List<ActionInfo> actioninfo;
	
	public List<ActionInfo> getActioninfo() {
		return actioninfo;
	}
	public List<DefaultAddress> getDefaultaddress() {
		return defaultaddress;
	}
	public int getState() {
		return state;
	}
	public void setActioninfo(List<ActionInfo> actioninfo) {
		this.actioninfo = actioninfo;
	}
	public void setDefaultaddress(List<DefaultAddress> defaultaddress) {
		this.defaultaddress = defaultaddress;
	}
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * One action available on the button, with ids, node and user codes, button text and file
	 * settings; it extends BaseInfo while RecordInfo, FreeFlow and DefaultAddress do not.
	 */
	public class ActionInfo extends BaseInfo{
		private String name;
		private long caseid;
		private long casenodeid;
		private int caseuserid;
		/**
		 * The annotation maps the JSON key usertype onto the camel-case field; without it Gson
		 * would look for a key named userType and leave this at 0.
		 */
		@SerializedName("usertype")
		private int userType;
		private int userstate;
		private int nodestate;
		@SerializedName("nodetype")
		private int nodeType;
		@SerializedName("islast")
		private boolean isLast;
		private int nodeid;
		private int isanon;
		
		private int editor;
		private int invitetype;
		private String alarmusers;
		private int isapproval;
		private String buttontext;
		private String fileaddress;
		private String fileextra;
		private int isfilechange;
		private int isfirst;
		
		private RecordInfo recordinfo;
		private FreeFlow addfreeflow;
		
		
		
		public FreeFlow getAddfreeflow() {
			return addfreeflow;
		}
		public String getAlarmusers() {
			return alarmusers;
		}
		public String getButtontext() {
			return buttontext;
		}
		/**
		 * Accessor names differ from the fields in case: getCaseID, getCaseNodeID and
		 * getCaseUserID read caseid, casenodeid and caseuserid, and the matching setters are
		 * setCaseId, setCasenodeid and setCaseuserid.
		 */
		public long getCaseID() {
			return caseid;
		}
		public long getCaseNodeID() {
			return casenodeid;
		}
		public int getCaseUserID() {
			return caseuserid;
		}
		public int getEditor() {
			return editor;
		}
		public String getFileaddress() {
			return fileaddress;
		}
		public String getFileextra() {
			return fileextra;
		}
		public int getInvitetype() {
			return invitetype;
		}
		public int getIsanon() {
			return isanon;
		}
		public int getIsapproval() {
			return isapproval;
		}
		public int getIsfilechange() {
			return isfilechange;
		}
		public int getIsfirst() {
			return isfirst;
		}
		public String getName() {
			return name;
		}
		public int getNodeType() {
			return nodeType;
		}
		public int getNodeid() {
			return nodeid;
		}
		public int getNodestate() {
			return nodestate;
		}
		public RecordInfo getRecordinfo() {
			return recordinfo;
		}
		public int getUserType() {
			return userType;
		}
		public int getUserstate() {
			return userstate;
		}
		/**
		 * Bean-style pair for the isLast field: the getter is isLast() and the setter is
		 * setLast().
		 */
		public boolean isLast() {
			return isLast;
		}
		public void setAddfreeflow(FreeFlow addfreeflow) {
			this.addfreeflow = addfreeflow;
		}
		public void setAlarmusers(String alarmusers) {
			this.alarmusers = alarmusers;
		}
		public void setButtontext(String buttontext) {
			this.buttontext = buttontext;
		}
		public void setCaseId(long caseid) {
			this.caseid = caseid;
		}
		public void setCasenodeid(long casenodeid) {
			this.casenodeid = casenodeid;
		}
		public void setCaseuserid(int caseuserid) {
			this.caseuserid = caseuserid;
		}
		public void setEditor(int editor) {
			this.editor = editor;
		}
		public void setFileaddress(String fileaddress) {
			this.fileaddress = fileaddress;
		}
		public void setFileextra(String fileextra) {
			this.fileextra = fileextra;
		}
		public void setInvitetype(int invitetype) {
			this.invitetype = invitetype;
		}
		public void setIsanon(int isanon) {
			this.isanon = isanon;
		}
		public void setIsapproval(int isapproval) {
			this.isapproval = isapproval;
		}
		public void setIsfilechange(int isfilechange) {
			this.isfilechange = isfilechange;
		}
		public void setIsfirst(int isfirst) {
			this.isfirst = isfirst;
		}
		public void setLast(boolean isLast) {
			this.isLast = isLast;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNodeType(int nodeType) {
			this.nodeType = nodeType;
		}
		public void setNodeid(int nodeid) {
			this.nodeid = nodeid;
		}
		public void setNodestate(int nodestate) {
			this.nodestate = nodestate;
		}
		public void setRecordinfo(RecordInfo recordinfo) {
			this.recordinfo = recordinfo;
		}
		public void setUserType(int userType) {
			this.userType = userType;
		}
		public void setUserstate(int userstate) {
			this.userstate = userstate;
		}
		
		/**
		 * Record attached to the action, holding an attitude code, a signature image and path, a
		 * remark, attachment ids, alarm settings, and a return type and step.
		 */
		public class RecordInfo {

			private int attitude;
			private String signimg;
			/**
			 * The signature path key here is signaturepath, unlike the signpath field of
			 * ApprovalInfo.
			 */
			private String signaturepath;	
			private String remark;
			/**
			 * attachmentids and alarmusers are single strings, not lists; this class does not
			 * split them.
			 */
			private String attachmentids;
			
			private int alarmway;
			private String alarmname;
			private int alarmuserno;
			private String alarmusers;
			
			private int returntype;
			private int returnstep;
			
			

			public String getAlarmname() {
				return alarmname;
			}

			public int getAlarmuserno() {
				return alarmuserno;
			}

			public String getAlarmusers() {
				return alarmusers;
			}

			public int getAlarmway() {
				return alarmway;
			}

			public String getAttachmentids() {
				return attachmentids;
			}

			public int getAttitude() {
				return attitude;
			}

			public String getRemark() {
				return remark;
			}

			public int getReturnstep() {
				return returnstep;
			}

			public int getReturntype() {
				return returntype;
			}

			public String getSignaturepath() {
				return signaturepath;
			}

			public String getSignimg() {
				return signimg;
			}

			public void setAlarmname(String alarmname) {
				this.alarmname = alarmname;
			}

			public void setAlarmuserno(int alarmuserno) {
				this.alarmuserno = alarmuserno;
			}

			public void setAlarmusers(String alarmusers) {
				this.alarmusers = alarmusers;
			}

			public void setAlarmway(int alarmway) {
				this.alarmway = alarmway;
			}

			public void setAttachmentids(String attachmentids) {
				this.attachmentids = attachmentids;
			}

			public void setAttitude(int attitude) {
				this.attitude = attitude;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public void setReturnstep(int returnstep) {
				this.returnstep = returnstep;
			}

			public void setReturntype(int returntype) {
				this.returntype = returntype;
			}

			public void setSignaturepath(String signaturepath) {
				this.signaturepath = signaturepath;
			}

			public void setSignimg(String signimg) {
				this.signimg = signimg;
			}
			
			
		}
		
		/**
		 * Holder for a node type, step action id, pass code, name, the free_u, free_d, free_p and
		 * free_r strings, and undertakers.
		 */
		public class FreeFlow {
			
			/**
			 * nodetype has no SerializedName and a lowercase name, so it maps straight to the
			 * nodetype key, unlike ActionInfo.nodeType.
			 */
			private int nodetype;
			
			private int stepactionid;
			
			private int pass;
			
			private String name;
			
			private String free_u;
			
			private String free_d;
			
			private String free_p;
			
			private String free_r;
			
			/**
			 * undertakers is one string rather than a list.
			 */
			private String undertakers;

			public String getFree_d() {
				return free_d;
			}

			public String getFree_p() {
				return free_p;
			}

			public String getFree_r() {
				return free_r;
			}

			public String getFree_u() {
				return free_u;
			}

			public String getName() {
				return name;
			}

			public int getNodetype() {
				return nodetype;
			}

			public int getPass() {
				return pass;
			}

			public int getStepactionid() {
				return stepactionid;
			}

			public String getUndertakers() {
				return undertakers;
			}

			public void setFree_d(String free_d) {
				this.free_d = free_d;
			}

			public void setFree_p(String free_p) {
				this.free_p = free_p;
			}

			public void setFree_r(String free_r) {
				this.free_r = free_r;
			}

			public void setFree_u(String free_u) {
				this.free_u = free_u;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setNodetype(int nodetype) {
				this.nodetype = nodetype;
			}

			public void setPass(int pass) {
				this.pass = pass;
			}

			public void setStepactionid(int stepactionid) {
				this.stepactionid = stepactionid;
			}

			public void setUndertakers(String undertakers) {
				this.undertakers = undertakers;
			}
			
			
		}
	}
	
	/**
	 * One default file address entry, pairing an int id with a fileaddress string; ActionInfo has
	 * its own separate fileaddress field.
	 */
	public class DefaultAddress {

		private int id;
		private String fileaddress;
		
		public String getFileaddress() {
			return fileaddress;
		}
		public int getId() {
			return id;
		}
		public void setFileaddress(String fileaddress) {
			this.fileaddress = fileaddress;
		}
		public void setId(int id) {
			this.id = id;
		}
		
	}
}
