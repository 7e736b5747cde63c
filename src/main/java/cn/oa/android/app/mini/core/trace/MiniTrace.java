/*
 * Static helpers for logging and process checks. The tag-less log methods forward to the tagged
 * ones with the class's simple name as tag. e(tag, msg) writes to Logcat only when
 * MiniService.config().isDebug() is true, and exception logging first turns the stack trace into
 * text. The process helpers ask ActivityManager for the current process name and for whether
 * MiniService is among the running services.
 */
package cn.oa.android.app.mini.core.trace;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.oa.android.app.mini.core.main.MiniService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Mini项目的Log工具类
 */
public class MiniTrace {
	private static final String TAG = MiniTrace.class.getSimpleName();

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private MiniTrace() {
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void e(Exception e) {
		e(TAG, e);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// 是否是debug环境
		MiniService.config().isDebug();
	}

	public static void e(String tag, String msg) {
		// 是否是debug环境
		boolean isDebuggable = MiniService.config().isDebug();
		if (isDebuggable) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, Exception e) {
		// Turns the exception into one string of message and stack traces, then routes it through
		// the debug check in e(tag, msg).
		e(tag, getAllStackInformation(e));
	}

	public static void w(String tag, String msg) {
		// 是否是debug环境
		MiniService.config().isDebug();
	}

	/**
	 * Returns message and stack trace information of the throwable and all of
	 * its causes.
	 */
	private static String getAllStackInformation(Throwable throwable) {

		try {
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter(errors);
			throwable.printStackTrace(pw);
			for (Throwable cause = throwable.getCause(); cause != null; cause = cause
					.getCause()) {
				cause.printStackTrace(pw);
			}
			// Closing the PrintWriter flushes it, so the StringWriter holds every printed trace
			// before toString reads it.
			pw.close();
			return errors.toString();
		} catch (Throwable e) {
			// Falls back to a fixed text so that a failure while formatting never escapes the
			// logging call; the inner error is itself logged through e(String).
			MiniTrace.e("class MiniTrace.java - method getAllStackInformation(Throwable) catch error "
					+ e);
			return "unknown: get stack information error";
		}

	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String processName = "";
		// Scans every running app process for the current pid; if none matches, the empty string
		// set above is returned.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
			}
		}
		return processName;
	}

	public static boolean isMainProcess(Context context) {
		String processName = getProcessName(context);
		boolean isMain;
		if (processName != null) {
			// Strips the ":mini" suffix, so for package com.example both "com.example" and
			// "com.example:mini" count as main, while an empty name gives false.
			processName = processName.replace(":mini", "");
			isMain = processName.equals(context.getPackageName());
		} else {
			isMain = true;
		}
		return isMain;
	}

	/**
	 * 检查MiniService服务是否运行中
	 */
	public static boolean isMiniServiceRunning(Context context) {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 200 running services are checked, and class names are compared ignoring
		// case.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(200)) {
			if (service.service.getClassName().toString()
					.equalsIgnoreCase(MiniService.class.getName())) {
				isServiceRunning = true;
			}
		}
		return isServiceRunning;
	}
}
