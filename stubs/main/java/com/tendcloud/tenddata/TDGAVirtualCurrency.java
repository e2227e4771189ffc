/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currencyType, double virtualAmount, String paymentType) {
		TalkingDataGA.RECORD.add("TDGAVirtualCurrency.onChargeRequest(" + orderId + ", " + iapId + ", " + amount + ", "
				+ currencyType + ", " + virtualAmount + ", " + paymentType + ")");
	}
	
	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.RECORD.add("TDGAVirtualCurrency.onChargeSuccess(" + orderId + ")");
	}
}
