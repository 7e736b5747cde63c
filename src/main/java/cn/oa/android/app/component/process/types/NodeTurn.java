/*
 * Plain pair of a long node ID and an int value. Its fields are public, so callers can bypass the
 * accessors, and setNodeid takes an int that widens to long.
 */
package cn.oa.android.app.component.process.types;

public class NodeTurn {

	public long nodeId;
	public int value;
	
	public NodeTurn(long nodeid, int value) {
		super();
		this.nodeId = nodeid;
		this.value = value;
	}

	public long getNodeid() {
		return nodeId;
	}

	public int getValue() {
		return value;
	}

	public void setNodeid(int nodeid) {
		this.nodeId = nodeid;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	
	
	
}
