/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. */
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.RECORD.add("TDGAItem.onPurchase(" + item + ", " + number + ", " + price + ")");
	}
	
	public static void onUse(String item, int number) {
		TalkingDataGA.RECORD.add("TDGAItem.onUse(" + item + ", " + number + ")");
	}
}
