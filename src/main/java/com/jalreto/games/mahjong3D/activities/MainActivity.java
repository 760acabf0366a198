/*
 * Subclass of SplashActivity that passes GameActivity's class to its base constructor.
 */
package com.jalreto.games.mahjong3D.activities;

import jalreto.app.SplashActivity;

public class MainActivity extends SplashActivity {
	public MainActivity() {
		super(GameActivity.class);
	}
}
