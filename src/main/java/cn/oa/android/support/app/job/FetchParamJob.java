/*
 * Queued job that downloads parameter lists through ParamModel and reports FetchParamEvent codes 1
 * (added), 2 (data received) and 3 (cancelled or empty) together with the job's paramType.
 * Sequence numbers are kept per paramType, so a newer job cancels only older jobs of the same
 * type.
 */
package cn.oa.android.support.app.job;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.job.event.FetchParamEvent;
import cn.oa.android.support.app.model.ParamModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FetchParamJob extends JobBase {

	/**
	 * One counter per paramType, created lazily and only read or written under this map's lock in
	 * counterFor; for example, two jobs of type "a" get 1 and 2, while a following "b" job gets 1.
	 */
	private static final Map<String, AtomicInteger> typeCounters = new HashMap<String, AtomicInteger>();
	private final int sequenceNo;

    private long entId;
	private long moduleId;
	private long objId;

    private String paramType;
	private String paramCode = "";

	public FetchParamJob(long entId,long moduleId,long objid, String paramType,String paramCode) {
		super(new Params(Priority.DEFAULT).requireNetwork().persist().groupBy("sync_data"));
        this.entId = entId;
		this.moduleId = moduleId;
		this.objId = objid;
		this.paramType = paramType;
		this.paramCode = paramCode;
		// Numbered after the fields are set, so the counter used matches the paramType that onRun
		// checks later.
		this.sequenceNo = counterFor(paramType).incrementAndGet();
	}

	private static AtomicInteger counterFor(String type) {
		synchronized (typeCounters) {
			AtomicInteger counter = typeCounters.get(type);
			if (counter == null) {
				counter = new AtomicInteger(0);
				typeCounters.put(type, counter);
			}
			return counter;
		}
	}

	@Override
	public void onAdded() {
		AppContextBase.getInstance().getEventBus().post(new FetchParamEvent(1,moduleId,objId,paramType));
	}

	@Override
	protected void onCancel() {
		AppContextBase.getInstance().getEventBus().post(new FetchParamEvent(3,moduleId,objId,paramType));
	}

	@Override
	public void onRun() throws Throwable {
		// A newer FetchParamJob of the same paramType was created since this one, so only the latest fetches.
		// A job restored after a restart, whose number the new counter has not reached, still fetches.
		if (sequenceNo < counterFor(paramType).get()) {
			onCancel();
			return;
		}

		List<ParamInfo> list = ParamModel.getInstance().fetchParamNet(entId,moduleId, objId,paramType,paramCode);
		// A null or empty list is treated like a cancel and posts code 3.
		if(list==null || list.size()<=0){
			onCancel();
			return;
		}
		AppContextBase.getInstance().getEventBus().post(new FetchParamEvent(2,moduleId,objId,paramType));
	}
}
