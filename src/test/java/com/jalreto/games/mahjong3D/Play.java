package com.jalreto.games.mahjong3D;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreto.games.mahjong3D.activities.GameActivity;
import com.jalreto.games.mahjong3D.activities.MainActivity;
import com.jalreto.games.mahjong3D.game.MahjongGame;
import com.jalreto.games.mahjong3D.game.MahjongPiece;
import com.jalreto.games.mahjong3D.managers.DataManager;
import com.jalreto.games.mahjong3D.views.GameView3D;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the app as a user does, from the launcher by taps and keys, and plays the GL thread's
 * part for the board (Robolectric gives GLSurfaceView no surface).
 */
public final class Play {

	static final int W = 480, H = 800;

	/** The device's GL driver: every call does nothing and returns 0. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
					? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);

	public static GameActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** From the launcher to a dealt board, through New game and Start. */
	static GameActivity newGame() {
		GameActivity a = launch();
		tap(a, R.id.btnNewGame);
		tap(a, R.id.btnStart);
		GLSurfaceView.Renderer r = renderer(board(a));
		r.onSurfaceCreated(GL, null);
		r.onSurfaceChanged(GL, W, H);
		return a;
	}

	static void idle() {
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static GameView3D board(Activity a) {
		return (GameView3D) ((ViewGroup) a.findViewById(R.id.blocSurface)).getChildAt(0);
	}

	static MahjongGame game(Activity a) {
		return board(a).getGameManager().getGame();
	}

	static GLSurfaceView.Renderer renderer(GameView3D v) {
		return (GLSurfaceView.Renderer) field(v, "mRenderer");
	}

	/** What the app's sound pool has played since the last call. */
	static ShadowSoundPool sounds() {
		try {
			Field f = DataManager.class.getDeclaredField("sSoundPool");
			f.setAccessible(true);
			return shadowOf((SoundPool) f.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void frame(Activity a) {
		renderer(board(a)).onDrawFrame(GL);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(Activity a, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		board(a).onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap at the screen position of the piece's face, on the untouched camera, then a frame. */
	static void tapTile(Activity a, MahjongPiece p) {
		float[] model = new float[16], proj = new float[16], win = new float[3];
		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, 0, 0, -7);
		Matrix.frustumM(proj, 0, -(float) W / H, (float) W / H, 1, -1, 1, 100);
		GLU.gluProject((p.x + 6 * p.z) / 40f - 8, 1.25f * ((p.y - 6 * p.z) / 50f - 7), -p.z / 2f,
				model, 0, proj, 0, new int[] { 0, 0, W, H }, 0, win, 0);
		touch(a, MotionEvent.ACTION_DOWN, win[0], H - win[1]);
		touch(a, MotionEvent.ACTION_UP, win[0], H - win[1]);
		frame(a);
	}

	/** Plays the pair that the game would hint. */
	static void playPair(Activity a) {
		tapTile(a, game(a).suggest1);
		tapTile(a, game(a).suggest2);
	}

	/** Taps a button and says Yes to the dialog it opens. */
	static void confirm(Activity a, int button) {
		tap(a, button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A slow drag by (dx, dy) pixels on the board. */
	static void drag(Activity a, float dx, float dy) {
		touch(a, MotionEvent.ACTION_DOWN, 200, 400);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(a, MotionEvent.ACTION_MOVE, 200 + dx, 400 + dy);
		touch(a, MotionEvent.ACTION_UP, 200 + dx, 400 + dy);
	}
}
