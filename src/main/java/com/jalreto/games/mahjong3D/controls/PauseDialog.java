/*
 * Shows an in-game options dialog whose six buttons all send clicks to onDialogClick, which first
 * plays the select sound. The cancel button only dismisses the dialog. Quit, replay, retry and
 * save dismiss it and then pass the clicked view to the caller's listener, which tells the buttons
 * apart by view id. The more-games button records an analytics event and calls
 * MMUSIA.launchBeforeExit, leaving the dialog open.
 */
package com.jalreto.games.mahjong3D.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalreto.games.mahjong3D.R;
import com.jalreto.games.mahjong3D.managers.DataManager;
import com.jalreto.games.mahjong3D.managers.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

public final class PauseDialog {

	// Members
	private Context context;
	private OnButtonClickListener listener;
	private AlertDialog dialog;
	private View.OnClickListener clickListener;

	public interface OnButtonClickListener {
		void onButtonClick(View v);
	}

	public PauseDialog(Context context, OnButtonClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDialogClick(v);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.inc_quitdialog, null);
		view.findViewById(R.id.btnQuit).setOnClickListener(clickListener);
		view.findViewById(R.id.btnDontQuit).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMoreGames).setOnClickListener(clickListener);
		view.findViewById(R.id.btnReplay).setOnClickListener(clickListener);
		view.findViewById(R.id.btnRetry).setOnClickListener(clickListener);
		view.findViewById(R.id.btnSave).setOnClickListener(clickListener);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.menuoption);
		builder.setCancelable(true);
		builder.setView(view);
		// The dialog is kept because onDialogClick dismisses it, so show() must run before any
		// button can be handled.
		dialog = builder.show();
	}

	private void onDialogClick(View v) {
		DataManager.playSound(R.raw.sndselect);
		int id = v.getId();
		switch (id) {
		case R.id.btnDontQuit:
			dialog.dismiss();
			break;
		case R.id.btnQuit:
		case R.id.btnReplay:
		case R.id.btnRetry:
		// The dialog is dismissed before the listener runs, so the listener acts with the dialog
		// already closed.
		case R.id.btnSave:
			dialog.dismiss();
			if (listener != null) {
				listener.onButtonClick(v);
			}
			break;
		case R.id.btnMoreGames:
			GoogleAnalytics.trackAndDispatch("MMOtherGames");
			// This cast means the context given to the constructor must be an Activity, or this
			// button throws ClassCastException.
			MMUSIA.launchBeforeExit((Activity) context, 999999);
			break;
		default:
			break;
		}
	}
}
