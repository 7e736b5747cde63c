/*
 * Holds data read from JSON through Gson, with an outer record of workflow-node settings and three
 * inner record types (People, EditTag, Node). Each class only stores and returns values; nothing
 * here parses or checks them, and the outer String fields are not linked in code to the inner
 * classes. Keys follow the field names unless @SerializedName gives another key. The classes
 * differ in ID types: Node takes its node ID as a long, while EditTag keeps nodeid as a String.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

public class NodeMain extends BaseInfo {
	
	/**
	 * The annotation sets the JSON key to caneditlist, so renaming this Java field does not change
	 * what is read or written.
	 */
	@SerializedName("caneditlist")
	private String canEditList;
	/**
	 * There is no annotation, so under Gson's default naming the JSON key is the field name
	 * itself, underscore included; renaming the field changes the key.
	 */
	private int condition_flag;
	/**
	 * Maps the lowercase key firstnode onto this camel-case field.
	 */
	@SerializedName("firstnode")
	private String firstNode;
	private String limitdata;
	private String nextnodeuserlist;
	private String opinion;
	private String switchlist;

	public String getCanEditList() {
		return canEditList;
	}
	public int getCondition_flag() {
		return condition_flag;
	}
	public String getFirstNode() {
		return firstNode;
	}
	public String getLimitdata() {
		return limitdata;
	}
	public String getNextnodeuserlist() {
		return nextnodeuserlist;
	}
	public String getOpinion() {
		return opinion;
	}
	public String getSwitchlist() {
		return switchlist;
	}
	public void setCanEditList(String canEditList) {
		this.canEditList = canEditList;
	}
	public void setCondition_flag(int condition_flag) {
		this.condition_flag = condition_flag;
	}
	public void setFirstNode(String firstNode) {
		this.firstNode = firstNode;
	}
	public void setLimitdata(String limitdata) {
		this.limitdata = limitdata;
	}
	public void setNextnodeuserlist(String nextnodeuserlist) {
		this.nextnodeuserlist = nextnodeuserlist;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public void setSwitchlist(String switchlist) {
		this.switchlist = switchlist;
	}
	/**
	 * Maps the one-letter keys d, p and u to long fields and their name partners to Strings. A
	 * JSON number with a fraction or beyond the long range does not fit these fields.
	 */
	public class People extends BaseInfo {
		@SerializedName("d")
		private long departmentID;
		@SerializedName("dname")
		private String departmentName;
		@SerializedName("p")
		private long positionID;
		@SerializedName("pname")
		private String positionName;
		@SerializedName("u")
		private long userID;
		@SerializedName("uname")
		private String userName;

		public long getDepartmentID() {
			return departmentID;
		}

		public String getDepartmentName() {
			return departmentName;
		}

		public long getPositionID() {
			return positionID;
		}

		public String getPositionName() {
			return positionName;
		}

		public long getUserID() {
			return userID;
		}

		public String getUserName() {
			return userName;
		}

		public void setDepartmentID(long departmentID) {
			this.departmentID = departmentID;
		}

		public void setDepartmentName(String departmentName) {
			this.departmentName = departmentName;
		}

		public void setPositionID(long positionID) {
			this.positionID = positionID;
		}

		public void setPositionName(String positionName) {
			this.positionName = positionName;
		}

		public void setUserID(long userID) {
			this.userID = userID;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

	}
	
	/**
	 * No annotations here, so keys must match field names exactly, such as change_tag and
	 * select_tag. Int fields left out of the JSON stay 0, and String fields stay null.
	 */
	public class EditTag extends BaseInfo {
		
		private int change_tag;
		private int choicenum;
		private String name;
		private String nodeid;
		private int select_tag;
		private int turn;
		private String undertakers;
		
		public int getChange_tag() {
			return change_tag;
		}
		public int getChoicenum() {
			return choicenum;
		}
		public String getName() {
			return name;
		}
		public String getNodeid() {
			return nodeid;
		}
		public int getSelect_tag() {
			return select_tag;
		}
		public int getTurn() {
			return turn;
		}
		public String getUndertakers() {
			return undertakers;
		}
		public void setChange_tag(int change_tag) {
			this.change_tag = change_tag;
		}
		public void setChoicenum(int choicenum) {
			this.choicenum = choicenum;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}
		public void setSelect_tag(int select_tag) {
			this.select_tag = select_tag;
		}
		public void setTurn(int turn) {
			this.turn = turn;
		}
		public void setUndertakers(String undertakers) {
			this.undertakers = undertakers;
		}
		

	}
	
	/**
	 * Maps alarmusers, nodeid and nodetype to camel-case fields; name needs no mapping because key
	 * and field already match.
	 */
	public class Node extends BaseInfo {
		
		@SerializedName("alarmusers")
		private String alarmUser;
		private String name;
		@SerializedName("nodeid")
		private long nodeID;
		@SerializedName("nodetype")
		private int nodeType;
		public String getAlarmUser() {
			return alarmUser;
		}
		public String getName() {
			return name;
		}
		public long getNodeID() {
			return nodeID;
		}
		public int getNodeType() {
			return nodeType;
		}
		public void setAlarmUser(String alarmUser) {
			this.alarmUser = alarmUser;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNodeID(long nodeID) {
			this.nodeID = nodeID;
		}
		public void setNodeType(int nodeType) {
			this.nodeType = nodeType;
		}
		
		/**
		 * Fields are listed in a different order from their declarations, and a null String prints
		 * as the text null. For example, a new Node with only nodeType set to 2 prints Node
		 * [nodeType=2, name=null, alarmUser=null, nodeID=0].
		 */
		@Override
		public String toString() {
			return "Node [nodeType=" + nodeType + ", name=" + name
					+ ", alarmUser=" + alarmUser + ", nodeID=" + nodeID + "]";
		}

		

	}
}
