/*
 * Job event that pairs a state code with the form id and owner id it concerns.
 */
package cn.oa.android.support.app.job.event;

public class FetchFormEvent extends EventBase {
	public long formId;
	public long ownerId;

	public FetchFormEvent(int what, long formId, long ownerId) {
		super(what);
		this.formId = formId;
		this.ownerId = ownerId;
	}
}
