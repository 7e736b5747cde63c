package cn.oa.android.support.app.job;

import cn.oa.android.lib.jobqueue.Job;
import cn.oa.android.lib.jobqueue.Params;
import cn.oa.android.support.app.util.StringUtil;

public abstract class JobBase extends Job {

	/**
	 * Random per-job id; PostDataJob may replace it with a caller-supplied one.
	 */
	protected long cid = StringUtil.getLongUUID();

    protected JobBase(Params params) {
        super(params);
    }

	public long getCId() {
		return cid;
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}
}
