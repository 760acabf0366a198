/*
 * A placed tile whose freedom depends on other pieces: isFree checks the five index lists in d,
 * and a list blocks while any piece it names still has e true.
 */
package com.jalreto.games.mahjong3D.game;

import java.io.Serializable;

public final class MahjongPiece implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public MahjongGame g;
	public int t;
	public int s;
	public int x, y, z, w, h;
	public MahjongLock[] d;
	public boolean e;
	
	public boolean hit(int x, int y) {
		if (!e)
			return false;
		if (!isFree())
			return false;
		if (x >= this.x && x <= this.x + this.w) {
			if (y >= this.y && y <= this.y + this.h) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Not free if list 4 blocks, if lists 0 and 2 both block, or if lists 1 and 3 both block.
	 */
	public boolean isFree() {
		if (isBlockedBy(4))
			return false;
		if (isBlockedBy(0) && isBlockedBy(2))
			return false;
		if (isBlockedBy(1) && isBlockedBy(3))
			return false;
		return true;
	}

	private boolean isBlockedBy(int list) {
		MahjongLock c = d[list];
		for (int i = 0, m = c.count; i < m; i++) {
			if (g.pieces[c.file[i]].e)
				return true;
		}
		return false;
	}

	
}
