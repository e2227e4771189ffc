package com.vellafen.digimon_crusader.pay;

import android.content.Context;

import com.peltavel.channel.Analytics;
import com.peltavel.channel.AnalyticsInterface;
import com.peltavel.channel.Channel;
import com.peltavel.channel.PayInfo;
import com.peltavel.utils.AndroidHelper;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;

public class SdkManager {
	private static Context mContext = null;
	private static PayInfo mPayInfo = null;
	
	// every call goes on to the static Analytics methods
	private static final AnalyticsInterface mChannel = new AnalyticsInterface() {
		public void init(Context c) { Analytics.init(c, mPayInfo); }
		public void onResume() { Analytics.onResume(); }
		public void onPause() { Analytics.onPause(); }
		public void onDestroy() { Analytics.onDestroy(); }
		public void setAccount(String account) { Analytics.setAccount(account); }
		public void payStart(String order_id, String productKey, double money) { Analytics.payStart(order_id, productKey, money); }
		public void payOK(String order_id, String productKey, double money) { Analytics.payOK(order_id, productKey, money); }
		public void startLevel(String level) { Analytics.startLevel(level); }
		public void failLevel(String level) { Analytics.failLevel(level); }
		public void finishLevel(String level) { Analytics.finishLevel(level); }
		public void buy(String item, int number, double price) { Analytics.buy(item, number, price); }
		public void use(String item, int number, double price) { Analytics.use(item, number, price); }
		public void setPlayerLevel(int level) { Analytics.setPlayerLevel(level); }
		public void onEvent(String event, String key, String price) { Analytics.onEvent(event, key, price); }
		public void onAppCpaEvent(int level) { Analytics.onAppCpaEvent(level); }
		public void onKillProcess() { Analytics.onKillProcess(); }
	};
	
	public static void init(Context c, PayInfo info){
		mContext = c;
		mPayInfo = info;
	}
	
	public static AnalyticsInterface getChannel(){
		return mChannel;
	}
	
	/**
	 * login request: adds channel_id and channel_uid
	 * */
	public static String addChannelInfo(String json){
		String new_json = UtilProcessAPI.addParameter(json, "channel_id", Channel.channel_name);
		new_json = UtilProcessAPI.addParameter(new_json, "channel_uid", mPayInfo.userId);
		return new_json;
	}
	
	/**
	 * keeps the signed-in user id
	 * */
	public static void setSharedPreferences(){
		AndroidHelper.setSharedPreferences(mContext, mContext.getPackageName(), "channel_uid", mPayInfo.userId);
	}
}
