/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * Plain: shows no ad page, never calls the listener. */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}
	
	public ActivityAdPage(Activity activity, Listener listener) {}
	
	public void onResume() {}
	
	public void onStop() {}
}
