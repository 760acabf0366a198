/*
 * Robolectric tests that play a dealt board through the Play helpers. Each test starts from
 * Play.newGame and acts by tile taps, button taps with a confirmed dialog, or drags. It then reads
 * the side panel's texts and icons, the sound pool, and the MahjongGame fields that the board view
 * works on. Some tests set game fields directly (types, e flags, remaining) so that a win or a
 * dead end takes only two taps. Tile taps go through Play.tapTile, which projects the piece onto
 * the screen and then draws a frame.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.game.MahjongPiece;
import com.jalreto.games.mahjong3D.libs.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Jobs 4 start a layout, 5 play, 6 touch modes, 7 hint, 8 undo, 9 shuffle, 10 clock. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * The resource id the button's current drawable was made from, which is how the tests tell a
	 * selected icon from a disabled one.
	 */
	private static int image(GameActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Both pieces are read before any tap, so the asserts refer to the pair as hinted at the
	 * start. After the first tap p1 must be the selection. After the second tap neither piece may
	 * have e set, which is how these tests read a removed tile.
	 */
	private static void playHintPair(GameActivity a) {
		MahjongGame g = Play.game(a);
		MahjongPiece p1 = g.suggest1, p2 = g.suggest2;
		Play.tapTile(a, p1);
		assertSame(p1, g.selected);
		Play.tapTile(a, p2);
		assertFalse(p1.e || p2.e);
	}

	/**
	 * The face type of every piece, removed ones included, in board order.
	 */
	private static int[] types(MahjongGame g) {
		int[] t = new int[g.pieces.length];
		for (int i = 0; i < t.length; i++) {
			t[i] = g.pieces[i].t;
		}
		return t;
	}

	@Test
	public void startDealsTheLayoutOnTheGamePage() {
		GameActivity a = Play.newGame();
		assertEquals(View.VISIBLE, a.findViewById(R.id.page3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		// A fresh deal shows all 144 tiles, three of each help and a clock at zero.
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
		assertEquals("3", Play.text(a, R.id.txtSmallHint));
		assertEquals("3", Play.text(a, R.id.txtSmallUndo));
		assertEquals("3", Play.text(a, R.id.txtSmallShuffle));
		assertEquals("00:00", Play.text(a, R.id.txtSmallTime));
		// Types are counted in slots 0 to 42, so any type above 42 would throw here. The deal must
		// hold no type 0, four tiles of type 1 and one of type 42.
		int[] count = new int[43];
		for (int t : types(Play.game(a))) {
			count[t]++;
		}
		assertEquals(0, count[0]);
		assertEquals(4, count[1]);
		assertEquals(1, count[42]);
	}

	@Test
	public void tappingAFreeMatchingPairRemovesIt() {
		GameActivity a = Play.newGame();
		// Drops what the pool played during the deal, so the two checks below only see the pair's
		// taps.
		Play.sounds().clearPlayed();
		playHintPair(a);
		// Taking one pair moves the count from 144 to 142.
		assertEquals("142", Play.text(a, R.id.txtSmallTiles));
		assertTrue(Play.sounds().wasResourcePlayed(R.raw.sndclick));
		assertTrue(Play.sounds().wasResourcePlayed(R.raw.sndselect));
	}

	@Test
	public void aWrongTileChangesNothingAndEmptySpaceClears() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		MahjongPiece first = g.suggest1, other = null;
		for (MahjongPiece p : g.pieces) {
			// This looks for a free tile that can't pair with first. It needs a different type
			// and, above 34, a gap of more than 4, since RulesTest shows such types can pair
			// across types. The last match in the array is the one kept.
			if (p != first && p.isFree() && p.t != first.t && (p.t <= 34 || Math.abs(p.t - first.t) > 4)) {
				other = p;
			}
		}
		Play.tapTile(a, first);
		Play.tapTile(a, other);
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
		// A mismatched second tap keeps both tiles on the board and the first one selected.
		assertTrue(other.e);
		assertSame(first, g.selected);
		// A tap at the screen corner (2, 2) must clear the selection once a frame is drawn.
		Play.touch(a, MotionEvent.ACTION_DOWN, 2, 2);
		Play.touch(a, MotionEvent.ACTION_UP, 2, 2);
		Play.frame(a);
		assertNull(g.selected);
	}

	@Test
	public void toastsOnWinAndWhenNoMoveIsLeft() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		MahjongPiece p1 = g.suggest1, p2 = g.suggest2;
		// Every tile except the hinted pair is marked removed and remaining is set to 2, so taking
		// the pair empties the board.
		for (MahjongPiece p : g.pieces) {
			p.e = p == p1 || p == p2;
		}
		g.remaining = 2;
		Play.tapTile(a, p1);
		Play.tapTile(a, p2);
		assertEquals(a.getString(R.string.txtWin), ShadowToast.getTextOfLatestToast());
		Play.confirm(a, R.id.btnUndo);
		// Undo after the win must take the game out of its won state.
		assertFalse("undo takes the win back", g.hasWin());

		a = Play.newGame();
		g = Play.game(a);
		p1 = g.suggest1;
		p2 = g.suggest2;
		int left = 0;
		for (MahjongPiece p : g.pieces) {
			// Keeps the hinted pair plus two other free tiles, retyped to 1 and 2 so they can't
			// pair. left counts them and stops at two. With remaining at 4, taking the hinted pair
			// leaves two tiles and no move.
			p.e = p == p1 || p == p2 || (p.isFree() && left < 2 && p.t != 1);
			if (p.e && p != p1 && p != p2) {
				p.t = 1 + left++;
			}
		}
		g.remaining = 4;
		Play.tapTile(a, p1);
		Play.tapTile(a, p2);
		assertEquals(a.getString(R.string.txtLoose), ShadowToast.getTextOfLatestToast());
		Play.confirm(a, R.id.btnUndo);
		assertFalse("undo takes the loss back", g.hasLoose());
		assertEquals(R.drawable.hint_selected, image(a, R.id.btnHint));
	}

	@Test
	public void touchModesSwitchIconsAndDragMovesTheCamera() {
		GameActivity a = Play.newGame();
		Play.tap(a, R.id.btnZoom);
		assertEquals(R.drawable.zoom_selected, image(a, R.id.btnZoom));
		assertEquals(R.drawable.move_disabled, image(a, R.id.btnMove));
		// Each drag starts at (200, 400), waits 300 ms and moves once. Camera values carry over
		// from one mode to the next: 40 px up in zoom gives tz -5, 40 px down in rotate gives rx
		// -12, and 40 px right in move gives tx 2.
		Play.drag(a, 0, -40);
		assertEquals(-5f, (Float) Play.field(Play.board(a), "tz"), 0.001f);
		Play.tap(a, R.id.btnRotate);
		assertEquals(R.drawable.rotate_selected, image(a, R.id.btnRotate));
		Play.drag(a, 0, 40);
		assertEquals(-12f, (Float) Play.field(Play.board(a), "rx"), 0.001f);
		Play.tap(a, R.id.btnMove);
		assertEquals(R.drawable.move_selected, image(a, R.id.btnMove));
		assertEquals(R.drawable.zoom_disabled, image(a, R.id.btnZoom));
		Play.drag(a, 40, 0);
		assertEquals(2f, (Float) Play.field(Play.board(a), "tx"), 0.001f);
	}

	@Test
	public void hintShowsAFreePairUntilNoneAreLeft() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		// Each confirmed hint marks both pieces with s = 1 and uses one of three hints.
		Play.confirm(a, R.id.btnHint);
		assertEquals(1, g.suggest1.s);
		assertEquals(1, g.suggest2.s);
		assertTrue(g.suggest1.isFree() && g.suggest2.isFree());
		assertEquals("2", Play.text(a, R.id.txtSmallHint));
		Play.confirm(a, R.id.btnHint);
		Play.confirm(a, R.id.btnHint);
		assertEquals("0", Play.text(a, R.id.txtSmallHint));
		assertEquals(R.drawable.hint_disabled, image(a, R.id.btnHint));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// With no hints left, a tap opens no dialog: the latest dialog stays the same object.
		Play.tap(a, R.id.btnHint);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void undoBringsTheLastPairBack() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		MahjongPiece p1 = g.suggest1, p2 = g.suggest2;
		playHintPair(a);
		Play.confirm(a, R.id.btnUndo);
		// Undo puts both tiles back, restores the count to 144 and uses one of three undos.
		assertTrue(p1.e && p2.e);
		assertEquals("144", Play.text(a, R.id.txtSmallTiles));
		assertEquals("2", Play.text(a, R.id.txtSmallUndo));
	}

	@Test
	public void shuffleDealsTheFacesLeftAgain() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		playHintPair(a);
		int[] before = types(g);
		Play.confirm(a, R.id.btnShuffle);
		int[] after = types(g);
		// The order of faces must change, but the sorted arrays must match, so each type keeps its
		// count. Shuffling doesn't return the removed pair, so 142 tiles stay.
		assertFalse(Arrays.equals(before, after));
		Arrays.sort(before);
		Arrays.sort(after);
		assertArrayEquals(before, after);
		assertEquals("2", Play.text(a, R.id.txtSmallShuffle));
		assertEquals("142", Play.text(a, R.id.txtSmallTiles));
	}

	@Test
	public void clockAdvancesOnceASecond() {
		GameActivity a = Play.newGame();
		MahjongGame g = Play.game(a);
		Play.frame(a);
		long t = g.time;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Play.frame(a);
		// A first frame sets the baseline. After one second of looper time, a second frame must
		// have moved g.time by at least 1000 and under 2000, and the panel must show that value
		// formatted.
		assertTrue(g.time - t >= 1000 && g.time - t < 2000);
		assertEquals(Utils.getTimeFormat(g.time), Play.text(a, R.id.txtSmallTime));
	}
}
