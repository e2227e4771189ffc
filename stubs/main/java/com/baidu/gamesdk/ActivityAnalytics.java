/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * Plain: does nothing. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {}
	
	public void onResume() {}
	
	public void onPause() {}
}
