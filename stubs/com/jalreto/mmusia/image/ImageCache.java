/*
 * STAND-IN, not the real library: part of the cross-promotion service (MMUSIA) that can't be had
 * here. It reads the app-of-the-day icon from the address that MMUSIA.api gives.
 */
package com.jalreto.mmusia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalreto.mmusia.MMUSIA;

import java.io.InputStream;

public final class ImageCache {

	public static Bitmap requestAppOfTheDayBitmap(Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(MMUSIA.api.appodayIconUrl));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
