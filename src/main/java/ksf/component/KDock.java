package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.fw.Resource;

/**
 * A row of icon items: property 152 is a Vector of KDataItem (label in key, icon in img),
 * attribute 119 the focused item and 129 the first one shown. LEFT/RIGHT move the focus and
 * SELECT sends event 6.
 */
public class KDock extends KComponent {
	/** Narrowest cell; more items than fit scroll behind the arrow images. */
	private static final int CELL_MIN = 80;

	private static Image arrowLeft = null;
	private static Image arrowRight = null;

	public KDock(int x, int y, int w, int h, Vector items) {
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		attribute(110, KGraphics.getRGB(18, 39, 58));			// back color
		attribute(111, KGraphics.getRGB(65, 105, 145));			// focused item color
		attribute(114, KGraphics.getRGB(255, 255, 255));		// label color
		attribute(119, 0);
		attribute(129, 0);
		property(152, items);

		if (arrowLeft == null) {
			arrowLeft = KGraphics.getImage(Resource.IMG_DOCK_LEFT);
			arrowRight = KGraphics.getImage(Resource.IMG_DOCK_RIGHT);
		}
	}

	private int visibleCount(int size) {
		int v = attribute(103) / CELL_MIN;
		return (v < 1) ? 1 : (v > size ? size : v);
	}

	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(103);
		int h = attribute(104);

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(x, y, w, h);

		Vector items = (Vector)property(152);
		if (items == null || items.size() == 0) {
			return;
		}
		int vis = visibleCount(items.size());
		int cellW = w / vis;
		int first = attribute(129);
		int sel = attribute(119);

		KFont.setStyle(1895825408, 1880096768, 1879048448);
		int strH = KFont.property(33, null);
		for (int i = first; i < first + vis && i < items.size(); i++) {
			KDataItem item = (KDataItem)items.elementAt(i);
			int cx = x + (i - first) * cellW;
			if (i == sel) {
				KGraphics.setColor(attribute(111));
				KGraphics.fillRect(cx + 2, y + 2, cellW - 4, h - 4);
				if (isFocused()) {
					KGraphics.setColor(getSysColor(5));
					KGraphics.drawRectW(cx + 2, y + 2, cellW - 5, h - 5, 3, true);
				}
			}
			if (item.img != null) {
				KGraphics.drawImage(cx + cellW / 2 - item.img.getWidth() / 2, y + (h - strH - 5) / 2 - item.img.getHeight() / 2, item.img);
			}
			// the label's first line that fits the cell
			String[] label = KFont.getFitStrings(cellW - 4, item.key);
			if (label != null) {
				KGraphics.setColor(attribute(114));
				KGraphics.drawString(cx + cellW / 2 - KFont.property(34, label[0]) / 2, y + h - strH - 8, label[0]);
			}
		}
		if (first > 0 && arrowLeft != null) {
			KGraphics.drawImage(x, y + h / 2 - arrowLeft.getHeight() / 2, arrowLeft);
		}
		if (first + vis < items.size() && arrowRight != null) {
			KGraphics.drawImage(x + w - arrowRight.getWidth(), y + h / 2 - arrowRight.getHeight() / 2, arrowRight);
		}
	}

	public void events(KEvent e, Object[] opt) {
		Vector items = (Vector)property(152);
		if (items == null || items.size() == 0) {
			return;
		}
		int sel = attribute(119);
		if (checkKeyPressed(e, 20)) {
			ResManager.pushEvent(new KEvent(6, -1, -1));
		} else if ((checkKeyPressed(e, 16) || checkKeyRepeated(e, 16)) && sel > 0) {
			sel--;
		} else if ((checkKeyPressed(e, 18) || checkKeyRepeated(e, 18)) && sel < items.size() - 1) {
			sel++;
		}
		attribute(119, sel);

		// keep the focused item in view
		int vis = visibleCount(items.size());
		int first = attribute(129);
		if (sel < first) {
			first = sel;
		} else if (sel >= first + vis) {
			first = sel - vis + 1;
		}
		attribute(129, first);
	}

	public void destroy() {
	}
}
