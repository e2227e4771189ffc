/*
 * Two-finger gesture sensor: a judge bitmap whose red channel marks zones is scaled to a fixed
 * physical width, optionally rotated, and hit-tested at both touch points. setup builds the pixel
 * table and child views, and LayoutHandler waits until the view has a size before positioning
 * them. onTouchEvent starts a two-second TimerHandler session when two fingers land. The listener
 * gets 0 at the start, then the two-digit zone code or 99, or 88 if the fingers stay off too long.
 */
package com.vellafen.digimon_crusader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class GashaSensorView extends RelativeLayout {

	public static final float JUDGE_HEIGHT = 33;
	/**
	 * Read as millimetres: setup turns 37 into pixels via xdpi / 25.4, about 583 px at 400 dpi.
	 */
	public static final float JUDGE_WIDTH = 37;
	public boolean DEBUG = false;
	private boolean isStart;
	private boolean isDragging;
	public PointF point1;
	public PointF point2;
	private float rotateAngle;
	private RelativeLayout rotateView;
	private View judgeView;
	private ImageView imageView;
	private int srcWidth;
	private int srcHeight;
	private int centerX;
	private int centerY;
	private int viewWidth;
	private int viewHeight;
	/**
	 * topMargin and startOffset count black rows above and below the drawn area along the judge
	 * image's centre column; setup uses them to find centerY.
	 */
	private int topMargin;
	private int startOffset;
	private int imageWidth;
	private int imageHeight;
	/**
	 * ARGB pixels of the judge image, row-major with srcWidth per row; the red channel gives each
	 * point's zone.
	 */
	private int[] judgePixels;
	private WeakReference<EventListener> eventListener;
	/**
	 * Latest code from judge: left zone times 10 plus right zone, or 99 for an invalid placement;
	 * reported when the timer ends.
	 */
	private int judgeResult;
	private TimerHandler timerHandler;
	private Handler layoutHandler;
	public interface EventListener {
		public void onEvent(int ret);
	}
	
	public GashaSensorView(Context context) {
		super(context);
		init(context);
	}

	public GashaSensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GashaSensorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("HandlerLeak")
    private void init(Context context) {
		point1 = new PointF();
		point2 = new PointF();
		timerHandler = new TimerHandler(this);
		layoutHandler = new LayoutHandler(this);
	}
	
	/**
	 * Must run before touches count, since onTouchEvent ignores events until eventListener and
	 * judgePixels are set. The listener is held weakly, so the caller must keep its own reference;
	 * calling again drops the old children and rebuilds.
	 */
	public void setup(Bitmap judgeImage, Bitmap frontImage, float angle, EventListener listener) {
		if (getChildCount() != 0) {
			removeAllViews();
		}
		rotateView = null;
		imageView = null;
		judgeView = null;
		eventListener = new WeakReference<EventListener>(listener);
		rotateAngle = angle;
		srcWidth = judgeImage.getWidth();
		srcHeight = judgeImage.getHeight();
		// Drawing into a fresh ARGB_8888 bitmap gives getPixels a known pixel format whatever the
		// source's config.
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(judgeImage, 0, 0, null);
		int[] pixels =new  int[srcWidth * srcHeight];
		bitmap.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		judgePixels = pixels;
		bitmap.recycle();
		int x = srcWidth / 2;
		int y = srcHeight - 1;
		int c = srcWidth * y + x;
		// 中央列の下端・上端にある透明ピクセルの行数を数える
		startOffset = 0;
		// Only RGB is tested, so a black pixel counts whatever its alpha; c >= 0 stops the walk if
		// the whole column is black.
		while (c >= 0 && (pixels[c] & 0xffffff) == 0) {
			startOffset++;
			c -= srcWidth;
		}
		topMargin = 0;
		c = x;
		while (c < pixels.length && (pixels[c] & 0xffffff) == 0) {
			topMargin++;
			c += srcWidth;
		}
		centerX = srcWidth / 2;
		// Middle of the non-black span: height 200 with topMargin 20 and startOffset 30 gives (200
		// - 20 - 30) / 2 + 20 = 95.
		centerY = (srcHeight - topMargin - startOffset) / 2 + topMargin;
		Activity activity = (Activity)getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Converts millimetres to pixels at 25.4 mm per inch; the height below keeps the source
		// aspect ratio.
		float width =(JUDGE_WIDTH * metrics.xdpi / 25.4f);
		float height = srcHeight * width / srcWidth;
		rotateView = new RelativeLayout(getContext());
		addView(rotateView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewWidth = (int)(width + 0.5f);
		viewHeight = (int)(height + 0.5f);

		if (DEBUG) {
			judgeView = new View(getContext());
			judgeView.setBackgroundColor(Color.TRANSPARENT);
			judgeView.setBackgroundDrawable(new BitmapDrawable(getResources(), judgeImage));
			LayoutParams p = new LayoutParams(viewWidth, viewHeight);
			rotateView.addView(judgeView, p);
		}
		
		if (frontImage != null) {
			imageView = new ImageView(getContext());
			imageView.setImageBitmap(frontImage);
			// The front image is scaled by the same factors as the judge image, so both share one
			// pixel scale.
			imageWidth = (int)((frontImage.getWidth() * width / srcWidth) + 0.5f);
			imageHeight = (int)((frontImage.getHeight() * height / srcHeight) + 0.5f);
    		LayoutParams p = new LayoutParams(imageWidth, imageHeight);
    		rotateView.addView(imageView, p);
			if (DEBUG) {
				imageView.setAlpha(128);
			}
		}
		requestLayout();
		// The view may not be measured yet, so LayoutHandler positions the children once a height
		// is known.
		layoutHandler.sendEmptyMessage(0);
	}
	
	private void layoutChild(int width, int height) {
		if (judgeView != null) {
			// Puts the scaled centerY on the view's vertical middle, the origin
			// convertToJudgePoint assumes; centerY 95 with srcHeight 200 and viewHeight 400 gives
			// cy 190.
			int cy = (int)(((float)centerY * viewHeight / srcHeight) + 0.5f);
			LayoutParams p = (LayoutParams)judgeView.getLayoutParams();
			p.topMargin = height / 2 - cy;
			p.leftMargin = (width - viewWidth) / 2;
			judgeView.setLayoutParams(p);
		}
		if (imageView != null) {
			LayoutParams p = (LayoutParams)imageView.getLayoutParams();
			p.topMargin = (height - imageHeight) / 2;
			p.leftMargin = (width - imageWidth) / 2;
			imageView.setLayoutParams(p);
		}
   		if (rotateAngle != 0.0f) {
   		    // A zero-length animation with fillAfter keeps rotateView turned by rotateAngle about
   		    // its centre; only the drawing turns, so convertToJudgePoint un-rotates touch points
   		    // itself.
   		    RotateAnimation animation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
   		    animation.setDuration(0);
   		    animation.setFillAfter(true);
   		    rotateView.setAnimation(animation);
   		}
	}

	@Override
	@SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = bottom - top;
		int width = right - left;
    }
	
    /**
     * Maps a touch point to judge-image pixels: offset from the view centre, rotate by
     * -rotateAngle, scale by srcWidth/viewWidth and srcHeight/viewHeight, then shift by centerX
     * and centerY. With rotateAngle 90, an offset of (10, 0) becomes (0, -10) before scaling.
     */
    private PointF convertToJudgePoint(PointF p) {
    	float x = p.x - getLeft();
    	float y = p.y - getTop();
    	float cx = getWidth() / 2;
    	float cy = getHeight() / 2;
    	float dx = x - cx;
    	float dy = y - cy;
    	if (rotateAngle != 0.0f) {
    		double radian = -rotateAngle * Math.PI / 180.0;
    		float rx = (float)(dx * Math.cos(radian) - dy * Math.sin(radian));
    		dy = (float)(dx * Math.sin(radian) + dy * Math.cos(radian));
    		dx = rx;
    	}
    	x = srcWidth * dx / viewWidth + centerX;
    	y = srcHeight * dy / viewHeight + centerY;
    	return new PointF(x, y);
    }
    
    private void cancel() {
    	if (isStart) {
    		EventListener e = eventListener.get();
    		if (e != null) {
    			e.onEvent(88);
    		}
    	}
    	isStart = false;
    	isDragging = false;
    }
    
    /**
     * Returns 0 outside the image, else the red channel scaled to 0..7 by integer division: red
     * 255 gives 7 and red 128 gives 3.
     */
    private int judgePoint(PointF p) {
		int x = (int)(p.x + 0.5f);
		int y = (int)(p.y + 0.5f);
		int w = srcWidth;
		int h = srcHeight;
    	if (x < 0 || x >= w || y < 0 || y >= h) {
    		return 0;
    	}
		int c = srcWidth * y + x;
		return ((judgePixels[c] >> 16) & 0xff) * 7 / 255;
    }
    
    private void judge(MotionEvent event) {
		point1.x = event.getX(0);
		point1.y = event.getY(0);
		point2.x = event.getX(1);
		point2.y = event.getY(1);
		// Ordering by x makes the tens digit of the code come from the finger further left on
		// screen.
		if (point1.x > point2.x) {
			float x = point1.x;
			float y = point1.y;
			point1.x = point2.x;
			point1.y = point2.y;
			point2.x = x;
			point2.y = y;
		}
		PointF p1 = convertToJudgePoint(point1);
		PointF p2 = convertToJudgePoint(point2);
		int v1 = judgePoint(p1);
		int v2 = judgePoint(p2);
		// For example, left zone 3 and right zone 5 give 35; either finger missing a zone, or both
		// on one side of centerX, gives 99.
		if (v1 == 0 || v2 == 0) {
    		judgeResult = 99;
		} else if ((p1.x < centerX && p2.x < centerX) || (p1.x >= centerX && p2.x >= centerX)) {
    		judgeResult = 99;
		} else {
    		judgeResult = v1 * 10 + v2;
		}
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if (eventListener == null) {
			return false;
		}
		if (judgePixels == null) {
			return false;
		}
    	boolean result = true;
    	int action = event.getAction();
    	// Two pointers start a session (listener gets 0, timer starts) or clear a pending cancel;
    	// any other count marks a cancel while a session runs.
    	if (action == MotionEvent.ACTION_DOWN) {
    		judgeResult = 99;
    		isDragging = true;
    		int count = event.getPointerCount();
    		if (count == 2) {
    			if (!isStart) {
    				isStart = true;
    	    		EventListener e = eventListener.get();
    	    		if (e != null) {
    	    			e.onEvent(0);
    	    		}
    	    		timerHandler.startTimer();
    			} else {
    				timerHandler.resetCancel();
    			}
    			judge(event);
    		} else {
    			if (isStart) {
    				timerHandler.markCancel();
    			}
    		}
    	}
    	else if (action == MotionEvent.ACTION_MOVE) {
    		int count = event.getPointerCount();
    		// MOVE is handled only after a DOWN set isDragging, and then mirrors the DOWN
    		// handling.
    		if (isDragging) {
        		if (count == 2) {
        			if (!isStart) {
        				isStart = true;
        	    		EventListener e = eventListener.get();
        	    		if (e != null) {
        	    			e.onEvent(0);
        	    		}
        	    		timerHandler.startTimer();
        			} else {
        				timerHandler.resetCancel();
        			}
        			judge(event);
        		} else {
        			if (isStart) {
        				timerHandler.markCancel();
        			}
        		}
    		}
    	}
    	else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			// Lifting does not end the session at once; the timer cancels it if the fingers stay
			// off for 500 ms.
			if (isStart) {
				timerHandler.markCancel();
			}
    	}
    	return result;
    }
	
	@SuppressLint("HandlerLeak")
	private class TimerHandler extends Handler {
		
		private long startTime;
		private long cancelTime;

		private final WeakReference<GashaSensorView> sensorView;
		private TimerHandler(GashaSensorView v) {
			sensorView = new WeakReference<GashaSensorView>(v);
		}
		
		@Override
		public void handleMessage(Message msg) {
			GashaSensorView sensor = sensorView.get();
			if (sensor != null) {
				// Dropping any queued tick first keeps repeated posts from stacking up.
				removeMessages(msg.what);
				if (sensor.isStart) {
					long now = System.currentTimeMillis();
					if (now >= startTime + 2000) {
						if (cancelTime == 0) {
							sensor.isStart = false;
							sensor.isDragging = false;
				    		// eventListener and judgeResult are read from the enclosing view
				    		// instance, since this is an inner class.
				    		EventListener e = eventListener.get();
				    		if (e != null) {
				    			e.onEvent(judgeResult);
				    		}
						} else {
							sensor.cancel();
						}
					}
					else if (cancelTime == 0 || now < cancelTime + 500) {
						sendEmptyMessageDelayed(0, 100);
					}
        			else {
						sensor.cancel();
        			}
				}
			}
		}
		
		/**
		 * Restarts the two-second window and drops any tick already queued.
		 */
		private void startTimer() {
			removeMessages(0);
			startTime = System.currentTimeMillis();
			cancelTime = 0;
			sendEmptyMessageDelayed(0, 100);
		}
		
		/**
		 * Keeps the first cancel time, so repeated marks do not stretch the 500 ms grace.
		 */
		private void markCancel() {
			if (cancelTime == 0) {
				cancelTime = System.currentTimeMillis();
			}
		}
		
		private void resetCancel() {
			cancelTime = 0;
		}
	}
	
	private class LayoutHandler extends Handler {
		private final WeakReference<GashaSensorView> sensorView;
		private LayoutHandler(GashaSensorView v) {
			sensorView = new WeakReference<GashaSensorView>(v);
		}
		
		@Override
		public void handleMessage(Message msg) {
			GashaSensorView sensor = sensorView.get();
			removeMessages(msg.what);
			if (sensor != null) {
				int myWidth = sensor.getWidth();
				int myHeight = sensor.getHeight();
				if (myHeight > 0) {
					layoutChild(myWidth, myHeight);
					return;
				}
			}
			// Retries every 10 ms until the view has been laid out with a nonzero height.
			sendEmptyMessageDelayed(msg.what, 10);
		}
	}

}
