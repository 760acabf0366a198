package com.jalreto.games.mahjong3D.menus;

import android.content.Context;

/**
 * One entry of a MenuEx; MenuEx fills the ids, order and title when it adds it.
 */
public final class MenuItemEx {

	protected Context _context;
	protected int _groupId;
	protected int _itemId;
	protected int _order;
	protected CharSequence _title;
	protected int _icon;
	protected boolean _visible = true;

	public MenuItemEx(Context context) {
		_context = context;
	}

	public MenuItemEx setIcon(int iconRes) {
		_icon = iconRes;
		return this;
	}

	public MenuItemEx setTitle(int titleRes) {
		_title = _context.getString(titleRes);
		return this;
	}

	public boolean isVisible() {
		return _visible;
	}

	public MenuItemEx setVisible(boolean visible) {
		_visible = visible;
		return this;
	}

	public int getGroupId() {
		return _groupId;
	}

	public int getItemId() {
		return _itemId;
	}
}
