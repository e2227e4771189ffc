/*
 * ImageView that plays a frame animation and lets touches pass through to views behind it. Calls
 * must come in order: startFrameAnim creates the AnimationDrawable, each addFrameAnimImage appends
 * a bitmap loaded at the given size, and endFrameAnim shows and starts it. Adding a frame before
 * startFrameAnim fails because there is no animation yet. cleanBitmap recycles a plain bitmap
 * drawable if one is shown.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/*
 * 
 * Frameアニメ制御
 * 
 */

public class baseImageView extends ImageView{
	AnimationDrawable frameAnime;
	Context context;
	static final String LOG_TAG = "IMAGEVIEW";
	public int x,y,animH,animW;
	
	private void init() {
		frameAnime = null;
	}
	
	/***********************************
	* タッチイベントスルー
	***********************************/	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// Returns false so the touch goes on to the parent view.
		return  false;
	}

	/***********************************
	* コンストラクタ
	***********************************/
	public baseImageView(Context context) {
		super(context);
		init();
		this.context = context;
	}
	
	/***********************************
	* フレームアニメ構築開始
	***********************************/
	public void startFrameAnim(boolean isloop){
		// A second call keeps the existing animation, so frames added afterwards are appended to
		// the old ones.
		if(frameAnime == null){
			frameAnime = new AnimationDrawable();
			frameAnime.setOneShot(isloop);
		}else{
			mvLogUtil.e(LOG_TAG, "frameAnime is new to late");
		}
	}
	
	/***********************************
	* フレームアニメデータ　動的画像
	***********************************/
	public int addFrameAnimImage(String filename, int x, int y, int w, int h, float duration){
		Bitmap bmp = dialogCenter.getBitmapForSize(filename+".png",context, w, h);
		// The frame time is duration times baseFrameLayout.frame30, truncated to whole
		// milliseconds.
		frameAnime.addFrame(new BitmapDrawable(bmp),(int)(baseFrameLayout.frame30 * duration));
		// Each added frame overwrites the position and size, so the values from the last frame
		// apply to the whole animation.
		animW = w;
		animH = h;
		this.x = x;
		this.y = y;
		return 0;
	}
	
	/***********************************
	* フレームアニメ開始
	***********************************/
	public void endFrameAnim(){
	    setImageDrawable(frameAnime);
		frameAnime.start();
	}
	
	//clean up dialog layers bitmap
	public void cleanBitmap(){
		if(this.getDrawable() != null){
			Drawable toRecycle = this.getDrawable();
			mvLogUtil.d(LOG_TAG, "clean bitmap to imageview");
			// The AnimationDrawable set by endFrameAnim holds no bitmap of its own.
			Bitmap bmp = (toRecycle instanceof BitmapDrawable) ? ((BitmapDrawable)toRecycle).getBitmap() : null;
			if(bmp != null) bmp.recycle();
			
			// Clears the view so it no longer draws the recycled bitmap.
			this.setImageBitmap(null);
		}
	}
}
