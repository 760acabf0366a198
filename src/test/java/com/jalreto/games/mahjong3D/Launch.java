/*
 * A smoke run under Robolectric. It launches GameActivity through Play and checks whether the
 * first menu page is visible. It then prints the activity name, the version text and four button
 * labels. Nothing is asserted, so the test fails only if the launch or a lookup throws.
 */
package com.jalreto.games.mahjong3D;

import android.view.View;

import com.jalreto.games.mahjong3D.activities.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher activity and prints the screen it reaches (README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		GameActivity a = Play.launch();
		boolean menu = a.findViewById(R.id.page1).getVisibility() == View.VISIBLE;
		System.out.println("Mahjong 3D started: " + a.getClass().getSimpleName() + (menu ? ", menu page" : "")
				+ ", version " + Play.text(a, R.id.txtVersion) + ", buttons: " + Play.text(a, R.id.btnNewGame) + ", "
				+ Play.text(a, R.id.btnOther) + ", " + Play.text(a, R.id.btnPaid) + ", " + Play.text(a, R.id.btn3D));
	}
}
