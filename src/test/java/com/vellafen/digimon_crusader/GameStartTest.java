/*
 * Robolectric tests for starting the game and for engine services in jinNatives: the launcher
 * copying bundled resources and handing off to jinActivity, the frame loop and input reaching
 * Engine, resource and save file access, FileHelper.catfile, and texture loading. Private
 * callbacks are called by reflection through engineCalls, as the engine would call them. Results
 * are checked from the Engine call log, from files under GameResourceHelper and from the
 * Robolectric main looper, and setUp resets Engine so find and await see only the current test's
 * calls.
 */
package com.vellafen.digimon_crusader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.peltavel.utils.FileHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.Engine;
import standin.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Before
	public void setUp() {
		Engine.reset();
	}

	// a private engine callback of jinNatives, called as the engine calls it
	static <T> T engineCalls(String name, ClassParameter<?>... args) {
		// Each ClassParameter type must match the declared parameter type exactly, such as
		// int.class for an int; the result is cast to whatever T the caller assigns it to.
		return ReflectionHelpers.callStaticMethod(jinNatives.class, name, args);
	}

	@Test
	public void launcherCopiesResourcesThenStartsGameAfterFiveSeconds() throws Exception {
		LauncherActivity launcher = Phone.launch();
		File copyEnd = GameResourceHelper.openResourceFile("copyend.dat");
		// Polls up to 500 times at 10 ms, about 5 s, for copyend.dat to appear.
		for (int i = 0; i < 500 && !copyEnd.exists(); i++) {
			Thread.sleep(10);
		}
		// A single byte 8 marks a finished copy; the next test sees 0 after a failed one.
		assertArrayEquals(new byte[] { 8 }, Files.readAllBytes(copyEnd.toPath()));
		// Every name in the assets' resource folder must now exist as a regular resource file.
		for (String name : launcher.getAssets().list("resource")) {
			assertTrue(name, GameResourceHelper.openResourceFile(name).isFile());
		}
		// After 4800 ms of main looper time nothing has been started, so the game does not start
		// before about five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
		assertNull(shadowOf(launcher).getNextStartedActivity());

		Intent next = Phone.awaitNext(5000);
		assertEquals(jinActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void launcherCopiesUntilAllFilesAreInAndAlwaysStartsGame() throws Exception {
		// Set before any launch so openResourceFile can resolve paths for the setup below.
		GameResourceHelper.setContext(RuntimeEnvironment.getApplication());
		File copyEnd = GameResourceHelper.openResourceFile("copyend.dat");
		File judge = GameResourceHelper.openResourceFile("judge.png");
		// a file that can't be written: the game starts, and the next start copies again
		assertTrue(judge.mkdirs());
		Phone.launch();
		assertNotNull(Phone.awaitNext(10000));
		// copyend.dat holds 0 after the failed copy rather than 8, yet the game was still started.
		assertArrayEquals(new byte[] { 0 }, Files.readAllBytes(copyEnd.toPath()));
		// Once the directory is gone, the next launch writes judge.png and marks the copy complete
		// with 8.
		assertTrue(judge.delete());
		Phone.launch();
		assertNotNull(Phone.awaitNext(10000));
		assertTrue(judge.isFile());
		assertArrayEquals(new byte[] { 8 }, Files.readAllBytes(copyEnd.toPath()));

		// a later start copies nothing (a file changed since stays) and starts the game
		Files.write(judge.toPath(), new byte[] { 1 });
		Phone.launch();
		Intent next = Phone.awaitNext(10000);
		assertEquals(jinActivity.class.getName(), next.getComponent().getClassName());
		// judge.png keeps the byte written after the copy, so the later launch did not copy it
		// again.
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(judge.toPath()));
	}

	@Test
	public void gameLoopDrivesEngine() throws Exception {
		jinActivity game = Phone.start(null);
		// With 2 as the third argument, the log then holds init(480, 800) and two step calls.
		Phone.surface(480, 800, 2);
		assertEquals("init(480, 800)", Engine.find("init("));
		assertEquals(2, Engine.calls().stream().filter(c -> c.startsWith("step(")).count());

		long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, 200f, 0));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// await waits up to 5000 ms for the back key; the touch calls are checked only after it,
		// with find, which does not wait.
		assertNotNull(Engine.await("SetBackKeyState(true)", 5000));
		// The down event is reported as touch index 0 at (100, 200); the up event releases at the
		// same point.
		assertEquals("GameInputSetTouches(0, 100.0, 200.0, 1.0, 1.0)", Engine.find("GameInputSetTouches"));
		assertEquals("GameInputReleaseTouches(100.0, 200.0)", Engine.find("GameInputReleaseTouches"));

		// Cleared so the record holds only the pause and resume calls, in that order.
		TalkingDataGA.RECORD.clear();
		Phone.game.pause().resume();
		assertEquals(Arrays.asList("TalkingDataGA.onPause(jinActivity)", "TalkingDataGA.onResume(jinActivity)"),
				TalkingDataGA.RECORD);
	}

	@Test
	public void engineFileServices() throws Exception {
		jinActivity game = Phone.start(null);
		byte[] data = new byte[100];
		// Byte i sits at index i, so reading 5 bytes from offset 10 gives 10 to 14.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		try (FileOutputStream out = GameResourceHelper.getOutputStream("data.bin")) {
			out.write(data);
		}
		byte[] part = engineCalls("OnReadFile", ClassParameter.from(String.class, "data.bin"),
				ClassParameter.from(int.class, 10), ClassParameter.from(int.class, 5));
		assertArrayEquals(new byte[] { 10, 11, 12, 13, 14 }, part);
		// A missing file gives null, not an empty array.
		assertNull(engineCalls("OnReadFile", ClassParameter.from(String.class, "none.bin"),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 5)));

		byte[] save = "save data".getBytes("UTF-8");
		// Data written under a name is read back whole when asked for its length.
		assertTrue(engineCalls("OnWriteGameData", ClassParameter.from(String.class, "save.dat"),
				ClassParameter.from(byte[].class, save)));
		assertArrayEquals(save, engineCalls("OnReadGameData", ClassParameter.from(String.class, "save.dat"),
				ClassParameter.from(int.class, save.length)));

		// True for the assets' resource directory, false for a name that isn't packed.
		assertTrue(engineCalls("IsFileInPack", ClassParameter.from(String.class, "resource")));
		assertFalse(engineCalls("IsFileInPack", ClassParameter.from(String.class, "no_such_dir")));
	}

	@Test
	public void catfileAppendsAndReportsAMissingSource() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File src = new File(dir, "part"), dst = new File(dir, "whole");
		Files.write(src.toPath(), new byte[] { 1, 2 });
		// Each call appends src to dst: two calls leave 1, 2, 1, 2, and a missing source returns
		// false and leaves dst as it was.
		assertTrue(FileHelper.catfile(src.getPath(), dst.getPath()));
		assertTrue(FileHelper.catfile(src.getPath(), dst.getPath()));
		assertFalse(FileHelper.catfile(new File(dir, "none").getPath(), dst.getPath()));
		assertArrayEquals(new byte[] { 1, 2, 1, 2 }, Files.readAllBytes(dst.toPath()));
	}

	@Test
	public void texturesLoadWithImageSizeAndReloadAfterContextLoss() throws Exception {
		Phone.start(null);
		try (FileOutputStream out = GameResourceHelper.getOutputStream("tex.png")) {
			// A 30 by 20 PNG, so the engine should read back width 30 and height 20.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int id = engineCalls("OnLoadTexture", ClassParameter.from(String.class, "tex.png"));
		assertTrue(id > 0);
		assertEquals(30, (int) engineCalls("OnGetTextureWidth", ClassParameter.from(int.class, id)));
		assertEquals(20, (int) engineCalls("OnGetTextureHeight", ClassParameter.from(int.class, id)));

		// the GL context is made again after it was lost
		Phone.surface(480, 800, 1);
		// The second surface counts as a reload: the counter reads 1 and Engine gets
		// onTexturesReload.
		Phone.surface(480, 800, 1);
		assertEquals(1, (int) engineCalls("OnGetReloadCounter"));
		assertNotNull(Engine.find("onTexturesReload()"));

		// Removal succeeds once; afterwards the width reads 0 and a second removal returns false.
		assertTrue(engineCalls("OnRemoveTexture", ClassParameter.from(int.class, id)));
		assertEquals(0, (int) engineCalls("OnGetTextureWidth", ClassParameter.from(int.class, id)));
		assertFalse(engineCalls("OnRemoveTexture", ClassParameter.from(int.class, id)));
	}
}
