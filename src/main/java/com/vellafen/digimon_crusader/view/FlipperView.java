/*
 * Hosts a ViewFlipper of caller-supplied views that advances on its own every four seconds, and
 * lets a horizontal fling step forward or back. The public init(FlipperInfo) must run before any
 * touch or animation callback, because setAnimation and setChangeFocuse read mInfo. init fills the
 * flipper and shows the child at info.focusedId, then adds the flipper and group to this layout.
 * It then posts a start message to mHandler, which starts flipping and installs the forward
 * animations. When each in-animation ends, the listener restores the forward animations and writes
 * the shown child's index back into the shared FlipperInfo.
 */
package com.vellafen.digimon_crusader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

public class FlipperView extends FrameLayout 
{
	private static final String TAG = FlipperView.class.getSimpleName();
	private static final int MSG_ID_STARTFLIP = 0;
	private static final int MSG_ID_SHOW_BEHIND = 1;
	/**
	 * Interval in milliseconds passed to setFlipInterval, so each child stays on screen for 4
	 * seconds between automatic flips.
	 */
	private static final int FLIPPING_TIME_OUT = 4000;
	
	private Context 			mContext = null;
	private ViewAnimator		viewAnimator = null;
	private GestureDetector 	mGestureDetector = null;
	private ViewGroup			mViewGroup = null;
	private ViewFlipper			mViewFlipper = null;
	private FlipperInfo			mInfo = null;
	
	/**
	 * Attached to every in-animation by setAnimation. It resets the forward pair, so automatic
	 * flipping after a backward fling moves forward again. It also records the newly shown index
	 * in mInfo.focusedId.
	 */
	final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
    {
        public void onAnimationStart(Animation animation) 
        {
        }

        public void onAnimationEnd(Animation animation) 
        {
            // setAnimation loads new Animation objects, so this call also re-attaches this
            // listener to the new in-animation.
            setAnimation(true);
            
            int nToShow = viewAnimator.getDisplayedChild();
            setChangeFocuse(nToShow);
        }

        public void onAnimationRepeat(Animation animation) {}
    };
    
    public FlipperView(Context context) 
    {
        super(context);
        mContext = context;
        init();
    }

    public FlipperView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FlipperView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
	}

    public ViewGroup getViewGroup()
    {
    	return mViewGroup;
    }
    
    public ViewFlipper getViewFlipper()
    {
    	return mViewFlipper;
    }
    
    /**
     * Creates the flipper and group without attaching them; init(FlipperInfo) adds them.
     * viewAnimator aliases the same flipper so the animation code can treat it as a plain
     * ViewAnimator.
     */
    private void init()
    {
        // init view
        mGestureDetector = new GestureDetector(mContext, new FlipperGestureListener());

        mViewFlipper = new ViewFlipper(mContext);
        mViewGroup = new FlipperGroup(mContext);

        viewAnimator = mViewFlipper;
    }
    
    /**
     * Expects info.flipperViews to be non-null, mAnimationResID to hold at least four ids, and
     * focusedId to be a valid child index. Clearing first lets a second call reuse the same views,
     * since they are detached from the flipper before being added again.
     */
    public void init(FlipperInfo info)
    {
    	removeAllViews();
    	
    	mInfo = info;
        // set views
	    for(int i=0; i<mInfo.flipperViews.size(); i++)
	    	mViewFlipper.addView(mInfo.flipperViews.get(i));
	    
	    // init flipper settings
        mViewFlipper.setDisplayedChild(mInfo.focusedId);
        // The first displayed child appears without playing the in-animation.
        mViewFlipper.setAnimateFirstView(false);
        mViewFlipper.setFlipInterval(FLIPPING_TIME_OUT);
        
        // Keeps focusedId equal to the child index that was just displayed.
        setChangeFocuse(mInfo.focusedId);
        
        // flipper
        addView(mViewFlipper, new FrameLayout.LayoutParams(mInfo.w, mInfo.h));
        // group
        addView(mViewGroup, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        // A zero delay starts flipping on the next handler pass, after the views are attached.
        // sendMessageDelayed drops any start message still pending, so repeated init calls leave
        // only one.
        sendMessageDelayed(MSG_ID_STARTFLIP, null, 0);
    }

    /**
     * Also empties the inner flipper and group, because init re-adds both containers and their
     * children on every call.
     */
    public void removeAllViews()
    {
    	mViewFlipper.removeAllViews();
    	mViewGroup.removeAllViews();
    	super.removeAllViews();
    }

	private class FlipperGroup extends ViewGroup
	{
		public FlipperGroup(Context context)
	    {
	        super(context);
	    }

	    public FlipperGroup(Context context, AttributeSet attrs) 
	    {
	        super(context, attrs);
	    }

	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) 
	    {
	        if (mInfo != null)
	        {
		        int start_x = mInfo.start_x;
		        int start_y = mInfo.start_y;
		        int circleSize = mInfo.circleSize;
		        int circleSize1 = mInfo.circleSize;
	        }
	    }
	}
    
    /**
     * Always consumes the event. Only the gesture detector decides whether anything happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	Log.d(TAG, "onTouchEvent");
        mGestureDetector.onTouchEvent(event);
        return true;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // Stops a scrolling parent from taking over the gesture. Children then receive the event,
        // and the detector is fed afterwards whether or not a child handled it.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        super.dispatchTouchEvent(ev);
        onTouchEvent(ev);
        return true;
    }
    
    class FlipperGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY)
        {
        	// Vertical-dominant flings are ignored. For example, vx=-300 and vy=800 gives 300 <
        	// 800, so the method returns false.
        	if (Math.abs(velocityX) < Math.abs(velocityY))
        		return false;
        	
        	// right to left
        	// flip next
            if ( velocityX < 0 )
            {
                setAnimation(true);
                viewAnimator.showNext();
            }
            // left to right
            // flip previous
            else
            {
                setAnimation(false);
                viewAnimator.showPrevious();
            }
            return true;
        }
    }
    
    /**
     * Index 0/1 of mAnimationResID is the in/out pair for forward moves, and 2/3 is the pair for
     * backward moves.
     */
    public void setAnimation(boolean shwoNextPre) 
    {
        if (shwoNextPre) 
        {
            viewAnimator.setInAnimation(mContext, mInfo.mAnimationResID[0]);
            viewAnimator.setOutAnimation(mContext, mInfo.mAnimationResID[1]);
        }
        else 
        {
            viewAnimator.setInAnimation(mContext, mInfo.mAnimationResID[2]);
            viewAnimator.setOutAnimation(mContext, mInfo.mAnimationResID[3]);
        }
        viewAnimator.getInAnimation().setAnimationListener(mAnimationListener);
    }
    
    public void setChangeFocuse(int newFocuseId)
    {
    	mInfo.focusedId = newFocuseId;
    }
    
    /**
     * The message obj must be a ViewAnimator for MSG_ID_SHOW_BEHIND. MSG_ID_STARTFLIP needs no
     * obj.
     */
    public final Handler mHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		if (viewAnimator == null)
	    		return;

    		switch(msg.what)
    		{
    			case MSG_ID_SHOW_BEHIND:
    				ViewAnimator mCurrentView = (ViewAnimator)msg.obj;
    				AnimationFactory.flipTransition(mCurrentView, true);
    				break;
    				
    			case MSG_ID_STARTFLIP:
    				mViewFlipper.startFlipping();
    				// Forward animations are installed here so the first automatic flip also
    				// triggers mAnimationListener.
    				setAnimation(true);
    				break;
    				
    		}
    	}
    };
    
    /**
     * Removes pending messages with the same id before posting, so at most one message of each
     * kind is waiting.
     */
    private void sendMessageDelayed(int id, Object obj, int time)
    {
        Message msg = new Message();
        msg.what = id;
        msg.obj = obj;
        mHandler.removeMessages(msg.what);
        mHandler.sendMessageDelayed(msg, time);
    }
}
