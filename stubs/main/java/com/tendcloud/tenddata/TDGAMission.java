/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. */
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String mission) {
		TalkingDataGA.RECORD.add("TDGAMission.onBegin(" + mission + ")");
	}
	
	public static void onFailed(String mission, String cause) {
		TalkingDataGA.RECORD.add("TDGAMission.onFailed(" + mission + ", " + cause + ")");
	}
	
	public static void onCompleted(String mission) {
		TalkingDataGA.RECORD.add("TDGAMission.onCompleted(" + mission + ")");
	}
}
