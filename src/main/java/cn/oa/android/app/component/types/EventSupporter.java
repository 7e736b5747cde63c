/*
 * Defines numeric event codes and an EventBase subclass that carries a loose payload of size,
 * type, text, id, JSON text and a flag alongside the code handed to the superclass constructor.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.support.app.job.event.EventBase;

public class EventSupporter extends EventBase {
	
	public static final int EVENT_CODE_1120 = 1120;
	public static final int EVENT_CODE_1121 = 1121;
	public static final int EVENT_CODE_1122 = 1122;
	public static final int EVENT_CODE_1123 = 1123;
	public static final int EVENT_CODE_1124 = 1124;
	public static final int EVENT_CODE_1125 = 1125;
	public static final int EVENT_CODE_1126 = 1126;
	public static final int EVENT_CODE_1127 = 1127;
	public static final int EVENT_CODE_1128 = 1128;
	public static final int EVENT_CODE_1129 = 1129;
	/**
	 * Has the same value as EVENT_CODE_1129, so the two cannot both appear as case labels in one
	 * switch, and events built with either cannot be told apart by code.
	 */
	public static final int EVENT_CODE_1129_ALT = 1129;
	public static final int EVENT_CODE_1130 = 1130;
	public static final int EVENT_CODE_1131 = 1131;
	public static final int EVENT_CODE_1132 = 1132;
	private int size;
	private String type;
	private String str;
	private long id;
	private String json;
	private boolean sign;
	/**
	 * The no-argument form always tags the event with EVENT_CODE_1121; use the int constructor for
	 * any other code.
	 */
	public EventSupporter() {
		super(EVENT_CODE_1121);
	}
	public long getId() {
		return id;
	}
	public String getJson() {
		return json;
	}
	public int getSize() {
		return size;
	}
	public String getStr() {
		return str;
	}
	public String getType() {
		return type;
	}
	public boolean isSign() {
		return sign;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public void setSign(boolean sign) {
		this.sign = sign;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public void setType(String type) {
		this.type = type;
	}
	public EventSupporter(int what) {
		super(what);
	}
	
}
