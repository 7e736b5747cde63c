package cn.oa.android.app.component.checkin.util;

import cn.oa.android.app.component.util.DateUtils;

/**
 * Judgment Tools
 * 
 * @Package cn.oa.android.app.component.checkin.util
 */
public class JudgeTools {
	/**
	 * Checks the given rule time with DateUtils.checkTime.
	 * 
	 * @param rulerTime
	 *            The rule time to check
	 */
	public static boolean checkTimeEquals(String rulerTime) {
		// Only forwards to DateUtils.checkTime, so the result and any null handling are whatever
		// that method gives.
		return DateUtils.checkTime(rulerTime);
	}
}
