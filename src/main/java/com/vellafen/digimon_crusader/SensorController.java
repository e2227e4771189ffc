/*
 * Places a touch sensor view over the game screen, scaled from a 640x960 layout to the real
 * screen, and passes its result codes on to native code. All state is static, so setup must run
 * once before SetSensor, to create the listener instance, load both images and fix the scale
 * factors. SetSensor and DeleteSensor build and tear down the views in a routine handed to
 * AwaitInvoker.invokeAndWait with jinActivity.mHandler. Touches reach the sensor through
 * onTouchEventMediation. While the sensor is in the Started state, ClearSensor defers deletion,
 * and onEvent carries it out once a result arrives.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public class SensorController implements GashaSensorView.EventListener {
	/***********************************
	* 定数クラス
	***********************************/

	/**********************************
	* 変数クラス
	**********************************/
	private static Context 				 _rootContext		   = null;					//  jinActivityのContextの保持のみに利用
	/**
	 * Created once in setup and passed to the sensor view as its listener, so the view's results
	 * arrive in onEvent.
	 */
	private static SensorController		 _instance	 	       = null;		    		//  SensorControllerのインスタンス
	private static GashaSensorView		 _sensorView 	       = null;
	private static RelativeLayout 	 	 _relativeLayout 	   = null;
	private static Bitmap			     _frontImage 		   = null; 
	private static Bitmap			     _judgeImage 		   = null; 
	private static int 					 _screen_width 		   = 0;
	private static int 					 _screen_height 	   = 0;
	/**
	 * Multiplies the 640x960 layout coordinates passed to SetSensor, e.g. a 1080-pixel-wide screen
	 * gives 1080 / 640 = 1.6875.
	 */
	private static float				 _scaleDiff_w 		   = 1.0f;	//  変更後画面幅 / iPhone基準画面幅
	private static float				 _scaleDiff_h 		   = 1.0f;	//  変更後画面高さ / iPhone基準画面高さ
	/**
	 * Set from the calling thread in ClearSensor and read in onEvent, so a sensor that is still
	 * running is deleted once its result arrives; both volatile, so a result that lands between
	 * ClearSensor's check and its flag is seen by one side or the other.
	 */
	private static volatile boolean		 _isClearSensor 	   = false;	//  スレッと間通信のためのフラグ 
	/**
	 * Written by onEvent from AnalyzeResult and read by ClearSensor to decide whether deletion has
	 * to wait for a result.
	 */
	private static volatile SensorState	 _state 			   = SensorState.State_Standby;
	private static TextView				 _textView 			   = null;
	private static ImageView			 _imageView1 		   = null;
	private static ImageView			 _imageView2 		   = null;
	
	/***********************************
	* デバッグ用クラス
	***********************************/
	private static final	boolean 		DEBUG_MODE	= false;						//デバッグを行う

	/**********************************
	* その他
	**********************************/
	private static final int 				IPHONE_WIDTH = 640;						//IPHONE基準画面幅
	private static final int 				IPHONE_HEIGHT = 960;					//IPHONE基準画面高さ
	private static final String 			LOG_TAG = "S CONTROLLER";		//ログに出すTAG
	
	/**********************************
	* コンストラクタ
	**********************************/
	public SensorController() {
		//本コンストラクタ
		initialize();
	}
	
	/**********************************
	* 初期化プロセス
	**********************************/
	public void initialize(){
		_sensorView = null;
		_textView = null;
		_imageView1 = null;
		_imageView2 = null;
		_rootContext = null;
		_frontImage = null;
		_judgeImage = null;
	}
	
	/**********************************
	* セットアップ
	**********************************/
	public static void setup(Context rootContext, int width, int height) {
		// Later calls are ignored entirely, so the first context, images and screen size stay in
		// use.
		if(_instance == null) {
			_instance = new SensorController();
			_rootContext = rootContext;
			// Either image is null if loading fails, and it is passed on to the sensor view as
			// null.
			_frontImage = getBitMap("CoinTest.png", rootContext);
			_judgeImage = getBitMap("judge.png", rootContext);
			
			// 画面サイズはグラフィック側のサイズを利用する
			_screen_width = width;
			_screen_height = height;

			// Cast to float before dividing so the ratio keeps its fraction, e.g. 720 x 1280 gives
			// 1.125 and about 1.333.
			_scaleDiff_w =  (float)_screen_width /IPHONE_WIDTH;
			_scaleDiff_h = (float)_screen_height /IPHONE_HEIGHT;
		}
	}

	//BitMapをファイルより読み込み
	static public Bitmap getBitMap(String name, Context rContext){
		Bitmap bmp = null;
		
		if(name == "null.png"){
			return bmp;
		}
		
		System.currentTimeMillis();

		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// Asks the decoder for purgeable pixel memory, on platform versions that honor this
		// option.
		options.inPurgeable = true;
		mvLogUtil.d(LOG_TAG, "LOAD BMP:" + name);

        try {
        	InputStream is = GameResourceHelper.getInputStream(name);
        	bmp = BitmapFactory.decodeStream(is, null, options);
            is.close();
        	
            // decodeStream returns null for data it cannot decode; that is logged and the null is
            // returned.
            if(bmp == null){
            	mvLogUtil.e(LOG_TAG, String.format("no read BMP to Assets :%s\n", name));
            }
            
            System.currentTimeMillis();
        } catch(Exception e){
        	mvLogUtil.e(LOG_TAG, String.format("no read BMP to Assets :%s\n", name));
        	bmp = null;
        }
        
		return bmp;
		
	}
	
	/**********************************
	* センサーコントロールイベント
	**********************************/	
	@Override
	public void onEvent(int result) {
		// The raw code goes to native code first, and only then is it mapped to a state, so the
		// deferred delete below sees the updated state.
		jinNatives.SetSensorResult(result);
		_state = AnalyzeResult(result);
		if (_isClearSensor) DeleteSensor();
	}
	
	/***********************************
	* センサープロセス開始イベント
	**********************************/	
	static public void SetSensor(final float l, final float t, float w, float h){
		mvLogUtil.d(LOG_TAG, "[INFO]SetSensor Start");
		// Converts layout coordinates to screen pixels, truncating, e.g. l = 100 at a scale of
		// 1.6875 gives 168.
		final int _left		= (int) (_scaleDiff_w * l);
		final int _top 	    = (int) (_scaleDiff_h * t);
		final int _width	= (int) (_scaleDiff_w * w);
		final int _height	= (int) (_scaleDiff_h * h);
		
		mvLogUtil.e(LOG_TAG, "[JAVA]sensor_view _top = " + Integer.toString(_top) +
							 "_height = " + Integer.toString(_height));

		mvLogUtil.e(LOG_TAG, "[JAVA]screen_width = " + Integer.toString(_screen_width) +
				             "screen_height = " + Integer.toString(_screen_height));				
		// Cleared before the new sensor is built, so a deferred clear left over from an earlier
		// sensor cannot delete this one when its result arrives.
		_isClearSensor = false;

		baseRunnable routine = new baseRunnable("SetSensor") {	
			@Override
			public void run() {															
				_sensorView = new GashaSensorView(_rootContext);
				_sensorView.setup(_judgeImage, _frontImage, 0.0f, _instance);

				_relativeLayout = new RelativeLayout(_rootContext);
				// The sensor is sized to the scaled width and height and positioned by margins
				// inside its wrapper layout.
				final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(_width, _height);
				relativeLayoutParams.leftMargin = _left;
				relativeLayoutParams.topMargin = _top;
				
				_sensorView.setGravity(Gravity.CENTER);
				_relativeLayout.addView(_sensorView, relativeLayoutParams);
		   		
				try { 
					// The wrapper spans from the origin to the sensor's right and bottom edges, so
					// the margins fit inside it.
					final RelativeLayout.LayoutParams relativeLayout_layoutParams = new RelativeLayout.LayoutParams(_left + _width, _top + _height );
					final jinActivity _ac = (jinActivity)_rootContext;
					_ac.addContentView(_relativeLayout, relativeLayout_layoutParams);
				 }
				 catch(ClassCastException e) {                         
					 // If the context is not a jinActivity, the wrapper is never attached;
					 // DeleteSensor then finds no parent and only drops the references.
					 mvLogUtil.e(LOG_TAG, e.toString());
				 }
			}
		};		
		AwaitInvoker invoker = new AwaitInvoker(); 
		invoker.invokeAndWait(jinActivity.mHandler, routine);
	}
	
	/**********************************
	* センサープロセス終了イベント
	**********************************/	
	static public void ClearSensor() {
		// If no sensor is running, or its result has already come in, the sensor is deleted
		// immediately.
		if (_state != SensorState.State_Started) {
			DeleteSensor();
		}
		else {
			// Otherwise the flag hands the deletion over to onEvent, which runs it when the result
			// arrives.
			_isClearSensor = true;
			// the result came in meanwhile, and its onEvent may have missed the flag
			if (_state != SensorState.State_Started) DeleteSensor();
		}
	}
	
	/**********************************
	* センサープロセス削除イベント
	**********************************/	
	private static void DeleteSensor() {
		
		baseRunnable routine = new baseRunnable("ClearSensor") {	
			@Override
			public void run() {													
				// No sensor set, or it was already deleted: nothing to delete
				if (_sensorView == null) return;
				// Whenever _sensorView is set, _relativeLayout was also set in the same SetSensor
				// routine, so it can be used here without a null check.
				_sensorView.removeAllViews();
				_sensorView = null;
				_textView = null;
				_imageView1 = null;
				_imageView2 = null;
				_relativeLayout.removeAllViews();
				ViewGroup parent = (ViewGroup)_relativeLayout.getParent();
				if (parent != null) parent.removeView(_relativeLayout);
				_relativeLayout = null;
			}
		};		
		AwaitInvoker invoker = new AwaitInvoker(); 
		invoker.invokeAndWait(jinActivity.mHandler, routine);
	}
	
	/***********************************
	* センサープロセスタッチイベント
	**********************************/	
	static public void onTouchEventMediation(MotionEvent motionEvent){
		// Touches are dropped when no sensor exists.
		if(_sensorView != null){		    
		    mvLogUtil.i(LOG_TAG, motionEvent.toString());
		    _sensorView.onTouchEvent(EventActionAdjuster(motionEvent));
		}
	}
	
	/***********************************
	* センサープロセスイベント縮切り補正
	***********************************/
	private static MotionEvent EventActionAdjuster(MotionEvent motionEvent) {
		// Changes the action of the event in place and returns the same object. Pointer-down
		// actions for pointer indices 0 to 2 become ACTION_DOWN, and pointer-up and cancel actions
		// become ACTION_UP, so the sensor sees one simple down/up stream. For example, 261 is
		// ACTION_POINTER_DOWN for pointer index 1. Any other action, such as a move, passes
		// through unchanged.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:				//0
		case MotionEvent.ACTION_POINTER_DOWN: 		//5
		case (5 + (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)): //261
		case (5 + (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)): //517
			motionEvent.setAction(MotionEvent.ACTION_DOWN);	
			break;
		case MotionEvent.ACTION_UP:					//1
		case MotionEvent.ACTION_CANCEL:				//3
		case MotionEvent.ACTION_POINTER_UP:			//6
		case (6 + (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)): //262
		case (6 + (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)): //518
			motionEvent.setAction(MotionEvent.ACTION_UP);	
			break;
		}
		return motionEvent;
	}
	
	/***********************************
	* センサイコントロール非同期実行結果
	***********************************/
	private static SensorState AnalyzeResult(int result){
		// Maps 88 to Canceled, 99 to ReceiveError, 0 to Started and 11 through 77 to Succeed; any
		// other code, e.g. 5 or 80, stays Standby.
		SensorState sensorState = SensorState.State_Standby;
		
		switch(result){
		case 88: 
			sensorState = SensorState.State_Canceled;
			break;
		case 99:
			sensorState = SensorState.State_ReceiveError;
			break;
		case 0:
			sensorState = SensorState.State_Started;
			break;
		default:
			if((result >= 11) && (result <= 77)) sensorState = SensorState.State_Succeed;
			break;
		}
		
		return sensorState;
	}
}
