/*
 * Robolectric tests for the append-file download path. Each test writes files into a temporary
 * folder that GameServer serves, builds a file list of name, md5 and url entries, and starts a
 * download through UtilProcessAPI.GetAppendFilesAPI or through jinNatives' OnGetAppendFiles called
 * by reflection. Results are read from the Engine call log, from files GameResourceHelper opens,
 * and from the saved list jinActivity reads from downloadedfilelist.lst. setUp resets Engine
 * before starting the server and the activity, and tearDown stops the server.
 */
package com.vellafen.digimon_crusader;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.vellafen.digimon_crusader.util.UtilProcessAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import standin.Engine;
import standin.GameServer;
import standin.Phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * JUnit makes a new folder for each test; its root is what GameServer serves, so a file
	 * written here can be fetched under /files/ plus its name.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private GameServer server;
	private jinActivity act;

	@Before
	public void setUp() {
		// Reset first so calls logged by an earlier test can't satisfy this test's await or find.
		Engine.reset();
		server = GameServer.start(served.getRoot());
		act = Phone.start(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Serves name with text; its entry of the file list, with md5 (null: the right one). */
	private JSONObject serve(String name, String text, String md5) throws Exception {
		// The same UTF-8 bytes are written and hashed, so a null md5 gives an entry that matches
		// what the server sends, while a non-null md5 declares a digest of the caller's choosing.
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		Files.write(new File(served.getRoot(), name).toPath(), data);
		return new JSONObject().put("file_name", name).put("md5", md5 == null ? md5(data) : md5)
				.put("url", server.url() + "/files/" + name);
	}

	private static String md5(byte[] data) throws Exception {
		// Signum 1 reads the 16-byte digest as unsigned, and %032x pads to 32 hex digits, so a
		// digest whose first byte is 0x00 still yields a full-length string.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	private static String read(String name) throws Exception {
		// Reads through openResourceFile, the place the tests expect downloaded files to be
		// stored.
		return new String(Files.readAllBytes(GameResourceHelper.openResourceFile(name).toPath()), StandardCharsets.UTF_8);
	}

	private Map<String, String> savedList() {
		// Read from downloadedfilelist.lst on each call, so it shows what was kept; it maps each
		// file name to its md5, as the b.dat check in the first test shows.
		return act.getDownloadListFromFile("downloadedfilelist.lst");
	}

	/** The engine's GETAPPENDFILES request; the server stand-in answers its fields as the result. */
	private JSONObject request(String msgId, JSONArray list) throws Exception {
		return new JSONObject().put("msg_id", msgId)
				.put("apiID", String.valueOf(UtilProcessAPI.UtilAPIEnums.GETAPPENDFILES.ordinal()))
				.put("url", server.url() + "/api/getAppendFiles").put("file_list", list);
	}

	private static Object engineCalls(String method, Object... args) {
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			// The reflective lookup matches parameter types exactly, so an Integer is declared as
			// int.class to find an int parameter; other arguments use their runtime class, so none
			// may be null.
			Class<?> type = args[i] instanceof Integer ? int.class : args[i].getClass();
			params[i] = ClassParameter.from(type, args[i]);
		}
		return ReflectionHelpers.callStaticMethod(jinNatives.class, method, params);
	}

	@Test
	public void serverAnswerDownloadsFilesWithProgressAndReportsComplete() throws Exception {
		JSONArray list = new JSONArray().put(serve("a.dat", "alpha", null)).put(serve("b.dat", "bravo bravo", null))
				.put(serve("c.mva", "packed", null));
		UtilProcessAPI.GetAppendFilesAPI(request("7", list).put("max_dl", 2).toString());

		// Waits up to 20000 ms; msg_id 7 comes back first, then true for success and 0 as the
		// result code.
		assertEquals("SetAppendFilesComplete(7, true, 0)", Engine.await("SetAppendFilesComplete", 20000));
		assertEquals("alpha", read("a.dat"));
		assertEquals("bravo bravo", read("b.dat"));
		// The .mva file is not read back; its arrival shows as an ExtractFiles call that names it.
		assertEquals("ExtractFiles(c.mva)", Engine.find("ExtractFiles"));
		Map<String, String> saved = savedList();
		// All three entries are kept, the extracted .mva one included.
		assertEquals(3, saved.size());
		assertEquals(list.getJSONObject(1).getString("md5"), saved.get("b.dat"));
		ProgressDialog dialog = null;
		// The last ProgressDialog shown is kept; its max and progress both equal the file count,
		// 3, and it is no longer showing once the download completes.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) dialog = (ProgressDialog) d;
		}
		assertEquals(3, dialog.getMax());
		assertEquals(3, dialog.getProgress());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wrongMd5MissingFileOrServerErrorIsReportedAsFailed() throws Exception {
		// The failure report for msg id 3: false, then the ordinal of eAPI_ConnectionError_Reboot.
		String failed = "SetAppendFilesComplete(3, false, " + UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError_Reboot.ordinal() + ")";
		// Two ways a single file can fail: bad.dat is served but declared with a fixed md5 that is
		// not the digest of its text, and gone.dat is listed but never written to the served
		// folder.
		JSONObject[] failing = { serve("bad.dat", "bad", "0123456789abcdef0123456789abcdef"),
				new JSONObject().put("file_name", "gone.dat").put("md5", "00").put("url", server.url() + "/files/gone.dat") };
		for (JSONObject file : failing) {
			// Reset each round so the previous round's completion call can't answer this round's
			// await.
			Engine.reset();
			JSONArray list = new JSONArray().put(serve("good.dat", "good", null)).put(file);
			engineCalls("OnGetAppendFiles", 3, new JSONObject().put("file_list", list).toString(), 1);

			assertEquals(failed, Engine.await("SetAppendFilesComplete", 20000));
			// good.dat, listed first, stays in the saved list while the failing file is left out.
			assertEquals(Arrays.asList("good.dat"), Arrays.asList(savedList().keySet().toArray()));
		}
		Engine.reset();
		// The request carries result_code E200, which the server answers back, so the listed file
		// is never stored.
		UtilProcessAPI.GetAppendFilesAPI(request("3", new JSONArray().put(serve("new.dat", "new", null))).put("result_code", "E200").toString());
		assertEquals(failed, Engine.await("SetAppendFilesComplete", 20000));
		assertFalse(GameResourceHelper.openResourceFile("new.dat").exists());
	}

	@Test
	public void droppedDownloadKeepsTheFileItWouldReplace() throws Exception {
		// An existing keep.dat must still hold its old text after a download of it breaks part
		// way.
		Files.write(GameResourceHelper.openResourceFile("keep.dat").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		// Port 0 takes a free port; a backlog of 1 is enough for the one connection made.
		try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// answers part of the file, then the network drops (the connection is reset)
			new Thread(() -> {
				try (Socket s = dropping.accept()) {
					// The request is read before answering, so the response follows what the
					// client sent.
					s.getInputStream().read(new byte[8192]);
					// Content-Length promises 100 bytes but only six body bytes follow, so the
					// client keeps waiting for the rest.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nnew da".getBytes(StandardCharsets.UTF_8));
					Thread.sleep(300);
					// Linger on with timeout 0 makes the close at the end of the try send a TCP
					// reset instead of a normal close, so the client sees the connection reset.
					s.setSoLinger(true, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			String url = "http://" + dropping.getInetAddress().getHostAddress() + ":" + dropping.getLocalPort() + "/keep.dat";
			JSONArray list = new JSONArray().put(new JSONObject().put("file_name", "keep.dat").put("md5", "00").put("url", url));
			engineCalls("OnGetAppendFiles", 3, new JSONObject().put("file_list", list).toString(), 1);

			assertEquals("SetAppendFilesComplete(3, false, " + UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError_Reboot.ordinal() + ")",
					Engine.await("SetAppendFilesComplete", 20000));
		}
		// Checked after the server socket is closed: the old text stays, so a dropped download
		// doesn't replace the file.
		assertEquals("kept", read("keep.dat"));
	}

	@Test
	public void ondemandFilesRemainingListedAndDeleteAllRemoves() throws Exception {
		for (String name : new String[] { "a.dat", "b.dat" }) {
			Files.write(GameResourceHelper.openResourceFile(name).toPath(), name.getBytes(StandardCharsets.UTF_8));
			// Each name is recorded with md5 00 in the saved list, which the next start of the
			// activity reads.
			act.downloadSuccessFile(name, "00");
		}
		act = Phone.start(null); // the next start reads the kept list

		// a.dat is already recorded, so of the two on-demand names only c.dat is reported as
		// remaining.
		engineCalls("OnGetOndemandFiles", 1, new String[] { "a.dat", "c.dat" });
		assertArrayEquals(new String[] { "c.dat" }, (String[]) engineCalls("getRemainOndemandFileList"));

		// Removes a.dat, the one kept file named in the on-demand request, and its list entry,
		// while b.dat and its entry stay.
		engineCalls("ondemandFileDeleteAll");
		assertFalse(GameResourceHelper.openResourceFile("a.dat").exists());
		assertEquals("b.dat", read("b.dat"));
		assertEquals(Arrays.asList("b.dat"), Arrays.asList(savedList().keySet().toArray()));

		// Removes the remaining downloaded file and empties the saved list.
		engineCalls("downloadFileDeleteAll");
		assertFalse(GameResourceHelper.openResourceFile("b.dat").exists());
		assertEquals(0, savedList().size());
	}

	/** On Android a direct buffer is backed by an array that starts at arrayOffset() (its alignment). */
	@Test
	public void arrayBackedBufferIsWrittenAndHashedFromItsOffset() throws Exception {
		HttpClient client = new HttpClient(act, 1);
		// Wrapping at offset 4 and then slicing gives a buffer whose position 0 is array index 4,
		// so arrayOffset() is 4; reading from array index 0 would put four zero bytes before
		// hello.
		HttpClient.buffers[0] = ByteBuffer.wrap(new byte[32], 4, 28).slice();
		HttpClient.buffers[0].put("hello".getBytes(StandardCharsets.UTF_8));
		// Marks 5 bytes of buffer 0 as data, the length of hello.
		client.filesize[0] = 5;

		client.writeFile("x.dat", 0);

		assertEquals("hello", read("x.dat"));
		assertEquals(md5("hello".getBytes(StandardCharsets.UTF_8)), client.getMD5(0));
	}
}
