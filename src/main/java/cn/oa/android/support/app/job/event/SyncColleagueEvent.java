/*
 * Progress event for the colleague sync; progress holds the percent computed by SyncColleagueJob
 * and starts at 0.
 */
package cn.oa.android.support.app.job.event;

public class SyncColleagueEvent extends EventBase {
	public static final int PROGRESS_MAX = 10;

	public int progress = 0;

	public SyncColleagueEvent(int what) {
		super(what);
	}
}
