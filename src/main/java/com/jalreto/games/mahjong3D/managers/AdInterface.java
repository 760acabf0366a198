package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The ad area that GameActivity adds to adsContent and keeps in step with its own lifecycle; an ad
 * that needs none of these calls leaves them empty.
 */
public abstract class AdInterface extends LinearLayout {

	public AdInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onConfigurationChanged() {
	}
}
