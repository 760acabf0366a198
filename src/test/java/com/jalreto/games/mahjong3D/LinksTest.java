/*
 * Robolectric tests for the outward links: the help dialog, the market and social buttons, the
 * app-of-the-day tile and the analytics events. Each test launches a new GameActivity through Play
 * and taps a button. It then reads what the shadows recorded: the next started intent, the
 * WebView's loaded URL, or the log entries.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.views.AppOfDayView;
import com.jalreto.mmusia.MMUSIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 15 help, 16 menu links, 19 usage events. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	/**
	 * Taps and returns the URI of the started intent; getNextStartedActivity pops it from the
	 * shadow's queue, so each call sees only its own tap.
	 */
	private static String opened(GameActivity a, int id) {
		Play.tap(a, id);
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	private static String help() {
		GameActivity a = Play.launch();
		Play.tap(a, R.id.btnHowToPlay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The help dialog object is reached by reflection through the payload of the dismiss
		// message, then its WebView and close button by field name; renaming those fields breaks
		// this helper.
		Object helpDialog = ((Message) Play.field(dialog, "mDismissMessage")).obj;
		WebView page = (WebView) Play.field(helpDialog, "mWebview");
		// Fires the page-load callbacks that the shadow WebView does not run on its own.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		((View) Play.field(helpDialog, "mButton")).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	@Config(qualifiers = "fr")
	public void helpLoadsThePageOfTheDeviceLanguage() {
		assertEquals("http:////www.androlib.com/mahjong/howtoplay-fr.html", help());
	}

	@Test
	@Config(qualifiers = "pt")
	public void helpFallsBackToEnglish() {
		assertEquals("http:////www.androlib.com/mahjong/howtoplay-en.html", help());
	}

	@Test
	public void menuLinksOpenTheirPages() {
		GameActivity a = Play.launch();
		assertTrue(opened(a, R.id.btnOther).startsWith("market://search?q="));
		assertTrue(opened(a, R.id.btnPaid).startsWith("market://details?id=com.jalreto.game.Mahjong2&"));
		assertTrue(opened(a, R.id.btn3D).startsWith("market://details?id=com.nix.game.mahjong&"));
		assertEquals("http://www.facebook.example/mahjong3D", opened(a, R.id.btnFacebook));
	}

	@Test
	public void appOfTheDayShowsItsIconAndOpensItsPage() throws Exception {
		GameActivity a = Play.launch();
		AppOfDayView app = (AppOfDayView) a.findViewById(R.id.btnAppOfDay);
		// The icon loads off the main thread, so this polls up to 100 × 50 ms = 5 s for curBitmap,
		// then idles the looper so the view can show it.
		for (int i = 0; i < 100 && Play.field(app, "curBitmap") == null; i++) {
			Thread.sleep(50);
		}
		Play.idle();
		ImageView icon = (ImageView) app.getChildAt(0);
		assertNotNull(icon.getDrawable());

		Object first = Play.field(app, "curBitmap");
		// Raising the app-of-the-day id makes the view fetch another icon; the loop waits up to
		// 300 × 50 ms = 15 s for curBitmap to change.
		MMUSIA.api.appodayId++;
		for (int i = 0; i < 300 && Play.field(app, "curBitmap") == first; i++) {
			Thread.sleep(50);
		}
		// The half-second wait comes before checking that the bitmap still on screen has not been
		// recycled while the new one is pending.
		Thread.sleep(500);
		assertFalse("the icon shown is kept until the new one replaces it", ((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled());
		Play.idle();
		// Once idled, the view shows exactly the new bitmap.
		assertSame(Play.field(app, "curBitmap"), ((BitmapDrawable) icon.getDrawable()).getBitmap());
		app.performClick();
		assertEquals("market://details?id=com.jalreto.games.mahjong3D", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void screensAndButtonsAreReported() {
		GameActivity a = Play.launch();
		Play.tap(a, R.id.btnFacebook);
		Play.tap(a, R.id.btnNewGame);
		Play.tap(a, R.id.btnStart);
		List<String> events = new ArrayList<String>();
		// Events are read back from log entries under the GoogleAnalytics tag, each recorded as
		// account then page.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			events.add(item.msg);
		}
		assertTrue(events.toString(), events.contains("YOUR_ANALYTICS_ACCOUNT_ID /GameActivity"));
		assertTrue(events.contains("YOUR_ANALYTICS_ACCOUNT_ID Facebook"));
		assertTrue(events.contains("YOUR_ANALYTICS_ACCOUNT_ID NewGame"));
		assertTrue(events.contains("YOUR_ANALYTICS_ACCOUNT_ID New-normal.mha"));
	}
}
