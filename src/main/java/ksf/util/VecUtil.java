package ksf.util;

import java.util.Vector;

public class VecUtil {
	/**
	 * 指定したリストの要素を別のリストにコピーします。ただし、要素の同一性を参照し（equalsにより）、skipがtrueで既にコピー先に同一要素が含まれていたら何もしません。
	 *
	 * @param v1 コピー元のリスト
	 * @param v2 コピー先のリスト
	 */
	public static void copyTo(boolean skip, Vector v1, Vector v2) {
		if (v1 == null || v2 == null) { return; }
		for (int i = 0; i < v1.size(); i++) {
			Object o = v1.elementAt(i);
			if (v2.contains(o)) {
				if (!skip) {
					v2.addElement(o);
				}
			} else {
				v2.addElement(o);
			}
		}
	}

	/**
	 * 指定した要素をリストにコピーします。ただし、要素の同一性を参照し（equalsにより）、duplicateがfalseで既にコピー先に同一要素が含まれていたら何もしません。
	 *
	 * @param o  コピーする要素
	 * @param v2 コピー先のリスト
	 */
	public static void copyTo(boolean duplicate, Object o, Vector v2) {
		if (o == null || v2 == null) { return; }
		if (v2.contains(o)) {
			if (duplicate) {
				v2.addElement(o);
			}
				} else {
			v2.addElement(o);
		}
	}

	/**
	 * 指定したリストから指定済の要素を削除します。
	 *
	 * @param dst 元のリスト
	 * @param src 要素リスト
	 */
	public static void removeFrom(Vector dst, Vector src) {
		if (dst == null || src == null) { return; }
		for (int i=0; i < src.size(); i++) {
			// removeElement drops only the first equal element, so one copy is removed per entry
			// in src.
			dst.removeElement((src.elementAt(i)));
		}
	}

	/**
	 * A null array returns null. Elements are shared, not copied.
	 */
	public static Vector arrayToVec(Object[] o) {
		if (o == null) { return null; }
		Vector v = new Vector();
		for (int i = 0; i < o.length; i++) {
			v.addElement(o[i]);
		}
		return v;
	}

	public static Object[] vecToArray(Vector v) {
		if (v == null) { return null; }
		Object[] o = new Object[v.size()];
		for (int i = 0; i < v.size(); i++) {
			o[i] = v.elementAt(i);
		}
		return o;
	}
}
