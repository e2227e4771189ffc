/* Stand-in for the TalkingData analytics SDK (not served): records what it is told.
 * Not the real SDK. RECORD holds every call of the stand-in's classes, e.g.
 * "TDGAMission.onBegin(level3)", arguments joined with ", ". */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
	public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());
	
	public static void init(Context context, String appId, String channel) {
		RECORD.add("TalkingDataGA.init(" + appId + ", " + channel + ")");
	}
	
	public static void setVerboseLogDisabled() {
		RECORD.add("TalkingDataGA.setVerboseLogDisabled()");
	}
	
	public static void onResume(Activity activity) {
		RECORD.add("TalkingDataGA.onResume(" + activity.getClass().getSimpleName() + ")");
	}
	
	public static void onPause(Activity activity) {
		RECORD.add("TalkingDataGA.onPause(" + activity.getClass().getSimpleName() + ")");
	}
	
	public static void onEvent(String eventId, Map<String, Object> map) {
		RECORD.add("TalkingDataGA.onEvent(" + eventId + ", " + map + ")");
	}
}
