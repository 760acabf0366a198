/*
 * Reads the background and tileset choices from the default shared preferences. It uploads three
 * textures to the current GL context: the background, the tileset and the red tileset. The texture
 * names go into static fields for the renderer to bind. init issues GL calls, so it must run on
 * the thread whose context is current.
 */
package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;

import com.jalreto.games.mahjong3D.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL textures of the saved background and tileset choices; the red tileset marks selected
 * tiles.
 */
public final class TextureManager {

	/**
	 * These names are valid only in the GL context init ran in; a new surface needs init again.
	 */
	public static int texBack;
	public static int texTiles;
	public static int texTilesRed;

	private static final int[] BACKGROUNDS = { R.drawable.back001, R.drawable.back002, R.drawable.back003,
		R.drawable.back004, R.drawable.back005, R.drawable.back006 };
	private static final int[] TILESETS = { R.drawable.tileset0, R.drawable.tileset1, R.drawable.tileset2 };
	private static final int[] TILESETS_RED = { R.drawable.tileset01, R.drawable.tileset02, R.drawable.tileset03 };

	/**
	 * Runs on each new GL surface, so a changed choice shows once the game view resumes.
	 */
	public static void init(Context context, GL10 gl) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored strings index straight into the arrays, so background must be 0 to 5 and
		// tileset 0 to 2; for example, background "3" picks back004.
		int background = Integer.parseInt(pref.getString("background", "0"));
		int tileset = Integer.parseInt(pref.getString("tileset", "0"));
		// Three fresh texture names, one for each image loaded below.
		int[] textures = new int[3];
		gl.glGenTextures(3, textures, 0);
		texBack = load(context, gl, textures[0], BACKGROUNDS[background]);
		texTiles = load(context, gl, textures[1], TILESETS[tileset]);
		texTilesRed = load(context, gl, textures[2], TILESETS_RED[tileset]);
	}

	private static int load(Context context, GL10 gl, int texture, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Turning off scaling keeps the bitmap at its stored pixel size rather than resizing it
		// for screen density.
		opts.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		// texImage2D has already copied the pixels into GL, so the bitmap can be freed at once.
		bmp.recycle();
		return texture;
	}
}
