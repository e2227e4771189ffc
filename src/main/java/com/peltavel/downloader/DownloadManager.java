/*
 * Base for request managers: the constructor starts a dedicated HandlerThread whose looper
 * delivers messages to the subclass's handleMessage, and registers the instance with JniHelper.
 * start passes a cache name to FileHelper.initPath; JsonManager calls it from its constructor.
 */
package com.peltavel.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.peltavel.jni.JniHelper;
import com.peltavel.utils.FileHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DownloadManager implements DownloadCallback, Handler.Callback{
	private final static String TAG = DownloadManager.class.getSimpleName();
	private Context mContext = null;
	private Timer mTimer = null;				// 定时器
	private TimerTask mTimerTask = null;		// 定时器处理
	private HandlerThread mThread = null;		// download线程
	protected Handler mHandler = null;
	public static final int MSG_LOAD_EVENT_HANDLE = 1;
	public static final int MSG_LOAD_ADD = 2;
	public static final int MSG_CAT_ADD = 3;	// 下载目录的添加请求
	public static final int MSG_USER_START = 5;
	
	public DownloadManager(Context c) {
		mContext = c;

		// 创建HandlerThread实例
		mThread = new HandlerThread("Application.com.rel.downloader");
		// 创建HandlerThread的looper
		mThread.start();
		// 创建Handler
		mHandler = new Handler(mThread.getLooper(), this);
		JniHelper.set(this);
	}

	//start here
	public void start(String cacheName) {
		FileHelper.initPath(mContext, cacheName);
	}
	
	public void sendMessageDelayed(int what, final int result, long delay) {
		Message msg = new Message();
		msg.what = what;
		// The int result is autoboxed into an Integer for msg.obj; delay is in milliseconds.
		msg.obj = result;
		mHandler.sendMessageDelayed(msg, delay);
	}
}
