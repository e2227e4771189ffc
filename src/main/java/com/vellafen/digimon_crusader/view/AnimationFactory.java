package com.vellafen.digimon_crusader.view;

import android.widget.ViewAnimator;

import com.vellafen.digimon_crusader.baidu.R;

public class AnimationFactory 
{
	/**
	 * Slides from the current child to the next one (forward) or to the previous one, with the
	 * same push animations LoadingView gives FlipperView.
	 */
	public static void flipTransition(final ViewAnimator viewAnimator, boolean forward) 
	{
		if (forward) 
		{
			viewAnimator.setInAnimation(viewAnimator.getContext(), R.anim.push_left_in);
			viewAnimator.setOutAnimation(viewAnimator.getContext(), R.anim.push_left_out);
			viewAnimator.showNext();
		}
		else 
		{
			viewAnimator.setInAnimation(viewAnimator.getContext(), R.anim.push_right_in);
			viewAnimator.setOutAnimation(viewAnimator.getContext(), R.anim.push_right_out);
			viewAnimator.showPrevious();
		}
	}
}
