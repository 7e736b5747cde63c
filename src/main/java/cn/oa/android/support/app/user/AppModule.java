/*
 * Defines lookup tables that map the app's action and module identifiers to their wire codes.
 * ActionCode pairs each action with a lowercase string that toString returns. ModuleCode ties each
 * module to a display code, a package name and a numeric id. It also offers a reverse lookup from
 * that id back to the constant, which falls back to UNKOWN when nothing matches.
 */
package cn.oa.android.support.app.user;

import cn.oa.android.support.app.util.StringUtil;

public class AppModule {
	
	public enum ActionCode{
		AVAILABEL("availabel"), CREATE("create"),
		UPDATE("update"), DELETE("delete"), DOWNLOAD("download"),
		/**
		 * GALLERY carries the string code "upload" rather than a form of its own name, so callers
		 * that send toString() get "upload".
		 */
		GALLERY("upload"), VIEW("view"), ADMIN("admin");
		private String ncode;
		private ActionCode(String ncode) {
			this.ncode = ncode;
		}
		@Override
		public String toString() {
			return ncode;
		}
	}
	
	public enum ModuleCode {
		/**
		 * UNKOWN is what valueOf(long) returns when no id matches; its id string "-1" equals the
		 * fallback value passed to StringUtil.getLong in the constructor.
		 */
		UNKOWN("","","-1"),
		
		SCHEDULE("Today","cn.oa.android.app.today","0"), 
		TASK("Task","cn.oa.android.app.task","2015"), 
		MEETING("Meeting","cn.oa.android.app.meeting","2017"), 
		CASES("Cases","cn.oa.android.app.cases","2002"), 
		PERSONAL("Personal","cn.oa.android.app.Personal","2045"), 
		INTERNALMAIL("Pms","cn.oa.android.app.pms","2028"), 
		PLAN("Plan","cn.oa.android.app.plan","6"), 
		REPORT("Report","cn.oa.android.app.report","2026"), 
		NOTICE("News","cn.oa.android.app.news","2001"), 
		SYSTEMMESSAGE("Sys","cn.oa.android.app.msgcenter","2024"), 
		SYSTEMLOG("Syslog","cn.oa.android.app.Syslog", "10"),
		ACTIVE("Activity","cn.oa.android.app.Activity", "11"), 
		FAX("efax","cn.oa.android.app.Fax", "12"), 
		TELCONFERENCE("teleconference","cn.oa.android.app.teleconference","2036"), 
		DUTY("Duty","cn.oa.android.app.Duty", "14"), 
		EMAIL189("Email","cn.oa.android.app.Email", "15"), 
		ARCHIVES("Customer","cn.oa.android.app.customer","2044"), 
		VISIT("Visit","cn.oa.android.app.visit","2018"), 
		FILECABINET("AdminDocs","cn.oa.android.app.admindocs","2049"), 
		INVENTORY("Check","cn.oa.android.app.check", "19"), 
		WAGES("Wage","cn.oa.android.app.wage", "20"), 
		OFFICE("Office","cn.oa.android.app.office", "21"), 
		SMS("Sms","cn.oa.android.app.sms", "22"), 
		LOTTERY189("189lottery","cn.oa.android.app.189lottery", "23"), 
		LOTTERY("lottery","cn.oa.android.app.lottery", "24"), 
		ATTEND("WorkAttendance", "cn.oa.android.app.attend", "25"), 
		WECHAT("Wechat", "cn.oa.android.app.wechat", "26"),
		CHECKIN("CheckIn","cn.oa.android.app.checkin","2055"),
		TAKEPHOTO("TakePhoto","cn.oa.android.app.takephoto","2056"),
		ZONE("Zone","cn.oa.android.app.zone","2074"),
		/**
		 * OFFICIAL_DOCUMENT has the same package name as CASES, so packageName() alone cannot tell
		 * these two apart; compare value() instead.
		 */
		OFFICIAL_DOCUMENT("Official_Docoument","cn.oa.android.app.cases","2033"),
		CRM("CRM", "cn.oa.android.app.generic", "9999"),
		/**
		 * These ids run to 17 digits, which still fit in a long.
		 */
		CHECK_WORK("Check_Work", "cn.oa.android.app.checkwork", "96685493600651804"),
		ATTENDANCE("Attendance", "cn.oa.android.app.attendance", "96746974849531992"),
		VISITS("Visits", "cn.oa.android.app.visits", "96933927880491207"),
		ORDER("Order", "cn.oa.android.app.order", "97098625514995716");
		
		
		private String ncode;

		private String packageName;

		private long vcode;

		private ModuleCode(String ncode, String packageName, String vcodestr) {
			this.ncode = ncode;
			this.packageName = packageName;
			// The table keeps ids as strings, but they are converted here through
			// StringUtil.getLong with -1 as the fallback, so every comparison is done on the long
			// value.
			this.vcode = StringUtil.getLong(vcodestr, -1L);
		}

		public String packageName() {
			return packageName;
		}

		@Override
		public String toString() {
			return ncode;
		}

		public long value() {
			return vcode;
		}

		/**
		 * Scans the constants in declaration order and returns the first one whose id equals
		 * vcode, so ids must stay unique. For example, valueOf(2017) returns MEETING and
		 * valueOf(5) returns UNKOWN. This overload sits beside the enum's generated
		 * valueOf(String).
		 */
		public static ModuleCode valueOf(long vcode) {
			for (ModuleCode code : ModuleCode.values()) {
				if (code.vcode == vcode) {
					return code;
				}
			}
			return UNKOWN;
		}
	}
}
