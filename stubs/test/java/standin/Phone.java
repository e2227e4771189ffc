/*
 * Stand-in for the phone (the start harness, run in Robolectric): starts the program as the
 * launcher would, runs the main looper, follows the started intent into the main activity, plays
 * the GL thread's part (surface created and sized, frames) and saves screenshots.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.vellafen.digimon_crusader.LauncherActivity;
import com.vellafen.digimon_crusader.dialogCenter;
import com.vellafen.digimon_crusader.jinActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
	public static ActivityController<LauncherActivity> launcher;
	public static ActivityController<jinActivity> game;

	/** Starts LauncherActivity from the home screen, as the launcher does. */
	public static LauncherActivity launch() {
		launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return launcher.get();
	}

	/** Runs the main looper until the launcher starts the next activity; its intent, or null. */
	public static Intent awaitNext(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// the copy runs on its own thread, then the launcher waits out its display time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(launcher.get()).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(10);
		}
		return null;
	}

	/** Creates the main activity from the intent, as the system does after startActivity. */
	public static jinActivity start(Intent intent) {
		game = Robolectric.buildActivity(jinActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return game.get();
	}

	/** The renderer the GL view drives. */
	public static GLSurfaceView.Renderer renderer() {
		return ReflectionHelpers.getField(dialogCenter.glView, "mRenderer");
	}

	/** The GL thread's part: the surface is created and sized, then the frames are drawn. */
	public static void surface(int width, int height, int frames) {
		GLSurfaceView.Renderer renderer = renderer();
		// The renderer runs on the caller's thread and gets null for the GL10 and EGLConfig,
		// unlike Android, whose GL thread makes these calls and passes both.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		for (int i = 0; i < frames; i++) {
			renderer.onDrawFrame(null);
		}
	}

	/** Draws the activity's window into target/screenshots/name.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		return screenshot(activity.getWindow(), name);
	}

	/** Draws a window (an activity's or a dialog's) into target/screenshots/name.png. */
	public static File screenshot(Window window, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = window.getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
