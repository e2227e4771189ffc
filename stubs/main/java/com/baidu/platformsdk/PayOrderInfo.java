/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * The order handed to BDGameSDK.pay: taken and not kept. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	public void setCooperatorOrderSerial(String serial) {}
	
	public void setProductName(String name) {}
	
	public void setTotalPriceCent(long cent) {}
	
	public void setRatio(int ratio) {}
	
	public void setExtInfo(String extInfo) {}
}
