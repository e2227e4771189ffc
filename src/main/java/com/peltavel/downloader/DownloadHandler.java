/*
 * Handler that queues download status codes, replacing a pending message with the same code before
 * queuing the new one.
 */
package com.peltavel.downloader;

import android.os.Handler;
import android.os.Message;

public class DownloadHandler extends Handler {
	public static final int LOAD_USER_START = 1000;
	public static final int LOAD_NONE = 0;			// 空闲
	public static final int LOAD_START = 1;			// 开始加载
	public static final int LOAD_OK = 2;			// 加载成功
	public static final int LOAD_FAIL = 3;			// 加载失败
	public static final int FILE_OK = 4;			// 文件保存成功
	public static final int FILE_FAIL = 5;			// 文件保存失败
	public static final int LOAD_PROCESSING = 6;	// 加载进度
	
	public void stop() {
		removeCallbacksAndMessages(null);
	}
	
	/**
	 * Removing first keeps at most one pending message per code, so repeated updates collapse into
	 * the latest.
	 */
	public void sendMessage(int what) {
		removeMessages(what);
		sendEmptyMessage(what);
	}
	
	public void sendMessage(int what, DownloadInfo result) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = result;
		// Only a pending message with this code and this same DownloadInfo object is dropped;
		// other downloads' messages stay queued.
		removeMessages(what, result);
		sendMessage(msg);
	}
	
	public void sendMessage(int what, String file) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = file;
		// This overload drops every pending message with this code, whatever file it carried.
		removeMessages(what);
		sendMessage(msg);
	}
}
