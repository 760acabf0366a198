/*
 * Static helpers for version and device queries, time formatting, a blocking sleep, the legacy
 * menu-key flag and opening outside pages. The market and social links both go through openUrl.
 * When no app can take the intent, openUrl shows a short toast and does not let the exception
 * escape.
 */
package com.jalreto.games.mahjong3D.libs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.mmusia.MMUSIA;

public final class Utils {

	/**
	 * The package id is appended as given, so launchMarket expects a bare id.
	 */
	private static final String MARKET_URL = "market://details?id=";
	private static final String FACEBOOK_URL = "http://www.facebook.example/mahjong3D";

	/**
	 * The versionName of the manifest, or "" when the package cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Milliseconds as minutes and seconds, e.g. 75000 gives "01:15".
	 */
	public static String getTimeFormat(long time) {
		// Integer division drops leftover milliseconds, and minutes never roll into hours:
		// 3,725,000 ms gives 3725 s and "62:05".
		long seconds = time / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Devices without a menu key show the legacy overflow button, so the Menu key stays reachable.
	 */
	public static void addLegacyOverflowButton(Activity activity) {
		try {
			// The flag is looked up by reflection, so where the field is missing or unreadable the
			// exception is ignored and the window is left unchanged.
			int flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			activity.getWindow().addFlags(flag);
		} catch (Exception e) {
		}
	}

	public static void launchMarket(Context context, String id) {
		openUrl(context, MARKET_URL + id);
	}

	public static void showMoreGames(Activity activity) {
		MMUSIA.launch(activity, 0);
	}

	public static void showFacebookPage(Context context) {
		openUrl(context, FACEBOOK_URL);
	}

	private static void openUrl(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles the URL's scheme; the user sees the cmnMrkErr
			// string instead.
			Toast.makeText(context, R.string.cmnMrkErr, Toast.LENGTH_SHORT).show();
		}
	}
}
