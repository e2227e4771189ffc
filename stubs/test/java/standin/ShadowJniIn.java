/*
 * Stand-in for the game engine's native JniIn.nativeIn (the native engine is not ours and not rebuilt):
 * each call is recorded in Engine and answers a plain value.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.peltavel.jni.JniIn")
public class ShadowJniIn {
	@Implementation
	protected static void nativeIn(int cmd, String json) {
		Engine.record("nativeIn", cmd, json);
	}
}
