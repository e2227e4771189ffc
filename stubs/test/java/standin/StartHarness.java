/*
 * The start command (README): runs the program in Robolectric from LauncherActivity as the
 * launcher would, on to the game screen, prints what reached the engine stand-in and saves
 * screenshots of the launcher and the game screen under target/screenshots.
 */
package standin;

import android.content.Intent;

import com.vellafen.digimon_crusader.jinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {
	@Test
	public void run() throws Exception {
		GameServer server = GameServer.start(new java.io.File("target/server-files"));
		try {
			System.out.println("launcher screenshot: " + Phone.screenshot(Phone.launch(), "launcher"));
			Intent next = Phone.awaitNext(20000);
			System.out.println("launcher started: " + next);
			jinActivity game = Phone.start(next);
			Phone.surface(480, 800, 3);
			System.out.println("game screenshot: " + Phone.screenshot(game, "game"));
			System.out.println("reached the engine:");
			for (String call : Engine.calls()) {
				System.out.println("  " + call);
			}
		} finally {
			server.stop();
		}
	}
}
