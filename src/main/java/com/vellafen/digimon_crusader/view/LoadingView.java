/*
 * Builds and updates a full-screen loading dialog in response to numeric command messages. Show
 * creates the dialog, with a FlipperView slideshow of five loading images sized to cover the
 * screen. Update resizes a progress bar and its percent text, and UnShow clears the slideshow and
 * cancels the dialog. Show must come first, because Update and UnShow use mView, mProcess,
 * mFlipper and mFlipperInfo, which only createLoadingView sets. The constructor stores the newest
 * instance in the static mLoadingView.
 */
package com.vellafen.digimon_crusader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.digimon_crusader.baidu.R;
import com.vellafen.digimon_crusader.jinActivity;
import com.peltavel.channel.BDGame;

import java.util.ArrayList;

public class LoadingView 
{
	/**
	 * These are msg.what codes. handleMessage acts on Show, UnShow and Update, and other codes are
	 * accepted without effect.
	 */
	public static final int JNI_CMD_JavaRequest_Show =  400;
	public static final int JNI_CMD_JavaRequest_UnShow =  401;
	public static final int JNI_CMD_JavaRequest_ShopAnim =  402;
	public static final int JNI_CMD_JavaRequest_Update =  403;
	public static final int JNI_CMD_JavaRequest_ShowError =  404;
	
	private static final int FLIPPER_VIEW_NUM = 5;
	
	public static LoadingView mLoadingView = null;
	
	public jinActivity mActivity = null;
	Dialog mView = null;
	
	View mProcess = null;
	/**
	 * Screen size in pixels, filled by createLoadingView. process_w stays 0 until updateProcess
	 * first computes the full bar width.
	 */
	int total_w = 0;
	int total_h = 0;
	int process_w = 0;

	private FlipperInfo mFlipperInfo = null;
	FlipperView	mFlipper;
    
	public LoadingView(jinActivity activity)
	{
		LoadingView.mLoadingView = this;
		mActivity = activity;
	}
	
	@SuppressLint("NewApi")
	public  Dialog createLoadingView() 
	{
		Dialog mDialog = new Dialog(mActivity, R.style.dialog_fullscreen);
		mDialog.setContentView(R.layout.loading);
		mDialog.show();
		BDGame.frashFloatingView();
		
		// This view is the middle progress segment, whose width updateProcess changes.
		mProcess = mDialog.findViewById(R.id.view_mid);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    display.getMetrics(metrics);
	    total_w = metrics.widthPixels;
	    total_h = metrics.heightPixels;

		android.util.Log.i( "DEBUG", "W: " + total_w + " H: " + total_h);

	    RelativeLayout flipperBg = (RelativeLayout)mDialog.findViewById(R.id.viewFlipperBg);
		android.util.Log.i( "DEBUG", "Layout W: " + flipperBg.getWidth() + " H: " + flipperBg.getHeight());
	    mFlipper = new FlipperView(mActivity);
	    // The flipper takes the scaled image size and is offset by start_x/start_y margins inside
	    // flipperBg. Because the image is scaled to cover the screen, these margins are zero or
	    // negative, which centres the image and crops its overflow.
	    mFlipperInfo = getFlipperInfo(mActivity, total_w, total_h);
	    mFlipper.init(mFlipperInfo);
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mFlipperInfo.w, mFlipperInfo.h);
        params.leftMargin = mFlipperInfo.start_x;
        params.topMargin = mFlipperInfo.start_y;
	    flipperBg.addView(mFlipper, params);

		return mDialog;
	}
	/**
	 * per is a fraction of 0..1. On a 1080 px wide screen at density 3, process_w is 1080-60=1020,
	 * so per 0.5 gives a 510 px bar and "50%". The left cap appears once per > 0 and the right cap
	 * at 0.99 or above. The percent is truncated, so 0.999 shows "99%".
	 */
	public void updateProcess(float per)
	{
		if (process_w == 0)
		{
			process_w = total_w-dip2px(mActivity, 20);
		}
		ViewGroup.LayoutParams params = mProcess.getLayoutParams();
		params.width = (int) (process_w*per);
		mProcess.setLayoutParams(params);
		
		if (per > 0)
		{
			mView.findViewById(R.id.view_left).setVisibility(View.VISIBLE);
			mProcess.setVisibility(View.VISIBLE);
		}
		if (per >=0.99)
		{
			mView.findViewById(R.id.view_right).setVisibility(View.VISIBLE);
		}
		TextView  txt = (TextView) mView.findViewById(R.id.tex_per);
		int percent = (int) (per*100);
		txt.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
	}
	
    /**
     * Shows a non-cancelable, centred, full-screen dialog. Its window content is replaced by a
     * second inflation of the same layout. Window gravity and size are applied after show().
     */
    public static AlertDialog showOptionsDialog(Activity context, int xml) 
    {
    	AlertDialog searchDialog = new AlertDialog.Builder(context).create();
    	searchDialog.setView(context.getLayoutInflater().inflate(xml, null));
    	searchDialog.show();
    	searchDialog.setCancelable(false);
    	searchDialog.getWindow().setGravity(Gravity.CENTER);  
    	searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	searchDialog.getWindow().setContentView(context.getLayoutInflater().inflate(xml, null));
    	return searchDialog;
    }

	public boolean handleMessage(Message msg)
	{
		
		switch (msg.what)
		{
	        case JNI_CMD_JavaRequest_Show:
	        	mView = createLoadingView();
	        	break;
	        case JNI_CMD_JavaRequest_UnShow:
	        	
	    		// Drops pending flipper messages first, so a delayed start-flip cannot run against
	    		// views that are being removed.
	    		mFlipper.mHandler.removeCallbacksAndMessages(null);
	    		
	    		mFlipperInfo.flipperViews.clear();
	    		mFlipper.removeAllViews();
	    		mFlipper.removeAllViewsInLayout();
	    		mFlipper.destroyDrawingCache();
	        	mView.cancel();
	        	break;
	        case JNI_CMD_JavaRequest_Update:
	        	// The obj's string form is parsed as a float. A non-numeric value throws
	        	// NumberFormatException.
	        	updateProcess(Float.parseFloat(msg.obj.toString()));
	        	break;
		}
		return true;
	}
	/**
	 * Scales the first image by the larger of the two screen-to-image ratios so it covers the
	 * whole screen. For example, an 800x480 bitmap on 1280x720 gives sw 1.6 and sh 1.5, so 1.6 is
	 * used. That yields 1280x768, with start_x 0 and start_y (720-768)/2 = -24.
	 */
	private FlipperInfo getFlipperInfo(Context mContext, int w, int h)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading_1);
        float icon_w = bitmap.getWidth();
        float icon_h = bitmap.getHeight();
		float sw = w/icon_w;
		float sh = h/icon_h;
		sw = sw>sh?sw:sh;
		icon_w  *= sw;
		icon_h  *= sw;
        // The bitmap is decoded only to measure it. The item views load their own drawables.
        bitmap.recycle();
        FlipperInfo mInfo = new FlipperInfo();
        
		ArrayList<View> views = new ArrayList<View>();
	    // flipper
	    views.add(createFlipperItemView(mContext, R.drawable.loading_1,(int)icon_w,(int)icon_h));
	    views.add(createFlipperItemView(mContext, R.drawable.loading_2,(int)icon_w,(int)icon_h));
	    views.add(createFlipperItemView(mContext, R.drawable.loading_3,(int)icon_w,(int)icon_h));
	    views.add(createFlipperItemView(mContext, R.drawable.loading_4,(int)icon_w,(int)icon_h));
	    views.add(createFlipperItemView(mContext, R.drawable.loading_5,(int)icon_w,(int)icon_h));
	    
	    mInfo.flipperViews = views;
	    
	    // This order matches FlipperView.setAnimation: entries 0/1 are the forward pair and 2/3
	    // the backward pair.
	    mInfo.mAnimationResID = new int[4];
	    mInfo.mAnimationResID[0] = R.anim.push_left_in;
	    mInfo.mAnimationResID[1] = R.anim.push_left_out;
	    mInfo.mAnimationResID[2] = R.anim.push_right_in;
	    mInfo.mAnimationResID[3] = R.anim.push_right_out;
	    
	    mInfo.mGuideResID = new int[2];
	    mInfo.mGuideResID[0] = R.drawable.indicator_normal;
	    mInfo.mGuideResID[1] = R.drawable.indicator_focused;
	    
	    Resources r = mContext.getResources();
        Drawable d = r.getDrawable(R.drawable.indicator_normal);
	    
	    mInfo.start_x = (int) (((float)w - icon_w) / 2.0 );
	    mInfo.start_y = (int) (((float)h - icon_h) / 2.0);
        android.util.Log.i( "DEBUG", "Start X: " + mInfo.start_x + " Y: " + mInfo.start_y);
	    
	    mInfo.w = (int) (icon_w);
	    mInfo.h = (int)(icon_h);
	    
        mInfo.circleSize = d.getIntrinsicWidth();
        // Index 2 makes the third image, loading_3, the first one shown.
        mInfo.focusedId = 2;
        return mInfo;
	}

    private View createFlipperItemView(Context mContext, int resId, int w, int h)
    {
        Resources r = mContext.getResources();
        Drawable mDrawable = r.getDrawable(resId);
        ImageView myImageView = new ImageView(mContext);
        myImageView.setImageDrawable(mDrawable);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        myImageView.setLayoutParams(params);
        // FIT_XY stretches each drawable to exactly the scaled w×h, so all five items are the same
        // size.
        myImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return myImageView;
    }
    
    
	/**
	 * Adding 0.5 rounds positive results to the nearest pixel. For example, 13dp at density 1.5 is
	 * 19.5 + 0.5 = 20.
	 */
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	} 
}
