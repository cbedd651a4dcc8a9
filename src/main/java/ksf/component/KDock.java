/*
 * Draws a horizontal strip of labelled icons with one focused item, and scrolls it so that the
 * focused item stays in view. visibleCount() decides how many cells fit. draw() paints the cells
 * from A_TOPROW_INDEX onward and adds arrow images when items are hidden on either side. events()
 * moves A_SELECTED_INDEX and then adjusts A_TOPROW_INDEX.
 */
package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.fw.Resource;

/**
 * A row of icon items: P_ITEMS is a Vector of KDataItem (label in key, icon in img),
 * A_SELECTED_INDEX the focused item and A_TOPROW_INDEX the first one shown. LEFT/RIGHT move the focus and
 * SELECT sends EVT_ON_SELECTED.
 */
public class KDock extends KComponent {
	/** Narrowest cell; more items than fit scroll behind the arrow images. */
	private static final int CELL_MIN = 80;

	/**
	 * Loaded once by the first dock and shared by every instance; a null image just skips drawing
	 * that arrow.
	 */
	private static Image arrowLeft = null;
	private static Image arrowRight = null;

	public KDock(int x, int y, int w, int h, Vector items) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		attribute(A_BGCOLOR, KGraphics.getRGB(18, 39, 58));			// back color
		attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(65, 105, 145));			// focused item color
		attribute(A_FORECOLOR, KGraphics.getRGB(255, 255, 255));		// label color
		attribute(A_SELECTED_INDEX, 0);
		attribute(A_TOPROW_INDEX, 0);
		property(P_ITEMS, items);

		if (arrowLeft == null) {
			arrowLeft = KGraphics.getImage(Resource.IMG_DOCK_LEFT);
			arrowRight = KGraphics.getImage(Resource.IMG_DOCK_RIGHT);
		}
	}

	/**
	 * Number of cells that fit at CELL_MIN width, at least 1 and at most the item count. E.g.
	 * width 240 with 5 items gives 3 cells of 80; with 2 items it gives 2 cells of 120.
	 */
	private int visibleCount(int size) {
		int v = attribute(A_WIDTH) / CELL_MIN;
		return (v < 1) ? 1 : (v > size ? size : v);
	}

	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x, y, w, h);

		Vector items = (Vector)property(P_ITEMS);
		// Missing or empty items leave only the background.
		if (items == null || items.size() == 0) {
			return;
		}
		int vis = visibleCount(items.size());
		int cellW = w / vis;
		int first = attribute(A_TOPROW_INDEX);
		int sel = attribute(A_SELECTED_INDEX);

		KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_SMALL);
		int strH = KFont.property(KFont.FNT_HEIGHT, null);
		for (int i = first; i < first + vis && i < items.size(); i++) {
			KDataItem item = (KDataItem)items.elementAt(i);
			int cx = x + (i - first) * cellW;
			if (i == sel) {
				KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
				KGraphics.fillRect(cx + 2, y + 2, cellW - 4, h - 4);
				if (isFocused()) {
					KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
					KGraphics.drawRectW(cx + 2, y + 2, cellW - 5, h - 5, 3, true);
				}
			}
			if (item.img != null) {
				// The icon is centred in the space above the label line.
				KGraphics.drawImage(cx + cellW / 2 - item.img.getWidth() / 2, y + (h - strH - 5) / 2 - item.img.getHeight() / 2, item.img);
			}
			// the label's first line that fits the cell
			String[] label = KFont.getFitStrings(cellW - 4, item.key);
			if (label != null) {
				KGraphics.setColor(attribute(A_FORECOLOR));
				KGraphics.drawString(cx + cellW / 2 - KFont.property(KFont.FNT_WIDTH, label[0]) / 2, y + h - strH - 8, label[0]);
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
		Vector items = (Vector)property(P_ITEMS);
		if (items == null || items.size() == 0) {
			return;
		}
		int sel = attribute(A_SELECTED_INDEX);
		if (checkKeyPressed(e, SELECT)) {
			// The event carries no data, so the chosen item is available only as A_SELECTED_INDEX.
			ResManager.pushEvent(new KEvent(EVT_ON_SELECTED, -1, -1));
		} else if ((checkKeyPressed(e, LEFT) || checkKeyRepeated(e, LEFT)) && sel > 0) {
			sel--;
		} else if ((checkKeyPressed(e, RIGHT) || checkKeyRepeated(e, RIGHT)) && sel < items.size() - 1) {
			sel++;
		}
		attribute(A_SELECTED_INDEX, sel);

		// keep the focused item in view
		int vis = visibleCount(items.size());
		int first = attribute(A_TOPROW_INDEX);
		// Scrolls just enough to keep the selection in view: e.g. with 3 visible, first at 0 and
		// item 3 selected, first becomes 1; a selection left of first becomes the new first.
		if (sel < first) {
			first = sel;
		} else if (sel >= first + vis) {
			first = sel - vis + 1;
		}
		attribute(A_TOPROW_INDEX, first);
	}

	public void destroy() {
	}
}
