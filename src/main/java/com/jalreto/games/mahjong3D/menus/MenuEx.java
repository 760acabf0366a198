/*
 * Keeps menu items in insertion order; add fills a new MenuItemEx with group, id, order and title.
 * Lookup, visibility checks and group toggles each scan that list from the start.
 */
package com.jalreto.games.mahjong3D.menus;

import android.content.Context;

import java.util.ArrayList;

public final class MenuEx {

	protected Context _context;
	protected ArrayList<MenuItemEx> _items;

	public MenuEx(Context context) {
		_items = new ArrayList<MenuItemEx>();
		_context = context;
	}

	public MenuItemEx add(int groupId, int itemId, int order, int titleRes) {
		// The string resource is resolved here, so the item stores text rather than a resource id.
		return add(groupId, itemId, order, _context.getResources().getString(titleRes));
	}

	public MenuItemEx add(int groupId, int itemId, int order, CharSequence title) {
		MenuItemEx m = new MenuItemEx(_context);
		m._groupId = groupId;
		m._itemId = itemId;
		m._order = order;
		m._title = title;
		_items.add(m);

		return m;
	}

	public int size() {
		return _items.size();
	}

	public MenuItemEx getItem(int index) {
		return _items.get(index);
	}

	/**
	 * Returns the first item added with this id, or null if there is none. Add does not reject
	 * duplicate ids, so a later item with the same id is never returned.
	 */
	public MenuItemEx findItem(int id) {
		MenuItemEx m = null;
		for (int i = 0; i < _items.size(); i++) {
			m = _items.get(i);
			if (m._itemId == id) {
				return m;
			}
		}
		return null;
	}

	public boolean hasVisibleItems() {
		for (int i = 0; i < _items.size(); i++) {
			if (_items.get(i).isVisible()) {
				return true;
			}
		}
		return false;
	}

	public void setGroupVisible(int groupId, boolean visible) {
		for (int i = 0; i < _items.size(); i++) {
			MenuItemEx m = _items.get(i);
			if (m.getGroupId() == groupId) {
				m.setVisible(visible);
			}
		}
	}
}
