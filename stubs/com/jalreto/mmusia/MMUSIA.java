/*
 * STAND-IN, not the real library: the maker's cross-promotion service (MMUSIA) can't be had here.
 * This plain replacement holds only the members the game calls. Its "app of the day" is the host
 * app itself, and its "more games" page is a market search for the key given to Init.
 */
package com.jalreto.mmusia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MMUSIA {

	public static final class Api {
		public int appodayId;
		public String appodayIconUrl;
		String appodayPackage;
	}

	public static Api api;
	private static String sKey;

	public void Init(Context context, String key, String suffix) {
		sKey = key + suffix;
		Api a = new Api();
		a.appodayId = 1;
		a.appodayPackage = context.getPackageName();
		a.appodayIconUrl = "android.resource://" + a.appodayPackage + "/drawable/mmusiaicon";
		api = a;
	}

	public static void launch(Activity activity, int requestCode) {
		activity.startActivityForResult(view("market://search?q=" + Uri.encode(sKey)), requestCode);
	}

	public static void launchBeforeExit(Activity activity, int requestCode) {
		launch(activity, requestCode);
	}

	public static void openAppOfTheDay(Context context) {
		context.startActivity(view("market://details?id=" + api.appodayPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
