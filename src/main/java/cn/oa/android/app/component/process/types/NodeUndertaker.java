/*
 * Pairs a long node ID with a String ID in package-private fields. setNodeid accepts an int that
 * widens to long.
 */
package cn.oa.android.app.component.process.types;

public class NodeUndertaker {
	
	long nodeId;
	String id;
	
	public NodeUndertaker(long nodeid, String id) {
		super();
		this.nodeId = nodeid;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public long getNodeid() {
		return nodeId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNodeid(int nodeid) {
		this.nodeId = nodeid;
	}

}
