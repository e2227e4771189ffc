/*
 * Stand-in for the game engine's natives of jinNatives (the native engine is not ours and not rebuilt):
 * each call is recorded in Engine and answers a plain value.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric routes each static method of jinNatives to the same-named method here. Every
 * int-returning one answers 0, and the void ones change nothing beyond the record. For example,
 * init(800, 480) leaves "init(800, 480)" in Engine, and the byte array of onHttpResponse is
 * recorded as its UTF-8 text.
 */
@Implements(className = "com.vellafen.digimon_crusader.jinNatives")
public class ShadowJinNatives {
	@Implementation
	protected static void init(int w, int h) {
		Engine.record("init", w, h);
	}

	@Implementation
	protected static void step(int time) {
		Engine.record("step", time);
	}

	@Implementation
	protected static int ExtractFiles(String fname) {
		Engine.record("ExtractFiles", fname);
		return 0;
	}

	@Implementation
	protected static void SetInAppBillingResultData(int msgId, int rc) {
		Engine.record("SetInAppBillingResultData", msgId, rc);
	}

	@Implementation
	protected static void GameSetAppRequest(int appRequest) {
		Engine.record("GameSetAppRequest", appRequest);
	}

	@Implementation
	protected static int GameGetState() {
		Engine.record("GameGetState");
		return 0;
	}

	@Implementation
	protected static int GameGetPart() {
		Engine.record("GameGetPart");
		return 0;
	}

	@Implementation
	protected static void onTexturesReload() {
		Engine.record("onTexturesReload");
	}

	@Implementation
	protected static void CorrectionTime(long millis) {
		Engine.record("CorrectionTime", millis);
	}

	@Implementation
	protected static int backTitle() {
		Engine.record("backTitle");
		return 0;
	}

	@Implementation
	protected static void backTitleSetEnable() {
		Engine.record("backTitleSetEnable");
	}

	@Implementation
	protected static void initSensor() {
		Engine.record("initSensor");
	}

	@Implementation
	protected static void GameTerm() {
		Engine.record("GameTerm");
	}

	@Implementation
	protected static void initDialog() {
		Engine.record("initDialog");
	}

	@Implementation
	protected static void SetSensorResult(int id) {
		Engine.record("SetSensorResult", id);
	}

	@Implementation
	protected static int ifdef_DOWNLOAD_LOCATION_TYPE() {
		Engine.record("ifdef_DOWNLOAD_LOCATION_TYPE");
		return 0;
	}

	@Implementation
	protected static int ifdef_DEBUG_RESOURCE() {
		Engine.record("ifdef_DEBUG_RESOURCE");
		return 0;
	}

	@Implementation
	protected static int ifdef_NDEBUG() {
		Engine.record("ifdef_NDEBUG");
		return 0;
	}

	@Implementation
	protected static void clearBattle() {
		Engine.record("clearBattle");
	}

	@Implementation
	protected static void CorrectionTimeWithString(String date) {
		Engine.record("CorrectionTimeWithString", date);
	}

	@Implementation
	protected static void requestDialog() {
		Engine.record("requestDialog");
	}

	@Implementation
	protected static void onTouchBegin(float x, float y) {
		Engine.record("onTouchBegin", x, y);
	}

	@Implementation
	protected static void onTouchCancle(float x, float y) {
		Engine.record("onTouchCancle", x, y);
	}

	@Implementation
	protected static void onTouchMove(float x, float y) {
		Engine.record("onTouchMove", x, y);
	}

	@Implementation
	protected static void onTouchEnd(float x, float y) {
		Engine.record("onTouchEnd", x, y);
	}

	@Implementation
	protected static void SetBackKeyState(boolean isEnable) {
		Engine.record("SetBackKeyState", isEnable);
	}

	@Implementation
	protected static void GameInputReleaseTouches(float x, float y) {
		Engine.record("GameInputReleaseTouches", x, y);
	}

	@Implementation
	protected static void GameInputSetTouches(int touchId, float x, float y, float pressure, float size) {
		Engine.record("GameInputSetTouches", touchId, x, y, pressure, size);
	}

	@Implementation
	protected static void showTurntable(int value, int data) {
		Engine.record("showTurntable", value, data);
	}

	@Implementation
	protected static void onHttpResponse(int hid, int code, byte[] data) {
		Engine.record("onHttpResponse", hid, code, data);
	}

	@Implementation
	protected static void setDownProgress(int hid, int dnow, int flen) {
		Engine.record("setDownProgress", hid, dnow, flen);
	}
}
