/*
 * Priority values for job Params; the queue runs higher values first.
 */
package cn.oa.android.support.app.job;

/**
 * 任务优先级
 */
public class Priority {

    public static int LOWEST = 0;
    public static int DEFAULT = 500;
    public static int HIGHEST = 1000;
}
