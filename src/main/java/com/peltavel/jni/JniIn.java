package com.peltavel.jni;

/**
 * Entry point implemented in the native library; that library must be loaded before the first
 * call.
 */
public class JniIn {
	/**
	 * 发送命令给 native 层
	 * @param cmd 命令编号
	 * @param json 内容
	 */
	public static native void nativeIn(int cmd, String json);

}
