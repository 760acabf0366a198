package com.jalreto.games.mahjong3D.managers;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept under their name in the app's private files, so they survive a
 * restart.
 */
public final class CacheManager {

	/**
	 * With overwrite false an object already kept under that name stays.
	 */
	public static void saveData(Context context, String name, Object data, boolean overwrite) {
		if (!overwrite && contains(context, name)) {
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when nothing is kept under that name or it cannot be read back.
	 */
	public static Object readData(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean contains(Context context, String name) {
		return context.getFileStreamPath(name).exists();
	}
}
