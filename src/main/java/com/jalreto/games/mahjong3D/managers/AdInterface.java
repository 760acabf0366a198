package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The ad area that GameActivity adds to adsContent and keeps in step with its own lifecycle.
 */
public abstract class AdInterface extends LinearLayout {

	public AdInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onConfigurationChanged();
}
