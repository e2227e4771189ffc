/*
 * Tests UtilProcessAPI's server calls and jinNatives' Http* statics against a GameServer. The
 * server is started on its own file folder before each test and stopped after it. Each request is
 * a JSON string holding msg_id, apiID as the enum's ordinal, url and extra fields, and the server
 * returns those fields in its answer, so each test picks its own result. The outcome is read from
 * the text of the engine call that Engine.await waits for, and from the values baseAPIStruct then
 * gives back. A shadow of UtilProcessAPI reads a master diff with the token reader during
 * SetMasterDiffResult; the other tests cover error codes, maintenance, unreachable hosts, network
 * type and the wait view.
 */
package com.vellafen.digimon_crusader.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;

import com.peltavel.utils.AndroidHelper;
import com.vellafen.digimon_crusader.baseAPIStruct;
import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.util.UtilProcessAPI.UtilAPIEnums;
import com.vellafen.digimon_crusader.util.UtilProcessAPI.UtilAPIResultCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Engine;
import standin.GameServer;
import standin.Phone;
import standin.ShadowUtilProcessAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerApiTest.EngineReadingDiff.class)
public class ServerApiTest {
	/** The engine reads the master diff through the stream reader while SetMasterDiffResult lasts. */
	@Implements(className = "com.vellafen.digimon_crusader.util.UtilProcessAPI")
	public static class EngineReadingDiff extends ShadowUtilProcessAPI {
		/**
		 * What each reader call returned, in call order; eachResultShapeReachesTheEngine compares
		 * it as a whole.
		 */
		static final List<Object> read = new ArrayList<Object>();

		@Implementation
		protected static void SetMasterDiffResult(int nMsgID) {
			// The reader is moved by key to table_name and to rows, then by plain steps into the
			// first row, where it reads the id as an int and the name as text. For the diff in
			// eachResultShapeReachesTheEngine, the nine calls give 1, card, 1, 1, 3, 5, 3, the
			// row's name, and 2.
			read.add(UtilProcessAPI.skipToken("table_name"));
			read.add(UtilProcessAPI.getNJSONTextValue());
			read.add(UtilProcessAPI.skipToken("rows"));
			read.add(UtilProcessAPI.skipToken());
			read.add(UtilProcessAPI.skipToken());
			read.add(UtilProcessAPI.skipToken());
			read.add(UtilProcessAPI.getNJSONIntValue());
			read.add(UtilProcessAPI.getNJSONTextValue());
			read.add(UtilProcessAPI.skipToken());
			// recorded after the reads, so the test that awaits the call sees them all
			ShadowUtilProcessAPI.SetMasterDiffResult(nMsgID);
		}
	}

	private GameServer server;
	private jinActivity activity;

	@Before
	public void setUp() {
		Engine.reset();
		// The server's files come from target/server-files, where
		// engineHttpCallsAnswerWithTheirIds writes hello.txt for the /files path.
		server = GameServer.start(new File("target/server-files"));
		activity = Phone.start(null);
	}

	@After
	public void tearDown() {
		// Stopping each server lets the next setUp start a new one.
		server.stop();
	}

	/**
	 * Builds the body by plain concatenation, so fields must be empty or start with a comma, and
	 * url is placed between quotes as given. For example, request(6, CARDSELL, u, "") gives
	 * {"msg_id":6,"apiID":n,"url":"u"}, with n the CARDSELL ordinal.
	 */
	private String request(int msgId, UtilAPIEnums api, String url, String fields) {
		return "{\"msg_id\":" + msgId + ",\"apiID\":" + api.ordinal() + ",\"url\":\"" + url + "\"" + fields + "}";
	}

	private int waitView() {
		// Idling the main looper first runs any posted visibility change before mWaitView is read
		// by reflection.
		shadowOf(Looper.getMainLooper()).idle();
		return ((View) ReflectionHelpers.getField(activity, "mWaitView")).getVisibility();
	}

	/**
	 * The login answer's values are checked three ways: the engine calls for session and time,
	 * baseAPIStruct's string lookup, and its array lookup. For the array, setJSONArray selects
	 * deck and returns its length 2, and getJSONIntArray(1) reads its second item, 5.
	 */
	@Test
	public void loginStoresSessionTimeAndValuesThenClosesTheWait() throws Exception {
		// the server answers with the request's fields: the engine's login values come back
		UtilProcessAPI.LoginAPI(request(1, UtilAPIEnums.LOGIN, server.url() + "/login", ",\"session_id\":\"s42\","
				+ "\"user_key\":\"uk9\",\"tutorial_step\":\"5\",\"time\":1700000000123,\"deck\":[3,5]"));
		// The wait view shows as soon as the call returns, before the answer arrives.
		assertEquals(View.VISIBLE, waitView());
		assertEquals("SetLoginResult(1)", Engine.await("SetLoginResult", 5000));
		assertEquals("SetSessionID(s42)", Engine.find("SetSessionID"));
		assertEquals("CorrectionTime(1700000000123)", Engine.find("CorrectionTime"));
		assertEquals("uk9", baseAPIStruct.getJSONString("user_key"));
		assertEquals(2, baseAPIStruct.setJSONArray("deck"));
		assertEquals(5, baseAPIStruct.getJSONIntArray(1));
		// the answer's thread closes the wait just after it starts the login result's thread
		for (long end = System.currentTimeMillis() + 5000; waitView() != View.GONE && System.currentTimeMillis() < end;) Thread.sleep(20);
		assertEquals(View.GONE, waitView());
	}

	@Test
	public void errorCodeMaintenanceAndUnreachableServerReachTheEngine() throws Exception {
		// E006 on a quest start maps to the ordinal of eAPI_QuestStartResult_E006, and the code
		// text itself is passed on as the last argument.
		UtilProcessAPI.QuestStartAPI(request(2, UtilAPIEnums.QUESTSTART, server.url() + "/quest", ",\"result_code\":\"E006\""));
		assertEquals("SetLoginFailwithMessage(2, " + UtilAPIResultCode.eAPI_QuestStartResult_E006.ordinal() + ", 0, E006)",
				Engine.await("SetLoginFailwithMessage", 5000));
		Engine.reset();
		UtilProcessAPI.LoginBonusAPI(request(3, UtilAPIEnums.LOGINBONUS, server.url() + "/bonus",
				",\"result_code\":\"N001\",\"message\":\"back at noon\""));
		// N001 with a message goes to SetMaintenanceMessage instead, and the message stays
		// readable from baseAPIStruct.
		assertEquals("SetMaintenanceMessage()", Engine.await("SetMaintenanceMessage", 5000));
		assertEquals("back at noon", baseAPIStruct.getJSONString("message"));
		Engine.reset();
		// Nothing answers on port 1 of loopback, so the call ends as eAPI_ConnectionError with the
		// code F999.
		UtilProcessAPI.CardSellAPI(request(4, UtilAPIEnums.CARDSELL, "http://127.0.0.1:1/sell", ""));
		assertEquals("SetLoginFailwithMessage(4, " + UtilAPIResultCode.eAPI_ConnectionError.ordinal() + ", 0, F999)",
				Engine.await("SetLoginFailwithMessage", 5000));
		// an answer that gives no result code fails as a connection error
		Engine.reset();
		UtilProcessAPI.QuestStartAPI(request(12, UtilAPIEnums.QUESTSTART, server.url() + "/quest", ",\"result_code\":null"));
		assertEquals("SetLoginFailwithMessage(12, " + UtilAPIResultCode.eAPI_ConnectionError.ordinal() + ", 0, F999)",
				Engine.await("SetLoginFailwithMessage", 5000));
	}

	@Test
	public void networkStateTellsWifiFromMobile() {
		// a connected network, named by its type as the platform names it
		ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
		// For each type, a connected NetworkInfo becomes the active one, with mTypeName set by
		// reflection to the platform's name for that type.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
			cm.setActiveNetworkInfo(info);
			assertEquals(type == ConnectivityManager.TYPE_MOBILE ? AndroidHelper.NETWORK_MOBILE : AndroidHelper.NETWORK_WIFI,
					AndroidHelper.getNetworkState(activity));
		}
	}

	/**
	 * Each API reaches the engine in its own shape. It can be a result call with the id, a call
	 * with the id and a second value, or a generic SendNetResponse carrying the apiID ordinal and
	 * the id. A diff is read through the token reader.
	 */
	@Test
	public void eachResultShapeReachesTheEngine() throws Exception {
		UtilProcessAPI.QuestStartAPI(request(5, UtilAPIEnums.QUESTSTART, server.url() + "/quest", ",\"quest_id\":12"));
		assertEquals("SetQuestStartResult(5)", Engine.await("SetQuestStartResult", 5000));
		assertEquals(12, baseAPIStruct.getJSONInt("quest_id"));
		UtilProcessAPI.CardSellAPI(request(6, UtilAPIEnums.CARDSELL, server.url() + "/sell", ""));
		assertEquals("SetCardSellResult(6, 1)", Engine.await("SetCardSellResult", 5000));
		UtilProcessAPI.ShopCoinAPI(request(7, UtilAPIEnums.SHOPCOIN, server.url() + "/coin", ""));
		// Only the prefix is compared, so the rest of the SendNetResponse text may be anything.
		assertTrue(Engine.await("SendNetResponse", 5000).startsWith("SendNetResponse(" + UtilAPIEnums.SHOPCOIN.ordinal() + ", 7, "));
		UtilProcessAPI.GetMasterDiffAPI(request(8, UtilAPIEnums.GETMASTERDIFF, server.url() + "/diff",
				",\"table_name\":\"card\",\"rows\":[{\"id\":3,\"name\":\"Agumon\"}]"));
		assertEquals("SetMasterDiffResult(8)", Engine.await("SetMasterDiffResult", 5000));
		assertEquals(List.of(1, "card", 1, 1, 3, 5, 3, "Agumon", 2), EngineReadingDiff.read);
	}

	/**
	 * Booleans and fractions are handed over as their text, and escaped quotes come back
	 * unescaped. A mixed array of object, array, string, false and null still counts all 5 items.
	 */
	@Test
	public void answerWithStringsBooleansAndFractionsReachesTheEngineWhole() throws Exception {
		UtilProcessAPI.QuestStartAPI(request(11, UtilAPIEnums.QUESTSTART, server.url() + "/quest", ",\"tags\":[\"boss\",\"night\"],"
				+ "\"boss\":true,\"rate\":1.5,\"title\":\"say \\\"hi\\\"\",\"mix\":[{\"id\":1},[2],\"x\",false,null]"));
		assertEquals("SetQuestStartResult(11)", Engine.await("SetQuestStartResult", 5000));
		assertEquals(2, baseAPIStruct.setJSONArray("tags"));
		assertEquals("true", baseAPIStruct.getJSONString("boss"));
		assertEquals("1.5", baseAPIStruct.getJSONString("rate"));
		// The Java literal becomes the JSON text say \"hi\", which parses to say "hi" with plain
		// quotes.
		assertEquals("say \"hi\"", baseAPIStruct.getJSONString("title"));
		assertEquals(5, baseAPIStruct.setJSONArray("mix"));
	}

	@Test
	public void sendServerRequestHandsOnTheAnswerOrLengthZero() throws Exception {
		UtilProcessAPI.SendServerRequest(9, server.url() + "/common", "{\"a\":\"b\"}");
		String call = Engine.await("OnReceiveFromServer", 5000);
		// The answer is the text between the prefix and the last comma-space, so commas inside it
		// do no harm; the final number must equal its length in UTF-8 bytes.
		String answer = call.substring("OnReceiveFromServer(9, ".length(), call.lastIndexOf(", "));
		assertEquals("b", new JSONObject(answer).getJSONObject("result").getString("a"));
		assertTrue(call.endsWith(", " + answer.getBytes("UTF-8").length + ")"));
		Engine.reset();
		UtilProcessAPI.SendServerRequest(10, "http://127.0.0.1:1/common", "{\"a\":\"b\"}");
		// An unreachable host gives an empty answer and a length of 0.
		assertEquals("OnReceiveFromServer(10, , 0)", Engine.await("OnReceiveFromServer", 5000));
	}

	/** The engine calls jinNatives' private Http* statics by name. */
	private static int http(String name, Object... args) {
		// Boolean arguments are passed as primitive boolean, and the rest by their runtime class,
		// such as String or byte[], to match the statics' parameters. The static's result is the
		// request id that its answer will carry.
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ClassParameter.from(args[i] instanceof Boolean ? boolean.class : args[i].getClass(), args[i]);
		}
		return ReflectionHelpers.<Integer>callStaticMethod(jinNatives.class, name, params);
	}

	private static String answer(int id) throws InterruptedException {
		// Waits up to 5 s for the onHttpResponse call whose text begins with that id.
		return Engine.await("onHttpResponse(" + id + ", ", 5000);
	}

	@Test
	public void engineHttpCallsAnswerWithTheirIds() throws Exception {
		// hello.txt holds the 12 bytes of "hello engine", served under /files.
		File dir = new File("target/server-files");
		dir.mkdirs();
		Files.write(new File(dir, "hello.txt").toPath(), "hello engine".getBytes("UTF-8"));
		String url = server.url() + "/files/hello.txt";
		int get = http("HttpGet", url);
		// A GET answers status 0 and the body; a missing file answers -1 and null.
		assertEquals("onHttpResponse(" + get + ", 0, hello engine)", answer(get));
		int missing = http("HttpGet", server.url() + "/files/none.txt");
		assertEquals("onHttpResponse(" + missing + ", -1, null)", answer(missing));
		int post = http("HttpPost", server.url() + "/api", "{\"k\":\"v\"}".getBytes("UTF-8"));
		String posted = answer(post);
		// The posted reply runs from the first brace to just before the call text's closing
		// parenthesis.
		JSONObject reply = new JSONObject(posted.substring(posted.indexOf('{'), posted.length() - 1));
		assertEquals("v", reply.getJSONObject("result").getString("k"));
		int len = http("HttpFileLen", url);
		// HttpFileLen answers the file's length, 12, in the status place.
		assertEquals("onHttpResponse(" + len + ", 12, null)", answer(len));
		File out = new File(activity.getFilesDir(), "dl.txt");
		// The download answers 0, reports progress of 12 out of 12 bytes, and writes the same
		// bytes to the file.
		int down = http("HttpDownload", url, out.getPath(), true);
		assertEquals("onHttpResponse(" + down + ", 0, null)", answer(down));
		assertEquals("setDownProgress(" + down + ", 12, 12)", Engine.find("setDownProgress"));
		assertEquals("hello engine", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
