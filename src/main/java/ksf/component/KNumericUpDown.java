package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * Numeric up-down component.
 */
public class KNumericUpDown extends KComponent {

	/** Property */
	public KNumericUpDown(int x, int y, int w, int h) {
		super();
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);

		/* BackColor setting. (Color : White)*/
		attribute(110, KGraphics.getRGB(255, 255, 255));

		/* Frame Color setting. (Color : Black) */
		attribute(112, KGraphics.getRGB(0, 0, 0));

		/* ForeColor setting. ( Color : Black)*/
		attribute(114, KGraphics.getRGB(0, 0, 0));

		/* API Numeric property */
		attribute(125, 0);
		// Defaults: value (125) 0, maximum (126) 100, minimum (127) 0.
		attribute(126, 100);
		attribute(127, 0);
	}

	public void draw() {
		Distance d = getDistance();
		int startX = d.xPos;
		int startY = d.yPos;
		int width = attribute(103);
		int height = attribute(104);
		int cValue = attribute(125);
		int minValue = attribute(127);
		int maxValue = attribute(126);
		int fontHeight = KFont.property(33, null);

		/* Using keyDown and UpDown keys. */
		if (isFocused()) {
			// In edit mode, draw also steps the value on held keys: 19 down, 17 up, kept within
			// minimum and maximum.
			if (attribute(117) == 1) {
				if (isPressed(19)) {
					if (cValue - 1 >= minValue) {
						cValue -= 1;
					}
				} else if (isPressed(17)){
					if (cValue + 1 <= maxValue) {
						cValue += 1;
					}
				}
				attribute(125, cValue);
			}
		}

		/* Panel Color Fill. */
		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(startX, startY, width - 1, height - 1);

		/* Panel Frame Line. */
		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(startX, startY, width - 1, height - 1);

		/* Shaded Panel Frame Open. */
		float x1 = startX + 1;
		float x2 = startX + width - 1;
		float y1 = startY + height - 1;
		float y2 = startY + 1;
		KGraphics.setColor(KGraphics.getRGB(169, 169, 169));
		KGraphics.drawPolyline(
				new int[] { (int)x1, (int)x1, (int)x2 }, new int[] { (int)y1, (int)y2, (int)y2 });

		/* Type to numeric. */
		String value = Integer.toString(attribute(125));
		int strWidth = KFont.property(34, value);

		/* Type to draw text. */
		KGraphics.setColor(attribute(114));
		// Right-aligns the text 12 pixels short of the right edge, clear of the 10-pixel button
		// strip, and centres it vertically.
		KGraphics.drawString(
				startX + (width - 12) - strWidth, startY + height / 2 - fontHeight / 2, value);

		/* Draw Out Up and Down Button. */
		KGraphics.setColor(KGraphics.getRGB(220, 220, 220));
		KGraphics.fillRect(startX + width - 10, startY, 9, height - 1);

		KGraphics.setColor(attribute(112));
		KGraphics.drawRect(startX + width - 10, startY, 9, height - 1);

		// UpArrow
		KGraphics.setColor(KGraphics.getRGB(128, 0, 0));
		KGraphics.fillRect(startX + (width - 10) + 3, startY + 3, 4, 4);

		// Down Arrow
		KGraphics.setColor(KGraphics.getRGB(0, 0, 128));
		KGraphics.fillRect(startX + (width - 10) + 3, startY + height - 7, 4, 4);

		/* Draw Focus Panel. */
		if (isFocused()) {
			// Set a focus line to a panel from the system color.
			KGraphics.setColor(getSysColor(5));
			/* Panel Focus Line. */
			KGraphics.drawRectW(startX, startY, width - 1, height - 1, 3, true);
		}
	}

	/**
	 * Draw in, child.
	 */
	public void drawEx() {
		int cValue = attribute(125);
		// Decrements while key 19 is held, never below attribute 127, and increments while key 17
		// is held, never above attribute 126.
		if (isPressed(19)) {
			if (cValue - 1 >= attribute(127)) {
				cValue -= 1;
			}
		} else if (isPressed(17) && cValue + 1 <= attribute(126)) {
			cValue += 1;
		}
		attribute(125, cValue);
	}

	public void events(KEvent event, Object[] nextAction) {
		int value = attribute(125);

		if (checkKeyPressed(event, 20)) {
			// Key 20 toggles edit mode; events steps the value whatever the mode.
			attribute(117, (attribute(117) == 0) ? 1 : 0);

		} else if (checkKeyPressed(event, 19)) {
			if (value - 1 >= attribute(127)) {
				value -= 1;
			}

		} else if (checkKeyPressed(event, 17)) {
			if (value + 1 <= attribute(126)) {
				value += 1;
			}
		}
		attribute(125, value);
	}

	public void destroy() {

	}
}
