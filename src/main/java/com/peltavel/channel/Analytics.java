/*
 * Holds static analytics entry points that the rest of the program calls without an instance. init
 * stores the PayInfo, raises beInit, and creates and initialises an mTD object from the given
 * Context. Every later method first checks beInit, so calls made before init are silently dropped.
 * Each accepted call is forwarded to mTD with the same arguments, and setAccount and
 * setPlayerLevel also write their values into the shared mPayInfo.
 */
package com.peltavel.channel;

import android.content.Context;

public class Analytics {
	/**
	 * Set only by init and never reset; it gates every other method.
	 */
	private static boolean beInit =false;
	private static boolean td =false;
	private static TD mTD =null;
	/**
	 * Public and shared: setAccount and setPlayerLevel change its fields in place, so the object
	 * passed to init sees those updates too.
	 */
	public static PayInfo mPayInfo =null;
	
	public static void init(Context mContext ,PayInfo mInfo){
		td =true;
		beInit =true;
		mPayInfo = mInfo;
		
		if(td){
			mTD = new TD();
			mTD.init(mContext);
		}
	}
	
	public static void onResume(){
		if(!beInit){
			return;
		}

		if(mTD != null){
			mTD.onResume();
		}
	}
	
	public static void onPause(){
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.onPause();
		}
	}
	
	public static void onDestroy(){
		if(!beInit){
			return;
		}
	}
	
	public static void setAccount(String account) {
		if(!beInit){
			return;
		}
		
		// The account string becomes both the account and the name, so a later read of name
		// returns the account.
		mPayInfo.account =account;
		mPayInfo.name = account;
		
		if(mTD != null){
			mTD.setAccount(account);
		}
	}
	
	public static void payStart(String order_id, String productKey, double money) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.payStart(order_id, productKey, money);
		}
	}
	
	public static void payOK(String order_id, String productKey, double money) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.payOK(order_id, productKey, money);
		}
	}
	
	public static void startLevel(String level) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.startLevel(level);
		}
	}
	
	public static void failLevel(String level) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.failLevel(level);
		}
	}
	
	public static void finishLevel(String level) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.finishLevel(level);
		}
	}
	
	public static void buy(String item, int number, double price) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.buy(item, number, price);
		}
	}
	
	public static void use(String item, int number, double price) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.use(item, number, price);
		}
	}
	
	public static void setPlayerLevel(int level) {
		if(!beInit){
			return;
		}
		mPayInfo.level =level;
		if(mTD != null){
			mTD.setPlayerLevel(level);
		}
	}
	
	public static void onEvent(String event, String key ,String price) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.onEvent(event,key, price);
		}
	}
	
	public static void onAppCpaEvent(int level) {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.onAppCpaEvent(level);
		}
	}
	
	public static void onKillProcess() {
		if(!beInit){
			return;
		}
		
		if(mTD != null){
			mTD.onKillProcess();
		}
	}
}
