package com.vellafen.digimon_crusader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.GameServer;
import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Engine dialogs: built through dialogCenter's statics from an engine thread, getDialogState polled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogCenterTest {
	static final int OK = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal();
	static final int CANCEL = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal();
	static final int LIST = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
	jinActivity game;

	@Before
	public void setUp() throws Exception {
		game = Phone.start(null);
		png("bg", 400, 300, Color.BLUE);
		png("img", 80, 80, Color.YELLOW);
		png("ok", 160, 60, Color.GREEN);
		png("no", 160, 60, Color.RED);
		png("cell", 560, 120, Color.GRAY);
		png("anim1", 40, 40, Color.CYAN);
		png("anim2", 40, 40, Color.MAGENTA);
	}

	/** A placeholder image in the resource folder, where the code loads images from. */
	static void png(String name, int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (OutputStream out = GameResourceHelper.getOutputStream(name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Runs the calls on a thread of their own, as the engine's GL thread makes them, while the main looper runs. */
	static <T> T engine(Callable<T> calls) throws Exception {
		FutureTask<T> task = new FutureTask<T>(calls);
		new Thread(task).start();
		while (!task.isDone()) {
			idle();
		}
		return task.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** One poll of the engine's loop. */
	static int poll(int backkey) {
		int r = dialogCenter.getDialogState(backkey);
		idle();
		return r;
	}

	/** A finger's tap on the middle of v, through the window. */
	void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View decor = game.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void button(int d, int no, int x, int y, String png, int type) {
		dialogCenter.setButton(d, no, x, y, 160, 60, no == 0, "", "", "", png, png, png, "null", "null", "null",
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, type);
	}

	static int panel(int backkey) {
		int d = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal(), backkey);
		dialogCenter.setBackImage(d, 120, 200, "bg");
		return d;
	}

	static baseFrameLayout slot(int d) {
		return dialogCenter.ma_FrameLayout[d];
	}

	void assertFreed(int d) throws Exception {
		engine(() -> { dialogCenter.clearDialog(d); return null; });
		assertEquals(0, dialogCenter.isUseDialog(d));
	}

	@Test
	public void panelButtonsReportTheirOwnResultAndTheBackKey() throws Exception {
		int d = engine(() -> {
			int i = panel(7);
			dialogCenter.setImage(i, "img", 20, 20, 0, 0, 0, 0, 0, 0);
			dialogCenter.setText(i, "Hello", 120, 20, 260, 60, 255, 255, 255, 255, 24, 0, "", 0, 0, -1, 0, 0, 0);
			button(i, 0, 20, 220, "ok", dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OKCANCEL.ordinal());
			button(i, 1, 220, 220, "no", dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OKCANCEL.ordinal());
			dialogCenter.showDialog(i);
			return i;
		});
		assertEquals(0, poll(0));
		assertTrue(slot(d).isShown());
		assertEquals(7, poll(1));
		assertEquals(0, poll(0));

		File shot = Phone.screenshot(game, "dialog-panel");
		int[] at = new int[2];
		slot(d).m_Button[0].getLocationInWindow(at);
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(shot.getPath()).getPixel(at[0] + 5, at[1] + 5));

		tap(slot(d).m_Button[0]);
		assertEquals(OK, poll(1));
		tap(slot(d).m_Button[1]);
		assertEquals(CANCEL, poll(1));
		assertEquals(0, poll(0));
		assertFreed(d);
		assertEquals(0, dialogCenter.getUsingDialogNum());
	}

	@Test
	public void togglePairAndCheckboxKeepTheirState() throws Exception {
		int onoff = dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal();
		int d = engine(() -> {
			int i = panel(0);
			button(i, 0, 20, 20, "ok", onoff);
			button(i, 1, 220, 20, "no", onoff);
			button(i, 2, 20, 120, "ok", dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal());
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		assertEquals(1, dialogCenter.getToggleButtonState(0));
		tap(slot(d).m_TButton[1]);
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal(), poll(0));
		assertEquals(0, dialogCenter.getToggleButtonState(0));
		assertFalse(slot(d).m_TButton[0].isChecked());
		tap(slot(d).m_TButton[0]);
		assertEquals(1, dialogCenter.getToggleButtonState(0));
		assertFalse(slot(d).m_TButton[1].isChecked());

		assertFalse(dialogCenter.getCheckBoxStatus(d, 2));
		tap(slot(d).m_Button[2]);
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal(), poll(0));
		assertTrue(dialogCenter.getCheckBoxStatus(d, 2));
		tap(slot(d).m_Button[2]);
		assertFalse(dialogCenter.getCheckBoxStatus(d, 2));
		// a click with no touch (a key, accessibility) shows it checked too
		slot(d).m_Button[2].performClick();
		poll(0);
		assertTrue(dialogCenter.getCheckBoxStatus(d, 2));
		assertSame(slot(d).m_Button[2].md_Press, slot(d).m_Button[2].getBackground().getCurrent());
		assertFreed(d);
	}

	@Test
	public void typedTextComesBackAndTheKeyboardFilterRefusesOthers() throws Exception {
		int d = engine(() -> {
			int i = panel(0);
			// keyboard type 1: letters only
			dialogCenter.setText(i, "", 20, 20, 360, 60, 255, 0, 0, 0, 24, 0, "", 1, 1, 8, 0, 0, 0);
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		EditText edit = slot(d).editText;
		assertTrue(edit.isShown());
		InputConnection ime = edit.onCreateInputConnection(new EditorInfo());
		ime.commitText("abc", 1);
		ime.commitText("1", 1);
		ime.commitText("d", 1);
		poll(0);
		assertEquals("abcd", dialogCenter.getEditTextText());
		// 8 letters at most, typed at the end or at the start
		ime.commitText("efgh", 1);
		ime.commitText("i", 1);
		ime.setSelection(0, 0);
		ime.commitText("z", 1);
		poll(0);
		assertEquals("abcdefgh", dialogCenter.getEditTextText());
		assertFreed(d);
	}

	@Test
	public void textOverlayRichTextAndItsScrollLog() throws Exception {
		int[] d = engine(() -> {
			int text = dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal();
			int a = dialogCenter.newDialog(text, 0), b = dialogCenter.newDialog(text, 0), c = dialogCenter.newDialog(text, 0);
			dialogCenter.setTextOnry(a, "Overlay", 0, 0, 640, 160, 255, 255, 255, 255, 20, 0);
			dialogCenter.createRichText(b, "<fontColor:FFFF0000>Red<fontColor:FF00FF00>Green", 0, 160, 640, 160, 20, 0);
			dialogCenter.createRichTextScrollView(c, 0, 360, 640, 200, 20, 0);
			for (int i : new int[] {a, b, c}) dialogCenter.showDialog(i);
			return new int[] {a, b, c};
		});
		poll(0);
		for (int i : d) assertTrue(slot(i).isShown());

		Spanned rich = (Spanned) slot(d[1]).getRichText().getText();
		assertEquals("RedGreen", rich.toString());
		assertEquals(Color.RED, color(rich, 0));
		assertEquals(Color.GREEN, color(rich, 3));

		// the log grows over the frames, each refresh scrolled to its end
		for (int frame = 0; frame < 2; frame++) {
			int from = frame * 15;
			engine(() -> {
				for (int i = from; i < from + 15; i++) dialogCenter.addRichText(d[2], "<fontColor:FF0000FF>line " + i + "\n");
				dialogCenter.refreshRichTextScrollView(d[2], 1);
				return null;
			});
		}
		Phone.screenshot(game, "dialog-text");
		Spanned log = (Spanned) slot(d[2]).getRichText().getText();
		assertTrue(log.toString().startsWith("line 0\nline 1\n"));
		assertEquals(Color.BLUE, color(log, log.length() - 3));
		assertTrue(slot(d[2]).richTextScrollView.getScrollY() > 0);

		// a text dialog is not cleared as a panel
		engine(() -> { dialogCenter.clearDialog(d[0]); return null; });
		assertEquals(1, dialogCenter.isUseDialog(d[0]));
		engine(() -> { for (int i : d) dialogCenter.clearTextDialog(i); return null; });
		assertEquals(0, dialogCenter.getUsingDialogNum());
	}

	@Test
	public void cleanedImagesAreDroppedAndAClearedLayoutTakesText() throws Exception {
		int d = engine(() -> {
			int i = panel(0);
			button(i, 0, 20, 220, "ok", dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OK.ordinal());
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		baseFrameLayout layout = slot(d);
		baseButton button = layout.m_Button[0];
		button.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		button.clean();
		assertNull(button.getDrawable());
		assertFreed(d);
		layout.setText("Again", 20, 20, 260, 60, 255, 255, 255, 255, 24, 0, "", 0, 0, -1, 0, 0, 0, game);
		assertEquals(1, layout.arrayTextView.size());

		// a frame animation's view
		baseImageView anim = new baseImageView(game);
		anim.startFrameAnim(false);
		anim.addFrameAnimImage("anim1", 0, 0, 40, 40, 3);
		anim.endFrameAnim();
		anim.cleanBitmap();
		assertNull(((BitmapDrawable) anim.getDrawable()).getBitmap());
	}

	static int color(Spanned s, int at) {
		return s.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
	}

	@Test
	public void listRowTapAndRowButtonReportBack() throws Exception {
		int d = engine(() -> {
			int i = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal(), 0);
			dialogCenter.newListDialog(i);
			dialogCenter.setDialogWH(i, 640, 960);
			dialogCenter.setListData(i, 3, 40, 100, 560, 600, 120);
			dialogCenter.setCellBgImage(i, "cell", 0, 0, 560, 120, 0, 0, 0, 0, 0);
			for (int row = 0; row < 3; row++) {
				dialogCenter.bigenCellItem(i);
				dialogCenter.setCellIcon(i, "img", 10, 20, 80, 80);
				dialogCenter.setCellItemText(i, 0, "Row " + row, 110, 30, 250, 60, 255, 255, 255, 255, 24, 0, "", 0, 0, 0, 0, 0, 0);
				dialogCenter.setCellItemButton(i, 0, 380, 30, 160, 60, false, "", "", "", "ok", "ok", "ok", "null", "null", "null",
						0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
				dialogCenter.endCellITem(i, row);
			}
			dialogCenter.showListDialog(i);
			return i;
		});
		poll(0);
		baseListView list = slot(d).getListView();
		assertTrue(list.isShown());
		assertEquals(3, list.getChildCount());
		Phone.screenshot(game, "dialog-list");

		tap(list.getChildAt(1).findViewWithTag("iconiv"));
		assertEquals(LIST, poll(0));
		assertEquals(1, dialogCenter.getListDialogToucheState());
		assertEquals(dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_IMAGE.ordinal(), dialogCenter.getCellItemToucheState());

		tap(list.items.get(2).aButton[0]);
		assertEquals(LIST, poll(0));
		assertEquals(2, dialogCenter.getListDialogToucheState());
		assertEquals(dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_BTN1.ordinal(), dialogCenter.getCellItemToucheState());
		assertFreed(d);
	}

	@Test
	public void webDialogLoadsAPageFromTheServer() throws Exception {
		File files = new File("target/dialog-files");
		files.mkdirs();
		Files.write(new File(files, "news.html").toPath(), "<p>news</p>".getBytes(StandardCharsets.UTF_8));
		GameServer server = GameServer.start(files);
		try {
			String url = server.url() + "/files/news.html";
			int d = engine(() -> {
				int i = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal(), 0);
				dialogCenter.newWebDialog(i, 255, 255, 255, 255);
				dialogCenter.setWebDialogXYWH(i, 40, 100, 560, 600);
				dialogCenter.setUrl(i, url);
				dialogCenter.showWebDialog(i);
				return i;
			});
			poll(0);
			baseWebView web = slot(d).getWebView();
			assertTrue(web.isShown());
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			// a tapped link that is no web page opens outside, itself
			WebViewClient client = shadowOf(web).getWebViewClient();
			client.onPageStarted(web, url, null);
			assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=game"));
			assertEquals("market://details?id=game", shadowOf(game).getNextStartedActivity().getDataString());
			assertFreed(d);
		} finally {
			server.stop();
		}
	}

	@Test
	public void movedPanelStaysAtItsTargetWhenAnotherDialogShows() throws Exception {
		int d = engine(() -> {
			int i = panel(0);
			dialogCenter.setDialogMove(i, 200, 300, 3);
			dialogCenter.showDialog(i);
			return i;
		});
		for (int frame = 0; frame < 10 && slot(d).mi_MoveState != 0; frame++) poll(0);
		assertEquals(0, slot(d).mi_MoveState);
		// then the engine jumps it on from there
		engine(() -> { dialogCenter.setDialogGoToMove(d, 10, 20, 0); return null; });
		int text = engine(() -> {
			int i = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal(), 0);
			dialogCenter.setTextOnry(i, "Overlay", 0, 0, 640, 160, 255, 255, 255, 255, 20, 0);
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		assertTrue(slot(text).isShown());
		assertEquals((int) (200 * slot(d).scaleW) + (int) (10 * slot(d).scaleW), slot(d).getLeft());
		assertEquals((int) (300 * slot(d).scaleH) + (int) (20 * slot(d).scaleH), slot(d).getTop());
		assertFreed(d);
	}

	@Test
	public void toastFromTheEngineThreadShows() throws Exception {
		engine(() -> { dialogCenter.showToast("Stamina restored!"); return null; });
		idle();
		assertEquals("Stamina restored!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberInAMissingFontIsSkippedAndOneInAFontThatExistsShows() throws Exception {
		png("num3", 40, 60, Color.WHITE);
		png("num5", 40, 60, Color.WHITE);
		int d = engine(() -> {
			int i = panel(0);
			dialogCenter.setNumFont(i, 20, 20, 40, 60, 2, 35, "nofont0", 1f);
			dialogCenter.setNumFont(i, 20, 100, 40, 60, 2, 35, "num0", 1f);
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		assertEquals(1, slot(d).arrayImageView.size());
		assertTrue(slot(d).arrayImageView.get(0).isShown());
		assertFreed(d);
	}

	@Test
	public void frameAnimationSitsWhereAskedAndItsPanelFreesItsSlot() throws Exception {
		int d = engine(() -> {
			int i = panel(0);
			dialogCenter.setImage(i, "img", 100, 20, 0, 0, 0, 0, 0, 0);
			dialogCenter.startAnimImage(i);
			dialogCenter.setAnimImage(i, "anim1", 100, 20, 40, 40, 3);
			dialogCenter.setAnimImage(i, "anim2", 100, 20, 40, 40, 3);
			dialogCenter.endAnimImage(i);
			dialogCenter.showDialog(i);
			return i;
		});
		poll(0);
		assertTrue(slot(d).m_AnimImage.isShown());
		FrameLayout.LayoutParams image = (FrameLayout.LayoutParams) slot(d).arrayImageView.get(0).getLayoutParams();
		FrameLayout.LayoutParams anim = (FrameLayout.LayoutParams) slot(d).m_AnimImage.getLayoutParams();
		assertEquals(image.leftMargin, anim.leftMargin);
		assertEquals(image.topMargin, anim.topMargin);
		assertFreed(d);
	}
}
