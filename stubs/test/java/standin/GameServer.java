/* Stand-in for the game server (not rebuilt): not the real server. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers from what was sent, never canned:
 * - POST with a form field "params" (URL-encoded Base64 of AES/ECB/PKCS5 with GameEnv.AES_KEYCODE,
 *   decrypted with the app's own AESECB; plain JSON is taken too):
 *   - /shopAPI.php?action=create_order|check_order|charge: orders kept in a map; answers
 *     {"result_code":"S000","result":"<the request's fields + order_id, product_key, state>"}
 *     (state "created" or "charged"; an unknown order_id gives result_code "E200");
 *   - any other path (the game API): {"result_code": the request's result_code (null too) or "S000",
 *     "session_id": the request's session_id or a new random one, "result": the request's fields};
 *   the answer is encrypted back (AES then Base64) when the request was encrypted.
 * - any other POST: the body echoed back (decrypted when it decrypts).
 * - GET /files/<name>: the file from filesDir with Content-Length (404 when missing); HEAD: the
 *   length only.
 * - /refuse: HTTP 500.
 * start() sets the system property standin.server.url (what the engine stand-in's
 * GetServerURL answers). */
package standin;

import com.peltavel.utils.AESECB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private final HttpServer server;
	private final ExecutorService pool;
	private final File filesDir;
	private final String url;
	/** order id -> {"order_id", "product_key", "state"} */
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private int orderCount = 0;

	private GameServer(File filesDir) throws IOException {
		this.filesDir = filesDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-GameServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static GameServer start(File filesDir) {
		try {
			GameServer s = new GameServer(filesDir);
			s.server.start();
			System.setProperty("standin.server.url", s.url);
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return url;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.equals("/refuse")) {
				send(ex, 500, "refused".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && (method.equals("GET") || method.equals("HEAD"))) {
				serveFile(ex, new File(filesDir, path.substring("/files/".length())), method.equals("HEAD"));
			} else if (!method.equals("POST")) {
				send(ex, 404, null);
			} else {
				send(ex, 200, answerPost(path, ex.getRequestURI().getQuery(), ex.getRequestBody().readAllBytes()));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private byte[] answerPost(String path, String query, byte[] body) {
		String params = field(new String(body, StandardCharsets.UTF_8), "params");
		if (params == null) {
			byte[] plain = null;
			try {
				plain = AESECB.decodeResponse(body);
			} catch (RuntimeException e) {
				// not Base64: not encrypted
			}
			return plain != null ? plain : body;
		}
		String plain = null;
		try {
			// Base64 holds no spaces: a space is a '+' that was sent without URL-encoding
			plain = AESECB.cryptString(params.replace(' ', '+'), 1);
		} catch (RuntimeException e) {
			// not Base64: plain JSON
		}
		boolean encrypted = plain != null;
		if (!encrypted) {
			plain = params;
		}
		String answer;
		try {
			JSONObject request = new JSONObject(plain);
			String action = query == null ? null : field(query, "action");
			if (path.endsWith("/shopAPI.php") && action != null
					&& (action.equals("create_order") || action.equals("check_order") || action.equals("charge"))) {
				answer = shop(action, request);
			} else {
				answer = game(request);
			}
		} catch (JSONException e) {
			answer = plain;
		}
		if (encrypted) {
			answer = AESECB.cryptString(answer, 0);
		}
		return answer.getBytes(StandardCharsets.UTF_8);
	}

	private static String game(JSONObject request) throws JSONException {
		String sessionId = request.optString("session_id", "");
		JSONObject answer = new JSONObject();
		answer.put("result_code", request.has("result_code") ? request.opt("result_code") : "S000");
		answer.put("session_id", sessionId.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : sessionId);
		answer.put("result", request);
		return answer.toString();
	}

	private String shop(String action, JSONObject request) throws JSONException {
		JSONObject result = new JSONObject(request.toString());
		String code = "S000";
		synchronized (orders) {
			JSONObject order;
			if (action.equals("create_order")) {
				order = new JSONObject();
				order.put("order_id", "order" + (++orderCount));
				order.put("product_key", request.optString("product_key"));
				order.put("state", "created");
				orders.put(order.getString("order_id"), order);
			} else {
				order = orders.get(request.optString("order_id"));
				if (order == null) {
					code = "E200";
				} else if (action.equals("charge")) {
					order.put("state", "charged");
				}
			}
			if (order != null) {
				result.put("order_id", order.getString("order_id"));
				result.put("product_key", order.getString("product_key"));
				result.put("state", order.getString("state"));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("result_code", code);
		answer.put("result", result.toString());
		return answer.toString();
	}

	private static void serveFile(HttpExchange ex, File f, boolean head) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, null);
		} else if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length()));
			ex.sendResponseHeaders(200, -1);
		} else {
			send(ex, 200, Files.readAllBytes(f.toPath()));
		}
	}

	/** The URL-decoded value of name in a form or query text, or null. */
	private static String field(String form, String name) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
