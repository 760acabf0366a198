/*
 * STAND-IN, not the real SDK: the analytics service's SDK can't be had here. Page views are
 * queued during a session and dispatch() hands them to the log (tag "GoogleAnalytics") instead of
 * the service.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final ArrayList<String> mPending = new ArrayList<String>();
	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		mAccountId = accountId;
	}

	public void trackPageView(String page) {
		if (mAccountId != null) {
			mPending.add(page);
		}
	}

	public boolean dispatch() {
		for (String page : mPending) {
			Log.i("GoogleAnalytics", mAccountId + " " + page);
		}
		mPending.clear();
		return true;
	}

	public void stopSession() {
		mAccountId = null;
		mPending.clear();
	}
}
