/*
 * Declares download state codes from 0 to 0x0C and the callback that receives a POST response by
 * request id, with a success flag and the raw bytes.
 */
package com.peltavel.downloader;

public interface DownloadCallback {
	int REL_LOAD_STATE_IDLE = 0x0000;					// 空闲 
	int REL_LOAD_STATE_WAITING = 0x0001;				// 等待
	int REL_LOAD_STATE_START = 0x0002;					// 开始
	int REL_LOAD_STATE_GET_RECV_TOTAL_LENGTH = 0x0003;	// 已获取过接收的总数据长度(TotalLength)
	int REL_LOAD_STATE_LOADING = 0x0004;    			// 加载中
	int REL_LOAD_STATE_SAVEING = 0x0005;    			// 保存文件
	int REL_LOAD_STATE_SUCCESS = 0x0006;    			// 加载成功回调
	int REL_LOAD_STATE_FAIL = 0x0007;					// 加载失败回调
	int REL_LOAD_STATE_SUCCESS_OR_FAIL = 0x0008;		// 加载完成(成功或失败)
	int REL_LOAD_STATE_SERVER_ERROR = 0x0009;			// 状态异常
	int REL_LOAD_STATE_INTERRUPT_EXITING = 0x000A;		// 中断
	int REL_LOAD_STATE_STOP = 0x000B;					// 停止
	int REL_LOAD_STATE_END = 0x000C;				
	
	/**
	 * JsonManager treats a response as success only when suc is true and data is non-null.
	 */
	public abstract void OnPostResponse(long id, boolean suc, byte[] data);
}
