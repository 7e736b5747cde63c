/*
 * State-only event for the local contacts sync, using the EventBase codes.
 */
package cn.oa.android.support.app.job.event;

public class SyncContactsLocalEvent extends EventBase {
	public SyncContactsLocalEvent(int what) {
		super(what);
	}

}
