/*
 * Queues one error report as a background job that runs ApiClient.submitPostLog once the network
 * is available.
 */
package cn.oa.android.support.app.im.api;

import com.path.android.jobqueue.Params;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.job.JobBase;
import cn.oa.android.support.app.job.Priority;

import java.util.HashMap;

public class IMSubmitLogJob extends JobBase{

	private static final long serialVersionUID = 5397224938445592513L;
	private HashMap<String, String> deviceInfo;
	private String errorContent;
	private String tag="IMSubmitLogJob";

	public IMSubmitLogJob(HashMap<String, String> deviceInfo,String errorContent) {
		// These params make the queue wait for network, persist the job across restarts, and run
		// jobs in the "IMSubmitLogJob" group one at a time. Persisting the job serializes its
		// fields.
		super(new Params(Priority.DEFAULT).requireNetwork().persist().groupBy("IMSubmitLogJob"));
		this.errorContent = errorContent;
		this.deviceInfo = deviceInfo;
		
	}

	@Override
	public void onAdded() {
		Logger.getLogger().d(tag+"onAdded");
	}

	@Override
	protected void onCancel() {
		Logger.getLogger().d(tag+"onCancel");
	}

	@Override
	public void onRun() throws Throwable {
		Logger.getLogger().d(tag+"onRun");
		// submitPostLog catches its own errors, so this call never throws on a failed send and the
		// queue does not retry it.
		ApiClient.getInstance().submitPostLog(deviceInfo, errorContent);
	}
}
