/*
 * Forwards game lifecycle, login, payment, level, item and custom events to the TalkingData
 * game-analytics and ad-tracking SDKs. init must run first: it stores the Context that onResume
 * and onPause cast to Activity, so it must be an Activity. setAccount keeps the id in a static
 * field that payStart's order and payOK reuse, while payStart and setPlayerLevel rebind the
 * analytics account from Analytics.mPayInfo.account instead.
 */
package com.peltavel.channel;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TD implements AnalyticsInterface {
	public Context mContext = null;
	
	/**
	 * activity onCreate时调用
	 * */
	public void init(Context c){
		mContext = c;
		// Both SDKs get the application context, while mContext keeps the original Context for the
		// Activity casts.
		TalkingDataGA.init(mContext.getApplicationContext(), "YOUR_TALKINGDATA_GA_APP_ID", Channel.channel_name);
		TalkingDataGA.setVerboseLogDisabled();
		TalkingDataAppCpa.init(mContext.getApplicationContext(), "YOUR_TALKINGDATA_APPCPA_APP_ID", Channel.channel_name);
	}
	
	/**
	 * activity onResume时调用
	 * */
	public void onResume(){
		TalkingDataGA.onResume((Activity)mContext);
	}
	
	/**
	 * activity onPause时调用
	 * */
	public void onPause(){
		TalkingDataGA.onPause((Activity)mContext);
	}
	
	public static String account = null;
	
	/**
	 * 登陆时调用
	 * */
	public void setAccount(String account_id){
		account = account_id;
		// Each call reports the same id as both a registration and a login.
		TalkingDataAppCpa.onRegister(account);
		TalkingDataAppCpa.onLogin(account);
		TDGAAccount mAccount = TDGAAccount.setAccount(account);
		if (mAccount != null) {
			mAccount.setAccountType(Channel.channel_td);
		}
	}
	
	/**
	 * 开始付款时调用
	 * */
	public void payStart(String order_id,String product_id,double price){
		TDGAAccount.setAccount(Analytics.mPayInfo.account);
		// The price is passed as both the CNY amount and the virtual-currency amount.
		TDGAVirtualCurrency.onChargeRequest(order_id, product_id, price, "CNY", price, Channel.channel_name);
		
		// The cast truncates toward zero, so 6.99 becomes 6 and 0.5 becomes 0.
		Order order = Order.createOrder(order_id, (int)price, "CNY");
		TalkingDataAppCpa.onPlaceOrder(account, order);
	}
	
	/**
	 * 付款成功时调用
	 * */
	public void payOK(String order_id,String product_id,double price){
		TDGAVirtualCurrency.onChargeSuccess(order_id);
		// Uses the static account from setAccount, which is null if setAccount has not run.
		TalkingDataAppCpa.onOrderPaySucc(account, order_id, (int)price, "CNY", Channel.channel_name);
	}
	
	/**
	 * Activity destroy
	 * */
	public void onDestroy(){
		
	}
	
	/**
	 * 开始关卡
	 * */
	public void startLevel(String LevelName){
		TDGAMission.onBegin(LevelName);
	}
	
	/**
	 * 失败关卡，quit代表关卡退出
	 * */
	public void failLevel(String LevelName){
		TDGAMission.onFailed(LevelName, "quit");
	}
	
	/**
	 * 完成关卡
	 * */
	public void finishLevel(String LevelName){
		TDGAMission.onCompleted(LevelName);
	}
	
	/**
	 * 买什么
	 * */
	public void buy(String item,int number,double price){
		TDGAItem.onPurchase(item, number, price);
	}
	
	/**
	 * 用什么,比如用技能
	 * */
	public void use(String item,int number,double price){
		// The price argument is ignored; only item and count are reported.
		TDGAItem.onUse(item, number);
	}
	
	/**
	 * 设定当前玩家等级
	 * */
	public void setPlayerLevel(int level){
		TDGAAccount mAccount = TDGAAccount.setAccount(Analytics.mPayInfo.account);
		if (mAccount != null) {
			mAccount.setLevel(level);
			
			// Only levels 3, 6 and 10 fire ad-tracking events 8, 9 and 10, that is custom events
			// 2, 3 and 4; other levels only set the account level.
			if(level==3){
				onAppCpaEvent(8);
			}else if(level==6){
				onAppCpaEvent(9);
			}else if(level==10){
				onAppCpaEvent(10);
			}
		}
	}
	
	/**
	 * 发生事件，比如：抽卡
	 * */
	public void onEvent(String eventName, String needHintKey, String needHintValue){
		Map<String, Object> map = new HashMap<String, Object>();  
        map.put(needHintKey, needHintValue); 
        TalkingDataGA.onEvent(eventName, map);
	}
	
	/**
	 * 统计杀死app进程
	 * */
	public void onKillProcess(){
		
	}
	
	/** 
	 * 按编号(7~12)发送AppCpa自定义事件
	 * */
	
	public void onAppCpaEvent(int p){
	    // Custom event number is p minus 6, so 7 gives event 1 and 12 gives event 6; other values
	    // do nothing.
	    switch (p) {  
	    case 7:  
	    	TalkingDataAppCpa.onCustEvent1();
	        break;  
	    case 8:  
	    	TalkingDataAppCpa.onCustEvent2();
	        break;  
	    case 9:  
	    	TalkingDataAppCpa.onCustEvent3();
	        break;  
	    case 10:  
	    	TalkingDataAppCpa.onCustEvent4();
	        break;  
	    case 11:  
	    	TalkingDataAppCpa.onCustEvent5();
	        break;  
	    case 12:  
	    	TalkingDataAppCpa.onCustEvent6();
	        break;  
	    }
	}
}
