/*
 * Stores the application as a static Context during onCreate, after first loading the AsyncTask
 * class by name.
 */
package com.jalreto.games.mahjong3D;

import android.app.Application;
import android.content.Context;

public final class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		loadAsyncTask();
		context = this;
	}

	public static final Context getContext() {
		// Null until onCreate has stored it.
		return context;
	}
	
	protected static final void loadAsyncTask() {
		try {
			// Preload the AsyncTask class
			Class.forName("android.os.AsyncTask");
		}
		catch (Exception e) {
		}
    }
}
