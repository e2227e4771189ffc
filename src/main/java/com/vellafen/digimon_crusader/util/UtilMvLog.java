package com.vellafen.digimon_crusader.util;

import android.util.Log;

/**
 * Log wrapper for the util package; each call goes straight to android.util.Log.
 */
public class UtilMvLog {
	public static void d(String tag, String msg){
		Log.d(tag, msg);
	}
	public static void e(String tag, String msg){
		Log.e(tag, msg);
	}
}
