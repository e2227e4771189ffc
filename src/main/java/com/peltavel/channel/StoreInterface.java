package com.peltavel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

public abstract class StoreInterface {
	public Activity mActivity;
	public Handler mHandler;
	public PayInfo mPayInfo;
	public boolean beLogin;
	
	public abstract void init();
	
	public abstract void login();
	
	public abstract void pay(String order, String productKey, String subject, String price);
	
	public abstract void onDestroy();
	
	public abstract void onResume();
	
	public abstract void onPause();
	
	public abstract void onStop();
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
	
	public abstract void onNewIntent(Intent intent);
	
	public abstract void setShowToolBar(boolean beShow);
}
