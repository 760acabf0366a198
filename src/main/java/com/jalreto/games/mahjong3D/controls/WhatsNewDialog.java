/*
 * Shows a changelog dialog once after the app's version changes, or whenever forced. The last
 * version seen is kept under "lastversion" in the default shared preferences and is rewritten when
 * Close is pressed.
 */
package com.jalreto.games.mahjong3D.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.libs.Utils;

public final class WhatsNewDialog implements DialogInterface.OnClickListener {

	private Context mContext;

	public WhatsNewDialog(Context context) {
		mContext = context;
	}

	public void show() {
		show(false);
	}

	public void show(boolean force) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String currver = Utils.getAppVersion(mContext);
		String lastver = pref.getString("lastversion", "");
		// With && binding tighter than ||, this reads as (versions differ and a version was
		// stored) or force; stored "1.2" with current "1.3" shows the dialog, while an empty
		// stored value shows it only when forced.
		if (!currver.equals(lastver) && !"".equals(lastver) || force) {
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setView(LayoutInflater.from(mContext).inflate(R.layout.dlg_changelog, null));
			ad.setIcon(android.R.drawable.ic_dialog_info);
			ad.setPositiveButton(R.string.cmnClose, this);
			ad.setTitle(R.string.sumWhatsNew);
			// Not cancelable, so closing it goes through the positive button and the version is
			// recorded.
			ad.setCancelable(false);
			ad.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("lastversion", Utils.getAppVersion(mContext));
			// commit writes synchronously, so the new version is stored before the click handler
			// returns.
			edit.commit();
			break;
		default:
			break;
		}
	}
}
