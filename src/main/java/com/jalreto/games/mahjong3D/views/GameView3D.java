/*
 * Draws the board with OpenGL ES and turns touches into camera moves or piece picks. Touch
 * handling writes the camera fields and a pending tap (mMode, mX, mY). Each frame, the renderer
 * reads them, draws the background and pieces, and for a pending tap casts a ray through the tap
 * point to find a piece. Results return through mHandler: message 0 once a second for the clock,
 * and 1 after a pick. setGameManager must come before start and before the first frame, since both
 * read the game.
 */
package com.jalreto.games.mahjong3D.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalreto.games.mahjong3D.Models.Background3D;
import com.jalreto.games.mahjong3D.Models.Piece3D;
import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.game.GameManager;
import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.libs.Math3D;
import com.jalreto.games.mahjong3D.libs.Utils;
import com.jalreto.games.mahjong3D.managers.DataManager;
import com.jalreto.games.mahjong3D.managers.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameView3D extends GLSurfaceView implements GameView {

	/**
	 * Camera translation. tz starts at -10, the farthest zoom that onTouchMode allows, and start
	 * resets it to -7.
	 */
	private float tx;
	private float ty;
	private float tz = -10f;
	/**
	 * Rotation in degrees about the x and y axes, each kept within -20..20.
	 */
	private float rx;
	private float ry;

	/**
	 * Last pointer position and the time of the last ACTION_DOWN.
	 */
	private float lx;
	private float ly;
	private long mTouchTime;

	/**
	 * 1 pans, 2 zooms and 3 rotates; any other value makes moves do nothing.
	 */
	private int mTouchMode;

	private GameManager mGameManager;

	private Context mContext;
	private GLRenderer mRenderer;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Only the width and height are set, so unprojection assumes the viewport origin is 0,0.
	 */
	private int[] mViewport;
	private int mX;
	private int mY;
	/**
	 * Set to 1 by a quick tap and cleared by the renderer once it has handled the pick.
	 */
	private int mMode;

	private long mCurrTime;
	private long mLastTime;

	private Handler mHandler;
	private OnEventListener mEventListener;

	public GameView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mViewport = new int[4];
		mRenderer = new GLRenderer();
		setRenderer(mRenderer);

		setKeepScreenOn(true);
		setTouchMode(1);
		
		// Created in the constructor, so messages sent from the GL thread run the listener on the
		// thread that built the view.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (mEventListener != null) {
						mEventListener.onTime();
					}
					break;
				case 1:
					if (mEventListener != null) {
						mEventListener.onMatch();
					}
					break;
				}
			}
		};

	}

	public GameManager getGameManager() {
		return mGameManager;
	}

	@Override
	public void setGameManager(GameManager game) {
		mGameManager = game;
	}

	// 1: drag, 2: zoom, 3: rotate
	private void onTouchMode(float dx, float dy) {

		// Each move adds a scaled pixel delta. Pan moves 0.05 units per pixel within ±8, so a 40
		// px drag shifts tx by 2. Zoom subtracts (dx+dy)*0.05 within -10..-5, so dragging right or
		// down moves the camera away. Rotate turns 0.3 degrees per pixel within ±20.
		switch (mTouchMode) {
		case 1:
			tx += dx * 0.05f;
			if (tx < -8) {
				tx = -8f;
			}
			if (tx > 8) {
				tx = 8f;
			}

			ty += dy * 0.05f;
			if (ty < -8) {
				ty = -8f;
			}
			if (ty > 8) {
				ty = 8f;
			}

			break;
		case 2:

			tz -= dy * 0.05f;
			tz -= dx * 0.05f;

			if (tz < -10) {
				tz = -10f;
			}
			if (tz > -5) {
				tz = -5f;
			}
			break;
		case 3:
			rx -= 0.30f * dy;
			if (rx < -20) {
				rx = -20f;
			}
			if (rx > 20) {
				rx = 20f;
			}

			ry += 0.30f * dx;
			if (ry < -20) {
				ry = -20f;
			}
			if (ry > 20) {
				ry = 20f;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If under 250 ms pass from down to up, the touch is a tap, and the last seen position is
		// queued for picking. Moves change the camera only after the finger has been down for more
		// than 250 ms, so a quick tap does not also pan.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lx = event.getX();
			ly = event.getY();
			mTouchTime = SystemClock.elapsedRealtime();
			break;
		case MotionEvent.ACTION_UP:
			long tm = SystemClock.elapsedRealtime();
			if (tm - mTouchTime < 250) {
				mMode = 1;
				mX = (int) lx;
				mY = (int) ly;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lx;
			float dy = event.getY() - ly;
			long td = SystemClock.elapsedRealtime();
			if (td - mTouchTime > 250) {
				onTouchMode(dx, dy);
			}
			lx = event.getX();
			ly = event.getY();
			break;
		}
		Utils.pause(32);
		return true;
	}

	public int getTouchMode() {
		return mTouchMode;
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	@Override
	public void redraw() {

	}

	@Override
	public void zoomIn() {

	}

	@Override
	public void zoomOut() {

	}

	@Override
	public void stop() {
		
	}

	@Override
	public void start() {
		// Resets the zoom and builds fresh 3D pieces from the current game; mGameManager must
		// already be set.
		tz = -7f;
		MahjongGame game = mGameManager.getGame();
		mRenderer.loadLayout(game);
	}

	@Override
	public void setOnEventListener(OnEventListener eventListener) {
		mEventListener = eventListener;
	}

	private class GLRenderer implements Renderer {

		/**
		 * Replaced whole by loadLayout; pieces are not drawn while this is null.
		 */
		private Piece3D[] mPieces;
		private Background3D mBackground;

		public void loadLayout(MahjongGame game) {
			// The pieces are built in a local array, and the field is assigned only after every
			// slot is filled.
			int n = game.pieces.length;
			Piece3D[] tmp = new Piece3D[n];
			for (int i = 0; i < n; i++) {
				tmp[i] = new Piece3D(game.pieces[i]);
			}
			mPieces = tmp;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			// Textures are loaded here because a GL context exists only once the surface has been
			// created.
			TextureManager.init(mContext, gl);

			mBackground = new Background3D();

			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_CULL_FACE);

			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glShadeModel(GL10.GL_FLAT);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_BLEND);
			gl.glFrontFace(GL10.GL_CW);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mScreenHeight = height;
			mScreenWidth = width;

			mViewport[2] = width;
			mViewport[3] = height;

			float ratio = (float) width / height;

			gl.glViewport(0, 0, width, height);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// A bottom of 1 and a top of -1 flip the vertical axis. For 800x480 the ratio is
			// 1.667, so x spans ±1.667 at the near plane. Picking rebuilds this same frustum.
			gl.glFrustumf(-ratio, ratio, 1, -1, 1, 100);

			mBackground.onResize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			mCurrTime = SystemClock.elapsedRealtime();
			// Once a second, this stores the elapsed play time and posts message 0 so onTime runs.
			// mLastTime starts at 0, so the first frame always fires.
			if (mCurrTime - mLastTime >= 1000) {
				mLastTime = mCurrTime;

				MahjongGame game = mGameManager.getGame();
				game.time = mCurrTime - game.starttime;

				mHandler.sendEmptyMessage(0);
			}
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			mBackground.onDraw(gl);

			if (mPieces != null) {
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glTranslatef(tx, ty, tz);
				gl.glRotatef(rx, 1, 0, 0);
				gl.glRotatef(ry, 0, 1, 0);
				int n = mPieces.length;
				for (int i = 0; i < n; i++) {
					mPieces[i].onDraw(gl);
				}

				// //// Management of the selection (clic)
				if (mMode == 1) {
					// Every highlight is cleared before the tap is tested; since the hit loop
					// returns at the first hit, at most one piece ends up selected.
					int count = mPieces.length;
					for (int i = 0; i < count; i++) {
						mPieces[i].setSelected(false);
					}
					if (mMode == 1) {
						// The flag is cleared before testing, so each tap is handled once even
						// when nothing is hit.
						mMode = 0;
						float[] line = new float[8];
						float[] intersectionPoint = new float[3];
						float[] modelMatrix = new float[16];
						float[] projMatrix = new float[16];

						// The same modelview and projection used for drawing are rebuilt on the
						// CPU, so the tap is unprojected through the transforms the pieces were
						// drawn with.
						Math3D.glLoadIdentity(modelMatrix);
						Math3D.glTranslatef(modelMatrix, tx, ty, tz);
						Matrix.rotateM(modelMatrix, 0, rx, 1, 0, 0);
						Matrix.rotateM(modelMatrix, 0, ry, 0, 1, 0);

						float ratio = (float) mScreenWidth / mScreenHeight;

						Math3D.glLoadIdentity(projMatrix);
						Math3D.glFrustumf(projMatrix, -ratio, ratio, 1, -1, 1,
								100);

						// the screen coordinate is converted into OpenGL
						// coordinate.
						// The mouse y, has to be flipped
						Math3D.gluUnProject(mX, mViewport[3] - mY, 0, modelMatrix,
								0, projMatrix, 0, mViewport, 0, line, 0);

						// Depth 1 gives the far point in line[3..5]; depth 0 above gave the near
						// point in line[0..2].
						Math3D.gluUnProject(mX, mViewport[3] - mY, 1, modelMatrix,
								0, projMatrix, 0, mViewport, 0, line, 3);

						// The ray is tested against the pieces
						float[] r1 = new float[] { line[0], line[1], line[2] };
						// Depth 0 gives the near point and depth 1 the far point, so r1 to r2 is
						// the ray through the tap.
						float[] r2 = new float[] { line[3], line[4], line[5] };

						// Pieces are tested from last to first; the first hit
						// wins
						MahjongGame game = mGameManager.getGame();
						int count2 = mPieces.length;
						for (int i = count2 - 1; i >= 0; i--) {
							Piece3D p = mPieces[i];
							if (p.hit(r1, r2, intersectionPoint)) {
								DataManager.playSound(R.raw.sndclick);
								p.setSelected(true);
								game.match(p.getPiece());
								mHandler.sendEmptyMessage(1);
								return;
							}
						}

						// Reached only when the ray misses every piece, so a tap on empty space
						// drops the game's selection.
						game.clearSelection();
					}
				}
			}

		}
	}
}
