/*
 * Static bridge between Java and native code. Commands to native code and messages from native
 * code both pass through the JniManager stored by setJniManager, which must be set first. Native
 * post responses go to the DownloadManager stored by set.
 */
package com.peltavel.jni;

import android.util.Log;

import com.peltavel.downloader.DownloadManager;

public class JniHelper {
	private static final String TAG = JniHelper.class.getSimpleName();

	private static DownloadManager mDownloadHandler = null;
	private static JniManager mJniManager = null;

	public static void set(DownloadManager dh) {
		mDownloadHandler = dh;
	}

	public static void setJniManager(JniManager manager) {
		mJniManager = manager;

	}

	// Java → cpp
	public static void sendMessageCpp(int cmd, String json) {
		Log.d("DEBUG", "sendMessageToCpp id: " + cmd + " Msg: " + json);
		mJniManager.sendMessageCpp(cmd, json);
	}

	// cpp 数据接收 回调
	public static void OnPostResponse(long id, boolean success, byte[] data) {
		Log.d("DEBUG", "OnPostResponse id: " + id + " Success: " + success);
		if (data != null) {
			Log.d("DEBUG", "Data: " + data);
		}

		// Without a stored DownloadManager, the response is only logged.
		if (mDownloadHandler != null)
			mDownloadHandler.OnPostResponse(id, success, data);
	}

	// cpp command call
	public static void SendToAndroid(int what, String data)
	{

		mJniManager.sendMessageJava(what, data);
	}
}
