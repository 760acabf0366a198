/*
 * Shows one tappable icon for the MMUSIA app of the day. The constructor starts a background
 * thread that waits for MMUSIA.api, fetches and scales the icon, and posts it to the view through
 * a Handler. Ten seconds later it checks again and reloads only if the app id has changed. The
 * previous bitmap is recycled after the new one is set, and a click does anything only once an
 * icon has loaded.
 */
package com.jalreto.games.mahjong3D.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalreto.games.mahjong3D.libs.Utils;
import com.jalreto.games.mahjong3D.managers.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;
import com.jalreto.mmusia.image.ImageCache;

public final class AppOfDayView extends LinearLayout implements View.OnClickListener {

	private static final int ICON_SIZE = 48;

	protected ImageView image;
	protected Handler handler;
	protected float density;
	protected Bitmap curBitmap;
	protected Bitmap oldBitmap;

	public AppOfDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AppOfDayView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		super.setOnClickListener(this);
		setGravity(Gravity.CENTER);
		setFocusable(true);
		density = Utils.getDensity(getContext());
		image = new ImageView(getContext());
		handler = new Handler();
		addView(image);
		request();
	}

	private void request() {
		Runnable r = new Runnable() {
			@Override
			public void run() {

				int last = load(-1);

				// Load once more after 10 seconds.
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				load(last);
			}

			// Polls for MMUSIA.api with sleeps of 1, 2, 3 and 4 seconds, at most 10 s in total.
			// Returns the api's app id when it differs from last, last when it is unchanged, or -1
			// when there is no api or no icon URL.
			public int load(int last) {
				// wait for the instance of MMUSIA class
				try {
					int n = 1;
					while (n < 5 && MMUSIA.api == null) {
						Thread.sleep(n * 1000);
						n++;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (MMUSIA.api != null && MMUSIA.api.appodayIconUrl != null) {
					if (MMUSIA.api.appodayId != last) {
						oldBitmap = curBitmap;
						Bitmap im = ImageCache.requestAppOfTheDayBitmap(getContext());
						if (im != null) {
							// The icon is made square at 48 dp; at density 1.5 that is 72 px, and
							// the unscaled source is then recycled.
							int w = (int) (ICON_SIZE * density);
							if (im.getWidth() != w) {
								Bitmap to = Bitmap.createScaledBitmap(im, w, w, true);
								im.recycle();
								curBitmap = to;
							} else {
								curBitmap = im;
							}
							// The ImageView is updated only on the handler's thread, which is the
							// thread that built the view.
							handler.post(new Runnable() {
								@Override
								public void run() {
									image.setImageBitmap(curBitmap);
									releasePreviousBitmap();
								}
							});
						}
						last = MMUSIA.api.appodayId;
					}
				} else {
					last = -1;
				}

				return last;
			}
		};

		new Thread(r).start();

	}

	private void releasePreviousBitmap() {
		if (oldBitmap != null && !oldBitmap.isRecycled()) {
			oldBitmap.recycle();
			oldBitmap = null;
			System.gc();
		}

	}

	/**
	 * Left empty so that outside listeners are ignored; initialize registers this view through
	 * super instead.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {

	}

	@Override
	public void onClick(View v) {
		if (curBitmap != null) {
			GoogleAnalytics.trackAndDispatch("appoftheday");
			MMUSIA.openAppOfTheDay(getContext());
		}
	}
}
