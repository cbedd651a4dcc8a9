/*
 * Tree node carrying a numeric code, a string key, an optional image and an enabled flag, with a
 * vector of child nodes. Children are appended singly or in arrays, and lookups by key or code
 * search the subtree depth-first, checking each child before its descendants.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

public class KDataItem {
	public String key = null;
	public int code = 0;
	public boolean enabled = true;
	public Image img = null;
	private Vector items=null;

	public KDataItem(int code, String key, Image img) {
		this.key = key;
		this.code = code;
		this.img = img;
		items = new Vector();
	}

	public KDataItem addItems(KDataItem item) {
		addItems(new KDataItem[]{item});
		return item;
	}

	public KDataItem[] addItems(KDataItem[] item) {
		for (int i=0; i<item.length; i++) {
			items.addElement(item[i]);
		}
		return item;
	}

	public synchronized Vector getItems() {
		return items;
	}

	public boolean hasItems() {
		return (items!=null && items.size()>0);
	}

	/**
	 * Depth-first: each child is compared, then its own subtree, before the next sibling; the
	 * first match wins.
	 */
	public KDataItem findItem(String key) {
		for (int i=0; i<items.size(); i++) {
			KDataItem t = (KDataItem)items.elementAt(i);
			if (t.key.equals(key)) {
				return t;
			}

			// 子アイテムのサーチ
			t = t.findItem(key);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public KDataItem findItem(int code) {
		for (int i=0; i<items.size(); i++) {
			KDataItem t = (KDataItem)items.elementAt(i);
			if (t.code == code) {
				return t;
			}

			// 子アイテムのサーチ
			t = t.findItem(code);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Returns null for a null vector, and an empty array for an empty one.
	 */
	public static KDataItem[] vecToArray(Vector vec) {
		KDataItem[] d = null;
		if (vec != null) {
			d = new KDataItem[vec.size()];
			for (int i=0; i<vec.size(); i++) {
				d[i] = (KDataItem)vec.elementAt(i);
			}
			return d;
		}
		return null;
	}
}
