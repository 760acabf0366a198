/*
 * Robolectric tests for the start menu and the layout browser. They cover what the first page
 * shows, the one-time What's new dialog, moving between pages with Back, and the arrows that wrap
 * through all 230 layouts. Each test starts from a new launch through Play and reads page
 * visibility from the views page1 to page4.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.managers.AdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 start, 2 new game, 3 browse layouts, 17 back. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static int visibility(GameActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void startShowsMenuWithVersionAndBanner() {
		GameActivity a = Play.launch();
		assertEquals(View.VISIBLE, visibility(a, R.id.page1));
		assertEquals(View.GONE, visibility(a, R.id.page2));
		assertEquals("1.0", Play.text(a, R.id.txtVersion));
		// The ad area's first child is the banner.
		assertTrue(((ViewGroup) a.findViewById(R.id.adsContent)).getChildAt(0) instanceof AdBanner);
		assertNull("no What's new on a first run", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void whatsNewShowsOnceAfterAnUpdate() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A stored version older than the app's 1.0 makes launch show What's new; its positive
		// button stores the current version, and the idle lets that write finish.
		pref.edit().putString("lastversion", "0.9").commit();
		Play.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.idle();
		assertEquals("1.0", pref.getString("lastversion", ""));
	}

	@Test
	public void pagesFlipAndBackLeavesFromTheMenu() {
		GameActivity a = Play.launch();
		Play.tap(a, R.id.btnNewGame);
		assertEquals(View.VISIBLE, visibility(a, R.id.page2));
		assertEquals(View.GONE, visibility(a, R.id.page1));
		assertEquals("no saved game", View.GONE, visibility(a, R.id.btnResume));
		Play.key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, visibility(a, R.id.page1));
		Play.tap(a, R.id.btnOption);
		assertEquals(View.VISIBLE, visibility(a, R.id.page4));
		Play.key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, visibility(a, R.id.page1));
		// Back from a sub-page returns to the menu without finishing; only Back on page1 finishes
		// the activity.
		assertFalse(a.isFinishing());
		Play.key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void arrowsWrapThroughAllLayouts() {
		GameActivity a = Play.launch();
		Play.tap(a, R.id.btnNewGame);
		assertEquals("1/230", Play.text(a, R.id.txtIndex));
		assertEquals("Normal", Play.text(a, R.id.txtTitle));
		assertNotNull(((ImageView) a.findViewById(R.id.imgThumb)).getDrawable());
		// The gold and new markers differ per layout: Normal shows gold, Zest neither, Snail new.
		assertEquals(View.VISIBLE, visibility(a, R.id.imgGold));
		assertEquals(View.GONE, visibility(a, R.id.imgNew));
		// Left from index 1 wraps to 230; the four Right taps then go 230 → 1 → 2 → 3 → 4.
		Play.tap(a, R.id.btnLeft);
		assertEquals("230/230", Play.text(a, R.id.txtIndex));
		assertEquals("Zest", Play.text(a, R.id.txtTitle));
		assertEquals(View.GONE, visibility(a, R.id.imgGold));
		for (int i = 0; i < 4; i++) {
			Play.tap(a, R.id.btnRight);
		}
		assertEquals("4/230", Play.text(a, R.id.txtIndex));
		assertEquals("Snail", Play.text(a, R.id.txtTitle));
		assertEquals(View.VISIBLE, visibility(a, R.id.imgNew));
		assertEquals(View.GONE, visibility(a, R.id.imgGold));
		// Tapping the thumbnail starts that layout on page3 with all 144 tiles.
		Play.tap(a, R.id.imgThumb);
		assertEquals(View.VISIBLE, visibility(a, R.id.page3));
		assertEquals("snail.mha", Play.board(a).getGameManager().getLayout());
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
	}
}
