/*
 * Robolectric tests for in-app purchases. OnInAppBilling is called by reflection, and the shop
 * check and charge APIs are called on UtilProcessAPI against GameServer. Outcomes are read from
 * the Engine call log, from jinActivity.getPurchaseData and from the TalkingDataGA record. setUp
 * clears Engine and the record, sets BDGameSDK's logined to false and starts the server before the
 * activity; tearDown stops the server and sets the pay result back to -30.
 */
package com.vellafen.digimon_crusader;

import com.baidu.gamesdk.BDGameSDK;
import com.tendcloud.tenddata.TalkingDataGA;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.vellafen.digimon_crusader.util.UtilProcessAPI.UtilAPIEnums;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import standin.Engine;
import standin.GameServer;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-app purchase: OnInAppBilling -> shop order -> Store/BDGame.pay -> result to the engine; SHOPCHARGE. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * The text getPurchaseData returns when no purchase is held: two double-quote characters.
	 */
	private static final String NO_PURCHASE_DATA = "\"\"";
	private GameServer server;

	@Before
	public void setUp() {
		Engine.reset();
		TalkingDataGA.RECORD.clear();
		// Set by reflection so a login left by an earlier test doesn't carry over.
		ReflectionHelpers.setStaticField(BDGameSDK.class, "logined", false);
		server = GameServer.start(new File("target/server-files"));
		Phone.start(null);
	}

	@After
	public void tearDown() {
		server.stop();
		BDGameSDK.setPayResultForTest(-30);
	}

	private static void buy(int msgId) {
		// Calls it as the engine does, with the msg id, SHOPCHARGE and product gem_10.
		ReflectionHelpers.callStaticMethod(jinNatives.class, "OnInAppBilling",
				ClassParameter.from(int.class, msgId),
				ClassParameter.from(UtilAPIEnums.class, UtilAPIEnums.SHOPCHARGE),
				ClassParameter.from(String.class, "gem_10"));
	}

	// a game API request as the engine writes it
	private String api(UtilAPIEnums api, int msgId, String fields) {
		// fields is spliced in as it stands, so it must be one or more JSON members without
		// braces, such as "coin":60.
		return "{\"apiID\":" + api.ordinal() + ",\"msg_id\":" + msgId + ",\"url\":\"" + server.url() + "/api\"," + fields + "}";
	}

	@Test
	public void unpaidPurchaseEndsInFailure() throws Exception {
		BDGameSDK.setPayResultForTest(-30);
		buy(7);
		// The msg id comes back with 1, the failure result.
		assertEquals("SetInAppBillingResultData(7, 1)", Engine.await("SetInAppBillingResultData", 10000));
		assertEquals(NO_PURCHASE_DATA, jinActivity.getPurchaseData());
	}

	@Test
	public void everyPurchaseIsAnsweredWhileTheShopServerRefusesConnections() throws Exception {
		server.stop();
		// a refusal comes back at once: each answer must still find its request
		for (int msgId = 1; msgId <= 30; msgId++) {
			// Reset each round so await returns only this msg id's answer, across 30 purchases in
			// a row.
			Engine.reset();
			buy(msgId);
			assertEquals("SetInAppBillingResultData(" + msgId + ", 1)", Engine.await("SetInAppBillingResultData", 5000));
		}
	}

	@Test
	public void paidPurchaseIsCheckedSentWithShopChargeAndConsumed() throws Exception {
		BDGameSDK.setPayResultForTest(0);
		// the server answers is_purchase as sent: the purchase goes on to OnInAppBilling
		UtilProcessAPI.PreCheckShopCheckAPI(api(UtilAPIEnums.PRECHECKSHOPCHECK, 21, "\"product_key\":\"gem_10\",\"is_purchase\":1"));
		// success needs the order created, then checked and charged on the server stand-in
		assertEquals("SetInAppBillingResultData(21, 0)", Engine.await("SetInAppBillingResultData", 10000));
		// The check step reports under the same msg id 21.
		assertEquals("SetShopCheckResult(21, 1, 0)", Engine.find("SetShopCheckResult"));
		JSONObject data = new JSONObject(jinActivity.getPurchaseData());
		String order = data.getString("order_id");
		assertEquals("gem_10", data.getString("product_key"));
		// The charge request is recorded with the order id taken from the purchase data.
		assertTrue(TalkingDataGA.RECORD.contains(
				"TDGAVirtualCurrency.onChargeRequest(" + order + ", gem_10, 1.0, CNY, 1.0, 110000)"));
		assertTrue(TalkingDataGA.RECORD.contains("TDGAVirtualCurrency.onChargeSuccess(" + order + ")"));

		// Cleared so the search below sees only log lines from the charge.
		ShadowLog.clear();
		UtilProcessAPI.ShopChargeAPI(api(UtilAPIEnums.SHOPCHARGE, 22, "\"coin\":60"));
		assertEquals("SetShopChargeResult(22, 60)", Engine.await("SetShopChargeResult", 10000));
		// Once the charge is reported, the held purchase data is back to no purchase.
		assertEquals(NO_PURCHASE_DATA, jinActivity.getPurchaseData());
		// the server's answer carries back the purchase data it was sent
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iLog")) {
			// Any result line that contains the purchase data's JSON text sets sent.
			sent |= item.msg.startsWith("result : ") && item.msg.contains(data.toString());
		}
		assertTrue(sent);
	}
}
