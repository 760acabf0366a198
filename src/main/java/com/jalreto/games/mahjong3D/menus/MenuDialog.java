/*
 * Shows a MenuEx as a list dialog. The constructor takes a snapshot of the visible items in order.
 * show draws each row with the item's title and a left icon. A tap dismisses the dialog and passes
 * the chosen item to the activity's options handler.
 */
package com.jalreto.games.mahjong3D.menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalreto.games.mahjong3D.activities.GameActivity;

import java.util.ArrayList;

/**
 * Lists the visible items of a MenuEx with title and icon; a choice closes the dialog and goes to
 * GameActivity.onOptionsItemSelected.
 */
public final class MenuDialog implements DialogInterface.OnClickListener {

	private GameActivity mActivity;
	private ArrayList<MenuItemEx> mItems = new ArrayList<MenuItemEx>();

	public MenuDialog(GameActivity activity, MenuEx menu) {
		mActivity = activity;
		// Visibility is read only here, so changes made after construction show up only in a newly
		// built MenuDialog.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				mItems.add(menu.getItem(i));
			}
		}
	}

	public void show() {
		ArrayAdapter<MenuItemEx> adapter = new ArrayAdapter<MenuItemEx>(mActivity, android.R.layout.select_dialog_item, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The stock row view is reused, and its text and left drawable are overwritten
				// with the item's own.
				TextView view = (TextView) super.getView(position, convertView, parent);
				MenuItemEx item = getItem(position);
				view.setText(item._title);
				view.setCompoundDrawablesWithIntrinsicBounds(item._icon, 0, 0, 0);
				return view;
			}
		};
		new AlertDialog.Builder(mActivity).setAdapter(adapter, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which indexes the filtered mItems, not the full MenuEx.
		mActivity.onOptionsItemSelected(mItems.get(which));
	}
}
