package com.jalreto.games.mahjong3D.controls;

import android.content.DialogInterface;

/**
 * Passes its own instance to the callback, so one callback can serve several dialogs and tell them
 * apart by id.
 */
public final class DialogClickWrapper implements DialogInterface.OnClickListener {

	// Members
	private Callback mListener;
	private int mId;

	// Constructors
	/**
	 * Dialog click wrapper for retrieving an integer id.
	 * 
	 * @param id
	 * @param listener
	 */
	public DialogClickWrapper(int id, Callback listener) {
		mListener = listener;
		mId = id;
	}

	public int getId() {
		return mId;
	}

	// Implement
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null listener is allowed, and the click is then ignored.
		if (mListener != null) {
			mListener.onClick(this, dialog, which);
		}
	}

	public interface Callback {
		void onClick(DialogClickWrapper sender, DialogInterface dialog, int which);
	}

}
