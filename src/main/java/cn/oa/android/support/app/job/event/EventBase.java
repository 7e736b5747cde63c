/*
 * Base for job events: what holds one of the state codes below, and READY is only the field
 * default, which the constructor always overwrites.
 */
package cn.oa.android.support.app.job.event;

public class EventBase {
	public static final int READY = -1;
	public static final int START = 1;
	public static final int FINISHED = 2;
	public static final int CANCELLED = 3;
	public static final int PROGRESS = 4;

	public int what = READY;

	public EventBase(int what) {
		this.what = what;
	}
}
