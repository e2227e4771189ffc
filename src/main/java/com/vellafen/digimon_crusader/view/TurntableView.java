/*
 * Drives a prize-wheel overlay on top of a GL surface. showTurntableView inflates the layout into
 * mRoot, fills eight slot images and three counters, and adds a spinning Turntable;
 * disShowTurntableView tears all of it down and recycles the bitmaps. Taps reach
 * touchEventProcess, and hitting start while draws remain sends GETRET to native code, after which
 * startTurntable takes the winning slot index. showAnim and showTurntableViewAnimEnd pass that
 * stored index back to native code, and showTurntableViewItemEnd or showTurntableViewError
 * re-enable start. The static instance and the isShow flag let static and native-facing code reach
 * the live view.
 */
package com.vellafen.digimon_crusader.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.digimon_crusader.baidu.R;
import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.mvLogUtil;
import com.peltavel.channel.Store;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TurntableView 
{
	/**
	 * Set by each constructor call to the newest instance; showAnim reads it because it is static.
	 */
	public static TurntableView mTurntableView 		= null;
	/**
	 * True from showTurntableView until disShowTurntableView; touch handling and the error and
	 * item-end callbacks do nothing while it is false.
	 */
	public static boolean		isShow				= false;
	
	public  Activity			mActivity           = null;
    public  ViewGroup			mRoot               = null;
    private TextView 			TextView_rlu 		= null;
    private TextView 			TextView_cus_num 	= null;
    private TextView 			TextView_awrard_num = null;
    private ArrayList<ImageView> awrard 			= null;
    private ArrayList<Bitmap>	bt 					= null;
    private FrameLayout 		bg 					= null;
    private Turntable 			turntable 			= null;
    private ImageView 			start 				= null;
    /**
     * Cleared while a draw or item display is in flight so taps are ignored;
     * showTurntableViewError and showTurntableViewItemEnd set it again.
     */
    public  boolean				start_enable		= true;
    /**
     * Remaining draws: a start tap only requests a draw when this is above zero, and
     * startTurntable lowers it by one.
     */
    public  int					m_awrard_num		= 0;
    /**
     * Index into awrard of the winning slot, reset to 0 on each show and later read to place the
     * highlight and request the card.
     */
    public  int 				gift 				= 0;
    private View				mySelf 				= null;
    GLSurfaceView 				mGLSurfaceView 		= null;
    private ProgressDialog 		pDialog				= null;
    private ImageView 			mFocuseView			= null; 
    private RelativeLayout		mRelativeLayout		= null;
    
	public final static int JNI_Turntable_CMD_SHOW  			= 0;    /*显示抽奖界面*/
	public final static int JNI_Turntable_CMD_RET   			= 1;    /*抽奖结果*/
	public final static int JNI_Turntable_CMD_DIS   			= 2;
	public final static int JNI_Turntable_CMD_ANIM_EDN  		= 3;    /*抽奖动画播放完毕，可以获取奖励内容*/
	public final static int JNI_Turntable_CMD_ERR 				= 4;	/*抽奖接口通信错误*/
	public final static int JNI_Turntable_CMD_SHOWITEM_END 		= 5;	/*抽奖结果显示结束*/
	/**
	 * Only the codes from 10000 up are sent to jinNatives.showTurntable by this class; the lower
	 * ones are not referenced here.
	 */
	public final static int JNI_Turntable_CMD_GETRET  			= 10000;/*获取抽奖结果*/
	public final static int JNI_Turntable_CMD_SHOWITEM  		= 10001;/*显示抽奖结果*/
	public final static int JNI_Turntable_CMD_SHOWCARD  		= 10002;/*显示卡牌结果,由java端触发*/
	public final static int JNI_Turntable_CMD_SHOWITEM_NOSOUND 	= 10003;/*抽奖结果显示,不显示道具音效*/

    public TurntableView(jinActivity activity,GLSurfaceView glSurfaceView,RelativeLayout rl)
    {
    	mActivity 		= activity;
    	mRoot 			= rl;
    	mGLSurfaceView  = glSurfaceView;
    	mTurntableView 	= this;
    	// One progress dialog is created per instance and reused by every showDialog call.
    	pDialog 		= new ProgressDialog(mActivity);
    }

    public void test()
    {
    	showTurntableView(1,null,"asddssd",1000,1000);
    }
    /**
     * Expects icons to hold at least eight paths, one per wheel slot in 45-degree order; a null
     * list leaves the slots blank, a shorter one throws. Each call inflates a fresh layout into
     * mRoot, so disShowTurntableView must run before the next show.
     */
    public void showTurntableView(int type,ArrayList<String> icons,String rlu,int cus_num,int awrard_num)
    {
    	isShow = true;
    	gift = 0;
    	mRoot.setVisibility(View.VISIBLE);
    	
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflating with mRoot as parent attaches the layout, which is why the following lookups
		// can go through mActivity.findViewById.
		inflater.inflate(R.layout.turntable, mRoot);	
        mySelf  = mRoot.findViewById(R.id.ScrollView1);
        TextView_rlu = (TextView)mActivity.findViewById(com.peltavel.downloader.R.id.textView2);
        TextView_cus_num = (TextView)mActivity.findViewById(com.peltavel.downloader.R.id.textView4);
        TextView_awrard_num = (TextView)mActivity.findViewById(com.peltavel.downloader.R.id.textView6);
        bg = (FrameLayout)mActivity.findViewById(R.id.FrameLayoutbg);
        awrard = new ArrayList<ImageView>();
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard0));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard45));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard90));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard135));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard180));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard225));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard270));
        awrard.add((ImageView)mActivity.findViewById(R.id.awrard315));
        
       
        TextView_rlu.setText(rlu);
        TextView_cus_num.setText(String.valueOf(cus_num));
        TextView_awrard_num.setText(String.valueOf(awrard_num));
        m_awrard_num = awrard_num;
        // Only types 1 and 2 change the background; any other value keeps the one the layout
        // defines.
        if(type==1)
        {
            bg.setBackgroundResource(R.drawable.turntable_09);
        } else
        if(type==2)
        {
            bg.setBackgroundResource(R.drawable.turntable_01);
        }
        bt = new ArrayList<Bitmap>();
        for(int i=0; i<awrard.size(); i++)
	    {
	        // A path that cannot be decoded yields a null bitmap, and the slot stays blank.
	        Bitmap bm = BitmapFactory.decodeFile(icons == null ? null : icons.get(i));
	        bt.add(bm);
	        awrard.get(i).setImageBitmap(bt.get(i));
	    }
        
	    // The wheel is built in code at 200dp and placed in the disk container at 200 by 180dp; a
	    // fresh one is made per show and dropped in disShowTurntableView.
	    turntable = new Turntable(mActivity, dip2px(mActivity,200f), R.drawable.turntable_03);
	    mRelativeLayout = (RelativeLayout)mActivity.findViewById(R.id.disk);
	    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(dip2px(mActivity,200f), dip2px(mActivity,180f));
	    mRelativeLayout.addView(turntable,mLayoutParams);
	    start = (ImageView)mActivity.findViewById(R.id.start);
	    mFocuseView		= (ImageView)mActivity.findViewById(R.id.focuse);
	    // The highlight stays hidden until showTurntableViewAnimEnd positions it over the winning
	    // slot.
	    mFocuseView.setVisibility(View.INVISIBLE);
    }
    private void gotoGetGift()
    {
    	// Start is disabled and the old highlight hidden before asking native code for a result,
    	// so a second tap cannot send another GETRET.
    	start_enable = false;
    	mFocuseView.setVisibility(View.INVISIBLE);
    	jinNatives.showTurntable(JNI_Turntable_CMD_GETRET,0);
    }
    
    public void startTurntable(int igift)
    {
    	if(mActivity==null) return ;
		if(mTurntableView==null) return;
		// The counter drops as the spin begins: with 3 draws left the label shows 2.
		TextView_awrard_num.setText(String.valueOf(--m_awrard_num));
		// Stored before the spin so showAnim and showTurntableViewAnimEnd use the same slot index.
		mTurntableView.gift = igift;
		turntable.setStopAngel(igift);
	    turntable.setStopRoter(false);
    }
    
    public void disShowTurntableView()
    {
    	mRoot.setVisibility(View.INVISIBLE);
    	isShow = false;
    	// Every reference built in showTurntableView is released and nulled here, so members that
    	// read them must not run again until the next show.
    	mFocuseView.destroyDrawingCache();
    	mFocuseView	= null;
    	for(int i=0; i<awrard.size(); i++)
	    {
    		awrard.get(i).destroyDrawingCache();
    		// Slots whose icon failed to decode hold null, hence the check before recycle.
    		if (bt.get(i) != null) bt.get(i).recycle();
	    }
    	bt.clear();
    	bt = null;
    	awrard.clear();
    	awrard = null;
    	// Removing the disk children detaches the Turntable added in showTurntableView so the next
    	// show can add a new one.
    	mRelativeLayout.removeAllViews();
    	mRelativeLayout.removeAllViewsInLayout();
    	turntable.setStop();
    	turntable.destroyDrawingCache();
    	turntable = null;
    	mySelf.destroyDrawingCache();
    	mRoot.removeView(mySelf);
    	mRoot.removeAllViews();
    	mRoot.removeAllViewsInLayout();
    	mySelf = null;
    	System.gc();
    }
    
    public void showTurntableViewAnimEnd()
    {
    	mRoot.setVisibility(View.VISIBLE);
    	try{
	    	// The highlight copies the winning slot's layout and grows it by 10dp on every side:
	    	// at density 2 a 60x60 px slot with left 100 and top 40 gives an 80x80 frame at left
	    	// 80, top 20.
	    	FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams)awrard.get(gift).getLayoutParams();
	        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mLayoutParams.width, mLayoutParams.height);
	        lp.topMargin	= mLayoutParams.topMargin;
	        lp.bottomMargin	= mLayoutParams.bottomMargin;
	        lp.leftMargin	= mLayoutParams.leftMargin;
	        lp.rightMargin	= mLayoutParams.rightMargin;
	        lp.gravity		= mLayoutParams.gravity;
	        lp.leftMargin	= lp.leftMargin-dip2px(mActivity,10);
	        lp.topMargin	= lp.topMargin-dip2px(mActivity,10);
	        lp.width 		= lp.width+dip2px(mActivity,20);
	        lp.height		= lp.height+dip2px(mActivity,20);
	        mFocuseView.setLayoutParams(lp);
	        mFocuseView.setVisibility(View.VISIBLE);
    	}catch (Exception e) {
		}
        jinNatives.showTurntable(JNI_Turntable_CMD_SHOWITEM_NOSOUND,gift);
    }
    
    public void showTurntableViewError()
    {
    	if(isShow)
    	{
    		start_enable = true;
    		// Re-enabling start first lets the user retry after dismissing the alert.
    		shwoLoginOutAlertDialog("通信出错,请稍后尝试");
    	}
    }
    
    public void showTurntableViewItemEnd()
    {
    	if(isShow)
    	{
    		start_enable = true;
    	}
    }
    
    public boolean touchEventProcess(MotionEvent theEvent)
    {
    	// Nothing is handled while the wheel is hidden or a draw is in flight.
    	if(!isShow || !start_enable) return false;
    	int 	opCode;

    	opCode 		= theEvent.getAction();

    	switch (opCode) {

    	case MotionEvent.ACTION_DOWN:

    		break;
    	case MotionEvent.ACTION_MOVE:

    		break;
    	case MotionEvent.ACTION_CANCEL:
    		
    		break; 		    		   		
    	case MotionEvent.ACTION_UP:
    		// Only the finger lift counts as a tap; a hit on start is consumed whether or not a
    		// draw is left.
    		if(isTouchView(start,theEvent.getX(), theEvent.getY()))
    		{
    			if(m_awrard_num>0)
    			{
    				gotoGetGift();
    			}else
    			{
    				shwoLoginOutAlertDialog("抱歉！您当前的可抽奖次数为0，去消费吧！");
    			}
    			return true;
    		}
    		
    		// A tap on a slot asks native code to show that slot's item and disables start until
    		// showTurntableViewItemEnd or showTurntableViewError runs.
    		int igift = isTouchViewAwrard(theEvent.getX(), theEvent.getY());
    		if(igift>=0)
    		{
    			start_enable = false;
    			jinNatives.showTurntable(JNI_Turntable_CMD_SHOWITEM,igift);
    		}
    		break; 		    		    		
    	default:
    		mvLogUtil.e("jinGLView", "Did Received Unknown MotionEvent");
    		mvLogUtil.e("jinGLView", theEvent.toString());
    		break;
    	}    	
		// Slot taps and misses still return false; only a start hit returns true.
		return false;
    }
    public boolean isTouchView(View v, float fx,float fy)
    {
    	int[] l = new int[2]; 
        v.getLocationOnScreen(l);  
        int w = v.getWidth(); 
        int h = v.getHeight(); 
        // Edges are exclusive and the view's on-screen position is used: a view at (100,200) sized
        // 50x40 matches only x in (100,150) and y in (200,240).
        if(fx>l[0]&&fx<l[0]+w&&fy>l[1]&&fy<l[1]+h)
        {
        	return true;
        }
        return false;
    }
    public int isTouchViewAwrard(float fx, float fy)
    {
    	// Slots are checked in list order, so with overlapping slots the lowest index wins; -1
    	// means no slot.
    	for(int i=0;i<awrard.size();i++)
    	{
    		if(isTouchView(awrard.get(i),fx,fy))
    		{
    			return i;
    		}
    	}
    	return -1;
    }
        
    public static void showAnim()
    {
        if(mTurntableView!=null)
        {
        	// Hiding the root happens on the UI thread, and the native SHOWCARD call is queued
        	// onto the GL rendering thread from there, so it is issued after the hide.
        	mTurntableView.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	mTurntableView.mRoot.setVisibility(View.INVISIBLE);
                    mTurntableView.mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            jinNatives.showTurntable(JNI_Turntable_CMD_SHOWCARD,mTurntableView.gift);
                        }
                        });
                }
            });
        }
    }
    public static int dip2px(Context context, float dpValue) 
    {  
    	final float scale = context.getResources().getDisplayMetrics().density;  
    	// Rounds to nearest: 200dp at density 1.5 is 300.5, truncated to 300 px.
    	return (int) (dpValue * scale + 0.5f);  
    }
    private void shwoLoginOutAlertDialog(String detail) {   
		// The tool bar is turned off before the non-cancelable alert appears; its OK button does
		// nothing beyond the dialog's own dismissal.
		Store.setShowToolBar(false);   
		new AlertDialog.Builder(mActivity)        
        .setCancelable(false)                
        .setMessage(detail)               
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {                     
           public void onClick(DialogInterface dialog, int whichButton) {  
        	   	
                     }                     
           })               
         .show();        
	}
    public void disShowDialog()
    {
        pDialog.dismiss();
    }
    public void showDialog(String title)
    {
        pDialog.setTitle(title);
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    public void showDialog(String title,long time)
    {
    	showDialog(title);
    	disShowDialog(time);
    }
    public void disShowDialog(long time)
    {
    	// A fresh one-shot Timer dismisses the spinner after time milliseconds on its own thread
    	// and then cancels itself so that thread ends.
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	disShowDialog();
            	timer.cancel();
            }
    	}, time);
    }
}
