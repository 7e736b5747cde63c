/*
 * Data-free event; WHAT_FIRST is its only defined code, and callers pass it into the constructor.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class DocumentEvent extends EventBase {
	public static final int WHAT_FIRST = 5102;

	public DocumentEvent(int what) {
		super(what);
	}
}
