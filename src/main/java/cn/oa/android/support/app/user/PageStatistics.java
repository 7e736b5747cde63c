/*
 * Forwards activity resume and pause to whichever MobiClick the app context holds, and skips the
 * call when none is set.
 */
package cn.oa.android.support.app.user;

import android.app.Activity;

import cn.oa.android.lib.util.MobiClick;
import cn.oa.android.support.app.AppContextBase;

/**
 * 页面访问统计：在 Activity 的 onResume/onPause 中调用，交给应用的统计实现（MobiClick）记录。
 */
public class PageStatistics {

	public static void onResume(Activity activity) {
		// Looked up on every call, so a MobiClick set later is picked up.
		MobiClick mobiClick = AppContextBase.getInstance().getMobiClick();
		if (mobiClick != null) {
			mobiClick.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		MobiClick mobiClick = AppContextBase.getInstance().getMobiClick();
		if (mobiClick != null) {
			mobiClick.onPause(activity);
		}
	}
}
