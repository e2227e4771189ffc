/*
 * Sends POST requests on the manager's background thread and routes each response back to its
 * DownloadInfo's handler. addLoadTask records the info and queues it; handleMessage sends it
 * through httpPost, which assigns the id; the asynchronous response carries that id to
 * OnPostResponse, which looks the info up and posts LOAD_OK with the data or LOAD_FAIL. The info
 * list is guarded by this object's lock.
 */
package com.peltavel.downloader.json;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.downloader.DownloadManager;
import com.peltavel.utils.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JsonManager extends DownloadManager {
	private final static String TAG = JsonManager.class.getSimpleName();
	private ArrayList<DownloadInfo> m_reqDownloadInfoList = new ArrayList<DownloadInfo>();
	
	public JsonManager(Context c, String cacheName) {
		super(c);
		start(cacheName);
	}

	public synchronized void addLoadTask(DownloadInfo downloadInfo) {
		m_reqDownloadInfoList.add(downloadInfo);
		Message msg = new Message();
		msg.what = MSG_LOAD_ADD;
		msg.obj = downloadInfo;
		mHandler.sendMessage(msg);
	}
	
	public synchronized void clearLoadTask() {
		if (m_reqDownloadInfoList == null || m_reqDownloadInfoList.size() <= 0)
			return;
		
		for(DownloadInfo downloadInfo : m_reqDownloadInfoList) {
			downloadInfo.stop();
		}
		m_reqDownloadInfoList.clear();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_ADD:
			DownloadInfo info = (DownloadInfo) msg.obj;
			// The id is assigned only here on the background thread, and OnPostResponse matches
			// the response by it.
			info.id = httpPost(info.url, info.post);
			if (info.id <= 0) {
				if (info.uiHandler != null)
					info.uiHandler.sendMessage(DownloadHandler.LOAD_FAIL);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public synchronized void OnPostResponse(long id, boolean suc, byte[] data) {
		// 处理返回数据后通知界面
		DownloadInfo dinfo = DownloadInfo.getById(m_reqDownloadInfoList, id);
		// A failed lookup, for example after clearLoadTask emptied the list, drops the response
		// silently.
		if (dinfo != null){
			if (suc && data != null) {
				dinfo.resultData = data;
				if (dinfo.uiHandler != null)
					dinfo.uiHandler.sendMessage(DownloadHandler.LOAD_OK, dinfo);
			} else {
				if (dinfo.uiHandler != null)
					dinfo.uiHandler.sendMessage(DownloadHandler.LOAD_FAIL, dinfo);
			}
		}
	}

	static long post_index_ = 0;
	private long httpPost(String url, String param) {
		// Pre-increment makes the first id 1; the counter is static and shared by every
		// JsonManager.
		final long index = ++post_index_;
		
		try {
			byte[] body = HttpHelper.PostEncrypt(param.getBytes("UTF-8"));
			HttpHelper.Post(url, body, new HttpHelper.Handler() {
				
				@Override
				public void onResponse(boolean suc, byte[] data) {
					if (suc) {
						data = HttpHelper.Decrypt(data);
					} else {
						Log.e("DEBUG", "Post Error!");
					}
					// On success the decrypted bytes are passed; on failure the raw data goes with
					// suc false, which OnPostResponse reports as LOAD_FAIL.
					OnPostResponse(index, suc, data);
				}
				
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return index;
	}

}
