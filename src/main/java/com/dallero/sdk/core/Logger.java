/*
 * Writes SDK messages to the Android log under one fixed tag; levels 1 to 6 map to verbose, debug,
 * info, warn, error and wtf.
 */
package com.dallero.sdk.core;

import android.util.Log;

public class Logger {
	private static String tag = "DALLERO";
	/**
	 * Nothing in this class changes enabled, so logAt messages print and logAlways and logVerbose
	 * messages do not.
	 */
	private static boolean enabled = true;

	public static void logVerbose(String message) {
		logAlways(message, 1);
	}

	public static void logAt(String message, int status) {
		logChecked(message, status, false);
	}

	private static void logChecked(String message, int status, boolean forceLog) {
		// forceLog messages are suppressed while enabled is set
		if (!enabled || !forceLog)
			printLog(tag, message, status);
	}

	/**
	 * A null message or tag, or a level outside 1 to 6, writes nothing.
	 */
	private static void printLog(String tag, String stringMessage, int level) {
		if (stringMessage == null || tag == null)
			return;
		switch (level) {
			case 1:
				Log.v(tag, stringMessage);
				break;
			case 2:
				Log.d(tag, stringMessage);
				break;
			case 3:
				Log.i(tag, stringMessage);
				break;
			case 4:
				Log.w(tag, stringMessage);
				break;
			case 5:
				Log.e(tag, stringMessage);
				break;
			case 6:
				Log.wtf(tag, stringMessage);
				break;
			default:
				break;
		}
	}

	public static void logAlways(String message, int status) {
		logChecked(message, status, true);
	}
}
