package com.peltavel.channel;

import com.peltavel.downloader.DownloadInfo;

public class PayInfo {
	public String productKey;
	public String order;
	public DownloadInfo dload;
	public String account;
	public String name;
	public int level;
	public String userId;
}
