/*
 * Tests MahjongGame's rules without the screen. tiles() builds loose boards whose lock lists the
 * tests fill by hand, to check isFree and match. dealt() loads and deals normal.mha, to check the
 * undo and shuffle limits and that its lock lists fit the piece positions. Each piece has five
 * lock lists, d[0] to d[4], holding indices into g.pieces.
 */
package com.jalreto.games.mahjong3D;

import static org.junit.Assert.*;

import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.game.MahjongLock;
import com.jalreto.games.mahjong3D.game.MahjongPiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MahjongGame's rules, and the layout data they run on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Loose tiles of the given types; none blocks another until lock() says so. */
	private static MahjongGame tiles(int... types) {
		MahjongGame g = new MahjongGame();
		g.pieces = new MahjongPiece[types.length];
		for (int i = 0; i < types.length; i++) {
			MahjongPiece p = new MahjongPiece();
			p.g = g;
			p.t = types[i];
			p.e = true;
			p.d = new MahjongLock[5];
			for (int k = 0; k < 5; k++) {
				lock(p, k);
			}
			g.pieces[i] = p;
		}
		g.remaining = types.length;
		return g;
	}

	/**
	 * Replaces lock list number list of p with the given piece indices; passing no indices empties
	 * it.
	 */
	private static void lock(MahjongPiece p, int list, int... pieces) {
		p.d[list] = new MahjongLock();
		p.d[list].count = pieces.length;
		p.d[list].file = pieces;
	}

	private static MahjongGame dealt() {
		MahjongGame g = new MahjongGame();
		g.Loadlayout(RuntimeEnvironment.getApplication(), "normal.mha");
		g.Restart();
		return g;
	}

	@Test
	public void aTileIsFreeWithNothingOnTopAndAnOpenSideEachWay() {
		// Worked through: list 0 alone leaves p free, but lists 0 and 2 both holding live tiles
		// block it. Removing piece 2 frees it again. Lists 1 and 3 together block it, and once
		// list 3 is emptied, list 4 alone still does.
		MahjongGame g = tiles(1, 2, 3, 4, 5);
		MahjongPiece p = g.pieces[0];
		lock(p, 0, 1);
		assertTrue(p.isFree());
		lock(p, 2, 2);
		assertFalse(p.isFree());
		g.pieces[2].e = false;
		assertTrue("a removed neighbour frees it", p.isFree());
		lock(p, 1, 3);
		lock(p, 3, 4);
		assertFalse(p.isFree());
		lock(p, 3);
		lock(p, 4, 4);
		assertFalse(p.isFree());
	}

	@Test
	public void pairsMatchByTypeOrByGroup() {
		// Types 38 and 39 don't pair, while 35 pairs with 38 and 42 with 39. Of seven tiles four
		// go, leaving 3.
		MahjongGame g = tiles(35, 38, 39, 42, 7, 7, 8);
		MahjongPiece[] p = g.pieces;
		g.match(p[1]);
		g.match(p[2]);
		assertTrue("seasons and flowers don't mix", p[1].e && p[2].e);
		assertSame(p[1], g.selected);
		g.match(p[0]);
		assertFalse(p[0].e || p[1].e);
		g.match(p[3]);
		g.match(p[3]);
		assertTrue("a tile doesn't pair with itself", p[3].e);
		g.match(p[2]);
		assertFalse(p[2].e || p[3].e);
		g.match(p[6]);
		g.match(null);
		assertNull(g.selected);
		// Piece 6 goes into p[5]'s list 4 while still live, so p[5] can't be taken.
		lock(p[5], 4, 6);
		g.match(p[4]);
		g.match(p[5]);
		assertTrue("a covered tile can't be taken", p[5].e);
		assertEquals(3, g.remaining);
	}

	@Test
	public void undoAndShuffleKeepToTheirLimits() {
		MahjongGame g = dealt();
		assertFalse("nothing to undo yet", g.canUndo());
		g.match(g.suggest1);
		g.match(g.suggest2);
		g.undo();
		g.undo();
		// The first undo returns the pair and the second finds nothing to undo, so one undo is
		// used and remaining is back at 144.
		assertEquals("one pair comes back, once", 2, g.undocount);
		assertEquals(144, g.remaining);
		for (int i = 0; i < 4; i++) {
			g.reshuffle();
		}
		// Four reshuffles stop at zero and never go below it.
		assertEquals(0, g.shufflecount);
		assertFalse(g.canShuffle());
	}

	@Test
	public void layoutLockListsAgreeWithThePositions() {
		MahjongPiece[] pieces = dealt().pieces;
		// Expected offset per list: list 0 at x - 40, list 1 at y - 50, list 2 at x + 40, list 3
		// at y + 50, and list 4 one layer up at z + 1.
		int[][] step = { { -40, 0, 0 }, { 0, -50, 0 }, { 40, 0, 0 }, { 0, 50, 0 }, { 0, 0, 1 } };
		for (MahjongPiece p : pieces) {
			for (int k = 0; k < 5; k++) {
				for (int i : p.d[k].file) {
					MahjongPiece q = pieces[i];
					assertTrue(q.x - p.x == step[k][0] && q.y - p.y == step[k][1] && q.z - p.z == step[k][2]);
				}
			}
		}
	}
}
