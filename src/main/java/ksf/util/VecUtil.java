/*
 * Vector helpers that merge lists with optional suppression of elements already present (by
 * equals), remove elements, and convert between Vectors and arrays. Null arguments make each
 * method do nothing or return null, and each copy keeps the source order.
 */
package ksf.util;

import java.util.Vector;

public class VecUtil {
	/**
	 * 指定したリストの要素を別のリストにコピーします。ただし、要素の同一性を参照し（equalsにより）、skipがtrueで既にコピー先に同一要素が含まれていたら何もしません。
	 *
	 * @param src コピー元のリスト
	 * @param dst コピー先のリスト
	 */
	public static void copyTo(boolean skip, Vector src, Vector dst) {
		// With skip true, elements already in dst are left out, and so are repeats within src,
		// because the first copy is in dst by the time the next is seen. With skip false,
		// everything is appended.
		if (src == null || dst == null) { return; }
		for (int i = 0; i < src.size(); i++) {
			Object o = src.elementAt(i);
			if (dst.contains(o)) {
				if (!skip) {
					dst.addElement(o);
				}
			} else {
				dst.addElement(o);
			}
		}
	}

	/**
	 * 指定した要素をリストにコピーします。ただし、要素の同一性を参照し（equalsにより）、duplicateがfalseで既にコピー先に同一要素が含まれていたら何もしません。
	 *
	 * @param o  コピーする要素
	 * @param dst コピー先のリスト
	 */
	public static void copyTo(boolean duplicate, Object o, Vector dst) {
		// Here the flag has the opposite sense to skip in the other overload: duplicate true
		// appends even when an equal element is already present.
		if (o == null || dst == null) { return; }
		if (dst.contains(o)) {
			if (duplicate) {
				dst.addElement(o);
			}
				} else {
			dst.addElement(o);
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
			// removeElement drops only the first equal element, so each src entry removes one
			// occurrence: dst [x, x] minus src [x] leaves [x].
			dst.removeElement((src.elementAt(i)));
		}
	}

	public static Vector arrayToVec(Object[] o) {
		// A null array yields null, not an empty Vector.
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
