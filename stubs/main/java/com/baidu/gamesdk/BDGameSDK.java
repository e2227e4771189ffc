/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * Plain, answers at once on the caller's thread: init answers 0 unless a test's own call set a
 * failure (setInitResultForTest); login answers 0 and signs in loginUid; pay answers payResult,
 * unpaid (-30, cancel) unless a test's own call set it paid (setPayResultForTest(0)); the account
 * switch and session listeners fire only when a test calls fireAccountSwitch/fireSessionInvalid.
 * No float view, no announcement. */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	/** The uid login signs in; a test may set it. */
	public static String loginUid = "10001";
	private static boolean logined = false;
	private static int payResult = -30;
	private static int initResult = 0;
	private static IResponse<Void> changeAccountListener = null;
	private static IResponse<Void> sessionInvalidListener = null;
	
	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		response.onResponse(initResult, "", null);
	}
	
	public static void getAnnouncementInfo(Activity activity) {}
	
	public static void showFloatView(Activity activity) {}
	
	public static void closeFloatView(Activity activity) {}
	
	public static boolean isLogined() {
		return logined;
	}
	
	public static String getLoginUid() {
		return logined ? loginUid : null;
	}
	
	public static void login(IResponse<Void> response) {
		logined = true;
		response.onResponse(0, "", null);
	}
	
	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		response.onResponse(payResult, "", info);
	}
	
	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}
	
	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}
	
	public static void destroy() {}
	
	/** For tests: the code init answers from now on (0 done, else failed). */
	public static void setInitResultForTest(int code) {
		initResult = code;
	}
	
	/** For tests: the code pay answers from now on (0 paid, -31 failed, -30 cancelled). */
	public static void setPayResultForTest(int code) {
		payResult = code;
	}
	
	/** For tests: the user switches to uid from the float window; the listener hears 0. */
	public static void fireAccountSwitch(String uid) {
		loginUid = uid;
		logined = true;
		changeAccountListener.onResponse(0, "", null);
	}
	
	/** For tests: the session ends (signed out); the listener hears 0. */
	public static void fireSessionInvalid() {
		logined = false;
		sessionInvalidListener.onResponse(0, "", null);
	}
}
