/*
 * Stand-in for the native game engine (not ours, not rebuilt): the record of what reached it.
 * The Shadow* classes beside this one replace the engine's natives; each call lands here as
 * "name(arg, arg)", where runs and tests read it. It scripts no game.
 */
package standin;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Engine {
	private static final List<String> calls = new ArrayList<String>();
	static String sessionId = null;
	static String userKey = null;

	/** The server URL setting: points at this machine (the game server stand-in sets it). */
	public static String serverUrl() {
		return System.getProperty("standin.server.url", "http://127.0.0.1:8080");
	}

	static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(text(args[i], name.equals("OnReceiveFromServer") && i == 1 ? (Integer) args[2] : -1));
		}
		synchronized (calls) {
			calls.add(sb.append(')').toString());
		}
	}

	private static String text(Object arg, int length) {
		if (arg instanceof byte[]) {
			return new String((byte[]) arg, StandardCharsets.UTF_8);
		}
		if (arg instanceof ByteBuffer && length >= 0) {
			byte[] bytes = new byte[length];
			((ByteBuffer) arg).duplicate().position(0).get(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		}
		return String.valueOf(arg);
	}

	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
		sessionId = null;
		userKey = null;
	}

	/** The first recorded call that starts with prefix, or null. */
	public static String find(String prefix) {
		for (String call : calls()) {
			if (call.startsWith(prefix)) return call;
		}
		return null;
	}

	/**
	 * Runs the main looper until a call starting with prefix has reached the engine (work on
	 * other threads posts back to it), or timeoutMs has passed; returns that call or null.
	 */
	public static String await(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			String call = find(prefix);
			if (call != null || System.currentTimeMillis() > end) return call;
			Thread.sleep(20);
		}
	}
}
