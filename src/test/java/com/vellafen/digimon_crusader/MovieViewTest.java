/*
 * Checks that the engine's movie callbacks, called through SoundTest.engine, add a VideoView to
 * the root dialog and start it with a black background, then remove it and set the background to
 * transparent. OnUpdateMovieView reports 1 while the movie is present and 0 after.
 */
package com.vellafen.digimon_crusader;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import standin.Engine;
import standin.Phone;

import static com.vellafen.digimon_crusader.SoundTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieViewTest {
	/**
	 * Returns the first VideoView among the root's direct children, or null if there is none,
	 * which is how clearing is checked.
	 */
	private static VideoView movie(baseDialog root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof VideoView) return (VideoView) root.getChildAt(i);
		}
		return null;
	}

	@Test
	public void movieViewIsSetReportsPlayingAndIsCleared() throws Exception {
		Engine.reset();
		Phone.start(null);
		baseDialog root = dialogCenter.m_RootDialog;

		engine("OnSetMovieView");
		// Idling the main looper runs posted work before the view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = movie(root);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// The video's layout width equals the root's width.
		assertEquals(root.getWidth(), video.getLayoutParams().width);
		assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(1, engine("OnUpdateMovieView"));

		engine("OnClearMovieView");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(movie(root));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(0, engine("OnUpdateMovieView"));
	}
}
