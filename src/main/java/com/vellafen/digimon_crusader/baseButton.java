/*
 * Image button that also carries a checked state, and that acts on touches only when its parent
 * baseFrameLayout allows it. The checked state is added to the drawable state, so state-aware
 * drawables can show it. Touch events are always consumed, even when they are blocked. clean
 * recycles the displayed bitmap and resets the check state.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

public class baseButton extends ImageButton implements Checkable {
	
	private int iTocheEventProcMode;
	static String LOG_TAG = "BUTTON";
	
    public int iButtonActionNum;
    public BitmapDrawable md_Normal, md_Press;
    
	private void init() {
		iTocheEventProcMode = 1;
		md_Normal = null;
		md_Press  = null;
		this._isCheckBox = false;
		this._isChecked = false;
	}
	
	public baseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public baseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public baseButton(Context context) {
		super(context);
		init();
	}
	
	/***********************************
	* クリーンイベント
	***********************************/
	public void clean() {
		// Recycles the bitmap of the displayed drawable, so the button must be the last user of
		// that bitmap.
		Drawable toRecycle = this.getDrawable();
		if (toRecycle != null) {
			((BitmapDrawable)toRecycle).getBitmap().recycle();
			mvLogUtil.d(LOG_TAG, "clean Button Bitmap");
			this.setImageDrawable(null);
			this.setBackgroundDrawable(null);
		}
		md_Normal = null;
		md_Press  = null;
	    this._isCheckBox = false;
	    this._isChecked = false;
	}
	
	/***********************************
	* タッチイベントスルー
	***********************************/	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//親のフレームレイアウトがタッチ処理可能な場合のみ処理する
		baseFrameLayout bfl = (baseFrameLayout)this.getParent();
		if(bfl != null){
			// A non-zero flag on the parent lets the touch reach ImageButton's normal press and
			// click handling.
			if(bfl.getTouocheEventoProc() != 0)
			{
				//藍イタッチ可能
				super.onTouchEvent(ev);
				mvLogUtil.i("BUTTON", " BUTTON TOUCHE");
			}
		}
		// Returns true even when the touch was blocked, so the event never falls through to the
		// views behind the button.
		return true;
	}
	
	//タッチ保護設定。  0:none processed  non 0: processed
	public void setToucheEventProc(int mode)
	{
		iTocheEventProcMode = mode;
		mvLogUtil.d(LOG_TAG, "setToucheEventProc:" + mode);
	}
	
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean _isCheckBox;
    private boolean _isChecked;
    public void setCheckBox(boolean set){ _isCheckBox = set; }
    public boolean isCheckBox(){ return _isCheckBox; }
    public boolean isChecked() { return _isChecked; }
    /**
     * refreshDrawableState makes the view rebuild its drawable state through onCreateDrawableState
     * below.
     */
    public void setChecked(boolean checked) { _isChecked = checked; refreshDrawableState(); }
    public void toggle() { setChecked(!_isChecked); }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that state_checked can be merged in when the button is
        // checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

}
