/*
 * Binds the program's store layer to the BDGameSDK library: it configures and initialises the SDK,
 * runs login and payment, and listens for account switches and session loss. Each SDK callback
 * reports its outcome by posting an integer message code to the inherited mHandler, and login
 * results also update mPayInfo.userId. The session-invalid listener sets mIsRelogin, which the
 * next successful login reads to tell whether the user changed. init must succeed before the
 * listeners exist and before the lifecycle methods have anything to forward to.
 */
package com.peltavel.channel;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import java.math.BigDecimal;

public class BDGame extends StoreInterface {
	/**
	 * Created lazily by instance(); the static frashFloatingView does nothing until then.
	 */
	private static BDGame mBDGame = null;
	
	public static BDGame instance(){
		if(mBDGame == null){
			mBDGame = new BDGame();
		}
		return mBDGame;
	}
	
	/**
	 * App ID and key handed to BDGameSDKSetting in init.
	 */
	public final static int appId_DkDemo = 4373274;
	public final static String appKey_DkDemo = "6ERJtcKVDV2KYH5M6d8MPw6N";
	
	private ActivityAnalytics mActivityAnalytics;
    private ActivityAdPage mActivityAdPage;
    /**
     * Set by the session-invalid listener and cleared only by a successful login.
     */
    public static boolean mIsRelogin = false;
	
	@Override
	public void init(){
    	BDGameSDKSetting mBDGameSDKSetting =new BDGameSDKSetting();
    	mBDGameSDKSetting.setAppID(appId_DkDemo);
    	mBDGameSDKSetting.setAppKey(appKey_DkDemo);
    	mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
    	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
    	
    	// resultCode 0 is the only success path; any other code posts a failure message and leaves
    	// mActivityAnalytics and mActivityAdPage null.
    	BDGameSDK.init(mActivity, mBDGameSDKSetting, new IResponse<Void>() {
    		@Override
    		public void onResponse(int resultCode, String resultDesc, Void extraData) {
    			String ret;
    			switch (resultCode) {
    			//初始化成功
    			case 0:
    				ret = "初始化成功";
    				Log.v("Channel", ret);
    				BDGameSDK.getAnnouncementInfo(mActivity);
    				Channel.setChannel("110000");
    				mHandler.sendEmptyMessage(10001);
    				
    				// The account-switch and session listeners are registered only after a
    				// successful init.
    				setSuspendWindowChangeAccountListener();
    				setSessionInvalidListener();
    				mActivityAnalytics = new ActivityAnalytics(mActivity);
					mActivityAdPage = new ActivityAdPage(mActivity,new ActivityAdPage.Listener() {
						@Override
						public void onClose() {
							Log.w("Channel", "继续游戏");
						}
					});
    				break;
    
    			default:
    				ret = "初始化失败";
    				Log.e("Channel", ret);
    				mHandler.sendEmptyMessage(10002);
    				break;
    			}
    			
    		}
    		});
	}
	
	public static void frashFloatingView(){
		if(mBDGame != null){
			mBDGame.frashFloatingView_();
		}
	}
	
	/**
	 * Closes and then reopens the floating view, and only when beLogin is set.
	 */
	private void frashFloatingView_(){
		if(beLogin){
			Log.w("Channel", "frashFloatingView!");
			BDGameSDK.closeFloatView(mActivity);
			BDGameSDK.showFloatView(mActivity);
		}else{
			Log.e("Channel","frashFloatingView is not login!");
		}
	}
	
	@Override
	public void login() {
		// When the SDK already reports a login, nothing is called and no message is posted.
		if (!BDGameSDK.isLogined()) {
			BDGameSDK.login(new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					String ret;
					switch (resultCode) {
					case -20:
						ret = "取消登录";
						Log.v("Channel", "login fail cannel");
						mHandler.sendEmptyMessage(10005);
						break;
					case 0:
						ret = "登录成功";
						beLogin =true;
						Log.v("Channel", "login success!!");
						// After a session loss the new uid is compared with the stored one: a
						// different user posts the same code the account-switch listener posts and
						// skips the floating view, while the same user follows the normal success
						// path.
						if (mIsRelogin == true) {
							if(!BDGameSDK.getLoginUid().equals(mPayInfo.userId)){
								Log.v("Channel", "User Change, From: " + mPayInfo.userId + " To: " + BDGameSDK.getLoginUid());
								mPayInfo.userId =  BDGameSDK.getLoginUid();
								mHandler.sendEmptyMessage(10012);
							}else{
								Log.v("Channel", "User Not Change: " + BDGameSDK.getLoginUid());
								mPayInfo.userId =  BDGameSDK.getLoginUid();
								BDGameSDK.showFloatView(mActivity);
								mHandler.sendEmptyMessage(10003);
							}	
						} else {
							Log.v("Channel", "User Not Change: " + BDGameSDK.getLoginUid());
							mPayInfo.userId =  BDGameSDK.getLoginUid();
							BDGameSDK.showFloatView(mActivity);
							mHandler.sendEmptyMessage(10003);
						}
						// Reached only on success, so a cancelled or failed relogin keeps the flag
						// for the next attempt.
						mIsRelogin = false;
						break;
					default:
						ret = "登录失败";
						Log.v("Channel", "login error! code: " + resultCode);
						mHandler.sendEmptyMessage(10004);
						break;
					}
					Log.v("Channel", "login ret:" + ret);
				}
			});
    	}
	}
	
	@Override
	public void pay(String order, String productKey, String subject,String price) {
    	String cpOrderId = order;
    	String goodsName = subject;
    	// price must be an integer string and is multiplied by 100 for the cents field, so "6"
    	// becomes 600; a value such as "6.5" makes parseLong throw before any order is built.
    	BigDecimal bigDecimal_price = new BigDecimal(Long.parseLong(price) * 100);
    	String totalAmount = bigDecimal_price.toString();
    	int ratio = 0;
    	// productKey travels as the order's extra info, and ratio stays 0.
    	String extInfo = productKey;
    	PayOrderInfo orderInfo = new PayOrderInfo();
		orderInfo.setCooperatorOrderSerial(cpOrderId);
		orderInfo.setProductName(goodsName);
		orderInfo.setTotalPriceCent(Long.parseLong(totalAmount));
		orderInfo.setRatio(ratio);
		orderInfo.setExtInfo(extInfo);
		BDGameSDK.pay(orderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				// Codes 0 and -32 post the same message; -30 and -31 post another, with -31 also
				// showing resultDesc in a toast; any other code posts nothing.
				switch (resultCode) {
				case 0:
					String money = "支付成功:" + resultDesc;
					mHandler.sendEmptyMessage(10008);
					break;
				case -31:
					String resultStr = "支付失败：" + resultDesc;
					Toast.makeText(mActivity, resultStr, Toast.LENGTH_LONG).show();
					mHandler.sendEmptyMessage(10009);
					break;
				case -30:
					mHandler.sendEmptyMessage(10009);
					break;
				case -32:
					mHandler.sendEmptyMessage(10008);
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void setSuspendWindowChangeAccountListener() {
	        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

				@Override
				public void onResponse(int resultCode, String resultDesc,
						Void extraData) {
					// Only 0 updates the stored uid; -21 and any unlisted code post the same
					// message as a failed login, and beLogin is left unchanged here.
					switch (resultCode) {
					case 0:
						Log.v("Channel", "切换账号登录成功");
						mPayInfo.userId  =  BDGameSDK.getLoginUid();
						mHandler.sendEmptyMessage(10012);
						break;
					case -20:
						Log.v("Channel", "LOGIN_CANCEL");
						mHandler.sendEmptyMessage(10013);
						break;
					case -21:
						Log.v("Channel", "LOGIN_FAIL");
						mHandler.sendEmptyMessage(10004);
						break;
					default:
						Log.v("Channel", "取消切换账号. Code: " + resultCode);
						mHandler.sendEmptyMessage(10004);
						break;
					}
				}
	        
	        });
	    }
	
	private void setSessionInvalidListener() {
	        // On session invalidation, flag a relogin and notify the handler
	        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

				@Override
				public void onResponse(int resultCode, String resultDesc,
						Void extraData) {
					// Other result codes are ignored, leaving mIsRelogin as it was.
					if (resultCode == 0) {
						Log.v("Channel", "Session Invalid. Code: " + resultCode);
						mIsRelogin = true;
						mHandler.sendEmptyMessage(10020);
					}
				}
	        });
	    }
	
	@Override
	public void onDestroy() {
		BDGameSDK.destroy();
	}
	
	// the SDK's analytics and ad page exist only once its init has succeeded
	@Override
	public void onResume() {
		if (mActivityAnalytics != null)
			mActivityAnalytics.onResume();
		if (mActivityAdPage != null)
			mActivityAdPage.onResume();
	}
	
	/**
	 * Only the analytics object is paused; the ad page is handled in onStop instead.
	 */
	@Override
	public void onPause() {
		if (mActivityAnalytics != null)
			mActivityAnalytics.onPause();
	}
	
	@Override
	public void onStop() {
		if (mActivityAdPage != null)
			mActivityAdPage.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always reports the key event as not handled.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void setShowToolBar(boolean beShow) {
		
	}    
}
