/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * Settings for init: taken and not kept. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }
	
	public enum Orientation { PORTRAIT }
	
	public void setAppID(int appId) {}
	
	public void setAppKey(String appKey) {}
	
	public void setDomain(Domain domain) {}
	
	public void setOrientation(Orientation orientation) {}
}
