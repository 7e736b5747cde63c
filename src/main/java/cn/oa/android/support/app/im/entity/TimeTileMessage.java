/*
 * Mutable holder for a single int time value, separate from MessageBase.
 */
package cn.oa.android.support.app.im.entity;

public class TimeTileMessage {
	private int time;

	public TimeTileMessage(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
