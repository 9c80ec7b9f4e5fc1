/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package cn.anyradio.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "InternetRadio";

	public static void DebugLog(String msg) {
		Log.d(TAG, msg);
	}
}
