/*
 * Holds public fields with no behavior: two resource-ID arrays, a start position, width and
 * height, circle size, focused ID and a view list.
 */
package com.vellafen.digimon_crusader.view;

import android.view.View;

import java.util.ArrayList;

public class FlipperInfo {
	public int[] mAnimationResID;
	public int[] mGuideResID;
	public int start_x;
	public int start_y;
	public int w;
	public int h;
	public int circleSize;
	public int focusedId;
	public ArrayList<View> flipperViews;
}
