/*
 * Event that carries a case id and a message, posted on the app event bus to report the stage of a
 * case submission.
 */
package cn.oa.android.app.component.process.job;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * 异步提交流程数据事件
 *
 */
public class PostCasesDataEvent extends EventBase {
	public static final int STATE_POSTING = 5;
	
	public long CaseId;
    public String Message = "";
    
	public PostCasesDataEvent(int what) {
		super(what);
		
	}
	
}
