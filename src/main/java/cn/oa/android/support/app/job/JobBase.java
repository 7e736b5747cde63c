/*
 * Base for the app's queued jobs: it gives each job a long id from StringUtil and turns off the
 * queue's rerun after a thrown error.
 */
package cn.oa.android.support.app.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.util.StringUtil;

public abstract class JobBase extends Job {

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
