/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. Records go to com.tendcloud.tenddata.TalkingDataGA.RECORD. */
package com.tendcloud.appcpa;

import android.content.Context;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Each method only appends one string naming itself and its arguments to TalkingDataGA.RECORD,
 * e.g. onPlaceOrder("u1", Order.createOrder("o1", 600, "CNY")) adds
 * "TalkingDataAppCpa.onPlaceOrder(u1, Order(o1, 600, CNY))"; nothing is sent anywhere.
 */
public class TalkingDataAppCpa {
	public static void init(Context context, String appId, String channel) {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.init(" + appId + ", " + channel + ")");
	}
	
	public static void onRegister(String account) {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onRegister(" + account + ")");
	}
	
	public static void onLogin(String account) {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onLogin(" + account + ")");
	}
	
	public static void onPlaceOrder(String account, Order order) {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onPlaceOrder(" + account + ", " + order + ")");
	}
	
	public static void onOrderPaySucc(String account, String orderId, int amount, String currencyType, String payType) {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onOrderPaySucc(" + account + ", " + orderId + ", " + amount + ", "
				+ currencyType + ", " + payType + ")");
	}
	
	public static void onCustEvent1() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent1()");
	}
	
	public static void onCustEvent2() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent2()");
	}
	
	public static void onCustEvent3() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent3()");
	}
	
	public static void onCustEvent4() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent4()");
	}
	
	public static void onCustEvent5() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent5()");
	}
	
	public static void onCustEvent6() {
		TalkingDataGA.RECORD.add("TalkingDataAppCpa.onCustEvent6()");
	}
}
