package com.vellafen.digimon_crusader;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vellafen.digimon_crusader.view.TurntableView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game screen. The renderer drives the engine on the GL thread; touches are queued to that
 * thread too.
 */
public class jinGLView extends GLSurfaceView {
	private static final String TAG = "jinGLView";

	private jinActivity mActivity;
	private Renderer mRenderer;

	public jinGLView(jinActivity activity) {
		super(activity);
		mActivity = activity;
		setEGLContextClientVersion(2);
		mRenderer = new jinRenderer();
		setRenderer(mRenderer);
	}

	private class jinRenderer implements Renderer {
		private boolean mCreated = false;
		private long mLastTime = 0;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// A later creation means the GL context was lost: the textures are uploaded again.
			if (mCreated) {
				mActivity.reloadTextures();
				jinNatives.onTexturesReload();
			}
			mCreated = true;
			mLastTime = SystemClock.uptimeMillis();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mvLogUtil.d(TAG, "onSurfaceChanged W:" + width + " H:" + height);
			jinNatives.init(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// step gets the milliseconds since the previous frame
			long now = SystemClock.uptimeMillis();
			int elapsed = (int)(now - mLastTime);
			mLastTime = now;
			jinNatives.step(elapsed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the turntable is shown the touches are its own
		if (TurntableView.isShow && TurntableView.mTurntableView != null) {
			TurntableView.mTurntableView.touchEventProcess(event);
			return true;
		}

		final int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int id = event.getPointerId(index);
			final float x = event.getX(index);
			final float y = event.getY(index);
			final float pressure = event.getPressure(index);
			final float size = event.getSize(index);
			queueEvent(new Runnable() {
				@Override
				public void run() {
					jinNatives.GameInputSetTouches(id, x, y, pressure, size);
				}
			});
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int count = event.getPointerCount();
			final int[] ids = new int[count];
			final float[] xs = new float[count];
			final float[] ys = new float[count];
			final float[] pressures = new float[count];
			final float[] sizes = new float[count];
			for (int i = 0; i < count; i++) {
				ids[i] = event.getPointerId(i);
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
				pressures[i] = event.getPressure(i);
				sizes[i] = event.getSize(i);
			}
			queueEvent(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < count; i++) {
						jinNatives.GameInputSetTouches(ids[i], xs[i], ys[i], pressures[i], sizes[i]);
					}
				}
			});
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			final float x = event.getX(index);
			final float y = event.getY(index);
			queueEvent(new Runnable() {
				@Override
				public void run() {
					jinNatives.GameInputReleaseTouches(x, y);
				}
			});
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// every pointer is let go
			final int count = event.getPointerCount();
			final float[] xs = new float[count];
			final float[] ys = new float[count];
			for (int i = 0; i < count; i++) {
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
			}
			queueEvent(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < count; i++) {
						jinNatives.GameInputReleaseTouches(xs[i], ys[i]);
					}
				}
			});
			break;
		}
		}

		// Last, because the gasha sensor rewrites the event's action in place
		SensorController.onTouchEventMediation(event);
		return true;
	}
}
