/*
 * Declares the lifecycle and event callbacks that Analytics exposes statically, with the same
 * names and parameters, except that init here takes only the Context and no PayInfo.
 */
package com.peltavel.channel;

import android.content.Context;

public interface AnalyticsInterface {
	
	public void init(Context mContext);
	
	public void onResume();
	
	public void onPause();
	
	public void onDestroy();
	
	public void setAccount(String account);
	
	/**
	 * money is a double here, while BDGame.pay receives its price as a string.
	 */
	public void payStart(String order_id, String productKey, double money);
	
	public void payOK(String order_id, String productKey, double money);
	
	public void startLevel(String level);
	
	public void failLevel(String level);
	
	public void finishLevel(String level);
	
	public void buy(String item, int number, double price);
	
	public void use(String item, int number, double price);
	
	public void setPlayerLevel(int level);
	
	public void onEvent(String event, String key ,String price);
	
	public void onAppCpaEvent(int level);
	
	public void onKillProcess();
}
