/*
 * Static callbacks for native code. AES work goes to JsonParam.myAesEncDec, with onAesEnc passing
 * 0 and onAesDec passing 1, and both path getters return Constants.USER_PATH as set by
 * FileHelper.initPath.
 */
package com.peltavel.jni;

import com.peltavel.downloader.Constants;
import com.peltavel.downloader.json.JsonParam;

public class JniOut {
	/**
	 * aes加密请求
	 */
	public static byte[] onAesEnc(byte[] data, int size) {
		return JsonParam.myAesEncDec(data, 0, size);
	}
	
	public static byte[] onAesDec(byte[] data, int size) {
		return JsonParam.myAesEncDec(data, 1, size);
	}
	
	/**
	 * 获取手机的私有存储路径
	 * @return 返回私有存储路径
	 */
	public static String getPrivatePath() {
		return Constants.USER_PATH;
	}
	
	/**
	 * 获取手机的共用存储路径
	 * @return 返回共用存储路径
	 */
	public static String getPublicPath() {		
		return Constants.USER_PATH;
	}
	
}
