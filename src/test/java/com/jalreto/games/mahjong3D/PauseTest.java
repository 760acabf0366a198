/*
 * Robolectric tests for play control during a game: the pause dialog that Back opens, saving and
 * resuming across launches, and the Menu-key list whose items depend on the page. The helpers open
 * the dialog or menu and click through it. They idle the main looper after each click so its work
 * is done before the asserts.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.game.MahjongPiece;
import com.jalreto.games.mahjong3D.managers.CacheManager;
import com.jalreto.games.mahjong3D.managers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 pause dialog, 12 save and resume, 13 options menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	/**
	 * Back during a game opens the pause dialog, and the button is clicked by its view id inside
	 * that dialog.
	 */
	private static AlertDialog pause(GameActivity a, int button) {
		Play.key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(button).performClick();
		Play.idle();
		return dialog;
	}

	/**
	 * Builds each row through the adapter to read the titles a user would see.
	 */
	private static String[] menu(GameActivity a) {
		Play.key(a, KeyEvent.KEYCODE_MENU);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		String[] titles = new String[list.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
		}
		return titles;
	}

	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Play.idle();
	}

	@Test
	public void pauseDialogButtons() {
		GameActivity a = Play.newGame();
		Play.playPair(a);
		assertFalse(pause(a, R.id.btnDontQuit).isShowing());
		// Don't quit and Retry both close the dialog and leave the board as it was, still 142
		// tiles after the played pair.
		assertFalse(pause(a, R.id.btnRetry).isShowing());
		assertEquals("142", Play.text(a, R.id.txtSmallTiles));
		assertTrue("More games leaves the dialog open", pause(a, R.id.btnMoreGames).isShowing());
		Intent more = shadowOf(a).getNextStartedActivity();
		assertTrue(more.getDataString().startsWith("market://search?q="));
		// Replay on the still-open dialog deals the layout again, back to 144 tiles on page3.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnReplay).performClick();
		Play.idle();
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page3).getVisibility());
		// Quit leaves the game for the layout browser on page2.
		pause(a, R.id.btnQuit);
		assertEquals(View.VISIBLE, a.findViewById(R.id.page2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.page3).getVisibility());
	}

	@Test
	public void aSavedGameSurvivesARestartAndResumes() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		Play.playPair(a);
		Play.confirm(a, R.id.btnHint);
		Play.frame(a);
		pause(a, R.id.btnSave);
		String time = Play.text(a, R.id.txtSmallTime);

		GameActivity b = Play.launch();
		Play.tap(b, R.id.btnNewGame);
		assertEquals(View.VISIBLE, b.findViewById(R.id.btnResume).getVisibility());
		Play.tap(b, R.id.btnResume);
		MahjongGame r = Play.game(b);
		assertEquals("142", Play.text(b, R.id.txtSmallTiles));
		assertEquals("2", Play.text(b, R.id.txtSmallHint));
		assertEquals("3", Play.text(b, R.id.txtSmallUndo));
		assertEquals(time, Play.text(b, R.id.txtSmallTime));
		// Piece by piece, the resumed board has the same t and e values as the saved one.
		for (int i = 0; i < g.pieces.length; i++) {
			MahjongPiece p = g.pieces[i], q = r.pieces[i];
			assertTrue(p.t == q.t && p.e == q.e);
		}

		// The save file is named save4; overwrite true replaces it even though a save already
		// exists.
		CacheManager.saveData(b, "save4", "not a game", true);
		GameActivity c = Play.launch();
		Play.tap(c, R.id.btnNewGame);
		Play.tap(c, R.id.btnResume);
		assertEquals("an unreadable save deals the layout afresh", "144", Play.text(c, R.id.txtSmallTiles));
	}

	@Test
	public void optionsMenuFollowsThePage() {
		GameActivity a = Play.launch();
		// On the start menu only two items are listed.
		assertArrayEquals(new String[] { "More games", "Quit" }, menu(a));
		choose(0);
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://search?q="));
		menu(a);
		choose(1);
		assertTrue(a.isFinishing());

		a = Play.newGame();
		Play.playPair(a);
		// In a game the list changes to three items.
		assertArrayEquals(new String[] { "New deal", "Sound off", "Save" }, menu(a));
		choose(0);
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
		menu(a);
		choose(1);
		assertFalse(DataManager.soundenabled);
		// Titles are rebuilt each time the menu opens, so the sound row follows the current
		// setting.
		assertEquals("Sound on", menu(a)[1]);
		// Save from the menu stores the game like the pause dialog does, so a later launch offers
		// Resume.
		choose(2);
		GameActivity b = Play.launch();
		Play.tap(b, R.id.btnNewGame);
		assertEquals(View.VISIBLE, b.findViewById(R.id.btnResume).getVisibility());
	}
}
