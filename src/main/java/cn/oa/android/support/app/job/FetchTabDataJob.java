/*
 * Queued job that fetches a module's tabs and actions through TabModel and posts FetchTabDataEvent
 * codes 1 (added), 2 (data received, with the menu amount) and 3 (cancelled or empty). A global
 * counter numbers the jobs, and latestSequence remembers the newest number per module, so only the
 * newest job of a module fetches.
 */
package cn.oa.android.support.app.job;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.TabDataInfo;
import cn.oa.android.support.app.job.event.FetchTabDataEvent;
import cn.oa.android.support.app.model.TabModel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("serial")
public class FetchTabDataJob extends JobBase {

	private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
	private final int sequenceNo = sequenceCounter.incrementAndGet();
	/**
	 * Written by each constructor; for module 5, jobs numbered 3 and then 7 leave 7 here, so job 3
	 * cancels in onRun.
	 */
	private static final ConcurrentHashMap<Long, Integer> latestSequence = new ConcurrentHashMap<Long, Integer>();

    private long entId;
	private long moduleId;

	public FetchTabDataJob(long entId,long moduleId) {
		super(new Params(Priority.DEFAULT).requireNetwork().persist().groupBy("sync_data"));
        this.entId = entId;
		this.moduleId = moduleId;
		latestSequence.put(moduleId, sequenceNo);
	}

	@Override
	public void onAdded() {
		AppContextBase.getInstance().getEventBus().post(new FetchTabDataEvent(1, moduleId));
	}

	@Override
	protected void onCancel() {
		AppContextBase.getInstance().getEventBus().post(new FetchTabDataEvent(3, moduleId));
	}

	@Override
	public void onRun() throws Throwable {
		// Only the newest FetchTabDataJob for a module fetches; older ones for that module cancel.
		// A job restored after a restart, with no newer job for its module, still fetches.
		Integer latest = latestSequence.get(moduleId);
		if (latest != null && sequenceNo < latest) {
			onCancel();
			return;
		}

		TabDataInfo data = TabModel.getInstance().fetchTabDataNet(entId,moduleId);
		if(data==null){
			onCancel();
			return;
		}

        // Cancels only when both lists are null or empty; for example, no actions but two tabs
        // still counts as success.
        if((data.getActions()==null||data.getActions().size()<=0) && (data.getTabs()==null || data.getTabs().size()<=0)){
            onCancel();
            return;
        }

        FetchTabDataEvent event = new FetchTabDataEvent(2, moduleId);
        // tabIndex carries getMenuamount from the response to subscribers.
        event.tabIndex = data.getMenuamount();
        AppContextBase.getInstance().getEventBus().post(event);
	}
}
