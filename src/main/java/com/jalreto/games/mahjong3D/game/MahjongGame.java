/*
 * Holds the state of one deal and applies the player's moves to it. Loadlayout builds the pieces
 * array from an asset stream, and Restart then deals tile types into it and resets the counters,
 * so a layout must be loaded before Restart. match takes taps one piece at a time and removes a
 * pair through selecttwo when the two picks match and are both free. Each removal, undo or
 * reshuffle reruns isGameOver, which sets the loss flag and also stores the first free matching
 * pair for hint.
 */
package com.jalreto.games.mahjong3D.game;

import android.content.Context;
import android.os.SystemClock;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.managers.DataManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public final class MahjongGame implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Restart sets this to pieces.length. It drops by 2 for each removed pair and rises by 2 for
	 * each undo, and reaching 0 sets the win flag.
	 */
	public int remaining;
	public MahjongPiece selected;
	public MahjongPiece suggest1;
	public MahjongPiece suggest2;
	public MahjongPiece undo1;
	public MahjongPiece undo2;
	public long starttime;							
	public long time;
	public MahjongPiece[] pieces;

	public int undocount, suggestcount, shufflecount;
	public static final int
		MODE_EASY = 0,
		MODE_MEDIUM = 1,
		MODE_HARD = 2;

	private boolean win = false;
	private boolean loose = false;

	private void clearPieces() {
		int len = pieces.length;
		for (int i = 0; i < len; i++)
			pieces[i].t = 0;
	}

	/**
	 * Types 1 to 34 go to four pieces each and types 35 to 42 to one piece each, 144 in all. Each
	 * setRandomPieceType call retries random indexes until it finds a piece whose t is still 0, so
	 * the layout needs at least 144 pieces.
	 */
	public void shuffle() {
		clearPieces();
		for (int i = 1; i <= 42; i++) {
			setRandomPieceType(i);
			if (i <= 34) {
				setRandomPieceType(i);
				setRandomPieceType(i);
				setRandomPieceType(i);
			}
		}
	}
	
	/**
	 * Only pieces with e true take part. Their types are collected, permuted and written back in
	 * the same index order, so the set of types in play stays the same and removed pieces are
	 * untouched.
	 */
	public void reshuffle() {
		
		if(!canShuffle()) return;
		
		shufflecount--;
		
		ArrayList<Integer> types = new ArrayList<Integer>();
		MahjongPiece mp;		
		for (int i = 0, l=pieces.length; i < l; i++) {
			mp = pieces[i];
			if(mp.e)
				types.add(mp.t);
		}
		
		Object[] shuffled = shuffleArr(types.toArray());
		
		for (int i = 0, j=0, l=pieces.length; i < l; i++) {
			mp = pieces[i];
			if(mp.e) {
				mp.t = (Integer) shuffled[j];
				j++;
			}
		}	
		
		loose = isGameOver();
		
	}
	
	private static Object[] shuffleArr(Object[] arr) 
	{
	    // Déclaration du générateur
	    Random rand = new Random();
	    int length = arr.length;
	
	    Object temp;
	    int rdmPos;
	
	    for (int i = 0; i < length; i++)
	    {
	        rdmPos = rand.nextInt(length);
	
	        temp        = arr[i];
	        arr[i]      = arr[rdmPos];
	        arr[rdmPos] = temp;
	    }
	
	    return arr;
	}

	private void setRandomPieceType(int type) {		
		MahjongPiece piece;
		do {
			int n = pieces.length;
			int i = (int) (Math.random() * n);
			piece = pieces[i];
		} while (piece.t != 0);
		piece.t = type;
		piece.s = 0;
		piece.e = true;
	}

	/**
	 * Returns false at the first free matching pair and leaves that pair in suggest1 and suggest2
	 * for hint. If there is no such pair, it returns true with both set to null.
	 */
	private boolean isGameOver() {
		suggest1 = null;
		suggest2 = null;
		MahjongPiece p1, p2;
		for (int i = 0, l=pieces.length; i < l; i++) {
			p1 = pieces[i];
			if (p1.e && p1.isFree()) {
				for (int j = i + 1; j < l; j++) {
					p2 = pieces[j];
					if (p2.e && p2.isFree()) {
						if (isMatchingPair(p1, p2)) {
							suggest1 = p1;
							suggest2 = p2;
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Equal types match, and so do any two types within 35 to 38 or any two within 39 to 42. For
	 * example, 36 matches 38, but 38 does not match 39.
	 */
	private static boolean isMatchingPair(MahjongPiece b1, MahjongPiece b2) {
		return b1.t == b2.t
				|| b1.t > 34 && b1.t <= 38
				&& b2.t > 34 && b2.t <= 38 || b1.t > 38
				&& b1.t <= 42 && b2.t > 38 && b2.t <= 42;
	}

	private boolean selecttwo(MahjongPiece piece1, MahjongPiece piece2) {
		if ((piece1 != piece2) && (piece1 != null) && (piece2 != null)
				&& isMatchingPair(piece1, piece2) && piece1.isFree() && piece2.isFree()) {
			DataManager.playSound(R.raw.sndselect);
			piece1.e = false;
			piece2.e = false;
			undo1 = piece1;
			undo2 = piece2;
			remaining -= 2;
			if (remaining == 0)
				win = true;
			else if (isGameOver())
				loose = true;
			return true;
		}
		return false;
	}

	public boolean canHint() {
		return suggest1!=null && suggest2!=null && suggestcount>0;
	}
	
	public void hint() {
		if(!canHint()) return;
		clearSelection();
		suggestcount--;
		suggest1.s = 1;
		suggest2.s = 1;
	}
	
	public boolean canShuffle() {
		return shufflecount>0;
	}
		
	public boolean canUndo() {
		return undo1!=null && undo2!=null && undocount>0;
	}
	
	/**
	 * Restores only the last removed pair and clears the record, so two undos in a row are not
	 * possible. Clears the win and recomputes the loss state and the hint pair afterwards.
	 */
	public void undo() {
		if(!canUndo()) return;
		clearSelection();
		undocount--;
		undo1.s = 1;
		undo1.e = true;
		undo2.s = 1;
		undo2.e = true;
		remaining += 2;
		win = false;
		loose = isGameOver();
		undo1 = null;
		undo2 = null;
	}
	
	public boolean hasWin() {
		return win;
	}

	public boolean hasLoose() {
		return loose;
	}

	public void Restart() {
		shuffle();
		starttime = SystemClock.elapsedRealtime();
		remaining = pieces.length;
		win = false;
		loose = false;
		undo1 = null;
		undo2 = null;
		suggest1 = null;
		suggest2 = null;
		time = 0;
		
		undocount = 3;
		suggestcount = 3;
		shufflecount = 3;
			
		// Called only for its side effect of filling suggest1 and suggest2, which the first hint
		// needs.
		isGameOver();
	}
	
	public void clearSelection() {
		for (int i = 0, l=pieces.length; i < l; i++) {
			pieces[i].s = 0;
		}
		selected = null;
	}

	/**
	 * If the second pick fails, both pieces stay highlighted and the first selection is kept.
	 * Tapping the selected piece again changes nothing, and a null tap clears the selection.
	 */
	public void match(MahjongPiece piece) {
		if (piece != null) {
			piece.s = 1;
			if (selected != null)
				selected.s = 1;
			if (selected != piece && piece.isFree()) {
				if (selected == null) {
					selected = piece;
				} else {
					if (selecttwo(selected, piece))
						clearSelection();
				}
			}
		}
		else {
			clearSelection();
		}
	}


	/**
	 * Reads the piece count as one unsigned byte. Then, for each piece, it reads three shorts and
	 * five lists, each a length byte followed by that many byte indexes into pieces. Any exception
	 * is printed and ends the read.
	 */
	public void Loadlayout(Context context, String layout) {
		try {
		final InputStream is = context.getAssets().open("package.wav");
		final DataInputStream dis = new DataInputStream(is);
		dis.skip(GameManager.getLayoutOffset(layout));
		dis.skip(dis.readShort());
		dis.skip(dis.readInt());
		int l = dis.readUnsignedByte();
		pieces = new MahjongPiece[l];
		MahjongPiece mp;
		for (int i = 0; i < l; i++) {
			mp = new MahjongPiece();
			pieces[i] = mp;
			mp.g = this;
			mp.d = new MahjongLock[5];

			mp.x = dis.readShort();
			mp.y = dis.readShort();
			mp.z = dis.readShort();
			mp.e = true;
			mp.w = 40;
			mp.h = 50;

			for (int k = 0; k < 5; k++) {
				int lc = dis.readUnsignedByte();
				mp.d[k] = new MahjongLock();
				mp.d[k].count = lc;
				mp.d[k].file = new int[lc];
				for (int o = 0; o < lc; o++) {
					mp.d[k].file[o] = dis.readUnsignedByte();
				}
			}
		}
		dis.close();
		is.close();
		} catch (Exception ex) {
			 ex.printStackTrace();
		}
	}

}
