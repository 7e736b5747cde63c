/*
 * Job event for fetching a form parameter, carrying the state code, the form id and the
 * parameter's id and name.
 */
package cn.oa.android.support.app.job.event;

/**
 * 远程获取执行表单所需参数
 */
public class FetchParamEvent extends EventBase {
    public long formId;
    public String paramName;
    public long paramId;

    public FetchParamEvent(int what, long formId, long paramId, String paramName) {
        super(what);
        this.formId = formId;
        this.paramId = paramId;
        this.paramName = paramName;
    }
}
