/*
 * A counted list of piece indexes, filled by Loadlayout and read by isBlockedBy.
 */
package com.jalreto.games.mahjong3D.game;

import java.io.Serializable;

public final class MahjongLock implements Serializable {

	private static final long serialVersionUID = 1L;
	public int count;
	public int[] file;
}
