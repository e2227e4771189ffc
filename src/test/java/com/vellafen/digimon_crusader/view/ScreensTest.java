/*
 * Sends engine messages through JniHelper.SendToAndroid and jinNatives' OnDialog and OnTurntable,
 * then idles the main looper so the posted UI work runs before each check. What the screens send
 * back is read from Engine.calls by prefix, in order. Touches go through the activity's
 * dispatchTouchEvent at screen coordinates, so they reach whichever view lies on top. Native
 * graphics mode lets icons be drawn and screenshots taken. setUp copies the sensor images into the
 * resource folder and clears SensorController's _instance, so each test builds its sensor anew.
 */
package com.vellafen.digimon_crusader.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltavel.jni.JniHelper;
import com.vellafen.digimon_crusader.GameResourceHelper;
import com.vellafen.digimon_crusader.SensorController;
import com.vellafen.digimon_crusader.baidu.R;
import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Engine;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overlay screens, driven by the engine's messages with the main activity running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	private jinActivity activity;

	@Before
	public void setUp() throws Exception {
		Engine.reset();
		// the sensor's images, as the launcher leaves them in the resource folder; its setup only runs once
		GameResourceHelper.setContext(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "CoinTest.png", "judge.png" }) {
			// Both streams are closed by the try, so each copy is complete before the activity
			// starts.
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("resource/" + name);
					OutputStream out = GameResourceHelper.getOutputStream(name)) {
				in.transferTo(out);
			}
		}
		// Otherwise the singleton left by an earlier test would skip its one-time setup against
		// this test's activity.
		ReflectionHelpers.setStaticField(SensorController.class, "_instance", null);
		activity = Phone.start(null);
	}

	private static void idle(long ms) {
		// Posted and delayed UI tasks run only when the test idles the main looper; idleFor
		// advances its clock by ms and runs each task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void engine(int what, String data) {
		// idle(0) runs what the message posted for now, without moving the clock.
		JniHelper.SendToAndroid(what, data);
		idle(0);
	}

	// the engine opens an account screen: enables them, then the main activity's OnDialog
	private static Dialog open(int screen) {
		// The Home message is sent first for every screen, Register and Retrieve included, and the
		// result is the dialog that AccountView keeps in mView.
		engine(AccountView.JNI_CMD_JavaRequest_Home, "");
		jinNatives.OnDialog(screen, "");
		idle(0);
		return AccountView.mAccountView.mView;
	}

	private static String text(Dialog d, int id) {
		return ((TextView)d.findViewById(id)).getText().toString();
	}

	// types into the fields (id, text, id, text...), then clicks the button
	private static void click(Dialog d, int button, Object... fields) {
		// fields come in pairs of view id and text; idle(0) runs the click's posted work before
		// returning.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText)d.findViewById((Integer)fields[i])).setText((String)fields[i + 1]);
		}
		d.findViewById(button).performClick();
		idle(0);
	}

	private static List<String> sent(String prefix) {
		// Keeps only the calls that start with prefix, in recorded order, so a prefix such as
		// nativeIn(2006 selects by the first argument.
		List<String> calls = new ArrayList<String>();
		for (String call : Engine.calls()) {
			if (call.startsWith(prefix)) calls.add(call);
		}
		return calls;
	}

	private static String alert() {
		// Message of the newest AlertDialog, which is how the refusals and engine errors are read.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The fast button closes home at once. The login button sends account and pass as JSON under
	 * 2001, and pDialog shows until LoginOK closes both dialogs. The next home screen is filled
	 * with that account and password.
	 */
	@Test
	public void accountHomeLogsInFastOrByNameAndKeepsTheAccount() throws Exception {
		Dialog home = open(AccountView.JNI_CMD_JavaRequest_Home);
		click(home, R.id.ib_fast);
		assertFalse(home.isShowing());
		home = open(AccountView.JNI_CMD_JavaRequest_Home);
		assertEquals("", text(home, R.id.tex_accout));
		click(home, R.id.ib_log, R.id.tex_accout, "player01", R.id.tex_pwd, "secret01");
		// The 2005 call with null comes from the fast button at the first opening.
		assertEquals(List.of("nativeIn(2005, null)", "nativeIn(2001, {\"account\":\"player01\",\"pass\":\"secret01\"})"),
				sent("nativeIn"));
		assertTrue(AccountView.mAccountView.pDialog.isShowing());
		engine(AccountView.JNI_CMD_JavaRequest_LoginOK, "");
		assertFalse(home.isShowing());
		assertFalse(AccountView.mAccountView.pDialog.isShowing());

		home = open(AccountView.JNI_CMD_JavaRequest_Home);
		assertEquals("player01", text(home, R.id.tex_accout));
		assertEquals("secret01", text(home, R.id.tex_pwd));
		Phone.screenshot(home.getWindow(), "account_home");

		// the engine stores the user id, then asks for it
		engine(AccountView.JNI_CMD_JavaRequest_Set, "{\"uid\":\"u42\",\"channel_id\":\"bd7\"}");
		engine(AccountView.JNI_CMD_JavaRequest_Get, "");
		// Get sends the Set payload back unchanged under 2006.
		assertEquals("nativeIn(2006, {\"uid\":\"u42\",\"channel_id\":\"bd7\"})", sent("nativeIn(2006").get(0));
	}

	@Test
	public void registerThenRetrieveWithTheRegisteredAccount() throws Exception {
		// Registering sends 2002 with repass filled from the password, since no repass field is
		// typed, and RegisterOK closes the screen. The retrieve screen then opens filled with the
		// registered account and email, sends 2004, and shows a fixed alert on RetrieveOK.
		Dialog register = open(AccountView.JNI_CMD_JavaRequest_Register);
		click(register, R.id.ib_reg, R.id.tex_accout, "newbie01", R.id.tex_pwd, "pass1234", R.id.tex_email, "nb@example.com");
		Phone.screenshot(register.getWindow(), "account_register");
		assertEquals(List.of("nativeIn(2002, {\"account\":\"newbie01\",\"pass\":\"pass1234\",\"repass\":\"pass1234\",\"email\":\"nb@example.com\"})"),
				sent("nativeIn"));
		engine(AccountView.JNI_CMD_JavaRequest_RegisterOK, "");
		assertFalse(register.isShowing());

		Dialog retrieve = open(AccountView.JNI_CMD_JavaRequest_Retrieve);
		assertEquals("newbie01", text(retrieve, R.id.tex_accout));
		assertEquals("nb@example.com", text(retrieve, R.id.tex_email));
		Phone.screenshot(retrieve.getWindow(), "account_retrieve");
		click(retrieve, R.id.ib_ret);
		assertEquals("nativeIn(2004, {\"account\":\"newbie01\",\"email\":\"nb@example.com\"})", sent("nativeIn(2004").get(0));
		engine(AccountView.JNI_CMD_JavaRequest_RetrieveOK, "");
		assertEquals("提交成功", alert());
	}

	@Test
	public void shortPasswordIsRefusedAndEngineErrorsAreShown() throws Exception {
		Dialog home = open(AccountView.JNI_CMD_JavaRequest_Home);
		// A five-character password is refused with an alert and nothing reaches the engine, while
		// the eight-character password of the other tests passes.
		click(home, R.id.ib_log, R.id.tex_accout, "player01", R.id.tex_pwd, "12345");
		assertEquals("抱歉！输入格式不对", alert());
		assertEquals(List.of(), sent("nativeIn"));
		// its OK goes back to the screen
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(AccountView.mAccountView.mView.isShowing());

		// ShowError's data is shown as the alert text as it stands.
		engine(AccountView.JNI_CMD_JavaRequest_ShowError, "密码错误");
		assertEquals("密码错误", alert());
		// this one error falls back to the fast login
		engine(AccountView.JNI_CMD_JavaRequest_ShowError, "抱歉！未知错误:N001");
		assertEquals(List.of("nativeIn(2005, null)"), sent("nativeIn"));
	}

	@Test
	public void loadingShowsFlipperAndProgressUntilClosed() throws Exception {
		// Show builds LoadingView.mLoadingView; its flipper of 5 images starts on index 2 and
		// moves to index 3 within 4.1 s of idling.
		engine(LoadingView.JNI_CMD_JavaRequest_Show, "");
		LoadingView loading = LoadingView.mLoadingView;
		assertTrue(loading.mView.isShowing());
		ViewFlipper images = loading.mFlipper.getViewFlipper();
		assertEquals(5, images.getChildCount());
		assertEquals(2, images.getDisplayedChild());
		idle(4100);
		assertEquals(3, images.getDisplayedChild());

		// Progress 0.5 shows 50% and sets the bar to half of total_w less 20 dp; with total_w 300
		// px at density 1, that is (300 - 20) / 2 = 140 px.
		engine(LoadingView.JNI_CMD_JavaRequest_Update, "0.5");
		assertEquals("50%", text(loading.mView, R.id.tex_per));
		assertEquals((loading.total_w - LoadingView.dip2px(activity, 20)) / 2, loading.mProcess.getLayoutParams().width);
		// The bar's left end shows from the start, the right end only once progress reaches 1.
		assertEquals(View.VISIBLE, loading.mView.findViewById(R.id.view_left).getVisibility());
		assertEquals(View.INVISIBLE, loading.mView.findViewById(R.id.view_right).getVisibility());
		Phone.screenshot(loading.mView.getWindow(), "loading");
		engine(LoadingView.JNI_CMD_JavaRequest_Update, "1");
		assertEquals("100%", text(loading.mView, R.id.tex_per));
		assertEquals(View.VISIBLE, loading.mView.findViewById(R.id.view_right).getVisibility());

		engine(LoadingView.JNI_CMD_JavaRequest_UnShow, "");
		assertFalse(loading.mView.isShowing());
	}

	// a finger's touch, through the window
	private MotionEvent touch(int action, float... xy) {
		// xy holds an x and a y per finger, so n is half its length; pointer ids run from 0 to n -
		// 1, and index i is finger i.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are 0, and both
		// precisions are 1, so only the action and the pointer positions carry meaning.
		MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Dispatching through the activity sends the event down its window's views as a real touch
		// would, and idle(0) then runs what the touch posted.
		activity.dispatchTouchEvent(event);
		idle(0);
		return event;
	}

	// a tap on the middle of a view
	private void tap(View v) {
		// getLocationOnScreen gives the view's top-left in the screen coordinates that
		// dispatchTouchEvent takes.
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
	}

	// the engine shows the wheel with eight prize icons from the resource folder (those named in
	// unreadable are left empty)
	private static TurntableView showTurntable(int draws, String... unreadable) throws Exception {
		// Each 16 x 16 icon is filled with a hue 45 degrees past the last, from 0 to 315, so the
		// eight differ. A name listed in unreadable still gets its file, opened and left empty.
		JSONArray icons = new JSONArray();
		for (int i = 0; i < 8; i++) {
			Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			icon.eraseColor(Color.HSVToColor(new float[] { i * 45, 1, 1 }));
			try (OutputStream out = GameResourceHelper.getOutputStream("prize" + i + ".png")) {
				if (!List.of(unreadable).contains("prize" + i + ".png")) icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			icons.put("prize" + i + ".png");
		}
		// The show payload carries type 1, the eight icon names, the rule text, and the cus_num
		// and awrard_num counts; idle(100) lets the wheel lay out and load its icons.
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_SHOW, new JSONObject().put("type", 1).put("icons", icons)
				.put("rlu", "Spend 100 gems: one draw").put("cus_num", 300).put("awrard_num", draws).toString());
		idle(100);
		return TurntableView.mTurntableView;
	}

	@Test
	public void turntableSpinsToTheEnginesSlotAndShowsThePrize() throws Exception {
		// After show, the three text views hold the rule text, cus_num and awrard_num, and each of
		// the eight slots has an icon.
		TurntableView view = showTurntable(2);
		assertTrue(TurntableView.isShow);
		assertEquals("Spend 100 gems: one draw", ((TextView)activity.findViewById(R.id.textView2)).getText().toString());
		assertEquals("300", ((TextView)activity.findViewById(R.id.textView4)).getText().toString());
		assertEquals("2", ((TextView)activity.findViewById(R.id.textView6)).getText().toString());
		for (int id : new int[] { R.id.awrard0, R.id.awrard45, R.id.awrard90, R.id.awrard135, R.id.awrard180, R.id.awrard225, R.id.awrard270, R.id.awrard315 }) {
			assertNotNull(((ImageView)activity.findViewById(id)).getDrawable());
		}

		// Start sends 10000 with 0. The engine's answer RET 3 lowers the draws from 2 to 1 and
		// spins the wheel to slot 3. The slot number times 45 names its view, so slot 3 is
		// awrard135 and slot 6 is awrard270.
		tap(activity.findViewById(R.id.start));
		assertEquals(List.of("showTurntable(10000, 0)"), sent("showTurntable"));
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_RET, "3");
		idle(0);
		assertEquals("1", ((TextView)activity.findViewById(R.id.textView6)).getText().toString());
		// the wheel stops at the slot: the GL thread tells the engine to show the card
		assertNotNull(Engine.await("showTurntable(10002, 3)", 30000));
		assertEquals(View.INVISIBLE, view.mRoot.getVisibility());

		// ANIM_EDN shows the wheel again and puts the focus frame 10 dp above and to the left of
		// the won slot, then sends 10003 with the slot.
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_ANIM_EDN, "");
		idle(100);
		View focus = activity.findViewById(R.id.focuse);
		View prize = activity.findViewById(R.id.awrard135);
		assertEquals(View.VISIBLE, view.mRoot.getVisibility());
		assertEquals(View.VISIBLE, focus.getVisibility());
		assertEquals(prize.getLeft() - TurntableView.dip2px(activity, 10), focus.getLeft());
		assertEquals(prize.getTop() - TurntableView.dip2px(activity, 10), focus.getTop());
		assertEquals("showTurntable(10003, 3)", sent("showTurntable").get(2));
		Phone.screenshot(activity, "turntable");

		// a tap on a prize waits for the end of its display
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_SHOWITEM_END, "");
		idle(0);
		// Two taps on slot 6 give a single 10001 call with 6, since no SHOWITEM_END follows the
		// first.
		tap(activity.findViewById(R.id.awrard270));
		tap(activity.findViewById(R.id.awrard270));
		assertEquals(List.of("showTurntable(10001, 6)"), sent("showTurntable(10001"));

		// DIS clears isShow and removes every child of mRoot.
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_DIS, "");
		idle(0);
		assertFalse(TurntableView.isShow);
		assertEquals(0, view.mRoot.getChildCount());
	}

	@Test
	public void turntableWithoutDrawsRefusesStartAndShowsErrors() throws Exception {
		// With no draws left, start shows a refusal alert and sends nothing; ERR shows a
		// communication error alert, and DIS closes the wheel.
		showTurntable(0);
		tap(activity.findViewById(R.id.start));
		assertEquals("抱歉！您当前的可抽奖次数为0，去消费吧！", alert());
		assertEquals(List.of(), sent("showTurntable"));
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_ERR, "");
		idle(0);
		assertEquals("通信出错,请稍后尝试", alert());
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_DIS, "");
		idle(0);
	}

	@Test
	public void turntableWithAnUnreadableIconClosesWhole() throws Exception {
		// An icon file with no image data must not stop DIS from clearing the wheel.
		TurntableView view = showTurntable(1, "prize3.png");
		jinNatives.OnTurntable(TurntableView.JNI_Turntable_CMD_DIS, "");
		idle(0);
		assertFalse(TurntableView.isShow);
		assertEquals(0, view.mRoot.getChildCount());
	}

	// two fingers held 2 s across the sensor's middle (cx, cy): left zone 3, right zone 5; then let go
	private void judgesTwoHeldFingers(float cx, float cy) {
		// Pointer 0 goes down 40 px left of the middle, then pointer 1, its index shifted into the
		// action's bits, goes down 40 px right of it.
		touch(MotionEvent.ACTION_DOWN, cx - 40, cy);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		// Holding 2.1 s passes the 2 s hold, by which time the sensor has sent 0 and then 35.
		idle(2100);
		assertEquals(List.of("SetSensorResult(0)", "SetSensorResult(35)"), sent("SetSensorResult"));
		// Pointer 1 is lifted before pointer 0, ending the gesture so the next one starts clean.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_UP, cx - 40, cy);
	}

	@Test
	public void gashaSensorJudgesTwoHeldTouchesAndCancelsOnOne() throws Exception {
		// 640x960 units: the lower part of the screen
		SensorController.SetSensor(0, 320, 640, 480);
		idle(100);
		ViewGroup sensor = ReflectionHelpers.getStaticField(SensorController.class, "_sensorView");
		// The coin image is the first child of the sensor's first child.
		ImageView coin = (ImageView)((ViewGroup)sensor.getChildAt(0)).getChildAt(0);
		assertTrue(coin.isShown());
		// whole, not cut off at the sensor's own height below its top
		assertEquals(coin.getLayoutParams().height, coin.getHeight());
		Phone.screenshot(activity, "gasha_sensor");

		int[] at = new int[2];
		sensor.getLocationOnScreen(at);
		// The middle in screen coordinates, so both fingers land inside the sensor.
		float cx = at[0] + sensor.getWidth() / 2, cy = at[1] + sensor.getHeight() / 2;
		judgesTwoHeldFingers(cx, cy);

		// held again, then one finger let go: cancelled after its grace time
		touch(MotionEvent.ACTION_DOWN, cx - 40, cy);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		idle(600);
		// The grace time is under 600 ms; the fourth recorded result, after the first gesture's
		// two, is 88.
		assertEquals("SetSensorResult(88)", sent("SetSensorResult").get(3));

		// ClearSensor sets _sensorView back to null and takes the coin off the screen.
		SensorController.ClearSensor();
		assertNull(ReflectionHelpers.getStaticField(SensorController.class, "_sensorView"));
		assertFalse(coin.isShown());
	}

	@Test
	public void gashaSensorSitsAtItsLeftJudgesThereAndClearsOnlyWhatIsSet() throws Exception {
		// nothing set yet: nothing to clear
		SensorController.ClearSensor();
		// An x of 100 and a width of 500 units land at (int)(scale * 100) and (int)(scale * 500)
		// pixels, so a scale of 1.5 gives a left of 150 and a width of 750.
		SensorController.SetSensor(100, 320, 500, 480);
		idle(100);
		ViewGroup sensor = ReflectionHelpers.getStaticField(SensorController.class, "_sensorView");
		float scale = ReflectionHelpers.getStaticField(SensorController.class, "_scaleDiff_w");
		int[] at = new int[2];
		sensor.getLocationOnScreen(at);
		assertEquals((int)(scale * 100), at[0]);
		assertEquals((int)(scale * 500), sensor.getWidth());

		// The same two-finger judgement, now at the middle of this shifted sensor.
		judgesTwoHeldFingers(at[0] + sensor.getWidth() / 2, at[1] + sensor.getHeight() / 2);

		// cleared, then cleared again: nothing left to clear
		SensorController.ClearSensor();
		SensorController.ClearSensor();
		assertNull(ReflectionHelpers.getStaticField(SensorController.class, "_sensorView"));
	}
}
