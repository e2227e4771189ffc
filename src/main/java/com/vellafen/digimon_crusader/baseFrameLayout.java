/*
 * Builds and runs one scaled on-screen panel of a dialog: callers fill it with a background image,
 * images, text, buttons, a list, a web view or "rich" coloured text, then call showLayout to
 * attach it to the owning baseDialog. Every design coordinate is multiplied by scaleW or scaleH
 * before use, and width, height and mi_FromX/mi_FromY, set by the content methods, decide the
 * panel's size and start position when it is shown. Alpha and move animations are queued in one
 * shared AnimationSet, which showLayout or SetAnimation starts. A finished move places the panel
 * at its target and makes that the next start. clearAllView tears the content down, recycles
 * bitmaps and marks the panel unused for touches.
 */
package com.vellafen.digimon_crusader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A FrameLayout that owns its child views and bitmaps, tracks its own move state and builds its
 * children through dialogCenter factory methods.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class baseFrameLayout extends FrameLayout
{
	/**
	 * Factors from design units to device pixels. Only the four-argument constructor sets them;
	 * the one-argument constructor leaves both at 0, so every scaled coordinate comes out as 0.
	 */
	float scaleW, scaleH;
	Context rootContext;
	baseFrameLayout self;
	baseDialog superDialog;
	public static final int buttonMax = 6;
	/**
	 * Panel size in pixels, used by showLayout for the layout params. setWH, setBackImage,
	 * setImage, setTextOnry and the rich text creators set or grow it.
	 */
	int width;
	int height;

    public int m_ShowFlag;
    static private final String LOG_TAG="LAYOUT";
    
    public int mb_StopAGSToucheFlag;
	public FrameLayout.LayoutParams LayoutParam;
    public ArrayList <baseTextView> arrayTextView;
    public ArrayList <baseImageView> arrayImageView;
    public ArrayList <baseButton> arrayButton;
    public ArrayList <Bitmap> arrayBitmap;
    public baseImageView m_AnimImage;
    private baseImageView m_BackImage;
    /**
     * Move state: 0 idle, 1 move queued but not started, 2 running. showLayout places the panel by
     * its margins only while it is 0.
     */
    public int mi_MoveState;
    int offsetX, offsetY;
    /**
     * Start position in pixels. The move animation translates from here, and onAnimationEnd copies
     * the target back into it.
     */
    public int mi_FromX, mi_FromY;
    public int mi_ToX, mi_ToY;
    public float mf_MoveFrame;
    public EditText editText;
    public String dbgMakeTime;
    public long ml_CreateInc;
    public boolean bBackImageFlag;
    private int iTocheEventProcMode;
    private baseListView listView;
    private baseWebView webView;
    public int mi_BackKeyReturn;

    public int arrayIndex;
    public String textOnryDebugTexg;
    private float mf_ShadowX;
    private boolean mb_ShowedFlag;
    AnimationSet m_AnimationSet;
    private float mf_ShadowY;
    private float mf_ShadowR;
    /**
     * Holds a packed black ARGB colour built by setTextShadow, not a bare alpha value.
     */
    public int mf_ShadowAlpha;
    public int iButtonNum = 0;

    /**
     * Milliseconds per frame at 30 frames per second; frame counts times this give animation
     * durations.
     */
    public static final float frame30 = 33.33f;

    public baseFrameLayout(Context context)
    {
        super(context);
        rootContext = context;
        self = this;
        init();
    }
    /**
     * Main constructor: init must run before the scale and owner are stored, because init resets
     * the rest of the state.
     */
    public baseFrameLayout(Context context,float a_ScaleW, float a_ScaleH,baseDialog a_SuperDialog)
    {
        super(context);
        rootContext = context;
        self = this;
        init();
        scaleW = a_ScaleW;
        scaleH = a_ScaleH;
        
        superDialog = a_SuperDialog;
        
    }
    /**
     * Consumes the touch (returns true) only when the touch mode is 0 and the tag is neither the
     * text-only nor the unused tag. The default mode from init is 1, so by default touches pass
     * through to views below.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
    	mvLogUtil.i(LOG_TAG,"TOUCHE VIEW TAG[ " + getTag() + " ] :" + dbgMakeTime);
    	boolean r = true;
        if ((iTocheEventProcMode != 0))
			r = false;
		if (getTag() == "TAG_TEXTVIEW")
			r = false;
		if (getTag() == "TAG_NOUSEEVIEW")
			r = false;
		mvLogUtil.i(LOG_TAG,"TOUCHE VIEW : " + getTag() + " Flag: " + r);
		return r;
    }
    public int getShowFlag()
    {
    	return m_ShowFlag;
    }
    /**
     * Also forwards the mode to the list view, but only if it already exists; a list created later
     * does not get the current mode until this is called again.
     */
    public void setTouocheEventoProc(int a_FlagType)
    {
    	iTocheEventProcMode = a_FlagType;
    	if (listView != null)
    		listView.setToucheEventProc(iTocheEventProcMode);
    }
    public int getTouocheEventoProc()
    {
    	return iTocheEventProcMode;
    }
    /**
     * Resets all content containers and flags. The six button slots start empty, and
     * getUseButtonNum counts only filled slots.
     */
    private void init()
    {
    	arrayTextView = new ArrayList<baseTextView>();
    	arrayImageView = new ArrayList<baseImageView>();
    	arrayButton = new ArrayList<baseButton>();
    	arrayBitmap = new ArrayList<Bitmap>();
    	m_Button = new baseButton[buttonMax];
        m_TButton = new baseToggleButton[buttonMax];
    	for(int biIndex=0;biIndex<buttonMax;biIndex++)
    	{
    		m_Button[biIndex] = null;
    	}
    	for(int biIndex=0;biIndex<buttonMax;biIndex++)
        {
            m_TButton[biIndex] = null;
        }
    	bBackImageFlag = false;
    	mi_MoveState = 0;
    	// Touch mode 1 makes onTouchEvent return false until setTouocheEventoProc(0) is called.
    	iTocheEventProcMode = 1;
    	m_ShowFlag = 0;
    	iButtonNum = 0;
    	m_AnimImage = null;
    	mb_ShowedFlag = false;
    	arrayIndex = -1;
    	mb_StopAGSToucheFlag = 0;
    	// Builds a human-readable creation timestamp in the given time zone; it is only used in
    	// log lines.
    	Time t = new Time("Asia/Tokyo");
    	t.setToNow();
    	dbgMakeTime = new StringBuilder().append(t.year).append("年").append(t.month + 1).append("月").append(t.monthDay).append("日　").append(t.hour).append("时").append(t.minute).append("分").append(t.second).append("秒").toString();
    	
    }
    /**
     * Attaches the panel to superDialog once. It returns 1 when it attaches, and 0 when the panel
     * already has a parent or there is no owning dialog.
     */
    public int showLayout()
    {
    	int r = 0;
    	if(getParent()==null)
    	{
    		if(superDialog!=null)
    		{
    			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width,height);
    			// Only an idle panel is placed by top-left margins at its start point; the target
    			// is reset to the start, so a later move begins from here.
    			if (mi_MoveState == 0)
    			{
    				flp.leftMargin = mi_FromX;
    				flp.topMargin = mi_FromY;
    				flp.rightMargin = mi_FromX + width;
    				flp.bottomMargin= mi_FromY+ height;
    				mi_ToX = mi_FromX;
    				mi_ToY = mi_FromY;
    				flp.gravity=Gravity.TOP | Gravity.LEFT;
    			}
    			// The stored shadow is applied to the text views here, at show time, so
    			// setTextShadow must be called before showLayout to take effect; panels with a
    			// list view skip it.
    			if (listView == null)
    				applyTextShadow();
    			superDialog.addContentView(this,flp);
    			
    			mb_ShowedFlag = true;
    			// Animations queued before showing start as soon as the panel is attached; an
    			// empty set is not started.
    			if (m_AnimationSet != null)
    			{
    				if (m_AnimationSet.getAnimations().size() != 0)
    				{
    					mvLogUtil.i(LOG_TAG, "SHOW AND ANIM START[" + getTag() + "]");
    					startAnimation(m_AnimationSet);
    				}
    			}
    			r=1;
    		}
    	}
    	return r;
    }
    /**
     * Tears the panel down for reuse or disposal. Child views are removed first, then bitmaps are
     * recycled and references dropped, and the tag change makes onTouchEvent return false from now
     * on.
     */
    public void clearAllView()
    {
    	// The edit text's contents are copied into dialogCenter.ms_EditTextText before the views
    	// go, so the entered text is still readable after the dialog closes.
    	if (editText != null)
    	{
    		dialogCenter.ms_EditTextText = null;
    		dialogCenter.ms_EditTextText = editText.getText().toString();
        	mvLogUtil.i(LOG_TAG,"dismiss :" + dialogCenter.ms_EditTextText);
    	}
    	removeAllViews();
    	setTag("TAG_NOUSEEVIEW");
    	if (m_AnimImage != null)
    	{
    		
    		// Every frame bitmap of the animation is recycled, so the drawable must not be shown
    		// again afterwards.
    		Drawable image = m_AnimImage.getDrawable();
    		if(image!=null)
    		{
    			// endFrameAnim set an AnimationDrawable: each of its frames holds a bitmap
    			for (int f = 0; f < ((AnimationDrawable) image).getNumberOfFrames(); f++)
    				((BitmapDrawable) ((AnimationDrawable) image).getFrame(f)).getBitmap().recycle();
    			mvLogUtil.d(LOG_TAG, "clean Anim Bitmap");
    		}
    		m_AnimImage = null;
    	}
    	if (m_BackImage != null)
    	{
    		m_BackImage.cleanBitmap();
    		m_BackImage = null;
    	}
    	if (arrayTextView != null)
    	{
    		arrayTextView.clear();
    	}
    	if (arrayImageView!=null)
    	{
    		for(int biIndex=0;biIndex<arrayImageView.size();biIndex++)
    		{
    			baseImageView iv = arrayImageView.get(biIndex);
    			iv.cleanBitmap();
    		}
    		arrayImageView.clear();
    	}
    	if (arrayButton != null)
    	{
    		for(int biIndex=0;biIndex<arrayButton.size();biIndex++)
    		{
    		}
    		arrayButton.clear();
    	}
    	if (arrayBitmap != null)
    	{
    		for(int biIndex=0;biIndex<arrayBitmap.size();biIndex++)
    		{
    		}
    		arrayBitmap.clear();
    	}
    	for(int biIndex=0;biIndex<buttonMax;biIndex++)
    	{
    		if(m_Button[biIndex]!=null)
    		{
    			m_Button[biIndex].clean();
    			m_Button[biIndex] = null;
    		}
    	}
    	for(int biIndex=0;biIndex<buttonMax;biIndex++)
        {
            if(m_TButton[biIndex]!=null)
            {
                m_TButton[biIndex].clean();
                m_TButton[biIndex] = null;
            }
        }
    	if (listView != null)
    	{
    		listView.clean();
    		listView = null;
    	}
    	if (webView != null)
    		webView = null;
    	if (richTextView != null)
    		richTextView = null;
    	if (richTextScrollView != null)
    		richTextScrollView = null;
    	System.gc();
    }
    public void setWH( int w, int h)
    {
        height = h;
        width = w;
    }
    /**
     * Sets both the offset and the move start, so the next showLayout or move begins from this
     * point.
     */
    public void setOffsetXY( int x, int y)
    {
        offsetX = x;
        mi_FromX = x;
        offsetY = y;
        mi_FromY = y;
    }
    
    
    /**
     * Converts a 0 to 1 opacity into a black shadow colour; 0.5 gives (int)127.5 = 127 as alpha.
     * The values are only stored here.
     */
    public void setTextShadow(float a_ShadowX,float a_ShadowY,float a_ShadowR,float a_ShaodwA)
    {
    	mf_ShadowX = a_ShadowX;
    	mf_ShadowY = a_ShadowY;
    	mf_ShadowR = a_ShadowR;
    	int aa = (int)(255.0f*a_ShaodwA);
    	mf_ShadowAlpha = Color.argb(aa,0,0,0);
    }
    /**
     * Applies the stored shadow to every text view created by setText.
     */
    private void applyTextShadow()
    {
    	int textNum = arrayTextView.size();
    	for (int i=0;i<textNum;i++)
    	{
    		baseTextView tv = arrayTextView.get(i);
    		tv.setShadowLayer(mf_ShadowR, mf_ShadowX, mf_ShadowY, mf_ShadowAlpha);
    	}
    }
    
    public void applyTextShadow(TextView a_TextView)
    {
    	a_TextView.setShadowLayer(mf_ShadowR, mf_ShadowX, mf_ShadowY, mf_ShadowAlpha);
    }
    
    
    /**
     * Queues an alpha fade lasting a_Frame frames; 15 frames gives (long)(33.33 * 15) = 499 ms.
     * The set is created lazily with one shared accelerate-decelerate interpolator, and the fade
     * runs when showLayout or StartAlphaAnimation starts the set.
     */
    public void setAlphaAnim( float a_FromAlpah, float a_ToAlpah, float a_Frame)
    {
    	mvLogUtil.i(LOG_TAG,"ALPHA:" + a_FromAlpah + " toA:" + a_ToAlpah + " Frame:" + a_Frame + " tag:" + this.getTag() );
    	if(m_AnimationSet==null)
    	{
    		m_AnimationSet = new AnimationSet(true);
    		m_AnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    	}
    	AlphaAnimation alphaAnim = new AlphaAnimation(a_FromAlpah, a_ToAlpah);
    	alphaAnim.setDuration((long)(frame30 * a_Frame));
    	m_AnimationSet.addAnimation(alphaAnim);
    }
    
    /**
     * Queues a move to a design-unit target; 100 with scaleW 1.5 gives mi_ToX 150. Text-only
     * panels are never moved.
     */
    public void setMoveAnim( int a_ToX, int a_ToY, float a_Frame)
    {
    	mvLogUtil.i("LAUOUT","LYOUT MOVE:" + a_ToX + " Y:" + a_ToY + " FRAME:" + a_Frame + "OBJ:" + getTag() + " FX:" + mi_FromX + " FY:" + mi_FromY);
    	if (getTag() == "TAG_TEXTVIEW")
    	{
    		mvLogUtil.e(LOG_TAG,"TEXT ONRY MOVE:" + textOnryDebugTexg);
    		return;
    	}
    	if(m_AnimationSet==null)
    	{
    		m_AnimationSet = new AnimationSet(true);
    		m_AnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    	}
    	
    	mi_ToX = (int)((float)a_ToX*scaleW);
    	mi_ToY = (int)((float)a_ToY*scaleH);
    	mf_MoveFrame = a_Frame;
    	
    	
    	// The translation runs from the start point to the target. Because the panel is first laid
    	// out at 0,0, these deltas act as absolute positions.
    	TranslateAnimation move = new TranslateAnimation(mi_FromX,mi_ToX,mi_FromY,mi_ToY);
    	move.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
						mi_MoveState = 2;
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
						mvLogUtil.e(LOG_TAG,"repeat Move Anim");
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						// On completion the view is placed at the target, and the target becomes
						// the new start. This way the next move continues from where this one
						// ended, and the set is dropped so new animations begin fresh.
						self.setPosition(mi_ToX, mi_ToY);
						mi_FromX = mi_ToX;
						mi_FromY = mi_ToY;
						self.setAnimation(null);
						mi_MoveState = 0;
						m_AnimationSet = null;
						mvLogUtil.i(LOG_TAG,"Move End:" + arrayIndex + " tag:" + self.getTag());
					}
				});
    	move.setDuration((long)(mf_MoveFrame*frame30));
    	// Resetting the layout to the origin keeps the translation deltas equal to absolute
    	// coordinates, and state 1 marks the move as queued so SetAnimation will start it.
    	layout(0,0,width,height);
    	mi_MoveState = 1;
    	m_AnimationSet.addAnimation(move);
    	
    }

	// Lays the view out at (a_X, a_Y) in pixels, and gives its layout params that point as margins
	// so later layout passes keep it there.
	public void setPosition(int a_X, int a_Y)
	{
		layout(a_X, a_Y, a_X+getWidth(), a_Y+getHeight());
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
		flp.leftMargin = a_X;
		flp.topMargin = a_Y;
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		setLayoutParams(flp);
	}

	/**
	 * Changes only the move start; the panel is not relaid until showLayout or a move.
	 */
	public void setDefaultPosition(int a_X, int a_Y)
	{
		mi_FromX = a_X;
		mi_FromY = a_Y;
		mvLogUtil.i(LOG_TAG, String.format("DefPos:%d::%d",a_X,a_Y));
	}
    /**
     * Starts the queued set only when a move is pending (state 1), so a second call during the
     * move does nothing. Fill-after keeps the end transform until onAnimationEnd repositions the
     * panel.
     */
    public void SetAnimation()
    {
    	if ((m_AnimationSet != null) && (mi_MoveState == 1))
    	{
    		m_AnimationSet.setFillAfter(true);
	    	startAnimation(m_AnimationSet);
	     	mi_MoveState = 2;
    	}
    }
    /**
     * The arguments are target then start, the reverse of AlphaAnimation's order. The 1 ms fade
     * sets the opacity at once, and it starts the whole shared set immediately, including anything
     * already queued.
     */
    public void SetAlpahAnimation(float a_ToAlpha,float a_FromAlpha)
    {
    	if(m_AnimationSet==null)
    	{
    		m_AnimationSet = new AnimationSet(true);
    		m_AnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
    	}
		AlphaAnimation alphaAnim = new AlphaAnimation(a_FromAlpha, a_ToAlpha);
    	alphaAnim.setDuration(1);
    	alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				mvLogUtil.e(LOG_TAG,"repeat Move Anim");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
    	m_AnimationSet.addAnimation(alphaAnim);
		startAnimation(m_AnimationSet);
    }
    /**
     * Needs a set already created by an earlier animation call; it restarts the whole set with its
     * final state kept.
     */
    public void StartAlphaAnimation()
    {
		m_AnimationSet.setFillAfter(true);
		startAnimation(m_AnimationSet);
    }
     
    /**
     * Six fixed slots each for push and toggle buttons, indexed by the slot number the caller
     * passes, so indexes run from 0 to buttonMax - 1.
     */
    public baseButton[] m_Button = null;
    public baseToggleButton[] m_TButton = null;
    private View.OnClickListener listener;

    /**
     * Empty slots are skipped, so a listener for a slot with no button is dropped.
     */
    public void setButtonOnClickListener(int i, OnClickListener a_listener)
    {
        if(m_Button[i]!=null)
        {
            mvLogUtil.d(LOG_TAG,"----- Set Use m_Button No[ " + i);
            m_Button[i].setOnClickListener(a_listener);
        }
    }
    public void setToggleButtonClickListener(int i, OnClickListener a_listener)
    {
        if(m_TButton[i]!=null)
        {
            mvLogUtil.d(LOG_TAG,"----- Set Use m_TButton No[ " + i);
            m_TButton[i].setOnClickListener(a_listener);
        }
    }
    public void setCallbackListener(OnClickListener a_listener)
    {
        listener = a_listener;
    }

    /**
     * Counts filled push-button slots; this can differ from iButtonNum, which counts every
     * setButton call.
     */
    public int getUseButtonNum() 
    {
    	int r = 0;
        for ( int i = 0; i < buttonMax; i++ )
        {
            if ( m_Button[ i ] != null )
			{
				r++;
			}
        }
        return r;
	}

	public int getUseToggleButtonNum() 
    {
        int r = 0;
        for ( int i = 0; i < buttonMax; i++ )
        {
            if ( m_TButton[ i ] != null )
            {
                r++;
            }
        }
        return r;
    }
    public void setVisbleText(int flg)
    {
    	this.setVisibility(flg);
    }
	/**
	 * Returns 1 when the push-button slot exists and was changed, and 0 when it is empty; toggle
	 * buttons are not affected.
	 */
	public int setButtonEnable(int _sirial, boolean _use) 
	{
		int r = 0;
        if(m_Button[ _sirial ] != null)
		{
        	m_Button[ _sirial ].setClickable( _use );
		r = 1;
		}
		return r;
	}
	
	/**
	 * With an image, the panel takes the image's scaled size and the scaled offset becomes its
	 * start. Without one (null), it takes the full device size.
	 */
	public void setBackImage(String a_Image,Context a_Context,int a_OffsetX,int a_OffsetY)
	{
		if (a_Image != null)
		{
			int imageW = 0,imageH = 0;
			Bitmap bmp = dialogCenter.getBitMap(a_Image + ".png", a_Context);
			// The image is not in the bitmap cache, so only its bounds are decoded from the
			// resource stream, which is enough for sizing. The view is still built with the null
			// bitmap.
			if (bmp == null)
			{
				// only read the image size from the resource stream
				BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

				InputStream is = null;
				try
				{
					is = GameResourceHelper.getInputStream(a_Image+ ".png");
					BitmapFactory.decodeStream(is, null, options);
					imageW = (int) ((float) options.outWidth * scaleW);
					imageH = (int) ((float) options.outHeight * scaleH);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} finally
				{
					if (is != null)
					{
						try
						{
							is.close();
						} catch (IOException e2)
						{
						}
					}
				}
			}
			else
			{
				imageW = (int)((float)bmp.getWidth() * scaleW);
				imageH = (int)((float)bmp.getHeight() * scaleH);
			}
			// Fit-XY stretches the bitmap to the scaled size, and the background is fully
			// transparent.
			m_BackImage = new baseImageView(a_Context);
			m_BackImage.setImageBitmap(bmp);
			m_BackImage.setScaleType(ImageView.ScaleType.FIT_XY);
			m_BackImage.setAlpha(255);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(imageW,imageH, Gravity.TOP|Gravity.LEFT);
			m_BackImage.setBackgroundColor(Color.argb(0, 0, 0xff, 0));
			m_BackImage.setTag("BackImage");
			addView(m_BackImage,flp);
			bBackImageFlag = true;
			// The layout size follows the background image, and the layout is set at the origin
			// ready for any move.
			width = imageW;
			height = imageH;
			layout(0,0,width,height);
			// The offset is given in design units, so it is scaled before becoming the start
			// point.
			setDefaultPosition((int)(a_OffsetX*scaleW),(int)(a_OffsetY*scaleH));
		}
		else
		{
			width = dialogCenter.deviceW;
			height = dialogCenter.deviceH;
		}
	} 

	/**
	 * Empty names are ignored. Each view is tagged by its count after adding, so the first becomes
	 * "IMAGEVIEW1".
	 */
	public void setImage(String a_Image,int x,int y,Context a_Context,int a_AddWidth,int a_AddHeight ,int a_CropX,int a_CropY,int a_CropW,int a_CropH)
    {
    	if(a_Image.isEmpty()==false)
    	{
    		baseImageView iv = dialogCenter.makeImageView(a_Image, x, y,a_CropX,a_CropY,a_CropW,a_CropH, a_Context);
    		if(iv!=null)
    		{
    			arrayImageView.add(iv);
    			addView(iv);
    			iv.setTag("IMAGEVIEW" + arrayImageView.size());
    			// A non-zero add flag grows the layout by the image's scaled width or height. The
    			// bitmap is loaded only to measure it and is then recycled.
    			if (a_AddWidth != 0 || a_AddHeight != 0)
    			{
	    			Bitmap bmp = dialogCenter.getBitMap(a_Image + ".png", a_Context);
					mvLogUtil.i(LOG_TAG, "ADD Layout Width:" + bmp.getWidth() + " Height:" + bmp.getHeight());
					if (a_AddWidth != 0)
	    				width += (float)bmp.getWidth() * scaleW;
	    			if (a_AddHeight != 0)
	    				height += (float)bmp.getHeight() * scaleH;
	    			bmp.recycle();
    			}
    		}
    	}
    }

	
	/**
	 * Editable text becomes the single editText (a second call replaces the reference), using
	 * scaled coordinates. Other text becomes a scrollable text view.
	 */
	public void setText(String a_DrawText, int a_PutX, int a_PutY, int a_Width, int a_Height, int a_Alpha, int a_Red, int a_Green, int a_Blue, int a_FontSize, int textAlign, String a_FontName, int a_IsEditableText, int a_KeyType,int a_MaxChars, int a_IsScroll,int a_ChacteSpace,int a_ShadowType,Context a_Context)
	{
		int fontCol = Color.argb(a_Alpha, a_Red, a_Green, a_Blue);
		if(a_IsEditableText!=0)
		{
			editText = dialogCenter.makeEditText(a_Context, (int)((float)a_PutX*scaleW), (int)((float)a_PutY*scaleH), (int)((float)a_Width*scaleW), (int)((float)a_Height*scaleH), null, a_FontSize, fontCol, textAlign, (int)((float)a_PutY*scaleH), (int)((float)a_PutX*scaleW), 0, a_KeyType, a_MaxChars);
			addView(editText);
		}
		else
		{
int PutX,PutY,Width,Height;
Width = a_Width;
Height= a_Height;
PutX = a_PutX;
PutY = a_PutY;
// The design position is shifted by a fixed amount before scaling: x by +16 and y by -6 + 22 =
// +16. So (100, 50) becomes (116, 66).
PutY -= 6;
PutX += 16;
PutY += 22;
// The font size scales with height only.
int fontSizeL = (int)((float)a_FontSize * scaleH);
			
			baseTextView tv = dialogCenter.makeTextView(a_Context,a_DrawText,(int)((float)PutX*scaleW),(int)((float)PutY*scaleH),(int)((float)Width*scaleW),(int)((float)Height*scaleH),null,fontSizeL,fontCol,textAlign,0,0,0);
			// Only marks the view; the shadow itself is set later by applyTextShadow when the
			// panel is shown.
			if (a_ShadowType != 0)
				tv.mb_UseTextShadow = true;
			arrayTextView.add(tv);
			FrameLayout.LayoutParams textL = dialogCenter.getTopLeftFrameLayoutParam((int)((float)Width*scaleW),(int)((float)Height*scaleH),(int)((float)PutY*scaleH),(int)((float)PutX*scaleW));
			// The text view sits in its own scroll view, which carries the top-left position and
			// size, so long text scrolls inside the box.
			baseScrollView sv = new baseScrollView(a_Context);
			sv.setLayoutParams(textL);
			sv.addView(tv);
			addView(sv);
			
		}
	}
	/**
	 * Fills button slot i with a toggle button for the ON/OFF action, or a push button for any
	 * other action. The action's ordinal must index a row of the action table below.
	 */
	public void setButton(int i,int offx, int offy,int width,int height,boolean bOnoff,String title1, String title2, String title3, 
			String png1, String png2, String png3, 
			String textpng1, String textpng2, String textpng3, 
			int p1u, int p1v, int p1w, int p1h, int p2u, int p2v,int p2w, int p2h, int p3u, int p3v, int p3w, int p3h,int action,Context context)
	{
		
		// Counts every call, whether the slot was new, reused or the button was a toggle.
		iButtonNum++;
		
		if (action == dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal())
		{
		    m_TButton[i] = dialogCenter.makeToggleButton(offx, offy, width, height, bOnoff, title1, title2, title3, png1, png2, png3, textpng1, textpng2, textpng3, p1u, p1v, p1w, p1h, p2u, p2v, p2w, p2h, p3u, p3v, p3w, p3h, context);
		    addView(m_TButton[i]);
            m_TButton[i].selfIndex = i;
            // Toggle buttons pair up by slot: even slots link to the next slot and odd slots to
            // the previous one, so 0 and 1 link, and 2 and 3 link.
            m_TButton[i].pereIndex = ((i%2)==0) ? i + 1 : i - 1;
		}
		else
		{
	        // Checkbox actions build the button in checkbox mode; every other action uses click
	        // mode.
	        m_Button[i] = dialogCenter.makeButton(offx, offy, width, height, bOnoff, title1, title2, title3, 
	                png1, png2, png3, 
	                textpng1, textpng2, textpng3, 
	                p1u, p1v, p1w, p1h, p2u, p2v, 
	                p2w, p2h, p3u, p3v, p3w, p3h,
	                (action != dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal()) ? dialogCenter.BUTTON_MAKE_MODE.USE_onCLICK.ordinal() : dialogCenter.BUTTON_MAKE_MODE.USE_onCHECKBOX.ordinal(),
	                context);
	        addView(m_Button[i]);
	        mvLogUtil.d(LOG_TAG,"add Button[" + i );
	        if (m_Button[i] != null)
			{
				int[][] AcitonList =
				{
					{ 0, 0 },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNX.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNX.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_ZOOM.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_ZOOM.ordinal() },
					{ dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal(),dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal() },
				};
				// Row is the action, column is the slot's parity. For the second row, an even slot
				// gets OK and an odd slot gets CANCEL, so paired buttons split into confirm and
				// cancel.
				m_Button[i].iButtonActionNum = AcitonList[action][(i % 2)];
				if (action == dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal())
					m_Button[i].setCheckBox(true);
			}
		}
	}

	/**
	 * Builds a plain text panel: the layout size equals the scaled text box and the scaled
	 * position becomes the start, ready for showLayout.
	 */
	public void setTextOnry(String a_DrawText, int a_PutX, int a_PutY, int a_Width, int a_Height, int a_Alpha, int a_Red, int a_Green, int a_Blue, int a_FontSize, int textAlign, Context a_Context)
	{
		mvLogUtil.i(LOG_TAG, String.format( "SET TEXT ONRY x:%d y:%d w:%d h;%d pos:%d: size:%d",
				(int)((float)a_PutX*scaleW),
				(int)((float)a_PutY*scaleH),
				(int)((float)a_Width*scaleW),
				(int)((float)a_Height*scaleH),
				textAlign,
				a_FontSize)
				+ a_DrawText);
		int w = (int)((float)a_Width*scaleW);
		int h = (int)((float)a_Height*scaleH);
		// The given size is doubled, then scaled by height; 12 gives 24 and then 24 * scaleH
		// pixels.
		int size = a_FontSize*2;

		int gravity = dialogCenter.getLayoutGravity( textAlign + 1, true );
		TextView tv = new TextView( a_Context );
		tv.setGravity( gravity );
		tv.setWidth( w );
		tv.setHeight( h );
		tv.setTextSize( android.util.TypedValue.COMPLEX_UNIT_PX, (float)size * scaleH);
		// Padding is 40% of the doubled size, so 24 gives (int)9.6 = 9. Vertical padding is never
		// below 8.
		int paddingV = (int)((float)size * 0.4f);
		int paddingH = (int)((float)size * 0.4f);
		if ( paddingV < 8 )
			paddingV = 8;
		tv.setPadding( paddingH, paddingV, paddingH, paddingV );
		tv.setTextColor( Color.argb(a_Alpha, a_Red, a_Green, a_Blue) );
		tv.setText( a_DrawText );
		addView( tv );
		width = w;
		height = h;
		mi_FromX = (int)((float)a_PutX*scaleW);
		mi_FromY = (int)((float)a_PutY*scaleH);
		textOnryDebugTexg = a_DrawText;
	}


	public SpannableStringBuilder richTextData = null;
	/**
	 * Returns an unattached text view holding the coloured spans of drawText; it also replaces
	 * richTextData with those spans. Width and height are used unscaled.
	 */
	public TextView createRichTextView(String drawText, int width, int height, int size, int align, Context context )
    {
        mvLogUtil.i(LOG_TAG, String.format( "SET RICH TEXT ONRY w:%d h;%d pos:%d: size:%d",
	    		(int)((float)width*scaleW),
	    		(int)((float)height*scaleH),
	    		align,
	    		size)
	    		+ drawText);
        int w = width;
        int h = height;
        size = size*2 ;

		int gravity = dialogCenter.getLayoutGravity( align + 1, true );
        TextView tv = new TextView( context );
        tv.getEditableText();
        tv.setGravity( gravity );
        // Explicit width and height are set only when both are non-zero; otherwise the view sizes
        // to its content.
        if (( w != 0 ) && ( h != 0 ))
        {
            tv.setWidth( (int)((float)w ) );
            tv.setHeight( (int)((float)h ) );
        }
        tv.setTextSize( android.util.TypedValue.COMPLEX_UNIT_PX, (float)size * scaleH);
        int paddingV = (int)((float)size * 0.4f);
        int paddingH = (int)((float)size * 0.4f);
        if ( paddingV < 8 )
            paddingV = 8;
        richTextData = new SpannableStringBuilder( getSpan(drawText) );
		tv.setPadding( paddingH, paddingV, paddingH, paddingV );
        tv.setText( richTextData,TextView.BufferType.EDITABLE );
	    return tv;
    }
	/**
	 * One parsed colour tag: the index in the source string just past its closing '>' and the
	 * colour as "#AARRGGBB".
	 */
	private class fontSettingParam
	{
			private int pos;
			private String color;
			
			
			public int getPos() {
				return pos;
			}
			public void setPos(int pos) {
				this.pos = pos;
			}
			public String getColor() {
				return color;
			}
			public void setColor(String color) {
				this.color = color;
			}
			
			
			
		}
	
	// strips <fontColor:AARRGGBB> tags and colours the text following each tag
	public SpannableString getSpan(String drawText)
	{
		int length = drawText.length();
        int pos = 0;
        StringBuffer sb = new StringBuffer(length);        
        ArrayList<fontSettingParam> fontClrParam = new ArrayList<fontSettingParam>();
        char ch;
        String color="";
        
        while(pos < length) {
            ch = drawText.charAt(pos++);
            if (ch == '<')
            {
            	// A tag is exactly 20 characters: '<', "fontColor:" (10), eight hex digits and
            	// '>', so the '>' must sit 18 characters past pos. Shorter or malformed tags are
            	// kept as plain text.
            	if ( pos + 18 < length)
            	{
	            	if (drawText.charAt(pos + 18) == '>')
	            	{
	            		String tagString = drawText.substring(pos, pos + 10);
	            		if(tagString.equals("fontColor:"))
	            		{
	            			fontSettingParam param = new fontSettingParam();
	            			// Stores the source index of the first coloured character; pos then
	            			// jumps past the rest of the tag.
	            			param.setPos(pos + 19);
	            			color = "#" + drawText.substring(pos + 10, pos + 18);
	            			param.setColor(color);
	            			fontClrParam.add(param);
	            			
	            			pos += 19;
	            			continue;
	            		}
            		}
            	}
            }
            sb.append(ch);
         }
        
        String finalString = sb.toString();
        
        SpannableString msp = new SpannableString(finalString);
        int strippedChars = 0;
        for (int i=0; i < fontClrParam.size(); i++) 
        {
        	fontSettingParam curParam = fontClrParam.get(i);
			
			// Each tag removed so far shifts later text left by 20 characters. For
			// "<fontColor:FFFF0000>ab<fontColor:FF00FF00>cd", the tags end at 20 and 42, giving
			// spans 0 to 2 and 2 to 4.
			strippedChars += 20;
			int endPos = -1;
			if (i+1 < fontClrParam.size())
			{
				// Each colour runs until the next tag starts; 20 is subtracted to get back to that
				// tag's '<'. The last colour runs to the end, and text before the first tag keeps
				// the default colour.
				endPos = fontClrParam.get(i+1).getPos() - 20 - strippedChars;
			}
			else
			{
				endPos = finalString.length();
			}
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(curParam.getColor()));
			msp.setSpan(colorSpan, curParam.getPos() - strippedChars, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

        return msp;
	}
	
	private TextView richTextView = null;
	public ScrollView richTextScrollView = null;
    /**
     * Creates the rich text view only once; later calls are ignored. The layout size and start are
     * scaled, while the view gets the raw width and height.
     */
    public void createRichText( String drawText, int x, int y, int width, int height, int size, int align, Context context )
    {
		if (richTextView == null)
		{
		    int w = (int)((float)width*scaleW);
		    int h = (int)((float)height*scaleH);
            	
		    TextView tv = createRichTextView( drawText, width, height, size, align, context );
		
		    addView( tv );
		    
			this.width = w;
			this.height = h;
			mi_FromX = (int)((float)x*scaleW);
			mi_FromY = (int)((float)y*scaleH);
		
			richTextView = tv;
		}
    }
    
    /**
     * Replaces the shown text without touching richTextData.
     */
    public void setRichText( String drawText )
    {
		if ( richTextView != null)
		{
			richTextView.setText(  getSpan(drawText) );
		}
	}
    
    public TextView getRichText()
    {
        TextView tv = null;
        
        tv = richTextView;
        if( tv == null )
        {
            mvLogUtil.e( LOG_TAG, "No Create richTextView" );
        }
        
        return tv;
    }
	
	/**
	 * Creates an auto-sizing text view inside a scroll view, once. The scroll view starts
	 * disabled, without overscroll or scroll bar, until setRichTextScrollable enables it.
	 */
	public void createRichTextScrollView( int x, int y, int width, int height, int size, int align, Context context)
    {
		if (richTextScrollView == null)
		{
		    int w = (int)((float)width*scaleW);
		    int h = (int)((float)height*scaleH);
			int fontSize = size;
		    TextView tv = createRichTextView( "",0,0,fontSize, align, context );
		    
			RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(w,h);
			ScrollView sv = new ScrollView(context);
			
			sv.setScrollContainer( false );
			sv.setOverScrollMode( ScrollView.OVER_SCROLL_NEVER );
			sv.setVerticalScrollBarEnabled( false );
			sv.setEnabled( false );
			sv.setFocusable( true);
			sv.setFocusableInTouchMode( false );
			addView( sv ,flp);
			sv.addView(tv);
			
			this.width = w;
			this.height = h;
			mi_FromX = (int)((float)x*scaleW);
			mi_FromY = (int)((float)y*scaleH);

			richTextView = tv;
			richTextScrollView = sv;
			// The buffer starts empty; addRichText fills it and refreshRichTextScrollView shows
			// it.
			richTextData = new SpannableStringBuilder();
		}
    }
	/**
	 * Only appends to the buffer. Nothing is visible until refreshRichTextScrollView copies it
	 * into the view.
	 */
	public void addRichText(String drawText,Context context)
    {
		if ( richTextScrollView != null && richTextView != null)
		{
			
			richTextData.append( getSpan(drawText) );
			
		}
    }
	
	public void setRichTextScrollable( boolean isScrollable )
	{
		if ( richTextScrollView != null)
		{
			richTextScrollView.setEnabled( isScrollable );
		}
	}
	
	/**
	 * Shows the accumulated buffer. A non-zero mode also scrolls to the bottom.
	 */
	public void refreshRichTextScrollView( int scrollMode )
    {
		if ( richTextScrollView != null && richTextView != null)
		{
			richTextView.setText( richTextData );
			
			
			if( scrollMode != 0 )
			{
				// The scroll is posted rather than run at once, so it happens after the new text
				// has been laid out and the full height is known.
				Handler mHandler = new Handler();
				Runnable r = new Runnable() 
				{
				    public void run() 
				    {
				    	// Checked again because clearAllView may drop the views before the posted
				    	// scroll runs.
				    	if ( (richTextScrollView != null) && (richTextView != null) )
				    	{
				    		richTextScrollView.fullScroll(FOCUS_DOWN);
				    	}
				    }
				};
				mHandler.post(r);
			}

			
		}
    }
	/**
	 * Returns null and logs when no list was created.
	 */
	public baseListView getListView()
	{
		baseListView l = null;
		if (listView != null)
			l = listView;
		else
			mvLogUtil.e(LOG_TAG, "No Create LIST VIEW");
		return l;
	}
	
    /**
     * Adds a list view owned by this panel. It returns 0, and a list view also makes showLayout
     * skip the text shadow.
     */
    public int CleateLisDialog(Context context)
    {
    	int r = 0;
    	listView = new baseListView(context);
    	addView(listView);
    	listView._ownerFrameLayout = this;
    	if (listView == null)
    	{
    		mvLogUtil.e(LOG_TAG, "no create LIST VIEW");
    		r = -1;
    	}
    	return r;
    }
    public baseWebView getWebView()
	{
		baseWebView l = null;
		if (webView != null)
			l = webView;
		else
			mvLogUtil.e(LOG_TAG, "No Create WEB VIEW");
		return l;
	}
    /**
     * Adds a web view with the given ARGB background, a software layer on API 11 and up,
     * JavaScript enabled and the link handling below.
     */
    public void CleateWebView(Context context,int alpha,int red,int green,int blue)
    {
    	webView = new baseWebView(context);
    	if (webView == null)
    	{
    		mvLogUtil.e(LOG_TAG, "no create webView");
    	}
    	if(Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT)
    	{
	    	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    	webView.setBackgroundColor(Color.argb(alpha, red, green, blue));
    	webView.setWebViewClient( new WebViewClient() {
    		String startUrl;
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			boolean returnthis = false;

    			// Links that are not HTTP(S) are stopped inside the WebView and the clicked link is
    			// handed to an external activity.
    			if (!url.startsWith("http:") && !url.startsWith("https:")) {
    				view.stopLoading();
    				returnthis = true;
    				Intent intent = null;
    				// An empty URL is still blocked, but no activity is started.
    				if (!"".equals(url)) {
    					intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));
    					rootContext.startActivity(intent);
    				}
    			}

    			return returnthis;
    		}

    		@Override
    		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
    			startUrl = url;
    		}

    		@Override
    		public void onReceivedError(WebView view, int errorCode,
    				String description, String failingUrl) {
    			// Load errors are shown to the user as a toast of the description and the failing
    			// URL.
    			dialogCenter.showToast(description + ":" + failingUrl);
    		}
    	} );
    	webView.requestFocus(View.FOCUS_DOWN);
    	webView.getSettings().setJavaScriptEnabled(true);
    	addView(webView);
    }
	
 
}
