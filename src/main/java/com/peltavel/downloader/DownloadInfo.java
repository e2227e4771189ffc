/*
 * Describes one request: its url, POST body, the id assigned when it is sent, the result bytes and
 * the handler that receives status messages.
 */
package com.peltavel.downloader;

import java.util.ArrayList;

public class DownloadInfo {
	public static final int LOAD_NONE = 0;						// 空闲
	public static final int LOAD_START = 1; 					// 开始加载
	public static final int LOAD_OK = 2;						// 加载成功
	public static final int LOAD_FAIL = 3;						// 加载失败
	
	public long id;
	public String url;											// 请求的url
	public String name;											// 名字
	public String saveFile;										// 保存的文件路径
	public DownloadHandler uiHandler;							// UI界面回调消息
	public long startpoint;										// 断点续传
	public long endpoint;										// 断点续传结束点
	public byte[] resultData;
	public String post;
	
	/**
	 * Linear search; returns null for a null or empty list or no match, and the first match if ids
	 * repeat.
	 */
	public static DownloadInfo getById(ArrayList<DownloadInfo> infoList, long id) {
		if (infoList == null || infoList.size() == 0) {
			return null;
		}
		for(DownloadInfo info : infoList) {
			if (info.id == id) {
				return info;
			}
		}
		return null;
	}

	public void stop() {
		if (uiHandler != null) {
			// Removes only messages whose obj is this info, then drops the handler so later
			// responses notify nobody.
			uiHandler.removeCallbacksAndMessages(this);
			uiHandler = null;
		}
	}
}
