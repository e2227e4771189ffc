/*
 * ScrollView subclass that forwards the three standard constructors unchanged, so it scrolls
 * exactly like the platform view.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class baseScrollView extends ScrollView
{
	
	private int cellW;
	private int cellH;
	private int w;
	private int h;
	
	public baseScrollView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * This attribute constructor is the one used when the view is inflated from XML.
	 */
	public baseScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	
	}
	public baseScrollView(Context context)
	{
		super(context);
		
	}

}
