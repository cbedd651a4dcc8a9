/*
 * Edits one date, and optionally its time, held in a Calendar that starts at the current time.
 * FIELDS and STEPS are parallel arrays: A_SELECTED_INDEX picks an entry of both, findField() skips
 * fields whose step is not positive or that belong to a hidden time, and events() adds or
 * subtracts the step on that Calendar field. draw() renders the fields with their separators and
 * highlights the selected field while editing.
 */
package ksf.component;

import java.util.Calendar;
import java.util.Date;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * Date field, with the time for type 2. SELECT toggles edit mode (A_INNER_FOCUS); in it LEFT/RIGHT pick a
 * field (A_SELECTED_INDEX) and UP/DOWN step it. The steps are attributes 1305 year, 1304 month, 1303 day,
 * 1302 hour and 1301 minute: 0 fixes the field, and -1 in 1302 hides the time.
 */
public class KDateText extends KComponent {
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE };
	private static final int[] STEPS = { 1305, 1304, 1303, 1302, 1301 };

	private Calendar cal = Calendar.getInstance();

	public KDateText(int x, int y, int w, int h, int type) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		attribute(A_TYPE, type);
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));		// back color
		attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(65, 105, 145));			// edited field color
		attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));				// text color
		attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));		// edited field text color
		attribute(A_SELECTED_INDEX, 0);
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

	/**
	 * The time is shown only for type 2 and only while the hour step 1302 is not negative.
	 */
	private boolean hasTime() {
		return attribute(A_TYPE) == 2 && attribute(1302) >= 0;
	}

	/**
	 * Walks from index from in direction dir (+1 or -1) to the first editable field and returns
	 * it, or -1 if there is none. E.g. with the month step at 0, RIGHT from the year calls
	 * findField(1, 1) and lands on the day, index 2.
	 */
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
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x, y, w, h);
		KGraphics.setColor(KGraphics.getRGB(128, 128, 128));
		KGraphics.drawRect(x + 1, y + 1, w, h);
		KGraphics.setColor(KGraphics.getRGB(0, 0, 0));
		KGraphics.drawRect(x, y, w - 1, h - 1);

		// fields and the separators after them
		String[] parts = {
			String.valueOf(cal.get(Calendar.YEAR)), "/", two(cal.get(Calendar.MONTH) + 1), "/", two(cal.get(Calendar.DATE)),
			"(" + KDatePicker.getWeek(cal.get(Calendar.DAY_OF_WEEK)) + ") ", two(cal.get(Calendar.HOUR_OF_DAY)), ":", two(cal.get(Calendar.MINUTE)) };
		// Without the time only the date and its weekday part (entries 0 to 5) are drawn; field k
		// sits at entry 2k, which the highlight test below relies on.
		int count = hasTime() ? parts.length : 6;
		boolean editing = isFocused() && attribute(A_INNER_FOCUS) == 1;
		KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, KFont.SIZE_MEDIUM);
		int strH = KFont.property(KFont.FNT_HEIGHT, null);
		int px = x + 5;
		int py = y + h / 2 - strH / 2;
		for (int i = 0; i < count; i++) {
			int pw = KFont.property(KFont.FNT_WIDTH, parts[i]);
			if (editing && i % 2 == 0 && i / 2 == attribute(A_SELECTED_INDEX)) {
				KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
				KGraphics.fillRect(px, py, pw, strH);
				KGraphics.setColor(attribute(A_FORECOLOR_ACTIVE));
			} else {
				KGraphics.setColor(attribute(A_FORECOLOR));
			}
			KGraphics.drawString(px, py, parts[i]);
			px += pw;
		}

		if (isFocused()) {
			KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			KGraphics.drawRectW(x, y, w - 1, h - 1, 3, true);
		}
	}

	public void events(KEvent e, Object[] opt) {
		int f = attribute(A_SELECTED_INDEX);
		if (checkKeyPressed(e, SELECT)) {
			int first = findField(0, 1);
			// SELECT enters edit mode on the first editable field only when one exists; otherwise,
			// and whenever it is already editing, SELECT leaves edit mode.
			if (attribute(A_INNER_FOCUS) == 0 && first >= 0) {
				attribute(A_INNER_FOCUS, 1);
				attribute(A_SELECTED_INDEX, first);
			} else {
				attribute(A_INNER_FOCUS, 0);
			}
		} else if (attribute(A_INNER_FOCUS) == 1) {
			if (checkKeyPressed(e, LEFT) && findField(f - 1, -1) >= 0) {
				attribute(A_SELECTED_INDEX, findField(f - 1, -1));
			} else if (checkKeyPressed(e, RIGHT) && findField(f + 1, 1) >= 0) {
				attribute(A_SELECTED_INDEX, findField(f + 1, 1));
			} else if (checkKeyPressed(e, UP) || checkKeyRepeated(e, UP)) {
				// Calendar.add carries into larger fields, so a minute step past 59 also moves the
				// hour, and a month step clamps the day: e.g. Jan 31 plus one month gives the last
				// day of February.
				cal.add(FIELDS[f], attribute(STEPS[f]));
			} else if (checkKeyPressed(e, DOWN) || checkKeyRepeated(e, DOWN)) {
				cal.add(FIELDS[f], -attribute(STEPS[f]));
			}
		}
	}

	public void destroy() {
	}
}
