/*
 * Draws a scrollable list of KDataItem entries held in property 152 and moves a cursor through
 * them on key events. The cursor index lives in attribute 119, the first visible row in attribute
 * 129, and attribute 117 marks editing mode. Chosen items are kept in vSelectedItem and published
 * as property 153. The property override rebuilds the disable flags each time property 152 is set,
 * so setDisable calls must come after the item list is assigned. draw reads the same attributes
 * that events writes back.
 */
package ksf.component;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * リストボックスコンポーネント.
 */
public class KListBox extends KComponent {

	/** Selected items */
	Vector vSelectedItem;

	/** disable flags */
	private int[] disable;

	/** Property */
	public KListBox(int x, int y, int w, int h) {
		super();
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);

		/* ListBox item index. */
		attribute(119, 0);

		/* Item BackColor(Not Selected) setting. */
		attribute(110, KGraphics.getRGB(255, 255, 255)); // Color : White

		/* Item BackColor(Selected) setting. */
		attribute(111, KGraphics.getRGB(65, 105, 145));

		/* Item ForeColor(Not Selected) setting. */
		attribute(114, KGraphics.getRGB(0, 0, 0)); // Color : Black

		/* Item ForeColor(Selected) setting. */
		attribute(115, KGraphics.getRGB(255, 255, 255)); // Color : White

		/* Top row index and multi select flag. */
		attribute(129, 0);
		attribute(132, 0);

		/* Font setting. */
		attribute(109, 1879048704);

		/* API data items setting. */
		vSelectedItem = new Vector();

		// The selection Vector is registered before the item list, so property 153 always refers
		// to vSelectedItem.
		property(153, vSelectedItem);
		// This runs through the override below and allocates an empty disable array for the empty
		// list.
		property(152, new Vector());
	}

	public void draw() {
		KFont.setStyle( 1895825408,
						1880096768, attribute(109));

		Distance d = getDistance();
		int startX = d.xPos;
		int startY = d.yPos;
		int width = attribute(103);
		int height = attribute(104);
		int fontHeight = KFont.property(33, null);

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(startX, startY, width - 1, height - 1);

		Vector vItems = (Vector)property(152);
		int index = attribute(119);
		// A cursor past the last item is drawn at row 0, but attribute 119 itself is left
		// unchanged.
		if (index > vItems.size() - 1) {
			index = 0;
		}

		/* Draw Scroll Bar(Vertical) */
		// Init bar property(Grip start position, size of grip)
		int scrGripStartY = startY + 1;
		int scrGripSize = height - 4;
		int itemH = fontHeight;
		// This is the number of rows that fit, based on fontHeight alone; for example, height 100
		// and fontHeight 12 give 8.
		int listCnt = height / itemH;
		float h, x1, x2, y1, y2;

		/* List items */
		if (vItems != null) {
			if (vItems.size() > 0) {
				int ty = startY + 5;
				// Rows are drawn from the top row index onward, and each row advances fontHeight +
				// 5 pixels.
				for (int i = attribute(129); i < vItems.size(); i++) {
					KDataItem item = (KDataItem)vItems.elementAt(i);
					boolean selected = false;

					// API - Multi Select Item List.
					if (attribute(132) == 1) {
						if (vSelectedItem.contains(item)) {
							selected = true;
						}
					}

					// The cursor row is filled gray when disabled and with attribute 111
					// otherwise; other rows get a lighter gray only when disabled.
					if (i == index) {
						// disable ?
						if (disable != null && disable.length > i && disable[i] == 1) {
							KGraphics.setColor(KGraphics.getRGB(128, 128, 128));
							KGraphics.fillRect(startX + 5, ty - 1, width - 18, fontHeight + 5);
						} else {
							KGraphics.setColor(attribute(111));
							KGraphics.fillRect(startX + 5, ty - 1, width - 18, fontHeight + 5);
						}

					} else {
						// disable ?
						if (disable != null && disable.length > i && disable[i] == 1) {
							KGraphics.setColor(KGraphics.getRGB(192, 192, 192));
							KGraphics.fillRect(startX + 5, ty - 1, width - 18, fontHeight + 5);
						}
					}

					// Disabled rows use text color 114; selected rows in multi-select mode are
					// orange; otherwise the cursor row uses 115 and the other rows use 114.
					if (i == index) {
						// disable ?
						if (disable != null && disable.length > i && disable[i] == 1) {
							KGraphics.setColor(attribute(114));
						} else {
							// API - Selected Item.
							if (selected) {
								KGraphics.setColor(KGraphics.getRGB(255, 165, 0)); // Color: Orange.

							} else {
								KGraphics.setColor(attribute(115));
							}
						}
					} else {
						// disable ?
						if (disable != null && disable.length > i && disable[i] == 1) {
							KGraphics.setColor(attribute(114));
						} else {
							// API - Selected Item.
							if (selected) {
								KGraphics.setColor(KGraphics.getRGB(255, 165, 0)); // Color: Orange.

							} else {
								KGraphics.setColor(attribute(114));
							}
						}
					}

					KGraphics.drawString(startX + 7, ty, item.key); // Draw item text.
					ty = ty + fontHeight + 5;
				}
			}
		}

		KGraphics.setColor(KGraphics.getRGB(211, 211, 211));
		KGraphics.fillRect(startX + width - 10, startY, 9, height - 1);

		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(startX + width - 10, startY, 9, height - 1);

		if (vItems != null) {
			if (vItems.size() > 0) {
				// For example, height 100 and 20 items give h = 5; cursor 4 puts the grip at
				// startY + 1 + 20; 8 rows give a size of 40, which is reduced to 35 because it
				// exceeds h; any size under 10 becomes 5.
				h = (float)height / (float)vItems.size();
				scrGripStartY = scrGripStartY + (int)Math.ceil((index * h));
				scrGripSize = (int)(listCnt * h);
				if (scrGripSize > h) {
					scrGripSize = (int)(scrGripSize - h);
				}
				if (scrGripSize < 10) {
					scrGripSize = 5;
				}
			}
		}

		// Grip Color.
		KGraphics.setColor(KGraphics.getRGB(135, 206, 250));
		// The grip is centered vertically on scrGripStartY.
		KGraphics.fillRect(startX + width - 9, scrGripStartY - scrGripSize / 2, 9, scrGripSize);
		KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
		KGraphics.drawRect(startX + width - 10, scrGripStartY - scrGripSize / 2, 9, scrGripSize);

		/* Panel Frame Line. */
		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(startX, startY, width - 1, height - 1);

		/* Shaded Panel Frame Open. */
		x1 = startX + 1;
		x2 = startX + width - 1;
		y1 = startY + height - 1;
		y2 = startY + 1;
		KGraphics.setColor(KGraphics.getRGB(169, 169, 169));
		KGraphics.drawPolyline(
				new int[] { (int)x1, (int)x1, (int)x2 }, new int[] { (int)y1, (int)y2, (int)y2 });

		/* Draw Focus Panel. */
		if (isFocused()) {
			// Editing: system focus color, otherwise gold.
			if (attribute(117) == 1) {
				KGraphics.setColor(getSysColor(5));
			} else {
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0)); // Color : Gold.
			}
			/* Panel Focus Line. */
			KGraphics.drawRectW(startX, startY, width - 1, height - 1, 3, true);
		}
	}

	public void events(KEvent event, Object[] nextAction) {
		int nItemIndex = attribute(119);
		int nItemShowIndex = attribute(129);
		int height = attribute(104);

		KFont.setStyle( 1895825408,
						1880096768, attribute(109));
		int fontHeight = KFont.property(33, null);

		Vector vItems = (Vector)property(152);

		// The first press of key 20 enters editing mode. A later press toggles the cursor item in
		// multi-select mode, or replaces the whole selection otherwise, but only when the cursor
		// is within the list and the item is not disabled.
		if (checkKeyPressed(event, 20)) {
			if (attribute(117) == 0) {
				attribute(117, 1);

			} else {
				// disable ? (an index past the last item selects nothing)
				if (nItemIndex < vItems.size() && (disable == null || disable.length <= nItemIndex
						|| disable[nItemIndex] != 1)) {

					// Select item.
					if (attribute(132) == 1 && vItems.size() > 0) {
						KDataItem item = (KDataItem)vItems.elementAt(nItemIndex);
						if (!vSelectedItem.contains(item)) {
							vSelectedItem.addElement(item);
						} else {
							vSelectedItem.removeElement(item);
						}
					} else {
						vSelectedItem.removeAllElements();
						vSelectedItem.addElement(vItems.elementAt(nItemIndex));
					}
					// The same Vector is stored again as property 153.
					property(153, vSelectedItem);
				}
			}

		} else if (checkKeyPressed(event, 0)){
			// Key 0 here, and keys 16 or 18 below, leave editing mode; cursor keys work whether or
			// not editing mode is on.
			attribute(117, 0);

		} else if (checkKeyPressed(event, 17)
				|| checkKeyRepeated(event, 17)) {
			// Moving up stops at 0, and the top row follows the cursor so that it stays visible.
			if (nItemIndex - 1 >= 0) {
				nItemIndex -= 1;
				if (nItemShowIndex > nItemIndex) {
					if (nItemShowIndex > 0) {
						nItemShowIndex -= 1;
					}
				}
			}

		} else if (checkKeyPressed(event, 19)
				|| checkKeyRepeated(event, 19)) {
			if (vItems != null) {
				if (vItems.size() > 0) {
					if ((nItemIndex + 1) < vItems.size()) {
						nItemIndex += 1;
						logdbg("down selectedIndex=" + nItemIndex + ", topRowIndex="
								+ nItemShowIndex + ",fntH=" + (fontHeight + 5) + ", h=" + height);
						// The view scrolls once the cursor row's bottom reaches height; for
						// example, with fontHeight 12, height 100 and top row 0, cursor 5 gives 6
						// * 17 = 102, which is at least 100, so the top row becomes 1.
						if ((nItemIndex - nItemShowIndex + 1) * (fontHeight + 5) >= height) {
							nItemShowIndex += 1;
						}
					}
				}
			}
		} else if (checkKeyPressed(event, 16)
				|| checkKeyPressed(event, 18)) {
			attribute(117, 0);
		}

		logdbg("topRowIndex=" + nItemShowIndex);
		// Both indices are written back after every event, whether or not they changed.
		attribute(119, nItemIndex);
		attribute(129, nItemShowIndex);
	}

	public void destroy() {

	}

	/**
	 * The item written with index is made into an invalid item. The disable item is not selectable.
	 *
	 * @param index Disable setting index.
	 */
	public void setDisable(int index) {
		Vector vItems = (Vector)property(152);
		if (vItems != null) {
			if (vItems.size() > 0) {
				// The index must be below the current item count, because the array is sized to
				// the list.
				disable[index] = 1;
			}
		}
	}

	/**
	 * Disable flags array initialize.
	 */
	public synchronized void property(int propName, Object value) {
		super.property(propName, value);

		// Replacing the item list clears every earlier disable flag.
		if (propName == 152) {
			disable = new int[((Vector)value).size()];
		}
	}
}
