package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalreto.games.mahjong3D.R;

/**
 * The house promotion shown where the ad SDK is not available.
 */
public final class AdPromo extends AdInterface {

	public AdPromo(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.autopromo);
		addView(image);
	}
}
