/*
 * Robolectric tests for the options page: the sound toggle, the background and tileset pickers,
 * the orientation picker, and the update and version links. A GLUtils shadow records which
 * drawable each uploaded bitmap came from. That record lets a test see which textures a new game
 * loads.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.managers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 14 options page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptionsTest.TextureUpload.class)
public class OptionsTest {

	/** Records the drawable behind each texture handed to the GL driver. */
	@Implements(GLUtils.class)
	public static class TextureUpload {
		/**
		 * Static and shared between tests, so a test clears it before the step it checks.
		 */
		static final List<Integer> loaded = new ArrayList<Integer>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// getCreatedFromResId gives the drawable resource the bitmap was decoded from.
			loaded.add(shadowOf(bitmap).getCreatedFromResId());
		}
	}

	private static GameActivity options() {
		GameActivity a = Play.launch();
		Play.tap(a, R.id.btnOption);
		return a;
	}

	/**
	 * Taps a picker button and clicks the given row of the newest alert dialog. It then runs
	 * pending main-looper work so the choice is applied before returning.
	 */
	private static AlertDialog choose(GameActivity a, int button, int item) {
		Play.tap(a, button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		Play.idle();
		return dialog;
	}

	@Test
	public void soundButtonKeepsItsLabelAndSetting() {
		GameActivity a = options();
		assertEquals("Sound ON", Play.text(a, R.id.btnOptionSound));
		Play.tap(a, R.id.btnOptionSound);
		assertEquals("Sound OFF", Play.text(a, R.id.btnOptionSound));
		// A second launch still shows OFF, so the setting is stored and not only held by the first
		// activity.
		GameActivity b = options();
		assertEquals("Sound OFF", Play.text(b, R.id.btnOptionSound));
		assertFalse(DataManager.soundenabled);
		// Clearing the record first makes it show only these taps: turning sound off plays
		// nothing, and turning it back on plays sndselect.
		Play.sounds().clearPlayed();
		Play.tap(b, R.id.btnOptionSound);
		assertFalse("silent while off", Play.sounds().wasResourcePlayed(R.raw.sndselect));
		Play.tap(b, R.id.btnOptionSound);
		assertTrue(Play.sounds().wasResourcePlayed(R.raw.sndselect));
	}

	@Test
	public void backgroundAndTilesetChoicesDressTheBoard() {
		GameActivity a = options();
		assertEquals("Select a background", shadowOf(choose(a, R.id.btnOptionBackground, 3)).getTitle());
		choose(a, R.id.btnOptionTileset, 2);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("3", pref.getString("background", ""));
		assertEquals("2", pref.getString("tileset", ""));
		TextureUpload.loaded.clear();
		Play.newGame();
		// Background row 3 and tileset row 2 give back004, tileset2 and tileset03, uploaded in the
		// order TextureManager.init loads them.
		assertEquals(Arrays.asList(R.drawable.back004, R.drawable.tileset2, R.drawable.tileset03), TextureUpload.loaded);
	}

	@Test
	public void orientationChoiceRestartsWithIt() {
		GameActivity a = options();
		assertEquals("Orientation", shadowOf(choose(a, R.id.btnOptionOrientation, 2)).getTitle());
		// Orientation row 2 makes the activity finish and start a new GameActivity; the test
		// builds that activity from the recorded intent to check the requested orientation.
		assertTrue(a.isFinishing());
		GameActivity b = Robolectric.buildActivity(GameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.getRequestedOrientation());
	}

	@Test
	public void updateOpensTheMarketAndVersionTheChangelog() {
		GameActivity a = options();
		Play.tap(a, R.id.btnOptionUpdate);
		assertEquals("market://details?id=com.jalreto.games.mahjong3D", shadowOf(a).getNextStartedActivity().getDataString());
		Play.tap(a, R.id.txtVersion);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.sumWhatsNew), shadowOf(dialog).getTitle());
	}
}
