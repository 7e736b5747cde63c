/*
 * Event object built with an event code passed to EventBase, plus optional payload, page type,
 * object and module ids, and a result code and message. All fields are public and can be set after
 * construction.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.support.app.job.event.EventBase;

public class PostCrmDataEvent extends EventBase {

	public static final int	TYPE_A		= 100;
	public static final int	TYPE_B		= 101;
	public static final int	TYPE_C		= 102;
	public int				pagetype	= 0;
	public Object			info;
	public long				objid;
	public long             moduleid;
	/**
	 * Code of the operation the event reports on, and the server message of a failed one.
	 */
	public int				code;
	public String			message;

	/**
	 * Leaves pagetype at 0, info null and both ids at 0. The longer constructors chain through
	 * this one, so super(what) runs once per event.
	 */
	public PostCrmDataEvent(int what) {
		super(what);
	}

	public PostCrmDataEvent(int what, Object info) {
		this(what);
		this.info = info;
	}

	public PostCrmDataEvent(int what, int pagetype, Object info, long objid) {
		this(what);
		this.pagetype = pagetype;
		this.info = info;
		this.objid = objid;
	}

	/**
	 * Delegates to the four-argument constructor for what, pagetype, info and objid, then adds
	 * moduleid.
	 */
	public PostCrmDataEvent(int what, int pagetype, Object info, long objid, long moduleid) {
		this(what, pagetype, info, objid);
		this.moduleid = moduleid;
	}

}
