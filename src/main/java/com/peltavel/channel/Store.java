package com.peltavel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

public class Store {
	private static StoreInterface mStore = null;
	
	/**
	 * handler: the main activity's, it receives the messages 10001..10020
	 * */
	public static void init(Activity activity, Handler handler, PayInfo info){
		mStore = BDGame.instance();
		mStore.mActivity = activity;
		mStore.mHandler = handler;
		mStore.mPayInfo = info;
		mStore.init();
	}
	
	public static void login(){
		mStore.login();
	}
	
	public static void pay(String order, String productKey, String subject, String price){
		mStore.pay(order, productKey, subject, price);
	}
	
	public static void onResume(){
		mStore.onResume();
	}
	
	public static void onPause(){
		mStore.onPause();
	}
	
	public static void onStop(){
		mStore.onStop();
	}
	
	public static void onDestroy(){
		mStore.onDestroy();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		mStore.onActivityResult(requestCode, resultCode, data);
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event){
		return mStore.onKeyDown(keyCode, event);
	}
	
	public static void onNewIntent(Intent intent){
		mStore.onNewIntent(intent);
	}
	
	public static void setShowToolBar(boolean beShow){
		mStore.setShowToolBar(beShow);
	}
}
