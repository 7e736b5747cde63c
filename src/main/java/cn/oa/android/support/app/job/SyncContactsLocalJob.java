/*
 * Runs a local contacts check as a persisted, network-bound, lowest-priority job in the
 * "synccontacts" group. It posts START when queued, CANCELLED when superseded, and FINISHED after
 * ContactModel.checkContactsUpdate returns.
 */
package cn.oa.android.support.app.job;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.job.event.SyncContactsLocalEvent;
import cn.oa.android.support.app.model.ContactModel;

import java.util.concurrent.atomic.AtomicInteger;

public class SyncContactsLocalJob extends JobBase {
	private final static AtomicInteger sequenceCounter = new AtomicInteger(0);

	private final int sequence;

	public SyncContactsLocalJob() {
		super(new Params(Priority.LOWEST).requireNetwork().persist()
				.groupBy("synccontacts"));
		this.sequence = sequenceCounter.incrementAndGet();
	}

	@Override
	public void onAdded() {
		AppContextBase.getInstance().getEventBus()
				.post(new SyncContactsLocalEvent(SyncContactsLocalEvent.START));
	}

	@Override
	protected void onCancel() {
		AppContextBase.getInstance().getEventBus()
				.post(new SyncContactsLocalEvent(SyncContactsLocalEvent.CANCELLED));
	}

	@Override
	public void onRun() throws Throwable {
		// The counter only grows, so a newer instance makes this one cancel; only the most
		// recently built job runs the check.
		if (sequence != sequenceCounter.get()) {
			onCancel();
			return;
		}

		ContactModel.getInstance().checkContactsUpdate();

		// FINISHED is posted only if checkContactsUpdate returns without throwing.
		AppContextBase.getInstance().getEventBus()
				.post(new SyncContactsLocalEvent(SyncContactsLocalEvent.FINISHED));
	}
}
