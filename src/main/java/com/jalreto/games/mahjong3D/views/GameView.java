/*
 * Contract for game board views: start, stop, pause and resume calls, a GameManager source, a
 * touch mode, zoom, redraw, and a listener told of matches and clock ticks.
 */
package com.jalreto.games.mahjong3D.views;

import com.jalreto.games.mahjong3D.game.GameManager;

public interface GameView {
	public static interface OnEventListener {
		public void onMatch();
		public void onTime();
	}

	public int getTouchMode();
	public void onPause();
	public void onResume();
	public void redraw();
	public void setGameManager(GameManager gameManager);
	public void setOnEventListener(OnEventListener eventListener);
	public void setTouchMode(int mode);
	public void start();
	public void stop();
	public void zoomIn();
	public void zoomOut();

}
