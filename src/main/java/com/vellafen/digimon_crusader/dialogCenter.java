/*
 * Keeps up to 20 overlay panels (baseFrameLayout) in a static slot table and offers static calls
 * to create, fill, show, animate and remove them by slot index. Most calls wrap their view work in
 * a baseRunnable and run it through jinActivity.mHandler with AwaitInvoker.invokeAndWait;
 * showToast, getDialogState and setMovie only post. setContext must come first: it stores the
 * Activity, derives the scale factors that turn 640-by-960 base coordinates into pixels, and
 * builds the m_RootDialog the panels use. A panel's life runs newDialog for a free slot, then
 * setters keyed by that slot, then a show call, then polling through getDialogState, then
 * clearDialogEX, which frees the slot. A string tag on each panel records what it holds and steers
 * the show, fade and clear logic, while the bitmap helpers load, cut, scale and layer images for
 * buttons, digit strips and image views.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Debug;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellafen.digimon_crusader.baidu.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * All state is static, so there is one slot table and one root dialog per process. newTextDialog
 * is the only instance method, and it works on the separate ma_TextFrameLayout table.
 */
public class dialogCenter {

	/**
	 * Size of both slot tables. Valid dialog indexes run from 0 to 19, and every scan below walks
	 * all 20 slots.
	 */
	public static final int F_DIALOG_MAX = 20;
	public static final int LIST_KAZU_OFFSET = 100;

	private static final  String LOG_TAG = "D CENTER";

	public static final String TAG_EDITTEXT     = "TAG_EDITTEXT";
	public static final String TAG_LISTVIEW   = "TAG_LISTVIEW";
	public static final String TAG_NEED_NOMALVIEW  = "TAG_NEED_NOMALVIEW";
	public static final String TAG_NEED_TEXTVIEW = "TAG_NEED_TEXTVIEW";
	public static final String TAG_NOMALVIEW  = "TAG_NOMALVIEW";
	public static final String TAG_NOUSEEVIEW  = "TAG_NOUSEEVIEW";
	public static final String TAG_TEXTVIEW  = "TAG_TEXTVIEW";
	public static final String TAG_WEBVIEW    = "TAG_WEBVIEW";

	public static final int TEST_ALPHA = 0;

	/**
	 * Show states kept in each panel's m_ShowFlag. New panels start at eDIALOG_TYPE_UNSHOW (0),
	 * showWebDialog sets eDIALOG_TYPE_WEB (3), and getDialogState sets eDIALOG_TYPE_SHOWED (999)
	 * once it has handled the show.
	 */
	static final int eDIALOG_TYPE_LIST  = 2;
	static final int eDIALOG_TYPE_NOMAL = 1;
	private static final int eDIALOG_TYPE_SHOWED = 999;
	private static final int eDIALOG_TYPE_TEXT = 4;
	static final int eDIALOG_TYPE_UNSHOW = 0;
	private static final int eDIALOG_TYPE_WEB   = 3;

	private static final int eTEXT_GRAVITY_CENTER_TOP = 1;
	private static final int eTEXT_GRAVITY_LEFT_TOP   = 0;
	private static final int eTEXT_GRAVITY_RIGHT_TOP  = 2;

	public static final float frame30 = 0.033f;
	public static  final float iPhoneH = 960.0f;
	public static  final float iPhoneW = 640.0f;

	/**
	 * Copy of an edit field's text, taken by getDialogState's posted pass and returned by
	 * getEditTextText. makeEditText resets it to an empty string.
	 */
	public  static String ms_EditTextText;

	/**
	 * Working size set by setContext. deviceH is always the raw display height, while deviceW may
	 * be narrowed to keep the base aspect.
	 */
	public static int deviceW = 0;
	public static int deviceH = 0;

	/**
	 * Count of shows waiting to be handled. showWebDialog adds one, and getDialogState takes one
	 * off for each panel whose showLayout() reports 1. While the count is 0, the show pass is
	 * skipped.
	 */
	static int m_RunDialogShowFlag = 0;

	/**
	 * Factors from base units to pixels, set by setContext. Before that they are 0, and every
	 * scaled size or margin below would come out 0.
	 */
	private static float scaleW = 0.0f;
	private static float scaleH = 0.0f;

	static Context rootContext =null;

	/**
	 * Result latch for getDialogState. The posted pass sets it to -1 when a panel's mi_MoveState
	 * is 2, and the next getDialogState call returns it and resets it to 0.
	 */
	static int m_DialogState = 0;
	/**
	 * Read-and-clear values. Their getters return them and put -1 back, so a second read with no
	 * new touch in between gives -1.
	 */
	static int m_ToucheCellNum = 0;
	static int m_ToucheCellItemType = 0;

	/**
	 * Creation counter that newDialog stamps into each panel's ml_CreateInc, so getDialogState can
	 * find the newest panel. clearDialogEX resets it to 0 when the root dialog reports no layouts
	 * left.
	 */
	private static long m_LastDialogIdx = 0;
	/**
	 * Filled by getDialogState's posted pass with the highest ml_CreateInc seen and that panel's
	 * mi_BackKeyReturn. getDialogState returns the latter when asked with backkey 1.
	 */
	private static long m_NewDialogIdx = -1;
	private static int  m_BackKeyReturn = 0;

	/**
	 * Written only by setAllButtonReaction in this class; it starts at 1.
	 */
	public static int i_ButtonUseFlag = 1;

	public static jinGLView glView = null;

	public static baseDialog m_RootDialog = null;
	public static baseDialog m_TextRootDialog = null;
	/**
	 * Slot table for panels, where null marks a free slot. Most indexed methods below read the
	 * slot without a null check, so the index must come from a successful newDialog and must not
	 * have been cleared yet.
	 */
	static baseFrameLayout[] ma_FrameLayout = new baseFrameLayout[F_DIALOG_MAX];
	/**
	 * One entry per on/off button pair. setButton writes it for even button numbers at btn_no / 2,
	 * and getToggleButtonState reads it for indexes 0 to 2.
	 */
	public static int []i_ToggleState = new int[3];
	/**
	 * Filled only by newTextDialog. None of the other indexed calls here read this table.
	 */
	private static baseFrameLayout[] ma_TextFrameLayout = new baseFrameLayout[F_DIALOG_MAX];

	public static float mf_scaledDensity = 1.0f;
	static int waitcount = 0;


	/**
	 * These enums travel as ordinals through int parameters. For BUTTON_MAKE_MODE, makeButton's
	 * drawbleMode is 0 for click, 1 for touch and 2 for checkbox.
	 */
	public static enum BUTTON_MAKE_MODE {
		USE_onCLICK,
		USE_onTOUCHE,
		USE_onCHECKBOX
	}

	/**
	 * Ordinals used as the mode of newDialog and clearDialogEX: 0 is a text panel and 1 a normal
	 * panel. Neither method has a branch for 2.
	 */
	public static enum CLEAR_DIALOG_TYPE {
		CLEAR_DIALOG_TEXT,
		CLEAR_DIALOG_NOMAL,
		CLEAR_DIALOG_MOVIE
	}

	/**
	 * Ordinals arrive as setButton's btn_type. Only DLGBTN_TYPE_ONOFF (3) is checked in this
	 * class, to record the initial toggle state.
	 */
	public static enum DLGBTN_TYPE {
		DLGBTN_TYPE_NON,
		DLGBTN_TYPE_OK,
		DLGBTN_TYPE_OKCANCEL,
		DLGBTN_TYPE_ONOFF,
		DLGBTN_TYPE_BATSU,
		DLGBTN_TYPE_BLANk_1,
		DLGBTN_TYPE_BLANK_2,
		DLGBTN_TYPE_ZOOM,
		DLGBTN_TYPE_CHECKBOX,
		DLGBTN_TYPE_MAX
	}

	public static enum DLGPUSH_TYPE {
		DLGPUSH_TYPE_NON,
		DLGPUSH_TYPE_BTNOK,
		DLGPUSH_TYPE_BTNCANCEL,
		DLGPUSH_TYPE_LIST,
		DLGPUSH_TYPE_CELLBTN,
		DLGPUSH_TYPE_OPTIONBTN,
		DLGPUSH_TYPE_BTNX,
		DLGPUSH_TYPE_ZOOM,
		DLGPUSH_TYPE_CHECKBOX
	}

	public static enum LSTPUSH_TYPE {
		LSTPUSH_TYPE_IMAGE,
		LSTPUSH_TYPE_LABEL1,
		LSTPUSH_TYPE_LABEL2,
		LSTPUSH_TYPE_LABEL3,
		LSTPUSH_TYPE_BACK00,
		LSTPUSH_TYPE_BACK01,
		LSTPUSH_TYPE_BACK02,
		LSTPUSH_TYPE_BACK03,
		LSTPUSH_TYPE_BACK04,
		LSTPUSH_TYPE_BACK05,
		LSTPUSH_TYPE_BACK06,
		LSTPUSH_TYPE_BACK07,
		LSTPUSH_TYPE_BACK08,
		LSTPUSH_TYPE_BACK09,
		LSTPUSH_TYPE_BTN1,
		LSTPUSH_TYPE_KAZU00,
		LSTPUSH_TYPE_KAZU01,
		LSTPUSH_TYPE_KAZU02,
		LSTPUSH_TYPE_KAZU03,
		LSTPUSH_TYPE_KAZU10,
		LSTPUSH_TYPE_KAZU11,
		LSTPUSH_TYPE_KAZU12,
		LSTPUSH_TYPE_KAZU13,
		LSTPUSH_TYPE_KAZU20,
		LSTPUSH_TYPE_KAZU21,
		LSTPUSH_TYPE_KAZU22,
		LSTPUSH_TYPE_KAZU23,
		LSTPUSH_TYPE_PNG00,
		LSTPUSH_TYPE_PNG01,
		LSTPUSH_TYPE_PNG02,
		LSTPUSH_TYPE_PNG03,
		LSTPUSH_TYPE_PNG04,
		LSTPUSH_TYPE_PNG05,
		LSTPUSH_TYPE_PNG06,
		LSTPUSH_TYPE_PNG07,
		LSTPUSH_TYPE_PNG08,
		LSTPUSH_TYPE_PNG09,
		LSTPUSH_TYPE_MAX
	}

	/**
	 * Ordinals passed to setToucheState: TOUCHE_NOT is 0 and TOUCHE_OK is 1.
	 */
	public static enum TOUCHE_STATE_TYPE {
		TOUCHE_NOT,
		TOUCHE_OK
	}


	/**
	 * Input filter for edit fields. filter() returns source to accept typed or pasted text, and an
	 * empty string to drop it. The pattern is matched against the inserted chunk alone, not the
	 * whole resulting text.
	 */
	private static class TextFilter implements InputFilter {

		//全てのフィルター
		public static enum FILTER_TYPE {
			TYPE_ALL,//全て

			TYPE_MOJI,						//英文字のみ
			TYPE_SUUZI_KIGOU,				//数字と記号
			TYPE_MOJISUUZIKIGOU,			//英文字と数字と記号
			TYPE_SUUZI						//数字のみ
	};
	
	/**
	 * Null lets any characters through. Otherwise each inserted chunk must match in full, since
	 * every pattern is anchored with ^ and $ and needs at least one character.
	 */
	private String matchText = null;
	/**
	 * Most characters the field may hold; -1 turns the length check off.
	 */
	private int maxChar;
	
	TextFilter(FILTER_TYPE type , int maxchar) {
		
			switch (type) {
			case TYPE_ALL://全て
				matchText = null;
				break;
				
			case TYPE_MOJI:
				matchText = "^[a-zA-Z]+$";//英文字のみ
				break;
			case TYPE_SUUZI_KIGOU://数字と記号
				matchText = "^[-/:-@\\[0-9-\\`\\{-\\~]+$";
				break;
			case TYPE_MOJISUUZIKIGOU: //英文字と数字と記号
				matchText = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";
				break;
			case TYPE_SUUZI: //数字のみ
				matchText = "^[0-9]+$";
				break;
			default:
				break;
			}
			// maxchar is kept as given, so passing -1 from makeEditText leaves the field
			// unlimited.
			maxChar = maxchar;
		}
		
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// A deletion still goes through. Its source is empty and fails every pattern, and the
			// empty string returned is what a deletion inserts anyway.
			if (matchText != null) {
				// A chunk is refused whole, not trimmed. Pasting "ab1" under TYPE_MOJI inserts
				// nothing, not "ab".
				if (!source.toString().matches(matchText)) {
					return "";
				}
			}
			// Input is refused when the text would pass maxChar: the existing text less the
			// replaced part plus the inserted chunk, e.g. with maxChar 8 and 8 characters held
			// nothing more is accepted, wherever it is typed.
			if ((maxChar != -1) && (dest.length() - (dend - dstart) + (end - start) > maxChar))
			{
				return "";
			}
			return source;
		}
	}
	
	
    /**
     * Forwards to the root dialog. Before setContext builds m_RootDialog the call does nothing.
     */
    public static void setToucheState(int state) {
	  if (m_RootDialog != null)
	     m_RootDialog.setToucheState(state);
    }
    
    public static int getDialogMax() {
    	return F_DIALOG_MAX;
    }
    
    /**
     * Counts occupied slots: 0 after setContext or resetDialogCenter, and at most 20.
     */
    public static int getUsingDialogNum() {
        int r = 0;
        for (int i=0;i<F_DIALOG_MAX;++i) {
        	if (ma_FrameLayout[i] != null) {
        	    r++;
        	}
         }
        return r;
    }
    
    
    /**
     * Counts open panels that newDialog created with a nonzero backkey value.
     */
    public static int getEnableBackKeyDialogCount() {
        int r = 0;
        for (int i=0;i<F_DIALOG_MAX;++i) {
        	if (ma_FrameLayout[i] != null) {
        		if (ma_FrameLayout[i].mi_BackKeyReturn != 0) {
        		    r++;
        		}
        	}
         }
        return r;
    }


    /**
     * Returns 1 for an occupied slot and 0 for a free one. The index must be 0 to 19 or the array
     * access throws.
     */
    public static int isUseDialog(int index) {

    	if (ma_FrameLayout[index] !=null) return 1;
    	return 0;
    }
    
    public static void setAllButtonReaction(int r) {
    	i_ButtonUseFlag = r;
    }
    
    /**
     * An out-of-range index is logged and read as 0, the same as a toggle that was never set.
     */
    public static int getToggleButtonState(int idx) {
    	if ((idx < 0) || (idx > 2)) {
			mvLogUtil.e(LOG_TAG, "i_ToggleState over:"+idx);
    		return 0;
    	}
		mvLogUtil.i(LOG_TAG, "i_ToggleState["+idx+"]="+i_ToggleState[idx]);
    	return i_ToggleState[idx];
    }

    // Logs the message and halts the calling thread when the condition fails
    private static void ASSERT(boolean aCondition, String aMessage) {
    	if (!aCondition) {
			mvLogUtil.e(LOG_TAG, aMessage);
    		while(true) {}
    	}
    }
    
	/**
	 * Must run before any panel call, since newDialog asserts on rootContext. It empties the slot
	 * table and the pending-show count, derives deviceW and the scale factors, clears the toggle
	 * states and builds m_RootDialog from the activity.
	 */
	public static void setContext(Activity context, int dispW,  int dispH, jinGLView giview) {
		
		mvLogUtil.d(LOG_TAG, "set ROOT CONTEXT");
		rootContext = context;

		for(int i=0; i < F_DIALOG_MAX;++i) {
			ma_FrameLayout[i] = null;
		}
		
		m_RunDialogShowFlag = 0;
		
		//端末の解像度にあわせてスケーリング
		float fWidth = 320.0f;//iPhoneW / 2.0f;
		// Displays 638 px wide or narrower use a half-size base of 320 by 480; wider ones use the
		// full 640 by 960.
		float fScale = 0.5f;

		if(dispW > ((int)iPhoneW)-2)
		{
			fWidth = iPhoneW;
			fScale = 1.0f;
		}
		
		// fScrH is the display height in base units. For 720 by 1280: fWidth is 640, fW is 0.889
		// and fScrH is 1137.8. That is not below 958, so deviceW stays 720.
		float fW = fWidth / (float)dispW;
		float fScrH = fW * (float)dispH;

		float fHeight = iPhoneH * fScale;
		// A display shorter than the base narrows the width to keep the base aspect. For 1280 by
		// 720, fScrH is 360, below 958, so fW2 = 720 / 960 = 0.75 and deviceW = 640 × 0.75 = 480.
		if (fScrH < (iPhoneH - 2.0f) * fScale)
		{
			float fW2 = (float)dispH / fHeight;
			fWidth = iPhoneW * fScale *fW2;
		}
		else
		{
			//端末の解像度に変更
			fWidth = (float)dispW;
		}
		deviceW = (int) fWidth;
		deviceH = dispH;
		

		//手動スケーリング
		float VH = ((float)deviceW) / 0.66f;
		scaleW = (float)deviceW / iPhoneW;
		scaleH = VH / iPhoneH;

		mvLogUtil.d(LOG_TAG, String.format("DISPLAY W:%d H:%d SCALE : W:%f H:%f",deviceW,deviceH,scaleW,scaleH));
		glView = giview;
		for(int i=0; i< 3;++i) {
			i_ToggleState[i] = 0;
		}

		new Random();

		// The root dialog gets the same scale factors that each panel receives when newDialog
		// builds it.
		m_RootDialog = new baseDialog(rootContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, scaleW, scaleH);

		m_RootDialog.initWithActivity(context);
		
		
// These metrics are only logged; none of them feeds the scaling above.
DisplayMetrics metrics = new DisplayMetrics();
context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
mvLogUtil.d("test","density="+metrics.density);
mvLogUtil.d("test","densityDpi="+metrics.densityDpi);
mvLogUtil.d("test","scaledDensity="+metrics.scaledDensity);
mvLogUtil.d("test","widthPixels="+metrics.widthPixels);
mvLogUtil.d("test","heightPixels="+metrics.heightPixels);
mvLogUtil.d("test","xDpi="+metrics.xdpi);
mvLogUtil.d("test","yDpi="+metrics.ydpi);

float scale= context.getResources().getDisplayMetrics().density;
mvLogUtil.d("test","scale="+scale);
	}
	

	//------------------------------- EVENT -----------------------------
	public static void resetDialogCenter()
	{
		// Only drops the slot references. The views are not detached from m_RootDialog here, and
		// m_RunDialogShowFlag and m_LastDialogIdx keep their values.
		mvLogUtil.e(LOG_TAG, "RESET DialogCenter");
		for(int i=0; i < F_DIALOG_MAX;i++) {
			ma_FrameLayout[i] = null;
		}	
		System.gc();
	}
	  
	/**
	 * Only logs the occupied-slot count; getUsingDialogNum returns the same figure.
	 */
	public static void countUseDialog()
	{
		int fl_cnt = 0;
		for(int i=0; i < F_DIALOG_MAX;i++) {
		   if (ma_FrameLayout[i] != null) {
			   fl_cnt++;
		   }
		}
		mvLogUtil.d(LOG_TAG, "use framelayout count = "+fl_cnt);
	}
	
	//--ＢＩＴＭＡＰ生成ユーティリティ---------------------

	public static Bitmap getBitMap(String fileName, Context context) {
		// Loads a bitmap through GameResourceHelper. It tries a same-named ".smp" file first and
		// the named file only when that is not found, so "btn.png" is first tried as "btn.smp".
		// The name needs at least four characters, since the last four are replaced. Returns null
		// for null.png and testlst.png, on read errors and on OutOfMemoryError.
		Bitmap memmap =null;
		if (fileName.equals("null.png") == true) return memmap;
		if (fileName.equals("testlst.png") == true) return memmap;
		
		int length = fileName.length();
		
		String smp_file_name = fileName.substring(0, length-4)+".smp";
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// On SDK level 10 bitmaps decode as ARGB_4444, two bytes a pixel instead of four.
		// inPurgeable is set for every load.
		if (Build.VERSION.SDK_INT == 10) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		options.inPurgeable = true;
		mvLogUtil.d(LOG_TAG, "LOAD BMP:"+fileName);
		
		// .smpが見つからない場合は.pngから読む
			InputStream is = null;
			try {
				try {
					is = GameResourceHelper.getInputStream(smp_file_name);
					memmap = BitmapFactory.decodeStream(is,null, options);
					is.close();
					is = null;
				} catch (FileNotFoundException fnfe) {
					// pngからの読み込み
					try {
						// Only a missing .smp falls through to the named file. Any other
						// IOException on the .smp skips the fallback and gives null.
						if (is!=null)
						{
							is.close();
						}
						is = GameResourceHelper.getInputStream( fileName );
						memmap = BitmapFactory.decodeStream(is, null, options);
						is.close();
						is = null;
					} catch (IOException ioe) {
						mvLogUtil.e(LOG_TAG, String.format("no read BMP :%s\n", fileName));
						memmap = null;
					}
				} catch (IOException e) {
				mvLogUtil.e(LOG_TAG, String.format("no read BMP:%s\n", fileName));
				memmap = null;
				} catch (OutOfMemoryError e) {
				mvLogUtil.e(LOG_TAG, String.format("out of memory to BMP :%s\n", fileName));
				memmap = null;
				}
			} finally {
					// Closes a stream left open when decoding threw, for example an
					// OutOfMemoryError inside decodeStream. `is` is nulled after each normal close
					// so it is not closed twice.
					if (is != null) {
                         try {
                                is.close();
                          } catch (Exception e){
                          }
                    }
					mvLogUtil.d(LOG_TAG,  "getBitmap finally!");
			}
		
	    return memmap;
	}
	
	/**
	 * Returns the bitmap at w by h pixels. A 0 for either size keeps the loaded size, and a
	 * matching size returns the bitmap as loaded. Otherwise it is rescaled without filtering and
	 * the source is recycled, so the caller owns only the result.
	 */
	public static Bitmap getBitmapForSize(String fname, Context c, int w, int h)
	{
		mvLogUtil.i(LOG_TAG, "getBitmapForSize, File Name: "+fname);
		Bitmap bmp = getBitMap(fname,c);
		if ( w == 0 || h == 0) return bmp;

		if ( bmp == null)
		{
			Log.e("iLog","BitmapForSize Fail!  File: "+fname);
		}
		else if ( bmp.getWidth() != w || bmp.getHeight() != h)
		{
			Bitmap rbmp = Bitmap.createScaledBitmap(bmp, w, h, false);
			// The hashCode test keeps the source alive when createScaledBitmap hands back the same
			// object.
			if (bmp.hashCode() != rbmp.hashCode()) {
				bmp.recycle();
			}
			return rbmp;
		}


		return bmp;
	}

	/**
	 * Cuts a w-by-h region at x, y out of bm and recycles bm unless the result is bm itself, so
	 * callers must not touch bm afterwards. The region must lie inside bm for createBitmap to
	 * accept it.
	 */
	public static Bitmap getCutBitMap(Bitmap bm, int x, int y, int w, int h) {
		mvLogUtil.i(LOG_TAG, "getCutBitMap:");
		Bitmap rbmp;
		rbmp = Bitmap.createBitmap(bm, x, y, w, h);
		if (bm.hashCode() != rbmp.hashCode()) {
		    bm.recycle();
	    }
	    return rbmp;
	}

	
	/**
	 * Loads fileName and cuts the rectangle out. An all-zero rectangle, or one at 0, 0 the size of
	 * the bitmap, returns the bitmap as loaded. Oversized w and h are trimmed to the bitmap, but x
	 * and y are not, so x + w must still fit. On a 100-wide bitmap, x 10 with w 120 trims w to
	 * 100, and 110 is then past the edge.
	 */
	public static Bitmap getBitMapForRect(String fileName, Context context, int x, int y, int w, int h) {
        Bitmap rbmp;
        Bitmap bm;

        mvLogUtil.i(LOG_TAG, "getBitMapForRect:"+fileName + " let memory:"+Debug.getNativeHeapAllocatedSize());
        bm = getBitMap(fileName, context);
        if (bm == null) return null;
        
        if (x==0&&y==0&&w==0&&h==0) return bm;
        if (x==0&&y==0&&(bm.getWidth()==w)&&(bm.getHeight()==h)) return bm;
        
        if (bm.getWidth() < w) {

     	   mvLogUtil.e(LOG_TAG, "over bmp original W:"+bm.getWidth()+"need :"+w);
     	   w = bm.getWidth();
        }
        if (bm.getHeight() < h) {

          	   mvLogUtil.e(LOG_TAG, "over bmp original H:"+bm.getHeight()+"need :"+h);
          	   h = bm.getHeight();
        }

        System.gc();

        // After an OutOfMemoryError the cut is retried once following a garbage collection; a
        // second one goes to the caller. The source is recycled after a successful cut.
        try {
    	   rbmp = Bitmap.createBitmap(bm,x,y,w,h);
    	   bm.recycle();
           return rbmp;
        }
        catch(OutOfMemoryError e)
        {
        	   mvLogUtil.w(LOG_TAG,"no create BMP 2nd try:"+fileName);
             System.gc();

             rbmp = Bitmap.createBitmap(bm,x,y,w,h);
             bm.recycle();
             return rbmp;
        }
	}
	
	/**
	 * Centres onBmp over backBmp using integer halves. A 200-by-100 base with an 80-by-40 overlay
	 * places it at 100 - 40 = 60 and 50 - 20 = 30. Both inputs are recycled by
	 * bitmapOnBitmapForPos.
	 */
	public static Bitmap bitmapOnBitmap(Bitmap backBmp, Bitmap onBmp) {
		int baseW;
		int baseH;
		int onW;
		int onH;
		int xOffset;
		int yOffset;

		baseW = backBmp.getWidth();
		baseH = backBmp.getHeight();
		onW = onBmp.getWidth();
		onH = onBmp.getHeight();

		xOffset = (baseW/2 -(onW/2));
		yOffset = (baseH/2 -(onH/2));

		return bitmapOnBitmapForPos(backBmp, onBmp, xOffset, yOffset);
	}
	
	
	
	/**
	 * Draws onBmp onto a mutable copy of backBmp at the given offset and returns the copy.
	 * Ownership of both inputs passes to this call: each is recycled before return, so callers
	 * keep only the result. The copy is ARGB_4444 up to SDK 12 and ARGB_8888 after.
	 */
	public static Bitmap bitmapOnBitmapForPos(Bitmap backBmp, Bitmap onBmp, int xOffset, int yOffset)
	{
		Canvas mCanvas;
		Bitmap src;
		
		mvLogUtil.i(LOG_TAG, "bitmapOnBitmapForPos:");
		
		if (Build.VERSION.SDK_INT <= 12) {
		    src = backBmp.copy(Bitmap.Config.ARGB_4444, true);
		}
		else {
			src = backBmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		backBmp.recycle();
		mCanvas = new Canvas(src);
		if (onBmp == null || mCanvas == null) {
			mvLogUtil.e(LOG_TAG, "bitmapOnBitmapForPos is any null");
		}
		
		mCanvas.drawBitmap(onBmp, xOffset, yOffset, null);
		
		onBmp.recycle();
		return src;
	}
	
	/**
	 * Builds a button face: the base is cut from fileName by the rectangle, then onFineName is
	 * loaded whole and centred on it. A missing base gives null, and a missing overlay gives the
	 * plain cut base.
	 */
	public static Bitmap bitmapOnBitmap(String fileName, Context context, int x, int y, int w, int h,String onFineName) {
		Bitmap baseBmp;
		Bitmap onBmp;

		baseBmp = getBitMapForRect(fileName, context , x, y, w, h);
		if (baseBmp == null) {
			return null;
		}
		
		onBmp = getBitMap(onFineName,context);
		if (onBmp == null) return baseBmp;
		
		return bitmapOnBitmap(baseBmp, onBmp);
	}
	
	//------------------------------------------------------------
	//--FrameLayoutLayout Params用ユーティリティ
	public static FrameLayout.LayoutParams getTopLeftFrameLayoutParam(int w,int h,int topmargin,int leftmargin) {
		// Pins a w-by-h box to the top-left corner. Note the order: the top margin comes before
		// the left, which is why endAnimImage passes y before x.
		FrameLayout.LayoutParams rF;
		rF = new FrameLayout.LayoutParams(w, h, Gravity.LEFT | Gravity.TOP);
		rF.topMargin = topmargin;
		rF.leftMargin = leftmargin;
		return rF;
	}
	//------------------------------------------------------------

	public static int getLayoutGravity(int pos, boolean sw) {
		// Maps pos 1 to left, 2 to right and 3 to centre. sw true pins to the top, while false
		// centres vertically. Any other pos returns 0, meaning no gravity flags. makeTextViewEX
		// and makeEditText add 1 first, so their callers pass 0, 1 or 2.
		int gl = 0;
		switch(pos) {
		case 1://left
			if (sw)
			    gl = Gravity.LEFT | Gravity.TOP;
			else
				gl = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case 2://right
			if (sw)
			   gl = Gravity.RIGHT | Gravity.TOP;
			else
				gl = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		case 3://center
			if (sw)
			   gl = Gravity.CENTER | Gravity.TOP;
			else
				gl = Gravity.CENTER | Gravity.CENTER_VERTICAL;
			break;
		}
		return gl;
	}

	/**
	 * Hides the soft keyboard for each panel holding an edit field, using that panel's window
	 * token. Panels without one are skipped, and with rootContext null only a log line is written.
	 */
	private static void closeKeyBoard() {

		for(int i=0;i<F_DIALOG_MAX;i++) {
			if (ma_FrameLayout[i] == null) {
				continue;
			}

			if (ma_FrameLayout[i].editText == null) continue;
			
		    View view = ma_FrameLayout[i];
		    
		    if (rootContext != null) {
		    
		    if (view != null) {
		        InputMethodManager imm =(InputMethodManager)rootContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		    }
		    else {
	  			mvLogUtil.e(LOG_TAG, "Close KeyBorad. view is NULL ");
		    }
		    }
		    else {
		    	mvLogUtil.e(LOG_TAG, "Close KeyBorad. rootContext is NULL ");
		    }
		}

	}
	
	//-------------------------------------------------------------

	public int newTextDialog()
	{
		// Reserves the first free slot of ma_TextFrameLayout and fills it through the handler with
		// a panel tagged TAG_NEED_TEXTVIEW. Returns the slot, or -1 when all 20 are taken;
		// invokeAndWait's result is not checked here.
		int index = 0;

		for(int i=0; i < F_DIALOG_MAX;i++) {
			if (ma_TextFrameLayout[i] != null) {
				continue;
			}
			else
			{
				index = i;
				final int slot  = index;
				baseRunnable runnable = new baseRunnable("newDialog") 
				{
					public void run()
					{
						dialogCenter.ma_TextFrameLayout[slot] = null;
						dialogCenter.ma_TextFrameLayout[slot] = new baseFrameLayout(rootContext, scaleW, scaleH, m_RootDialog);
						dialogCenter.ma_TextFrameLayout[slot].arrayIndex = slot;
						dialogCenter.ma_TextFrameLayout[slot].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
						dialogCenter.ma_TextFrameLayout[slot].setTag(TAG_NEED_TEXTVIEW);
						
						mvLogUtil.i(LOG_TAG, "[STEP] newDialog UI Main Theead :"+slot + " TAG:"+dialogCenter.ma_TextFrameLayout[slot].getTag());
					}
				};
				AwaitInvoker invoker = new AwaitInvoker();
				invoker.invokeAndWait(jinActivity.mHandler, runnable);
				
				mvLogUtil.i(LOG_TAG, "[END] newDialog: mode: index:"+index);
				return index;
			}
		}
		
		index = -1;
		return index;
	}
	
	
	
	/**
	 * Finds the first free slot on the calling thread, then builds the panel in it through the
	 * handler. Mode 0 tags it TAG_NEED_TEXTVIEW and mode 1 TAG_NEED_NOMALVIEW; both store backkey
	 * and the current creation stamp. With slots 0 and 1 taken, the panel lands in slot 2. Returns
	 * -1 when all slots are in use, or when invokeAndWait returns false, which is logged as a
	 * timeout.
	 */
	public static int newDialog(final int mode, final int backkey) 
	{
		ASSERT(rootContext != null, String.format("no init rootContext \n"));
		
		mvLogUtil.i(LOG_TAG, "[START] newDialog:mode:"+mode);

		for(int i=0; i < F_DIALOG_MAX;i++) {
			if (ma_FrameLayout[i] != null) {
				continue;
			}
			else
			{
				final int index = i;
				int result = index;
				
				baseRunnable runnable = new baseRunnable("newDialog") 
				{
					public void run() 
					{
						dialogCenter.ma_FrameLayout[index] = null;
						
						if (mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal()) {
							dialogCenter.ma_FrameLayout[index] = new baseFrameLayout(rootContext, scaleW,scaleH, m_RootDialog);
							dialogCenter.ma_FrameLayout[index].arrayIndex = index;
							dialogCenter.ma_FrameLayout[index].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
							dialogCenter.ma_FrameLayout[index].mi_BackKeyReturn = backkey;
							dialogCenter.ma_FrameLayout[index].ml_CreateInc = dialogCenter.m_LastDialogIdx;
							dialogCenter.ma_FrameLayout[index].setTag(TAG_NEED_TEXTVIEW);
						}
						else if(mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal()) {
							dialogCenter.ma_FrameLayout[index] = new baseFrameLayout(rootContext, scaleW,scaleH, m_RootDialog);
							dialogCenter.ma_FrameLayout[index].arrayIndex = index;
							dialogCenter.ma_FrameLayout[index].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
							dialogCenter.ma_FrameLayout[index].mi_BackKeyReturn = backkey;
							dialogCenter.ma_FrameLayout[index].ml_CreateInc = dialogCenter.m_LastDialogIdx;
							dialogCenter.ma_FrameLayout[index].setTag(TAG_NEED_NOMALVIEW);
						}

						mvLogUtil.i(LOG_TAG, "[STEP] newDialog UI Main Theead :"+index +" TAG:"+dialogCenter.ma_FrameLayout[index].getTag());
				
					}

				};
				
				AwaitInvoker invoker = new AwaitInvoker();
				boolean bret = invoker.invokeAndWait(jinActivity.mHandler, runnable);

				if (bret == false)
				{
					mvLogUtil.i(LOG_TAG, "new dialog invoker timeout index = " + index);
					result = -1;
				}

				mvLogUtil.i(LOG_TAG, "[END] newDialog: mode:"+mode+" index:"+index);
				// The counter advances even after a timeout, so each call gets its own stamp.
				m_LastDialogIdx++;	
				return result;
			}
		}
		
		return -1;
	}

	/**
	 * Sets the panel's background from imageFile at x, y and retags it TAG_NOMALVIEW. That is the
	 * tag on which getDialogState may switch touch off at show and clearDialogEX switches it back
	 * on.
	 */
	public static void setBackImage(final int index,final int x, final int y,final String imageFile) 
	{
		baseRunnable runnable = new baseRunnable("setBackImage") {
			
			public void run() {
				ma_FrameLayout[index].setBackImage(imageFile,rootContext, x, y);
				ma_FrameLayout[index].setTag(TAG_NOMALVIEW);
			}
		};
		
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	/**
	 * Position, offset and cut arguments go to the panel's setImage unscaled, together with
	 * rootContext.
	 */
	public static void setImage(final int index, final String filename,
					final int x, final int y,final int addx,final int addy,
					final int cx,final int cy,final int cw,final int ch){
		mvLogUtil.i(LOG_TAG, "setImage:"+filename+" X:"+x+" Y:"+y);
		
		baseRunnable runnable = new baseRunnable("setImage") {
			
			public void run() {

				ma_FrameLayout[index].setImage(filename, x,y,rootContext, addx,addy,cx,cy,cw,ch);
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	/**
	 * Creates the panel's animation view and starts it, on the first call only. setAnimImage and
	 * endAnimImage use m_AnimImage directly, so this call comes first for the slot.
	 */
	public static void startAnimImage(final int index) {
		baseRunnable runnable = new baseRunnable("startAnimImage") {
			
			public void run() {
				
				if (dialogCenter.ma_FrameLayout[index].m_AnimImage == null)
				{
					dialogCenter.ma_FrameLayout[index].m_AnimImage = new baseImageView(rootContext);
					dialogCenter.ma_FrameLayout[index].m_AnimImage.startFrameAnim(false);
				}
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	/**
	 * Appends one frame, with its image, rectangle and frame time, to the animation view set up by
	 * startAnimImage.
	 */
	public static void setAnimImage(final int index, final String filename,
			final int x, final int y, final int w, final int h,
			final float frame) {
		
		baseRunnable runnable = new baseRunnable("setAnimImage") 
		{
			
			public void run() {
				
				ma_FrameLayout[index].m_AnimImage.addFrameAnimImage(filename, x, y, w, h,frame);
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	/**
	 * Ends the frame animation and adds m_AnimImage to the panel at its recorded place, scaled. An
	 * animation of 100 by 50 at 20, 40, with scales 1.125 and 1.136, becomes 112 by 56 at left 22
	 * and top 45.
	 */
	public static void endAnimImage(final int index) {
	 
		baseRunnable runnable = new baseRunnable("endAnimImage") {
			public void run() {
				ma_FrameLayout[index].m_AnimImage.endFrameAnim();
				
				baseFrameLayout bfl = new baseFrameLayout(rootContext);
				bfl.setLayoutParams(getTopLeftFrameLayoutParam(ma_FrameLayout[index].m_AnimImage.animW,    ma_FrameLayout[index].m_AnimImage.animH, ma_FrameLayout[index].m_AnimImage.x, ma_FrameLayout[index].m_AnimImage.y));
				
				ma_FrameLayout[index].m_AnimImage.setLayoutParams(getTopLeftFrameLayoutParam((int) (ma_FrameLayout[index].m_AnimImage.animW*scaleW),
						(int) (ma_FrameLayout[index].m_AnimImage.animH*scaleH),
						(int) (ma_FrameLayout[index].m_AnimImage.y*scaleH), (int) (ma_FrameLayout[index].m_AnimImage.x*scaleW)));
				ma_FrameLayout[index].addView(ma_FrameLayout[index].m_AnimImage);
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	/**
	 * Forwards every argument plus rootContext to the panel's setText; the panel's tag is left as
	 * it was.
	 */
	public static void setText(final int index,
			   final String drawText,
			   final int x,final int y,final int w,final int h,
			   final int a,final int r,final int g,final int b,
			   final int size,final int pos,
			   final String fontname, final int editText, final int keytype, final int maxchar, final int textIsScroll,final int haihun_num, final int useShadow) {
		
		 	baseRunnable runnable = new baseRunnable("setText") {
			public void run() {
				ma_FrameLayout[index].setText(drawText,
											  x, y, w, h, 
											  a, r, g, b,
											  size, pos, 
											  fontname,
											  editText, keytype, 
											  maxchar, textIsScroll,
											  haihun_num, useShadow,
											  rootContext);
			}
		 	};
			AwaitInvoker invoker = new AwaitInvoker();
			invoker.invokeAndWait(jinActivity.mHandler, runnable);

	}
	

		
	// ONLY TEXT
	public static void setTextOnry(final int index,
			   final String drawText,
			   final int x,final int y,final int w,final int h,
			   final int a,final int r,final int g,final int b,
			   final int size,final int pos) 
	{

			// Expects a panel from newDialog mode 0, tagged TAG_NEED_TEXTVIEW; any other tag is
			// only logged. It fills in the text, retags the panel TAG_TEXTVIEW, which
			// clearTextDialog and setTextDialogAlpha look for, and makes its background fully
			// transparent.
			mvLogUtil.i(LOG_TAG, "TEXT ONRY["+index+"]:"+drawText+ " X:"+x+" Y:"+y+ " POS:"+pos+" S:"+size+" H:"+h);

			baseRunnable runnable = new baseRunnable("setTextOnry") {
			public void run() {

				// != compares references. It matches because the tags set in this class are the
				// shared constant objects themselves.
				if ((ma_FrameLayout[index].getTag() != TAG_NEED_TEXTVIEW) ) {
					mvLogUtil.e(LOG_TAG,"TEXT ONRY VIEW not ARRAY IS NULL["+index+"]:"+ma_FrameLayout[index].getTag());
				}
				ma_FrameLayout[index].setTextOnry(drawText, x, y, w, h, a, r, g, b, size, pos,rootContext);
				ma_FrameLayout[index].setTag(TAG_TEXTVIEW);
				ma_FrameLayout[index].setBackgroundColor(Color.argb(0,255,0,0));
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	/**
	 * Expects a panel already tagged TAG_TEXTVIEW; any other tag is only logged. It builds a rich
	 * text view in it and keeps the tag, with a transparent background.
	 */
	public static void _createRichText(final int index,
			   final String drawText,
			   final int x,final int y,final int w,final int h,
			   final int size,final int pos) 
	{

			mvLogUtil.i(LOG_TAG, "RICH TEXT VIEW["+index+"]:"+drawText+ " X:"+x+" Y:"+y+ " POS:"+pos+" S:"+size+" H:"+h);
			
			baseRunnable runnable = new baseRunnable("_createRichText") {
			public void run() {
				
				if ((ma_FrameLayout[index].getTag() != TAG_TEXTVIEW) ) {
					mvLogUtil.e(LOG_TAG,"RICH TEXT VIEW not ARRAY IS NULL["+index+"]:"+ma_FrameLayout[index].getTag());
				}

				ma_FrameLayout[index].createRichText(drawText, x, y, w, h, size, pos,rootContext);
				
				ma_FrameLayout[index].setTag(TAG_TEXTVIEW);
				ma_FrameLayout[index].setBackgroundColor(Color.argb(0,255,0,0));
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
		
	public static void createRichText(final int index,
			   final String drawText,
			   final int x,final int y,final int w,final int h,
			   final int size,int pos) {

     	 _createRichText(index, drawText, x, y, w, h, size, pos);
		}
		
	public static void setRichText(final int index, final String drawText)
	{
		baseRunnable runnable = new baseRunnable("setRichText") {
			public void run() {
				ma_FrameLayout[index].setRichText(drawText);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	/**
	 * Builds a scrollable rich text area and tags the panel TAG_TEXTVIEW, so clearTextDialog and
	 * setTextDialogAlpha treat it as a text panel.
	 */
	public static void createRichTextScrollView(final int index, final int x, final int y, final int w, final int h,
			final int size,final int align) {
		
		baseRunnable runnable = new baseRunnable("createRichTextScrollView") {
			public void run() {
				ma_FrameLayout[index].createRichTextScrollView(x, y, w, h, size, align,rootContext);
				ma_FrameLayout[index].setTag(TAG_TEXTVIEW);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	public static void addRichText(final int index, final String drawText) {
		baseRunnable runnable = new baseRunnable("addRichText") {
			public void run() {
				ma_FrameLayout[index].addRichText(drawText,rootContext);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	public static void refreshRichTextScrollView(final int index,final int isResetOffSet) {
		baseRunnable runnable = new baseRunnable("refreshRichTextScrollView") {
			public void run() {
				ma_FrameLayout[index].refreshRichTextScrollView(isResetOffSet);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);

	}
	
	private static void setRichTextScrollable(final int index,final boolean scroll) {
		baseRunnable runnable = new baseRunnable("refreshRichTextScrollView") {
			public void run() {
				ma_FrameLayout[index].setRichTextScrollable(scroll);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);

	}
	// 画像描画ワンセットになっているモノ
	public static void setButton(final int index, final int btn_no, final int btn1_px, final int btn1_py, final int btn1_w, final int btn1_h,
							 final boolean btn1_on, final String title1_normal,
							 final String title1_highlighted,final String title1_disabled,
							 final String png1_normal,final String png1_highlighted,final String png1_disabled,
							 final String png1_text_normal,final String png1_text_highlighted,final String png1_text_disabled,
							 final int p1u,final int p1v,final int p1w,final int p1h,
							 final int p2u,final int p2v,final int p2w,final int p2h,//normal:u,v,w,h press:u,v,w,h
							 final int p3u,final int p3v,final int p3w,final int p3h, final int btn_type) { //disabled
		
		// For on/off buttons (btn_type 3) the initial state is recorded before the panel builds
		// the button. btn_no 2 with btn1_on true sets i_ToggleState[1] to 1. Odd button numbers
		// are not recorded, and an even btn_no must stay below 6 to fit the three entries.
		baseRunnable runnable = new baseRunnable("setButton") {
			public void run() {
				if (btn_type == DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal()) {
					if ((btn_no % 2) == 0) {
						if (btn1_on == true) {
							i_ToggleState[btn_no/2] = 1;//On
						}
						else {
							i_ToggleState[btn_no/2] = 0;//Off
						}
					}
				}

				mvLogUtil.d(LOG_TAG, "------------- SET BUTTON["+ index +"] type:"+btn_type);
				
		    	ma_FrameLayout[index].setButton(btn_no, btn1_px, btn1_py, btn1_w, btn1_h,
				     btn1_on, title1_normal,
				     title1_highlighted, title1_disabled,
				     png1_normal, png1_highlighted, png1_disabled,
				     png1_text_normal, png1_text_highlighted, png1_text_disabled,
				     p1u, p1v, p1w, p1h,
				     p2u, p2v, p2w, p2h,
				     p3u ,p3v, p3w, p3h, btn_type, rootContext);
			}
		 	};
					AwaitInvoker invoker = new AwaitInvoker();
					invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

    //-----Number Font
public static void setNumFont(final int dialogIndex,
		final int kazu_px, final int kazu_py, final int kazu_w, final int kazu_h,
		final int kazu_keta, final int kazu_num, final String kazu_fnt_name, final float kazu_fnt_scale) {
    	
    	// Position and size are scaled here, because makeNumFontImageView uses them as pixels. A
    	// null view, from a missing digit image, adds nothing. Otherwise the view goes both into
    	// the panel and into its arrayImageView list.
    	baseRunnable runnable = new baseRunnable("setNumFont") 
    	{
    			public void run() 
    			{

    				
    				mvLogUtil.i(LOG_TAG, "setNumFont; kazu:"+kazu_num+" keta:"+kazu_keta+" fontname:"+kazu_fnt_name);
    				
    		baseImageView iv = makeNumFontImageView((int) (kazu_px*scaleW), (int) (kazu_py*scaleH),
    														 (int) (kazu_w*scaleW),(int) (kazu_h*scaleH),
    														 kazu_keta,
    														 kazu_num,
    														 kazu_fnt_name,kazu_fnt_scale,
    														 rootContext);
    				
        	//最初に入れる
    		if (iv != null) {
    		ma_FrameLayout[dialogIndex].addView(iv);
        	ma_FrameLayout[dialogIndex].arrayImageView.add(iv);
    		}
    			}
    	};
    	
			
    	AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);

    }

	//---Dialog Event -----//
	public static void showDialog(final int index ) {
		
		baseRunnable runnable = new ShowDialogRunnable("showDialog", index);
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	

	//-----List Dialog------------------------------------------
	public static void newListDialog(final int dialogIndex) 
	{

		// Turns the slot's panel into a list holder with CleateLisDialog, tags it TAG_LISTVIEW and
		// clears its background. The list calls that follow in this class all reach the list
		// through getListView() on that slot.
		baseRunnable runnable = new baseRunnable("newListDialog") 
		{
			public void run() 
			{
		   		mvLogUtil.i(LOG_TAG, "CELAATE LIST:"+dialogIndex);
				ma_FrameLayout[dialogIndex].CleateLisDialog(rootContext);
				ma_FrameLayout[dialogIndex].setTag(TAG_LISTVIEW);
				ma_FrameLayout[dialogIndex].setBackgroundColor(Color.argb(0,100,0,255));
				
			}
		};
		
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	/**
	 * Cell count and geometry go to the list unscaled, along with scaleW and scaleH.
	 */
	public static void setListData(final int dialogIndex,
			   final int cellNum,
			   final int listX,
			   final int listY,
			   final int listW,
			   final int listH,
			   final int cellH) {
				
				baseRunnable runnable = new baseRunnable("setListData") 
				{
					public void run() 
					{
						ma_FrameLayout[dialogIndex].getListView().setListData(cellNum,
							   listX, listY, listW,listH,
							   cellH, scaleW, scaleH);
						
					}
				 };
				 
				 AwaitInvoker invoker = new AwaitInvoker();
				 invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	   //----Dialog Panel Back Image------------ 
	public static void setCellBgImage(final int dialogIndex,
			final String cell_pngname, final float cell_px,
			final float cell_py, final float cell_w, final float cell_h,
			final int cx, final int cy, final int cw, final int ch ,final float anim_time) {

				// The cell background's float placement, int cut rectangle and anim_time go to the
				// list unchanged.
				baseRunnable runnable = new baseRunnable("setCellBgImage") {
					public void run() {
						ma_FrameLayout[dialogIndex].getListView().setCellBgImage(cell_pngname, cell_px,
							cell_py, cell_w, cell_h, cx, cy, cw, ch,anim_time);
					}

				};

			AwaitInvoker invoker = new AwaitInvoker();
			invoker.invokeAndWait(jinActivity.mHandler, runnable);
			}

	public static void bigenCellItem(final int dialogIndex) {
		baseRunnable runnable = new baseRunnable("bigenCellItem") 
		{
			public void run() 
			{
				ma_FrameLayout[dialogIndex].getListView().bigenCellItem();	
			}
		 };
		 
		 AwaitInvoker invoker = new AwaitInvoker();
		 invoker.invokeAndWait(jinActivity.mHandler, runnable);

	}

	public static void setCellIcon(final int dialogIndex,
							final String pngname,
							final float x, final float y,
							final int w, final int h)
	{
		// Truncated toward zero before posting, so an x of 12.9 becomes 12.
		final int ix = (int) x;
		final int iy = (int) y;
		
		
		baseRunnable runnable = new baseRunnable("setCellIcon") 
		{
			public void run() 
			{
				ma_FrameLayout[dialogIndex].getListView().setCellIcon(pngname, ix, iy, w, h);
			}
		 };
		 
		 AwaitInvoker invoker = new AwaitInvoker();
		 invoker.invokeAndWait(jinActivity.mHandler, runnable);

	}
	

	public static void setCellImage(final int dialogIndex, final int index,
			final String pngname, final  int x , final int y,
			final int w, final int h, final int cx, final int cy , final int cw ,
			final int ch,final float frame) {

				baseRunnable runnable = new baseRunnable("setCellImage") 
				{
					public void run() 
					{
							ma_FrameLayout[dialogIndex].getListView().setCellImage(index, pngname, x, y, w, h, cx, cy, cw, ch,frame);
					}
				 };
				 
				 AwaitInvoker invoker = new AwaitInvoker();
				 invoker.invokeAndWait(jinActivity.mHandler, runnable);

			}

	public static void setCellItemText(final int dialogIndex, final int index,
			 		final String text, 
			 		final int x, final int y, final int w, final int h,
			 		final int a, final int r,
			 		final int g, final int b, final int size,
			 		final int pos,
			 		final String fontname,
			 		int editText, int keytype, final int maxchar, int textIsScroll, int haihun_num, final int useShadow) {
		
		// Packed once on the calling thread, with alpha in the top byte: a 255, r 255, g 0, b 0
		// gives 0xFFFF0000. Only index, text, geometry, colour, size, pos and useShadow reach the
		// list.
		final int colARGB = Color.argb(a, r, g, b);

		baseRunnable runnable = new baseRunnable("setCellItemText") {
			public void run() {
				ma_FrameLayout[dialogIndex].getListView().setCellItemText(index, text, x, y, w, h, colARGB, size, pos, useShadow);
			}
		};

		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	public static void setCellNumFont(final int dialogIndex, final int cellIndex,
			final int kazu_px, final int kazu_py, final int kazu_w, final int kazu_h, final int kazu_keta, final int kazu_num,
			final String kazu_fnt_name, final float kazu_fnt_scale) {
    	
    	baseRunnable runnable = new baseRunnable("setCellNumFont") 
    	{
    			public void run() 
    			{
    				mvLogUtil.i(LOG_TAG, "setNumFontList; kazu:"+kazu_num+" keta:"+kazu_keta+" fontname:"+kazu_fnt_name);
    				
    				// Unlike setNumFont, position and size go to the list unscaled.
    				ma_FrameLayout[dialogIndex].getListView().setCellNumFont(cellIndex, kazu_px, kazu_py, kazu_w, kazu_h, kazu_keta, kazu_num, kazu_fnt_name, kazu_fnt_scale);
    			}
    	};
    			
    	AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);

    	
    }
	public static void setCellItemButton(final int index, final int btn_no, final int btn1_px, final int btn1_py, final int btn1_w, final int btn1_h,
			 final boolean btn1_on, final String title1_normal,
			 final String title1_highlighted,final String title1_disabled,
			 final String png1_normal,final String png1_highlighted,final String png1_disabled,
			 final String png1_text_normal,final String png1_text_highlighted,final String png1_text_disabled,
			 final int p1u,final int p1v,final int p1w,final int p1h,
			 final int p2u,final int p2v,final int p2w,final int p2h,//normal:u,v,w,h press:u,v,w,h
			 final int p3u,final int p3v,final int p3w,final int p3h) { //disabled

				// Here index is the dialog slot, the same role dialogIndex plays in the other list
				// calls.
				baseRunnable runnable = new baseRunnable("setCellItemButton") {
					public void run() {
						ma_FrameLayout[index].getListView().setCellItemButton(btn_no, btn1_px, btn1_py, btn1_w, btn1_h, btn1_on, title1_normal, title1_highlighted, title1_disabled, png1_normal, png1_highlighted, png1_disabled,png1_text_normal , png1_text_highlighted, png1_text_disabled, p1u, p1v, p1w, p1h, p2u, p2v, p2w, p2h, p3u ,p3v, p3w, p3h);
					}
				};
				AwaitInvoker invoker = new AwaitInvoker();
				invoker.invokeAndWait(jinActivity.mHandler, runnable);
			}
	


	public static void endCellITem(final int dialogIndex, final int tagID) {
				
				baseRunnable runnable = new baseRunnable("endCellITem") 
				{
					public void run() 
					{
						ma_FrameLayout[dialogIndex].getListView().endCellITem(tagID);
						
					}
				 };
				 
				 AwaitInvoker invoker = new AwaitInvoker();
				 invoker.invokeAndWait(jinActivity.mHandler, runnable);
				 
	}
	/*
	 * Event List Dialog Show
	 */
	public static void showListDialog(final int dialogIndex)
	{
		// The show step runs through ShowListRunnable with the slot, and the call waits on
		// invokeAndWait like the setters.
		baseRunnable runnable = new ShowListRunnable("showListDialog", dialogIndex);

		 AwaitInvoker invoker = new AwaitInvoker();
		 invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	//-----Web Dialog------------------------------------------

	public static void newWebDialog(final int dialogIndex,
					final int a, final int r, final int g, final int b) 
	{  

		// Builds a web view in the slot's panel from the given ARGB values, tags it TAG_WEBVIEW
		// and sets the panel background to 0, fully transparent.
		baseRunnable runnable = new baseRunnable("newWebDialog") 
		{
			public void run() 
			{

				mvLogUtil.d(LOG_TAG, " newWebDialog------------ idx:"+ dialogIndex );
		        ma_FrameLayout[dialogIndex].CleateWebView( rootContext, a, r, g, b);

		        ma_FrameLayout[dialogIndex].setTag(TAG_WEBVIEW);
		        
		        ma_FrameLayout[dialogIndex].setBackgroundColor(0);
			}
		 };
		 
		 AwaitInvoker invoker = new AwaitInvoker();
		 invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
		

	//  URL Set  
	 public static void setUrl(final int dialogIndex ,final String textUrl) {
				  // Goes through getWebView(), so newWebDialog must already have run on this slot.
				  baseRunnable runnable = new baseRunnable("setUrl") 
				  {
					  public void run() 
					  {
						mvLogUtil.d(LOG_TAG, " WEB:"+ textUrl + " idx:"+ dialogIndex );
					    ma_FrameLayout[dialogIndex].getWebView().loadUrl(textUrl);
					    
					}
					  	};
				 
				 AwaitInvoker invoker = new AwaitInvoker();
				 invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

public static void setWebDialogXYWH(final int dialogIndex ,final int x,final int y, final int w, final int h) {
				  baseRunnable runnable = new baseRunnable("newWebDialog") 
				  {
					  public void run() 
					  {
						  int ww,hh;

						mvLogUtil.d(LOG_TAG, "[SET WEB DIALOG XYWH] ----------- : idx:"+ dialogIndex + " X:"+x + " Y:"+y + " W:"+w + " H:"+h);

					       // The height loses 8 base units before scaling. w 600 and h 408, at
					       // 1.125 and 1.136, give 675 by 454; the margins from x and y are scaled
					       // the same way.
					       ww = (int)(w * scaleW);
					       hh = (int)((h-8) * scaleH);
					      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ww, hh);
					      flp.leftMargin = (int)(x*scaleW);
					      flp.topMargin  = (int)(y*scaleH);
					       
					      ma_FrameLayout[dialogIndex].getWebView().setLayoutParams(flp);
					     
					}
					  	};

				  AwaitInvoker invoker = new AwaitInvoker();
				  invoker.invokeAndWait(jinActivity.mHandler, runnable);
}
	  
	  public static void showWebDialog(final int dialogIndex) {
		  baseRunnable runnable = new baseRunnable("showWebDialog") 
		  {
			  public void run() 
			  {

				  
              // Touch is switched on, the panel is marked eDIALOG_TYPE_WEB, and one pending show
              // is added, so the next getDialogState pass checks it through showLayout().
              setToucheState(TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());
              mvLogUtil.d(LOG_TAG, "[WEB DIALOG END] ----------- :showWebDialog idx:"+ dialogIndex);

              ma_FrameLayout[dialogIndex].m_ShowFlag = eDIALOG_TYPE_WEB;
              
			 
		  	  m_RunDialogShowFlag++;
              
			}

		  };
			AwaitInvoker invoker = new AwaitInvoker();
			invoker.invokeAndWait(jinActivity.mHandler, runnable);
		}

	  //-------Dialog Window Size Func-------------------
	public static void setDialogWH(final int index,final int w, final int h) {
		baseRunnable runnable = new baseRunnable("setDialogWH") 
		{
			public void run() 
			{

				// Scaled from base units: 200 by 100 at 1.125 and 1.136 gives 225 by 113.
				int inW=(int) (w*scaleW);
				int inH=(int) (h*scaleH);
				
					ma_FrameLayout[index].setWH(inW, inH);
				}
			};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
		
	}
 
	public static void setDialogOffsetXY(final int index, final int x, final int y) {
		baseRunnable runnable = new baseRunnable("setDialogOffsetXY") 
		{
			public void run() 
			{
				int iX = (int) (x*scaleW);
				int iY = (int) (y*scaleH);
				ma_FrameLayout[index].setOffsetXY(iX, iY);
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	/**
	 * Polling call. It posts a pass to the handler without waiting, and reads its own results
	 * before that pass runs, so each call returns what an earlier pass left. It returns the
	 * m_DialogState latch, reset to 0 here, and when that is 0 and backkey is 1, the newest
	 * panel's back key value from the last completed pass.
	 */
	public static int getDialogState(final int backkey) //backkey:popbackFlag
	{
		
		Runnable runnable = new baseRunnable("getDialogState") {
			public void run() {

				int i;

				// Show pass, only while shows are pending. For each panel set to show whose
				// showLayout() returns 1, it closes the keyboard, takes one off the pending count
				// and marks the panel eDIALOG_TYPE_SHOWED.
				if (m_RunDialogShowFlag > 0) {
					for (i = 0; i < F_DIALOG_MAX; i++) {
						if (ma_FrameLayout[i] != null && ma_FrameLayout[i].getShowFlag() != eDIALOG_TYPE_UNSHOW
								&& ma_FrameLayout[i].showLayout() == 1) {
							dialogCenter.closeKeyBoard();
							m_RunDialogShowFlag--;
							mvLogUtil.i(LOG_TAG, "SHOW DIALOG[" + i + "]: " + ma_FrameLayout[i].getTag());
							ma_FrameLayout[i].m_ShowFlag = eDIALOG_TYPE_SHOWED;
							// A normal panel with buttons and no toggle buttons switches touch off
							// when shown. The exceptions are a panel holding an edit field, or one
							// given a nonzero flag by setAGSTouche. clearDialogEX switches touch
							// back on when such a panel is cleared.
							if (ma_FrameLayout[i].getTag().equals(TAG_NOMALVIEW)) {
								if (ma_FrameLayout[i].getUseButtonNum() >= 1
										&& ma_FrameLayout[i].getUseToggleButtonNum() == 0
										&& ma_FrameLayout[i].editText != null) {
									mvLogUtil.d(LOG_TAG, "no touche ags skip setting");
								} else if (ma_FrameLayout[i].getUseButtonNum() > 0
										&& ma_FrameLayout[i].getUseToggleButtonNum() == 0
										&& ma_FrameLayout[i].mb_StopAGSToucheFlag == 0) {
									mvLogUtil.i(LOG_TAG, "Stop AGS Touche");
									setToucheState(TOUCHE_STATE_TYPE.TOUCHE_NOT.ordinal());
								}
							}
						}
					}
				}
				
				// State pass over every occupied slot, shown or not. Both return values are
				// rebuilt from scratch, so with all slots empty m_BackKeyReturn reads 0.
				m_NewDialogIdx = -1;
				m_BackKeyReturn = 0;

				for (i = 0; i < F_DIALOG_MAX; i++) {
					if (dialogCenter.ma_FrameLayout[i] == null)
						continue;

					// mi_MoveState 2 is reported as -1 by the next getDialogState call;
					// mi_MoveState 1 calls the panel's SetAnimation.
					if (ma_FrameLayout[i].mi_MoveState == 2) {
						m_DialogState = -1;
					} else if (ma_FrameLayout[i].mi_MoveState == 1) {
						ma_FrameLayout[i].SetAnimation();
					}

					/*
					 * Get EditText Data
					 */
					if (ma_FrameLayout[i].editText != null) {
						// When several edit fields are open, the one in the highest slot wins,
						// since later slots overwrite earlier ones.
						ms_EditTextText = ma_FrameLayout[i].editText.getText().toString();
					}

					/*
					 * Return Value
					 */
					if (m_NewDialogIdx == -1 || m_NewDialogIdx < ma_FrameLayout[i].ml_CreateInc) {
						m_NewDialogIdx = ma_FrameLayout[i].ml_CreateInc;
						m_BackKeyReturn = ma_FrameLayout[i].mi_BackKeyReturn;
					}
				}//end for

			}
		 	};

			// Read and reset before posting, so a -1 set by this call's pass shows up only on the
			// next call.
			int r = m_DialogState;
			m_DialogState = 0;

			jinActivity.mHandler.post(runnable);
			
			if (r == 0 && backkey == 1) {
				r = m_BackKeyReturn;
			}
		
	return r;
	}

	public static int getListDialogToucheState() 
	{
		int r = m_ToucheCellNum;
		m_ToucheCellNum = -1;
		return r;
	}
	
	public static int getCellItemToucheState() 
	{
		int r = m_ToucheCellItemType;
		m_ToucheCellItemType = -1;
		return r;
	}

	
	
    //---------------------- Event Dialog Delet------------------------------
	public static void clearDialogEX(final int index,final int mode) 
	{
		// Removes a panel and frees its slot. An index of -1 or above 19 is only logged, and a
		// free slot is logged and left alone. Mode 0 clears only TAG_TEXTVIEW panels, and mode 1
		// only panels with any other tag; a mismatch is logged and skipped. Any other mode halts
		// the thread through ASSERT.
		if (index == -1  || index > F_DIALOG_MAX - 1) {
			mvLogUtil.e(LOG_TAG, "clearDialogEX : index : " + index);
		}
        else
        {
        	if (ma_FrameLayout[index] == null)
        	{
        		mvLogUtil.e(LOG_TAG, "clear null dialog["+index+"]");
        		
        		return;
        	}
        	
        	if ( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal()) {
        	        if (!ma_FrameLayout[index].getTag().equals(TAG_TEXTVIEW)) {
		               mvLogUtil.e(LOG_TAG, "Skip clearDialogEX mode TEXT ["+index+"]");
		               return;
            	}
        	}
        	else if ( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal())
        	{
        	// Reference comparison, as in setTextOnry; tags set from the constants compare equal.
        	if ((ma_FrameLayout[index].getTag() == TAG_TEXTVIEW) ) {
		               mvLogUtil.e(LOG_TAG, "Skip clearDialogEX mode TEXT ["+index+"]");
		               return;
            	}
        	}
        	else {
        		ASSERT(false, "ERROR clearDialogEX mode");
        	}

        	// Captured before posting, so the runnable works on this panel instance.
        	final baseFrameLayout celarbfl = ma_FrameLayout[index];
		baseRunnable runnable = new baseRunnable("clearDialogEX") {

			public void run() {

				try {
					mvLogUtil.i(LOG_TAG, "clear DIALOG[" + index + "] : " + celarbfl.getTag());
					// A normal panel may have switched touch off when shown, so clearing it
					// switches touch back on, whatever buttons it had.
					if (celarbfl.getTag().equals(TAG_NOMALVIEW)) {
						mvLogUtil.i(LOG_TAG, "ReStart AGS Touche");
						setToucheState(TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());
					}

					dialogCenter.closeKeyBoard();

					// The panel is taken out of the root dialog's list, its child views are
					// cleared, it is removed from any parent view and focus passes to the top
					// remaining panel before the slot is freed. An exception on the way is logged,
					// and if it comes before the slot is nulled, the slot stays occupied.
					int nowLayoutNum = m_RootDialog.removeArrayLayout(celarbfl);
					celarbfl.clearAllView();
					

					ViewGroup vgp = (ViewGroup) celarbfl.getParent();
					if (vgp != null) {

						mvLogUtil.d(LOG_TAG, "late view parent");
						vgp.removeView(celarbfl);
					}
					m_RootDialog.setTopForcuss();

					ma_FrameLayout[index] = null;
					mvLogUtil.i(LOG_TAG, "ClearDialog index:" + Integer.toString(index));

					// Once the root dialog reports no layouts left, creation stamps restart from
					// 0.
					if (nowLayoutNum == 0)
					{
						mvLogUtil.d(LOG_TAG, "[ DELETE ] m_RootDialog");
						m_LastDialogIdx = 0;
					}
				}
				catch(Exception e) {
					mvLogUtil.e(LOG_TAG,"clearDialogEX No Index Dialog. All Clean Dialog:"+e);
				}
			}
		};
		
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);

        }
	}

	/**
	 * Mode 1: clears a panel with any tag except TAG_TEXTVIEW.
	 */
	public static void clearDialog(final int index) {
		
		 clearDialogEX(index,CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal());
	}
	
   	/**
   	 * Mode 0: clears only a panel tagged TAG_TEXTVIEW.
   	 */
   	public static void clearTextDialog(final int index) {
		clearDialogEX( index,CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal());
	}

	public static void setMovie(final int index,
			  final int x, final int y, final int w, final int h,
			  final int a, final int r, final int g, final int b
			  )
	{


        Runnable runnable = new Runnable() {
		public void run() {
		}
	};
	
	jinActivity.mHandler.post(runnable);

}
	
	/**
	 * An index of -1 is refused before posting, and a free slot is skipped. The panel receives x,
	 * y, r, alpha, so the radius moves from first to third place.
	 */
	public static void setTextShadow(final int dialogIndex,final float r,final float x, final float y,final float alpha){

		if (dialogIndex == -1)
		{
			mvLogUtil.e(LOG_TAG,"index -1:setTextShadow");
			return ;
		}

		baseRunnable runnable;
        runnable = new baseRunnable("setTextShadow")
	    {
			public void run(){
				if (ma_FrameLayout[dialogIndex] != null) {
					ma_FrameLayout[dialogIndex].setTextShadow(x, y, r, alpha);
				}
			}
		};


		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	
	public static String getEditTextText() {
		return ms_EditTextText;
	}
	
	
	
	/**
	 * Fades the panel from fully transparent up to toAlpha over frame. An index of -1 and free
	 * slots are skipped, as in setTextShadow.
	 */
	public static void setDialogAlphaIn(final int dialogIndex, final float toAlpha, final float frame){
		
		if (dialogIndex == -1)
		{
			mvLogUtil.e(LOG_TAG,"index -1:setDialogAlphaIn");
			return ;
		}

		baseRunnable setAlpha;
        setAlpha = new baseRunnable("setDialogAlphaIn")
	    {
			public void run(){
				if (ma_FrameLayout[dialogIndex] != null) {
					mvLogUtil.i(LOG_TAG, "setDialogAlphaIn:"+dialogIndex+":"+toAlpha+":"+frame);
				    
					ma_FrameLayout[dialogIndex].setAlphaAnim(0.0f, toAlpha, frame);
					}
			}
		};


		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, setAlpha);
	}

	/**
	 * toX, toY and frame go to the panel unscaled here; setDialogGoToMove scales its offsets
	 * first.
	 */
	public static void setDialogMove(final int dialogIndex, final int toX,final int toY, final float frame)
	{
		if (dialogIndex == -1){
			mvLogUtil.e(LOG_TAG,"index -1:setDialogMove");
			return ;
		}
		
		baseRunnable runnable;
        runnable = new baseRunnable("setDialogMove")
	    {
			public void run(){
			
				if (ma_FrameLayout[dialogIndex] != null) {
					ma_FrameLayout[dialogIndex].setMoveAnim(toX, toY, frame);
				}		
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	public static void setDialogGoToMove(final int dialogIndex, final int toX,final int toY, final float frame)
	{
		if (dialogIndex == -1){
			mvLogUtil.e(LOG_TAG,"index -1:setDialogMove");
			return ;
		}
		
		baseRunnable runnable;
        runnable = new baseRunnable("setDialogGoToMove")
	    {
			public void run(){
			
				if (ma_FrameLayout[dialogIndex] != null) {
					mvLogUtil.d(LOG_TAG, "setDialogGoToMove:"+dialogIndex);
					
					// The move is relative: toX and toY are added to the current origin after
					// scaling, the origin and target are both set to the result so no
					// animation runs, and the panel is placed there to stay.
					int l = ma_FrameLayout[dialogIndex].mi_FromX + (int)(toX * scaleW);
					// From an origin of 200 with toY 40 at scaleH 1.136, the panel lands at 200 +
					// 45 = 245.
					int t = ma_FrameLayout[dialogIndex].mi_FromY + (int)(toY * scaleH);
					ma_FrameLayout[dialogIndex].mi_FromX = ma_FrameLayout[dialogIndex].mi_ToX = l;
					ma_FrameLayout[dialogIndex].mi_FromY = ma_FrameLayout[dialogIndex].mi_ToY = t;
					ma_FrameLayout[dialogIndex].setPosition(l, t);
				}		
			}
		};
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	
	public static void setToucheControll(final int dialogIndex,final int mode) {
		
		
	}
	/**
	 * Stores the flag on the panel. getDialogState reads it when the panel is shown, and a nonzero
	 * value keeps touch on for a normal panel with buttons.
	 */
	public static void setAGSTouche(final int dialogIndex,final int flag)
	{
		
		baseRunnable runnable;
        runnable = new baseRunnable("setAGSTouche")
	    {public void run(){
	    	if (ma_FrameLayout[dialogIndex] != null) {
	    	mvLogUtil.i(LOG_TAG, "setAGSTouche: index"+dialogIndex+ " flag:"+flag);
	    		ma_FrameLayout[dialogIndex].mb_StopAGSToucheFlag = flag;
	    	}
		}};

		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}

	/**
	 * Only zero versus nonzero matters: any nonzero toAlpha makes the text of each TAG_TEXTVIEW
	 * panel visible, and 0 hides it. The first exception stops the loop, so the slots after it
	 * keep their state.
	 */
	public static void setTextDialogAlpha(final float toAlpha)
	{
		mvLogUtil.i(LOG_TAG, "setTextDialogAlpha:"+toAlpha);
		baseRunnable runnable = new baseRunnable("clearDialogEX") {

			public void run() {
				for ( int i = 0;  i < F_DIALOG_MAX; i++) {
		        try {
	  				 if (ma_FrameLayout[i] != null) {
	  					 if (ma_FrameLayout[i].getTag().equals(TAG_TEXTVIEW)) {
				     if (toAlpha != 0.0f) {
					    ma_FrameLayout[i].setVisbleText(View.VISIBLE);
 	  				} else {
	 	  				   ma_FrameLayout[i].setVisbleText(View.INVISIBLE);
						}
	  					 }
				  }
	  			}
				catch(Exception e) {
					mvLogUtil.e(LOG_TAG,"setTextDialogAlpha No Index Dialog. All Clean Dialog:"+e);
					break;
				}
			}
		}
		};
		

		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, runnable);
	}
	
	/**
	 * pos goes straight in as gravity flags, unlike makeTextViewEX, which maps its value through
	 * getLayoutGravity.
	 */
	public static FrameLayout.LayoutParams getTextViewFrameLayoutParam(int w,int h,int pos,int tm,int lm) {
		
		FrameLayout.LayoutParams fll;
		
		fll=new FrameLayout.LayoutParams(w,h,pos);
		fll.topMargin= tm;
		fll.leftMargin= lm;
		return fll;
	}
    
	public static void showToast(final String text){

		// Posted to the main thread: the engine calls this from its own thread, which has no looper.
		jinActivity.mHandler.post(new baseRunnable("showToast") {
			public void run() {
	    Toast.makeText(rootContext, text,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Builds a text view w by h with top margin mt and left margin ml, its text size given in
	 * pixels. Gravity is gravity + 1 through getLayoutGravity, pinned to the top: 0 is left, 1
	 * right and 2 centre. The text shadow is off and the background fully transparent.
	 */
	public static baseTextView makeTextViewEX(Context context,
			String text,
			final int x, final int y, final int w, final int h, 
			final String font,final int fsize,final int colARGB,
			final int gravity,final int mt,final int ml,final int mr,final boolean debugBorder) {
	    baseTextView tv;
	    FrameLayout.LayoutParams textL;
	    int posFlag;

	    posFlag = getLayoutGravity(gravity + 1, true);

    textL = getTopLeftFrameLayoutParam(w, h, mt, ml);

	tv = new baseTextView(context);
	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,fsize);
	tv.setTextColor(colARGB);
	tv.setText(text);
	
	mvLogUtil.i(LOG_TAG, "TEXT SIZE:"+fsize+"("+(fsize/2)+")"+" W:"+w+" H:"+h);

	tv.setLayoutParams(textL);
	tv.setGravity(posFlag);
	tv.mb_UseTextShadow = false;

	if (debugBorder == true){
        tv.setBackgroundResource(R.drawable.rect_border);
	}
	tv.setBackgroundColor(Color.argb(0,0,0,0));
	return tv;
}
	
	/**
	 * Same as makeTextViewEX with debugBorder true, and the shadow turned off again afterwards.
	 */
	public static baseTextView makeTextView(Context context,
			String text,
			final int x, final int y, final int w, final int h, 
			final String font,final int fsize,final int colARGB,
			final int gravity,final int mt,final int ml,final int mr) {

	     baseTextView tv; 
		 tv = makeTextViewEX(context, text, x, y, w, h, font, fsize, colARGB, gravity, mt, ml, mr,true);
		 tv.mb_UseTextShadow = false;
		 return tv;
    }
	
	/**
	 * Builds a single-line edit field placed like makeTextViewEX. keybord picks the input type and
	 * filter: 0 any text, 1 letters, 2 digits and symbols, 3 and 4 letters, digits and symbols, 5
	 * a number keypad, and 6 a phone keypad, both of the last taking digits only. Other codes set
	 * neither, so no length limit applies.
	 */
	public static EditText makeEditText(Context context,
			final int x, final int y, final int w, final int h, 
			final String font,final int fsize,final int colARGB,
			final int gravity,final int mt,final int ml,final int mr,int keybord, final int maxchar) {
	    FrameLayout.LayoutParams textL;
	    int posFlag;
				
	    posFlag = getLayoutGravity(gravity + 1, true);

    textL = getTopLeftFrameLayoutParam(w, h, mt , ml );

    EditText ed = new EditText(context);
    
    ed.setTextSize(TypedValue.COMPLEX_UNIT_PX,fsize);
    ed.setTextColor(colARGB);
    ed.setGravity(posFlag);
    ed.setBackgroundResource(R.drawable.rect_border);
    
    // The top padding pushes the text down: h 60 with fsize 32 gives (60 - 16) / 4 = 11 px.
    int p= (h-(fsize/2))/4;
    ed.setPadding(0, p, 0, 0);

    switch(keybord) {
    case 0:
    	ed.setInputType(InputType.TYPE_CLASS_TEXT);
    	ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_ALL,maxchar)});
    	break;
    case 1:
    	ed.setInputType(InputType.TYPE_CLASS_TEXT);
    	ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_MOJI,maxchar)});
    	break;
    case 2:
    	ed.setInputType(InputType.TYPE_CLASS_TEXT);
    	ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI_KIGOU,maxchar)});
    	break;
    case 3:
    case 4:
    	ed.setInputType(InputType.TYPE_CLASS_TEXT);
    	ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_MOJISUUZIKIGOU,maxchar)});
    	break;
    case 5:
    	ed.setInputType(InputType.TYPE_CLASS_NUMBER);
    	ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI,maxchar)});
    	break;
    case 6:
        ed.setInputType(InputType.TYPE_CLASS_PHONE);
        ed.setFilters(new InputFilter[]{new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI,maxchar)});
        break;
    default:	break;
    }
    
    ed.setMaxLines(1);//平文で入力
    ed.setLines(1);
    ed.setTag("EditText");
    ed.setLayoutParams(textL);
    
    // consume long clicks so no context menu appears
    ed.setOnLongClickListener(new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			return true;
		}
    });
	
    // A new field clears the text getEditTextText reports, until getDialogState copies a fresh
    // value.
    ms_EditTextText = "";
    
	return ed;
}
	
	/**
	 * Loads filename + ".png", cut to cx, cy, cw, ch when both cw and ch are positive and whole
	 * otherwise, and places it at x, y scaled. The view takes the cut size or the bitmap's own
	 * size, scaled: a 100-by-50 image at 1.125 and 1.136 shows as 112 by 56. Returns null when the
	 * image can't be loaded.
	 */
	static public baseImageView makeImageView(final String filename,
			final int x, final int y,final int cx, final int cy, final int cw, final int ch,
			Context context) {
		Bitmap image;
		baseImageView iv;

		if ( (cw > 0) && (ch > 0) ) { 
			image = getBitMapForRect(filename + ".png", context, cx, cy, cw, ch);
		} else {
			image = getBitMap(filename + ".png" , context);
		}

		if (image == null) {
			return null;
		}

		int iW = (int) (image.getWidth() * scaleW);
		int iH = (int) (image.getHeight() * scaleH);

		if ((cw > 0) && (ch > 0) ) { 
			mvLogUtil.i(LOG_TAG, "makeImageView RectBitmap Use");
			iW = (int) (cw * scaleW);
			iH = (int) (ch * scaleH);
		}
		
		iv = new baseImageView(context);
		
		iv.setImageBitmap(image);
		FrameLayout.LayoutParams layoutImage = new FrameLayout.LayoutParams(
				iW, iH, //fitXY
				Gravity.LEFT | Gravity.TOP);
		layoutImage.leftMargin = (int) (x*scaleW);
		layoutImage.topMargin  = (int) (y*scaleH);
		iv.setLayoutParams(layoutImage);

		iv.setBackgroundColor(Color.argb(0, 0, 255, 0));
		return iv;
	}

	/**
	 * Always goes through getBitMapForRect, so an all-zero rectangle gives the whole image. The
	 * view is sized from w and h, not from the image, and a missing image still yields a view,
	 * with a null bitmap.
	 */
	public static baseImageView makeImageView(final String filename,
			final int x, final int y,final int w, final int h,final int cx, final int cy, final int cw, final int ch,
			Context context) 
	{
		
		Bitmap image;
		
			image = getBitMapForRect(filename + ".png", context, cx, cy, cw, ch);

		int iW = (int) (w* scaleW);
		int iH = (int) (h* scaleH);

		baseImageView iv = new baseImageView(context);
		
		iv.setImageBitmap(image);
		FrameLayout.LayoutParams layoutImage = new FrameLayout.LayoutParams(

				iW, iH, //fitXY
				Gravity.LEFT | Gravity.TOP);
		layoutImage.leftMargin = (int) (x*scaleW);
		layoutImage.topMargin  = (int) (y*scaleH);
		iv.setLayoutParams(layoutImage);

		iv.setBackgroundColor(Color.argb(0, 0, 255, 0));
		return iv;
	}

	
	/**
	 * Builds the normal and pressed faces with bitmapOnBitmap, each cut from its sheet with its
	 * text image centred on it, and keeps them in md_Normal and md_Press. drawbleMode 0 swaps
	 * faces on the pressed state and 2 on the checked state; any other value shows the normal face
	 * only. Position and size are scaled from base units.
	 */
	public  static baseButton makeButton(
			final int btn1_px, final int btn1_py, final int btn1_w, final int btn1_h, /*button1 default pos*/
			final boolean btn1_on,final String title1_normal,final String title1_highlighted,final String title1_disabled,
			final String png1_normal,final String png1_highlighted,final String png1_disabled,
			final String png1_text_normal,final String png1_text_highlighted,final String png1_text_disabled,
			final int p1u,final int p1v,final int p1w,final int p1h,
			final int p2u,final int p2v,final int p2w,final int p2h,//normal:u,v,w,h press:u,v,w,h
			final int p3u,final int p3v,final int p3w,final int p3h,
			final int drawbleMode,
			Context context) {
		
		FrameLayout.LayoutParams layoutBtn;
						mvLogUtil.i(LOG_TAG, "makeButton:"+png1_normal+" X:"+btn1_px+" Y:"+btn1_py);
						baseButton m_Button1 = new baseButton(context);
		    			
		    			Bitmap normalBmp;
		    			Bitmap pressedBmp;
		    			
		    			normalBmp = bitmapOnBitmap(png1_normal+".png",context,p1u,p1v,p1w,p1h, png1_text_normal+".png");
		    			pressedBmp= bitmapOnBitmap(png1_highlighted+".png",context,p2u,p2v,p2w,p2h, png1_text_highlighted+".png");

    			m_Button1.md_Normal = new BitmapDrawable(normalBmp);
    			m_Button1.md_Press = new BitmapDrawable(pressedBmp);
		    			
		    			if (drawbleMode == BUTTON_MAKE_MODE.USE_onCLICK.ordinal()) {

		    				StateListDrawable drawables = new StateListDrawable();
		    				int state = android.R.attr.state_pressed;
		    				// StateListDrawable uses the first state set that matches, so the
		    				// pressed entry must come before the not-pressed one.
		    				drawables.addState(new int[] { state },m_Button1.md_Press);
		    				drawables.addState(new int[] { -state }, m_Button1.md_Normal);
		    				m_Button1.setBackgroundDrawable(drawables);		  

		    			}
		    			else if (drawbleMode == BUTTON_MAKE_MODE.USE_onCHECKBOX.ordinal()) {

		    				StateListDrawable drawables = new StateListDrawable();
		    				int state = android.R.attr.state_checked;

		    				drawables.addState(new int[] { state },m_Button1.md_Press);
		    				drawables.addState(new int[] { -state },m_Button1.md_Normal);
		    				m_Button1.setBackgroundDrawable(drawables);		  

		    			}
		    			else {
		    				m_Button1.setBackgroundDrawable(m_Button1.md_Normal);
		    			}
		    			
		    			layoutBtn = new FrameLayout.LayoutParams(
		    					(int) (btn1_w*scaleW), (int) (btn1_h*scaleH),Gravity.LEFT | Gravity.TOP);
		    			layoutBtn.topMargin = (int)(btn1_py*scaleH);
		    			layoutBtn.leftMargin = (int)(btn1_px*scaleW);
		    			m_Button1.setLayoutParams(layoutBtn);

		    			return m_Button1;
	}

	/*
	 * Make ToggleButton
	 */

	public  static baseToggleButton makeToggleButton(
			final int btn1_px, final int btn1_py, final int btn1_w, final int btn1_h, /*button1 default pos*/
			final boolean btn1_on,final String title1_normal,final String title1_highlighted,final String title1_disabled,
			final String png1_normal,final String png1_highlighted,final String png1_disabled,
			final String png1_text_normal,final String png1_text_highlighted,final String png1_text_disabled,
			final int p1u,final int p1v,final int p1w,final int p1h,
			final int p2u,final int p2v,final int p2w,final int p2h,//normal:u,v,w,h press:u,v,w,h
			final int p3u,final int p3v,final int p3w,final int p3h,
			Context context) {
		
		// Like makeButton's checkbox mode, but as a toggle button. The checked state shows the
		// pressed face, both state texts are blank so only the images show, and btn1_on sets the
		// initial check.
		FrameLayout.LayoutParams layoutBtn;
						mvLogUtil.i(LOG_TAG, "ToggleButton2"+" X:"+btn1_px+" Y:"+btn1_py);
						baseToggleButton tb = new baseToggleButton(context);
		    			
		    			Bitmap normalBmp;
		    			Bitmap pressedBmp;
		    			
		    			normalBmp = bitmapOnBitmap(png1_normal+".png",context,p1u,p1v,p1w,p1h, png1_text_normal+".png");
		    			pressedBmp= bitmapOnBitmap(png1_highlighted+".png",context,p2u,p2v,p2w,p2h, png1_text_highlighted+".png");

		    			StateListDrawable drawables = new StateListDrawable();
		    			drawables.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(pressedBmp));
		    			drawables.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(normalBmp));
		    			tb.setBackgroundDrawable(drawables);
		    			
		    			tb.setTextOff("");
		    			tb.setTextOn("");
		    			layoutBtn = new FrameLayout.LayoutParams(
		    					(int) (btn1_w*scaleW),
		    					(int) (btn1_h*scaleH),
		    					Gravity.LEFT|Gravity.TOP);
		    			layoutBtn.topMargin = (int)(btn1_py*scaleH);
		    			layoutBtn.leftMargin = (int)(btn1_px*scaleW);
		    			tb.setChecked(btn1_on);
		    			tb.setLayoutParams(layoutBtn);

		    			return tb;
	}

	public static baseImageView makeNumFontImageView(int kazu_px,int kazu_py,
			int kazu_w,int kazu_h,
			int kazu_keta,int kazu_num,
			String kazu_fnt_name,float kazu_fnt_scale,
			Context context)
	{
		// The digit files are the font name without its last character, plus the digit and ".png",
		// so "num_0" leads to "num_7.png" for a 7. Each glyph is scaled to kazu_w by kazu_h.
		String fontPrefix= kazu_fnt_name.substring(0, kazu_fnt_name.length() - 1);
		Bitmap back = null;
		Canvas mCanvas = null;
		int view_w;
		int view_h;
		
		Bitmap numBmp;
		
		int num;
		// 305 gives floor(2.48) + 1 = 3 digits. Zero and negative numbers are forced to one digit,
		// so 0 draws a single "0".
		int keta = (int) (Math.log10(kazu_num) + 1);
		if (kazu_num <= 0) keta = 1;
		
		for(int i=0;i<keta;i++)	{
			num = kazu_num % 10;

			numBmp = getBitmapForSize(String.format("%s%d.png", fontPrefix, num),context,kazu_w,kazu_h);
			if (numBmp != null)	{
			   	if (back==null) {
			   		// The strip is half a glyph wide per kazu_keta place, plus 8 px: 40 px glyphs
			   		// with kazu_keta 4 give 88 px. 305 then fills x 0, 20 and 40, starting from
			   		// the left edge.
			   		view_w = (int)((numBmp.getWidth()*0.5f)*kazu_keta) + 8;
				    view_h = numBmp.getHeight();
				    if (Build.VERSION.SDK_INT <= 12) {
				    	back=Bitmap.createBitmap(view_w, view_h, Bitmap.Config.ARGB_4444);
				    }
				    else {
				    	back=Bitmap.createBitmap(view_w, view_h, Bitmap.Config.ARGB_8888);
					}
				   	mCanvas = new Canvas(back);
			   	}
			   // digits are drawn right to left, each at half the glyph width
			   mCanvas.drawBitmap(numBmp,(int) ((keta-1-i)*(numBmp.getWidth()*0.5f)),0.0f,null);
			   numBmp.recycle();
			   kazu_num /= 10;
			}
			else {
				mvLogUtil.e(LOG_TAG,"no read makeNumFontImageView!! return NULL");
				// A missing digit frees the partial strip, and the whole number is dropped.
				if (back != null) {
				    back.recycle();
				}
				return null;
			}
			
		 }
	
		baseImageView iv = new baseImageView(context);
		iv.setImageBitmap(back);
		
		// The view size uses kazu_fnt_scale on the full kazu_keta width, not on the digits
		// actually drawn. The margins are used as given, already scaled by setNumFont.
		int flw = (int) ((kazu_w*kazu_keta)*kazu_fnt_scale);
		int flh = (int) (kazu_h*kazu_fnt_scale);
        FrameLayout.LayoutParams fll=  getTopLeftFrameLayoutParam(flw, flh, kazu_py, kazu_px);
		iv.setLayoutParams(fll);
		return iv;
	}

	public static boolean getCheckBoxStatus(int dialog_id, int index ) {
		// Reads the check state on the calling thread, without the handler. The slot and the
		// button index must both exist.
		return ma_FrameLayout[dialog_id].m_Button[index].isChecked();
	}
}
