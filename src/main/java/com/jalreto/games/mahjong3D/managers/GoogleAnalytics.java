package com.jalreto.games.mahjong3D.managers;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Reports the screens and buttons used to the analytics service, one page view each.
 */
public final class GoogleAnalytics {

	private static final String ACCOUNT_ID = "YOUR_ANALYTICS_ACCOUNT_ID";
	private static GoogleAnalyticsTracker sTracker;
	/**
	 * Activities between start and stop; a restarted activity starts before the old one stops.
	 */
	private static int sStarted;

	public static void start(Activity activity) {
		if (sStarted++ == 0) {
			sTracker = GoogleAnalyticsTracker.getInstance();
			sTracker.startNewSession(ACCOUNT_ID, activity);
		}
		trackAndDispatch("/" + activity.getClass().getSimpleName());
	}

	public static void stop() {
		if (--sStarted == 0) {
			sTracker.stopSession();
			sTracker = null;
		}
	}

	/**
	 * Dropped while no session runs.
	 */
	public static void trackAndDispatch(String page) {
		if (sTracker != null) {
			sTracker.trackPageView(page);
			sTracker.dispatch();
		}
	}
}
