/*
 * Exercises the sound layer the way the engine drives it: jinNatives' callbacks are called by
 * reflection to register a sound list, play, test, stop and set volumes, and the activity is
 * stepped through pause, resume and destroy. Each test starts from a cleared SoundTable and a
 * fresh activity, with two tiny WAV files written to the resource folder. Looping BGM plays
 * through MediaPlayer, and each player is collected as it is created. SE plays go through the
 * activity's SoundPool, which is reached by reflection. A shadow SoundPool whose samples never
 * load lets two tests run a registration on its own thread and check that its wait for the sample
 * ends.
 */
package com.vellafen.digimon_crusader;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.vellafen.digimon_crusader.audio.SoundObject;
import com.vellafen.digimon_crusader.audio.SoundTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Engine;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * The running activity from Phone.start; sePool reaches its SoundPool through the
	 * mSoundManager field.
	 */
	private jinActivity activity;
	/**
	 * Every MediaPlayer created during a test, in creation order, so index 0 is the player that
	 * the first BGM play built.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private String bgm;
	private String se;

	@Before
	public void setUp() throws Exception {
		Engine.reset();
		// statics outlive the test's activity: a new process has no sound table yet
		SoundTable.soundTable = null;
		activity = Phone.start(null);
		bgm = wav("bgm.wav");
		se = wav("se.wav");
		// Tells the shadow MediaPlayer that the BGM file lasts 60000 ms and prepares with no
		// delay; that duration lets a 61 s idle run a non-looping play to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bgm), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The code under test builds its own players and gives the test no handle on them, so each
		// new player is collected here.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** The engine's call of a jinNatives callback. */
	static Object engine(String name, Object... args) throws Exception {
		// Takes the first declared method with that name, whatever its parameters, so the
		// arguments must fit it; invoke with a null target works only for statics, and boxed
		// arguments are unboxed by invoke.
		for (Method m : jinNatives.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A tiny silent WAV (8 kHz, 8-bit mono) in the resource folder; its path. */
	private static String wav(String name) throws Exception {
		// A 44-byte little-endian RIFF header plus 80 data bytes. The RIFF size 36 + 80 = 116 is
		// the 124-byte file less its first 8 bytes. Then come a 16-byte fmt chunk (PCM format 1,
		// one channel, 8000 samples and 8000 bytes per second, block align 1, 8 bits) and an
		// 80-byte data chunk. The data is filled with 0x80, the midpoint of unsigned 8-bit
		// samples, so 80 samples at 8 kHz give 10 ms of silence.
		ByteBuffer b = ByteBuffer.allocate(44 + 80).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 80).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
				.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(80);
		while (b.hasRemaining()) b.put((byte) 0x80);
		// The file goes where GameResourceHelper looks for resources, and mkdirs creates the
		// folder if it is not there yet.
		File file = new File(GameResourceHelper.getResPath(name));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), b.array());
		return file.getPath();
	}

	/** The engine registers a looping BGM (MediaPlayer) at bgmId and an SE (SoundPool) at seId. */
	private void register(int count, int bgmId, int seId) throws Exception {
		// The list size comes first, through OnSetSoundListParaDL with 0 and the count. Then each
		// sound gets one record: file name, slot, playback kind, and a last flag. The flag is 1
		// for the BGM, which the first test sees looping, and 0 for the SE, which plays with loop
		// 0.
		engine("OnSetSoundListParaDL", 0, count);
		engine("OnSetSoundListRecordDL", "bgm.wav", bgmId, SoundTable.CODE_MP_BGM, 1);
		engine("OnSetSoundListRecordDL", "se.wav", seId, SoundTable.CODE_SP_SE, 0);
	}

	/** What the SoundPool played of the SE (the first is the silent play that waits for the load). */
	private List<ShadowSoundPool.Playback> sePlays() {
		return shadowOf(sePool()).getPathPlaybacks(se);
	}

	private SoundPool sePool() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mSoundManager"), "mSoundPool");
	}

	/**
	 * Left volume of the newest SE playback; the list must not be empty, so each caller plays slot
	 * 3 first.
	 */
	private float lastSeVolume() {
		List<ShadowSoundPool.Playback> plays = sePlays();
		return plays.get(plays.size() - 1).leftVolume;
	}

	/**
	 * Slot 0 holds the BGM and slot 1 the SE; index 1 of sePlays is the audible play, at the
	 * default volume 1 and with no loop.
	 */
	@Test
	public void registeredSoundsPlayReportAndStop() throws Exception {
		register(2, 0, 1);
		engine("OnPlaySound", 0);
		engine("OnPlaySound", 1);

		MediaPlayer player = players.get(0);
		assertEquals(DataSource.toDataSource(bgm), shadowOf(player).getDataSource());
		assertTrue(player.isLooping());
		assertEquals(true, engine("OnTestSound", 0));
		ShadowSoundPool.Playback played = sePlays().get(1);
		assertEquals(1f, played.leftVolume, 0f);
		assertEquals(0, played.loop);
		// SoundPool sounds always report not playing
		assertEquals(false, engine("OnTestSound", 1));

		// After OnStopSound the BGM player is released, so playing slot 0 again has to build a
		// second player, which the size check of 2 proves.
		engine("OnStopSound", 0);
		engine("OnStopSound", 1);
		assertEquals(false, engine("OnTestSound", 0));
		// a stopped MediaPlayer sound is released; the next play builds a new player
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		engine("OnPlaySound", 0);
		assertEquals(2, players.size());
		assertEquals(true, engine("OnTestSound", 0));
	}

	/**
	 * OnSetVolume changes both kinds, OnSetBgmVolume only the BGM and OnSetSeVolume only the SE.
	 * The BGM player, already playing, takes each new volume at once. The SE volume shows only on
	 * its next play, which is why slot 3 is replayed before each check.
	 */
	@Test
	public void volumesReachSoundsPastEmptySlots() throws Exception {
		register(4, 1, 3);	// slots 0 and 2 stay empty
		engine("OnPlaySound", 1);
		MediaPlayer player = players.get(0);

		engine("OnSetVolume", 0.5f);
		engine("OnPlaySound", 3);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0.5f, lastSeVolume(), 0f);

		engine("OnSetBgmVolume", 0.25f);
		engine("OnPlaySound", 3);
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0.5f, lastSeVolume(), 0f);

		engine("OnSetSeVolume", 0.75f);
		engine("OnPlaySound", 3);
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0.75f, lastSeVolume(), 0f);
	}

	/**
	 * While paused, the BGM player is PAUSED and reports not playing, and SE plays are dropped;
	 * resume restarts it and SE plays are recorded again; destroy ends the player.
	 */
	@Test
	public void activityPausesResumesAndReleasesSounds() throws Exception {
		register(2, 0, 1);
		engine("OnPlaySound", 0);
		MediaPlayer player = players.get(0);

		Phone.game.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		assertEquals(false, engine("OnTestSound", 0));
		int plays = sePlays().size();
		engine("OnPlaySound", 1);	// dropped while paused
		assertEquals(plays, sePlays().size());

		Phone.game.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(true, engine("OnTestSound", 0));
		engine("OnPlaySound", 1);
		assertEquals(plays + 1, sePlays().size());

		Phone.game.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(false, engine("OnTestSound", 0));
	}

	/**
	 * A second OnSetSoundListParaDL with 4 after a list of 2 has to widen the table so that slot 2
	 * can be filled and played.
	 */
	@Test
	public void aLargerListLaterGrowsTheTable() throws Exception {
		register(2, 0, 1);
		register(4, 2, 3);
		engine("OnPlaySound", 2);
		assertEquals(true, engine("OnTestSound", 2));
	}

	/**
	 * CODE_MP_SE with flag 0 plays the 60 s file once through MediaPlayer. Idling the main looper
	 * 61 s runs past its end, so it reports not playing. After a pause and resume, the same slot
	 * still plays.
	 */
	@Test
	public void anEndedSoundPlaysAgainAfterTheActivityPauses() throws Exception {
		engine("OnSetSoundListParaDL", 0, 1);
		engine("OnSetSoundListRecordDL", "bgm.wav", 0, SoundTable.CODE_MP_SE, 0);
		engine("OnPlaySound", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(false, engine("OnTestSound", 0));

		Phone.game.pause();
		Phone.game.resume();
		engine("OnPlaySound", 0);
		assertEquals(true, engine("OnTestSound", 0));
	}

	/**
	 * Drives SoundObject directly: play, pause then stop must leave it able to play again, and
	 * release frees it at the end.
	 */
	@Test
	public void aSoundPausedThenStoppedPlaysAgain() {
		SoundObject sound = new SoundObject(activity, 0, true, "bgm.wav");
		sound.play(false, 1f);
		sound.pause();
		sound.stop();
		sound.play(false, 1f);
		assertTrue(sound.test());
		sound.release();
	}

	/** A SoundPool whose samples never finish loading: it takes each play and answers 0, as Android does then. */
	@Implements(SoundPool.class)
	public static class ShadowUnloadedSoundPool extends ShadowSoundPool {
		/**
		 * Calls super so the shadow still records the playback that sePlays and the wait loop look
		 * for, yet returns 0 as the stream id.
		 */
		@Override
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
			return 0;
		}
	}

	/** The engine's thread registers the SE at 1 of 2 downloads (interrupted first if asked); what it throws goes to thrown. */
	private Thread registerOnEngineThread(boolean interrupted, AtomicReference<Throwable> thrown) throws Exception {
		// The count is set on the test thread; only the record, which waits for the SE's sample,
		// runs on the new thread.
		engine("OnSetSoundListParaDL", 0, 2);
		Thread thread = new Thread(() -> {
			if (interrupted) Thread.currentThread().interrupt();
			try {
				engine("OnSetSoundListRecordDL", "se.wav", 1, SoundTable.CODE_SP_SE, 0);
				// Thread.interrupted both checks and clears the flag; the wait must hand the
				// interrupt back rather than swallow it.
				if (interrupted && !Thread.interrupted()) thrown.set(new AssertionError("interrupt lost"));
			} catch (Throwable t) {
				// Any throwable, assertion errors included, is kept for the test thread to check,
				// since one thrown on this thread would not fail the test.
				thrown.set(t);
			}
		});
		// A daemon thread, so one stuck in its wait cannot keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Test
	@Config(shadows = ShadowUnloadedSoundPool.class)
	public void waitingForASampleThatNeverLoadsEnds() throws Exception {
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread engine = registerOnEngineThread(true, thrown);
		engine.join(2000);	// an interrupt ends the wait at once, well before its 3 s
		assertFalse(engine.isAlive());
		assertNull(thrown.get());

		// Without an interrupt the wait has to time out by itself, so the join allows 10 s; thrown
		// is reused and is still null from the first run.
		engine = registerOnEngineThread(false, thrown);
		engine.join(10000);
		assertFalse(engine.isAlive());
		assertNull(thrown.get());
	}

	@Test
	@Config(shadows = ShadowUnloadedSoundPool.class)
	public void theActivityReleasesSoundsAfterARegistrationEnds() throws Exception {
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread engine = registerOnEngineThread(false, thrown);
		while (engine.isAlive() && (sePool() == null || sePlays().isEmpty())) Thread.sleep(1);
		Phone.game.pause().stop().destroy();	// while the engine's thread waits for the sample
		engine.join(10000);
		// A registration that outlives the activity's destroy must end without throwing.
		assertNull(thrown.get());
	}
}
