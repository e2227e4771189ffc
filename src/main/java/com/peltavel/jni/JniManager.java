/*
 * Handler that turns native calls into messages on its own queue and forwards Java commands to
 * JniIn.nativeIn; stop detaches it from JniHelper.
 */
package com.peltavel.jni;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class JniManager  extends Handler{
	private static final String TAG = JniManager.class.getSimpleName();
	public static final int JNI_OUT_CMD_NONE = 0;
	
	public void stop() {
		Log.v(TAG, "stop");
		
		JniHelper.setJniManager(null);
		// A null token removes every pending message and callback.
		removeCallbacksAndMessages(null);
		System.gc();
	}
	// cpp → Java：投递到本 Handler
	public
	void sendMessageJava(int what, String data)
	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = data;
		sendMessage(msg);
	}
	// Java → cpp
	public void sendMessageCpp(int cmd, String data) {
		JniIn.nativeIn(cmd, data);
	}
}
