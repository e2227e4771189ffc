package com.peltavel.downloader.json;

import android.os.Looper;
import android.os.Message;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.jni.JniOut;
import com.peltavel.utils.AESECB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {
	private GameServer server;
	private final List<Integer> results = new ArrayList<Integer>();
	private final DownloadHandler handler = new DownloadHandler() {
		@Override
		public void handleMessage(Message msg) {
			results.add(msg.what);
		}
	};

	@Before
	public void setUp() {
		server = GameServer.start(new File("target/server-files"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadInfo post(String path, String json) throws InterruptedException {
		return post(new JsonManager(RuntimeEnvironment.getApplication(), "jsontest"), handler, path, json);
	}

	// waits for the handler's result, or without a handler for the answer's data
	private DownloadInfo post(JsonManager manager, DownloadHandler uiHandler, String path, String json) throws InterruptedException {
		DownloadInfo info = new DownloadInfo();
		info.url = server.url() + path;
		info.post = json;
		info.uiHandler = uiHandler;
		manager.addLoadTask(info);
		for (int i = 0; i < 500 && (uiHandler == null ? info.resultData == null : results.isEmpty()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return info;
	}

	@Test
	public void encryptedPostAnswerReachesHandlerDecrypted() throws Exception {
		DownloadInfo info = post("/shopAPI.php?action=create_order", "{\"product_key\":\"gem_10\"}");
		assertEquals(List.of(DownloadHandler.LOAD_OK), results);
		JSONObject answer = new JSONObject(new String(info.resultData, "UTF-8"));
		assertEquals("S000", answer.getString("result_code"));
		assertEquals("gem_10", new JSONObject(answer.getString("result")).getString("product_key"));
	}

	@Test
	public void answerToATaskWithoutHandlerLeavesTheNextAnswered() throws Exception {
		JsonManager manager = new JsonManager(RuntimeEnvironment.getApplication(), "jsontest");
		DownloadInfo quiet = post(manager, null, "/shopAPI.php?action=create_order", "{\"product_key\":\"gem_1\"}");
		assertNotNull(quiet.resultData);
		post(manager, handler, "/shopAPI.php?action=create_order", "{\"product_key\":\"gem_10\"}");
		assertEquals(List.of(DownloadHandler.LOAD_OK), results);
	}

	@Test
	public void refusedPostReachesHandlerAsFailure() throws Exception {
		post("/refuse", "{\"product_key\":\"gem_10\"}");
		assertEquals(List.of(DownloadHandler.LOAD_FAIL), results);
	}

	@Test
	public void requestEncodingRoundTrips() throws Exception {
		JSONObject json = new JSONObject().put("msg_id", 7).put("name", "a+b c/=");
		String post = JsonParam.createPostByJson(json);
		assertEquals(json.toString(), AESECB.cryptString(URLDecoder.decode(post, "UTF-8"), 1));

		byte[] data = "{\"x\":\"\u30c6\u30b9\u30c8\"}".getBytes("UTF-8");
		byte[] sent = JniOut.onAesEnc(data, data.length);
		assertNotEquals(new String(data, "UTF-8"), new String(sent, "UTF-8"));
		byte[] back = JniOut.onAesDec(URLDecoder.decode(new String(sent, "UTF-8"), "UTF-8").getBytes("UTF-8"), 0);
		assertEquals(new String(data, "UTF-8"), new String(back, "UTF-8"));
	}
}
