/*
 * STAND-IN, not the real SDK: the AdSense ad SDK can't be had here. This ad view fetches no ads;
 * it shows a plain ad area with the app's name in the colours of the spec it is given.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	public GoogleAdView(Context context) {
		super(context);
	}

	public void showAds(AdSenseSpec spec) {
		setText(spec.appName);
		setBackgroundColor(Color.parseColor("#" + spec.colorBackground));
		setTextColor(Color.parseColor("#" + spec.colorText));
	}
}
