package com.jalreto.games.mahjong3D.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.google.ads.GoogleAdView;

/**
 * The ad banner: an ad view set up by GoogleAds.
 */
public final class AdBanner extends AdInterface {

	private GoogleAdView mAdView;

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdView = new GoogleAdView(context);
		addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		onConfigurationChanged();
	}

	/**
	 * Phone-sized screens get image ads, larger ones text or image ads.
	 */
	@Override
	public void onConfigurationChanged() {
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		GoogleAds.setView(mAdView, size <= Configuration.SCREENLAYOUT_SIZE_NORMAL, null);
	}
}
