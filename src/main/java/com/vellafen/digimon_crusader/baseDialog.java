/*
 * FrameLayout that stacks baseFrameLayout layers in the order they are added and decides which of
 * them take touches. Each addContentView re-runs setTopForcuss. That enables the topmost untagged
 * layer and every layer tagged as a text, no-use or web view, and disables the rest.
 * removeArrayLayout detaches a layer and drops it from the list. Touches on the dialog itself are
 * forwarded to dialogCenter.glView while the touch state is TOUCHE_OK.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;

/*
 * 
 * エンジンダイアログダイ
 * すべてのダイアログの基底クラス
 * これを使って、継承していくベース
 * 執筆メモ
 * 1:アクティビティから初期化を行います
 * 2:基本的には共通のイベントに対応します。カスタマイズする場合上書きと
 * するか子クラスから処理します。
 * 
 */
public class baseDialog extends FrameLayout {
	static final String LOG_TAG = "DIALOG";
	
	private ArrayList<baseFrameLayout> arrayFrameLayout;

	public static final int buttonMax = 6;
	
	///***********************************
	//* プロセスインストール
	///***********************************
	public void addContentView(View v, ViewGroup.LayoutParams p) {
		super.addView(v, p);
		// The view must be a baseFrameLayout, because it is cast before it is added to the layer
		// list.
		arrayFrameLayout.add((baseFrameLayout) v);
		setTopForcuss();
	}
	
	//一番上のレイアウトのみタッチ処理を有効にする
	public void setTopForcuss() {
		boolean topFound = false;
		// Walks from the last layer added down to the first. For example, with [A, B, C tagged
		// TAG_TEXTVIEW], C and B get 1 and A gets 0.
		for (int i = arrayFrameLayout.size() - 1; i >= 0; i--) {
			baseFrameLayout l = arrayFrameLayout.get(i);
			if (l.getTag() == "TAG_TEXTVIEW" || l.getTag() == "TAG_NOUSEEVIEW"
					|| l.getTag() == "TAG_WEBVIEW") {
				l.setTouocheEventoProc(1);
			} else {
				if (topFound == false) {
					mvLogUtil.i(LOG_TAG, "top Forcus: " + l.getTag() + "TIME: "
							+ l.dbgMakeTime);
					l.setTouocheEventoProc(1);
					topFound = true;
				} else {
					l.setTouocheEventoProc(0);
				}
			}
		}

	}
	
	/***********************************
	* プライベート例外
	***********************************/	
	private VideoView videoView;
	public int m_ShowFlag;
	public int removeArrayLayout(baseFrameLayout l) {
		if(l == null) return 1;
		mvLogUtil.i(LOG_TAG, "removeArrayLayout: childe Count:" + this.getChildCount());
		
		//ソロソロ消しろ
		this.removeViewInLayout(l);
		// After the layer is detached, its own children are removed, and any other parent it still
		// has also drops it.
		this.removeView(l);
		l.removeAllViews();
		ViewGroup parent = (ViewGroup) l.getParent();
		if (parent != null) {
			parent.removeView(l);
		}
		this.arrayFrameLayout.remove(l);
		// Returns the number of layers left, or 1 when no layer is given.
		return arrayFrameLayout.size();

	}
	
	private int mi_ToucheState; 
	public void setToucheState(int iState){ mi_ToucheState = iState; }
	public int  getToucheState(){ return mi_ToucheState; }
	//ダイアログのイベント
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		super.onTouchEvent(motionEvent);

		// Touches are forwarded to glView only while the state equals TOUCHE_OK's ordinal, which
		// initLocalState sets as the default.
		if(this.mi_ToucheState == dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal())
		{
			dialogCenter.glView.onTouchEvent(motionEvent);
		}
		// Always consumed, so touches stop at the dialog.
		return true;
	}
	
	/***********************************
	* コンストラクタ1
	***********************************/
	public baseDialog(Context context) {
		super(context);
		//グローバルを作成
		this.initLocalState(context);
	}

	public baseDialog(Context context, int type, float x, float y) {
		super(context);
		//グローバルを作成
		this.initLocalState(context);
	}
		
	/***********************************
	* レイヤークラス初期化
	***********************************/
	private void initLocalState(Context context) {
		this.m_ShowFlag = 0;
		
		arrayFrameLayout = new ArrayList<baseFrameLayout>();
		mi_ToucheState = dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal();
	}
	
	/***********************************
	* ムービー設定イベント
	***********************************/
	public void setMovie(int x, int y, int w, int h, int to_x, int to_y, int to_w,int to_h, Context context) {
	    RelativeLayout.LayoutParams params;
		
		params = new RelativeLayout.LayoutParams(w, h);
		this.setBackgroundColor(Color.BLACK);
		
		videoView = new VideoView(context);
		// Puts the video surface above the window so the black dialog background does not cover
		// it.
		videoView.setZOrderOnTop(true);
		this.addView(videoView,params);
		videoView.start();
	}
	
	/***********************************
	* Activityベースでダイアログ作り
	***********************************/
	public void initWithActivity(Activity _ac){
		
		//ビューを追加
 		_ac.addContentView(this,
 				new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT, 
						android.widget.FrameLayout.LayoutParams.FILL_PARENT));
	} 

}
