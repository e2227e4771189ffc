package com.vellafen.digimon_crusader;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.peltavel.channel.BDGame;
import com.peltavel.utils.AndroidHelper;
import com.tendcloud.tenddata.TalkingDataGA;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.vellafen.digimon_crusader.util.UtilProcessAPI.UtilAPIEnums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Engine;
import standin.GameServer;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel sign-in (Store/BDGame and the store handler's messages) and analytics (SdkManager -> Analytics -> TD). */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private GameServer server;
	private jinActivity activity;

	@Before
	public void setUp() {
		Engine.reset();
		ReflectionHelpers.setStaticField(BDGameSDK.class, "logined", false);
		BDGameSDK.loginUid = "10001";
		BDGame.mIsRelogin = false;
		server = GameServer.start(new File("target/server-files"));
		activity = Phone.start(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// the engine's login request; the server stand-in answers its fields back as the user data
	private void login() throws InterruptedException {
		UtilProcessAPI.LoginAPI("{\"apiID\":" + UtilAPIEnums.LOGIN.ordinal() + ",\"msg_id\":3,\"url\":\""
				+ server.url() + "/api\",\"user_key\":\"u1\"}");
		assertEquals("SetLoginResult(3)", Engine.await("SetLoginResult", 10000));
	}

	// whether backTitle reached the engine once the store handler and then the GL thread are done
	private boolean backedToTitle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		dialogCenter.glView.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return Engine.find("backTitle") != null;
	}

	@Test
	public void signInAtStartGoesWithTheLoginRequest() throws Exception {
		login();
		assertEquals("110000", baseAPIStruct.getJSONString("channel_id"));
		assertEquals("10001", baseAPIStruct.getJSONString("channel_uid"));
		assertEquals("10001", AndroidHelper.getSharedPreferences(activity, activity.getPackageName(), "channel_uid"));
		assertTrue(BDGameSDK.isLogined());
	}

	@Test
	public void aSecondStartInTheProcessSendsTheSignedInUser() throws Exception {
		// the game left with OnAppFinish, then started again from the launcher: the SDK stays signed in
		activity.OnAppFinish();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		Phone.game.pause().stop().destroy();
		activity = Phone.start(null);
		login();
		assertEquals("10001", baseAPIStruct.getJSONString("channel_uid"));
	}

	@Test
	public void failedSdkInitLeavesTheGameGoingThroughPauseAndResume() throws Exception {
		// a new process whose channel SDK fails to start: no sign-in, the game goes on
		Phone.game.pause().stop().destroy();
		ReflectionHelpers.setStaticField(BDGame.class, "mBDGame", null);
		ReflectionHelpers.setStaticField(BDGameSDK.class, "logined", false);
		BDGameSDK.setInitResultForTest(-1);
		try {
			activity = Phone.start(null);
			Phone.game.pause().stop().restart().resume();
			assertFalse(activity.isFinishing() || BDGameSDK.isLogined());
		} finally {
			BDGameSDK.setInitResultForTest(0);
		}
	}

	@Test
	public void sessionInvalidSignsInAgainAndBacksToTitleOnlyForAnotherUser() throws Exception {
		// the SDK reads the uid afresh: the same user's id in another String
		BDGameSDK.loginUid = String.valueOf(10001);
		BDGameSDK.fireSessionInvalid();
		assertTrue(!backedToTitle() && BDGameSDK.isLogined());

		BDGameSDK.loginUid = "20002";
		BDGameSDK.fireSessionInvalid();
		assertTrue(backedToTitle());
		login();
		assertEquals("20002", baseAPIStruct.getJSONString("channel_uid"));
	}

	@Test
	public void accountSwitchBacksToTitleWithTheNewUser() throws Exception {
		BDGameSDK.fireAccountSwitch("30003");
		assertTrue(backedToTitle());
		login();
		assertEquals("30003", baseAPIStruct.getJSONString("channel_uid"));
	}

	@Test
	public void analyticsCallsReachTheSdkWithTheirValues() throws Exception {
		TalkingDataGA.RECORD.clear();
		login();
		jinNatives.startLevel("1-1");
		jinNatives.failLevel("1-2");
		jinNatives.finishLevel("1-3");
		jinNatives.buy("gem", 2, 3.0);
		jinNatives.use("potion", 1, 0);
		jinNatives.setPlayerLevel(3);
		jinNatives.onEvent("gasha", "card", "5");
		jinNatives.onAppCpaEvent(7);
		ReflectionHelpers.callStaticMethod(jinNatives.class, "OnSendLTV",
				ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 30));
		assertEquals(List.of(
				"TalkingDataAppCpa.onRegister(u1)", "TalkingDataAppCpa.onLogin(u1)",
				"TDGAAccount.setAccount(u1)", "TDGAAccount.setAccountType(u1, )",
				"TDGAMission.onBegin(1-1)", "TDGAMission.onFailed(1-2, quit)", "TDGAMission.onCompleted(1-3)",
				"TDGAItem.onPurchase(gem, 2, 3.0)", "TDGAItem.onUse(potion, 1)",
				"TDGAAccount.setAccount(u1)", "TDGAAccount.setLevel(u1, 3)", "TalkingDataAppCpa.onCustEvent2()",
				"TalkingDataGA.onEvent(gasha, {card=5})", "TalkingDataAppCpa.onCustEvent1()",
				"TalkingDataGA.onEvent(LTV, {2=30})"), TalkingDataGA.RECORD);
	}
}
