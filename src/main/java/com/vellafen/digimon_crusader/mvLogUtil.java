package com.vellafen.digimon_crusader;

import android.util.Log;

/**
 * Log wrapper used across the game package; each call goes straight to android.util.Log.
 */
public class mvLogUtil {
	public static void d(String tag, String msg){
		Log.d(tag, msg);
	}
	public static void e(String tag, String msg){
		Log.e(tag, msg);
	}
	public static void i(String tag, String msg){
		Log.i(tag, msg);
	}
	public static void v(String tag, String msg){
		Log.v(tag, msg);
	}
	public static void w(String tag, String msg){
		Log.w(tag, msg);
	}
}
