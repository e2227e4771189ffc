/*
 * TextView with the shadow flag on from creation; onTouchEvent runs normal handling but returns
 * false, so touches pass on to parent views.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

public class baseTextView extends TextView
{
	
	public boolean mb_UseTextShadow;
	private void init()
	{
		mb_UseTextShadow = true;
	}
	
	public baseTextView(Context context)
	{
		super(context);
		init();
	}
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		return false;
	}
}
