/*
 * Holds the sound and orientation settings as static fields, read from the default shared
 * preferences. It also keeps a SoundPool preloaded with the two raw effects. playSound does
 * nothing until init has run. init can run again to reread the settings, but the pool is built
 * only once.
 */
package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.jalreto.games.mahjong3D.R;

/**
 * The settings that GameActivity saves, and the two raw sounds.
 */
public final class DataManager {

	public static boolean soundenabled = true;
	public static int orientation;

	private static final int[] SOUNDS = { R.raw.sndclick, R.raw.sndselect };
	private static SoundPool sSoundPool;
	private static final SparseIntArray sSoundIds = new SparseIntArray();

	@SuppressWarnings("deprecation")
	public static void init(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		soundenabled = pref.getBoolean("sound", true);
		// The value is stored as a string, so a stored value that is not a number makes parseInt
		// throw.
		orientation = Integer.parseInt(pref.getString("orientation", "0"));
		if (sSoundPool == null) {
			// One stream per sound lets both effects play at the same moment.
			sSoundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
			for (int resId : SOUNDS) {
				sSoundIds.put(resId, sSoundPool.load(context.getApplicationContext(), resId, 1));
			}
		}
	}

	/**
	 * Plays one of the raw sounds while sound is on; nothing before init.
	 */
	public static void playSound(int resId) {
		if (soundenabled && sSoundPool != null) {
			// A resource id not in SOUNDS yields the SparseIntArray default of 0, which is not a
			// loaded sample.
			sSoundPool.play(sSoundIds.get(resId), 1f, 1f, 0, 0, 1f);
		}
	}
}
