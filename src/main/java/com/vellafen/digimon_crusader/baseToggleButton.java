/*
 * ToggleButton that checks its parent on each touch: it toggles only when the parent
 * baseFrameLayout's touch mode and dialogCenter.i_ButtonUseFlag are both nonzero. Every touch is
 * consumed either way.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ToggleButton;

public class baseToggleButton extends ToggleButton
{
	static String LOG_TAG = "TOGGLE BUTTON";
	private int iTocheEventProcMode;
	public int pereIndex;
	public int selfIndex;
	
	private void init()
	{
		iTocheEventProcMode = 1;
	}
	
	public baseToggleButton(Context context)
	{
		super(context);
		init();
	}
	
	public void clean()
	{
		mvLogUtil.d(LOG_TAG,"clean Button Bitmap");
	}
	
	public boolean onTouchEvent(MotionEvent event)
    {
    	// The parent is cast to baseFrameLayout, so the button must sit directly inside one, or a
    	// ClassCastException is thrown.
    	baseFrameLayout bfl =(baseFrameLayout)getParent();
    	if (bfl != null && bfl.getTouocheEventoProc() != 0)
		{
    		if(dialogCenter.i_ButtonUseFlag != 0 ) super.onTouchEvent(event);
    		mvLogUtil.i("BUTTON", " BUTTON TOUCHE");
		}
		return true;
    }
	
    public void  setToucheEventProc(int mode)
	{
		iTocheEventProcMode = mode;
	}
}
