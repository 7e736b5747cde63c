package cn.oa.android.lib.jobqueue;

/**
 * A single method, so a lambda can implement it.
 */
public interface AsyncAddCallback {

    /**
     * Called when the job has been added.
     *
     * @param jobId The Job ID that is assigned to your job
     */
    void onAdded(long jobId);
}
