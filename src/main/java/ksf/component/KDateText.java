package ksf.component;

import java.util.Calendar;
import java.util.Date;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * Date field, with the time for type 2. SELECT toggles edit mode (117); in it LEFT/RIGHT pick a
 * field (119) and UP/DOWN step it. The steps are attributes 1305 year, 1304 month, 1303 day,
 * 1302 hour and 1301 minute: 0 fixes the field, and -1 in 1302 hides the time.
 */
public class KDateText extends KComponent {
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE };
	private static final int[] STEPS = { 1305, 1304, 1303, 1302, 1301 };

	private Calendar cal = Calendar.getInstance();

	public KDateText(int x, int y, int w, int h, int type) {
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		attribute(138, type);
		attribute(110, KGraphics.getRGB(255, 255, 255));		// back color
		attribute(111, KGraphics.getRGB(65, 105, 145));			// edited field color
		attribute(114, KGraphics.getRGB(0, 0, 0));				// text color
		attribute(115, KGraphics.getRGB(255, 255, 255));		// edited field text color
		attribute(119, 0);
		for (int i = 0; i < STEPS.length; i++) {
			attribute(STEPS[i], 1);
		}
	}

	public Date getTime() {
		return cal.getTime();
	}

	/**
	 * A null date keeps the current value.
	 */
	public void setTime(Date date) {
		if (date != null) {
			cal.setTime(date);
		}
	}

	private boolean hasTime() {
		return attribute(138) == 2 && attribute(1302) >= 0;
	}

	private int findField(int from, int dir) {
		for (int i = from; i >= 0 && i < FIELDS.length; i += dir) {
			if (attribute(STEPS[i]) > 0 && (i < 3 || hasTime())) {
				return i;
			}
		}
		return -1;
	}

	private static String two(int v) {
		return (v < 10 ? "0" : "") + v;
	}

	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(103);
		int h = attribute(104);

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(x, y, w, h);
		KGraphics.setColor(KGraphics.getRGB(128, 128, 128));
		KGraphics.drawRect(x + 1, y + 1, w, h);
		KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
		KGraphics.drawRect(x, y, w - 1, h - 1);

		// fields and the separators after them
		String[] parts = {
			String.valueOf(cal.get(Calendar.YEAR)), "/", two(cal.get(Calendar.MONTH) + 1), "/", two(cal.get(Calendar.DATE)),
			"(" + KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK)) + ") ", two(cal.get(Calendar.HOUR_OF_DAY)), ":", two(cal.get(Calendar.MINUTE)) };
		int count = hasTime() ? parts.length : 6;
		boolean editing = isFocused() && attribute(117) == 1;
		KFont.setStyle(1895825408, 1880096768, 1879048704);
		int strH = KFont.property(33, null);
		int px = x + 5;
		int py = y + h / 2 - strH / 2;
		for (int i = 0; i < count; i++) {
			int pw = KFont.property(34, parts[i]);
			if (editing && i % 2 == 0 && i / 2 == attribute(119)) {
				KGraphics.setColor(attribute(111));
				KGraphics.fillRect(px, py, pw, strH);
				KGraphics.setColor(attribute(115));
			} else {
				KGraphics.setColor(attribute(114));
			}
			KGraphics.drawString(px, py, parts[i]);
			px += pw;
		}

		if (isFocused()) {
			KGraphics.setColor(getSysColor(5));
			KGraphics.drawRectW(x, y, w - 1, h - 1, 3, true);
		}
	}

	public void events(KEvent e, Object[] opt) {
		int f = attribute(119);
		if (checkKeyPressed(e, 20)) {
			int first = findField(0, 1);
			if (attribute(117) == 0 && first >= 0) {
				attribute(117, 1);
				attribute(119, first);
			} else {
				attribute(117, 0);
			}
		} else if (attribute(117) == 1) {
			if (checkKeyPressed(e, 16) && findField(f - 1, -1) >= 0) {
				attribute(119, findField(f - 1, -1));
			} else if (checkKeyPressed(e, 18) && findField(f + 1, 1) >= 0) {
				attribute(119, findField(f + 1, 1));
			} else if (checkKeyPressed(e, 17) || checkKeyRepeated(e, 17)) {
				cal.add(FIELDS[f], attribute(STEPS[f]));
			} else if (checkKeyPressed(e, 19) || checkKeyRepeated(e, 19)) {
				cal.add(FIELDS[f], -attribute(STEPS[f]));
			}
		}
	}

	public void destroy() {
	}
}
