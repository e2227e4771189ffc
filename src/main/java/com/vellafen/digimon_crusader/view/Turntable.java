/*
 * An ImageView that draws a pointer bitmap rotated by a slowing angular speed, animated from its
 * own HandlerThread. Construction decodes the bitmap, starts the thread and posts run, which loops
 * until setStop. While stopRoter is false, each 50 ms step scales add by 0.98, adds it to Angel
 * and requests a redraw. When the speed falls to 1 or below, the loop stops the spin and calls
 * TurntableView.showAnim. setStopAngel seeds the speed from angs, and clearing stopRoter starts
 * the spin.
 */
package com.vellafen.digimon_crusader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.ImageView;

import com.vellafen.digimon_crusader.DensityUtil;

public class Turntable extends ImageView implements Runnable
{
	private Bitmap   mPointerBitmap;
	private boolean bInitComplete = false;
	/**
	 * Volatile because it is written from callers and read by the worker loop. The same applies to
	 * running.
	 */
	private volatile boolean stopRoter = true;
	float Angel	= 0;
	Matrix matx = new Matrix();
	
	float add = 0;
	float maxAngel = 0;
	int screnWidth = 0;
	
	Handler mHandler = null;
	HandlerThread mThread = null;
	
	public Turntable(Context  context,int w, int res)
	{
		super(context);
		screnWidth = w;
		init(res);
		mThread = new HandlerThread("Turntable");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		mHandler.post(this);
	}
	
	public void init(int res)
	{
		mPointerBitmap = BitmapFactory.decodeResource(this.getResources(),res);
		bInitComplete = true;
	}
	
	public void setRotate_degree(float degree)
	{
		Angel = degree;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
        matx.reset();
        
		canvas.drawColor(Color.TRANSPARENT);
        
        if(bInitComplete)
        {
        	Paint paint = new Paint();
        	paint.setAntiAlias(true);
        	paint.setFilterBitmap(true);
        	
        	// Centres the bitmap horizontally in screnWidth and places it vertically from a 180dp
        	// band plus a 20dp offset. The rotation pivot is 4/5 of the way down the bitmap.
        	matx.setTranslate(screnWidth / 2 - mPointerBitmap.getWidth()/2, DensityUtil.dip2px(getContext(),180)/2 - mPointerBitmap.getHeight() + DensityUtil.dip2px(getContext(),20));
        	matx.preRotate(Angel, mPointerBitmap.getWidth() / 2, mPointerBitmap.getHeight() * 4/5);

        	canvas.drawBitmap(this.mPointerBitmap, matx, paint);
        }
	}
	
	private volatile boolean running = true;
	@Override
	public void run()
	{
		try
		{
			while(running)
			{
				if (!isStopRoter())
				{
					// Starting from add 24, each step gives 23.52, then 23.05, and so on. It takes
					// about 158 steps, roughly 8 seconds, to fall to 1.
					if (Math.abs(add) > 1)
					{
						add*= 0.98;
						setRotate_degree(Angel += add);
						// postInvalidate is used because this runs on the worker thread, not the
						// UI thread.
						this.postInvalidate();
						Thread.sleep(50);
					}
					else
					{
						setStopRoter(true);
						
						TurntableView.showAnim();
					}
				}
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * setStopAngel picks the starting speed from this table by place, so place must be 0..7.
	 */
	float[] angs =
		{
			15.7f,24f,47f,25.8f,34f,35f,36f,81f
		};
	public void setStopAngel(int place)
	{
		// Every spin starts from angle 0. This does not clear stopRoter, so the caller must still
		// start the spin.
		this.Angel = 0;
		this.add = angs[place];
	}
	
	public boolean isStopRoter()
	{
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter)
	{
		this.stopRoter = stopRoter;
	}
	/**
	 * Ends the loop, removes the posted runnable, quits the worker looper and recycles the bitmap.
	 * Any exception is only logged.
	 */
	public void setStop()
	{
		this.setStopRoter(true);
		try 
		{
			running = false;
			mHandler.removeCallbacks(this);
			this.mThread.getLooper().quit();
			this.mThread = null;
			mPointerBitmap.recycle();
		} 
		catch (Exception e) 
		{
			Log.e("thread", "thread quit error:"+e.getMessage());
		}
	}
}
