package ksf.component;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;

/**
 * Month calendar with a selected day, starting at today. Property 1151 lists the days that have
 * schedules and 1150 holds the weekly holiday flags (Sunday first, '1' = holiday) followed by
 * holiday dates, all as "YYYYMMDD". With inner focus (A_INNER_FOCUS) the arrows move the day within the
 * month, and SELECT sends EVT_ON_SELECTED with the date; UP from the first week gives the focus back.
 * A_UNFOCUS_MOVE lets LEFT/RIGHT move the day without inner focus.
 */
public class KDatePicker extends KComponent {
	private static final String[] WEEK = { "日", "月", "火", "水", "木", "金", "土" };

	private Calendar cal = Calendar.getInstance();

	public KDatePicker(int x, int y, int w, int h) {
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);
		attribute(A_FONTSIZE, KFont.SIZE_MEDIUM);
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));		// back color
		attribute(A_BGCOLOR_ACTIVE, KGraphics.getRGB(65, 105, 145));			// selected day color
		attribute(A_BORDER_COLOR, KGraphics.getRGB(200, 200, 200));		// grid line color
		attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));				// day color
		attribute(A_FORECOLOR_ACTIVE, KGraphics.getRGB(255, 255, 255));		// selected day text color
	}

	/**
	 * The weekday name for a Calendar.DAY_OF_WEEK value (1 = Sunday).
	 */
	public static String getWeek(int dayOfWeek) {
		return WEEK[dayOfWeek - 1];
	}

	public Date getDate() {
		return cal.getTime();
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH);
	}

	public int getDay() {
		return cal.get(Calendar.DATE);
	}

	public void setDate(long time) {
		cal.setTime(new Date(time));
	}

	/**
	 * The day is cut to the length of the new month.
	 */
	public void prevMonth() {
		cal.add(Calendar.MONTH, -1);
	}

	public void nextMonth() {
		cal.add(Calendar.MONTH, 1);
	}

	private static String ymd(Calendar c) {
		int v = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
		return String.valueOf(v);
	}

	public void draw() {
		Distance d = getDistance();
		int x = d.xPos;
		int y = d.yPos;
		int w = attribute(A_WIDTH);
		int h = attribute(A_HEIGHT);
		Vector marks = (Vector)property(1151);
		Vector holidays = (Vector)property(1150);
		String week = (holidays != null && holidays.size() > 0) ? (String)holidays.elementAt(0) : "";

		KGraphics.setColor(attribute(A_BGCOLOR));
		KGraphics.fillRect(x, y, w, h);

		KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, attribute(A_FONTSIZE));
		int strH = KFont.property(KFont.FNT_HEIGHT, null);
		int cellW = w / 7;
		int headH = strH + 6;
		int cellH = (h - headH) / 6;
		for (int i = 0; i < 7; i++) {
			KGraphics.setColor((i == 0) ? KGraphics.getRGB(220, 20, 60) : (i == 6) ? KGraphics.getRGB(0, 0, 205) : attribute(A_FORECOLOR));
			KGraphics.drawString(x + i * cellW + cellW / 2 - KFont.property(KFont.FNT_WIDTH, WEEK[i]) / 2, y + 3, WEEK[i]);
		}

		Calendar c = (Calendar)cal.clone();
		c.set(Calendar.DATE, 1);
		int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
		int last = cal.getActualMaximum(Calendar.DATE);
		String today = ymd(Calendar.getInstance());
		for (int day = 1; day <= last; day++) {
			c.set(Calendar.DATE, day);
			String key = ymd(c);
			int col = (offset + day - 1) % 7;
			int cx = x + col * cellW;
			int cy = y + headH + ((offset + day - 1) / 7) * cellH;
			boolean holiday = (week.length() > col && week.charAt(col) == '1') || (holidays != null && holidays.indexOf(key, 1) >= 0);

			KGraphics.setColor(attribute(A_BORDER_COLOR));
			KGraphics.drawRect(cx, cy, cellW - 1, cellH - 1);
			if (day == cal.get(Calendar.DATE)) {
				KGraphics.setColor(attribute(A_BGCOLOR_ACTIVE));
				KGraphics.fillRect(cx + 1, cy + 1, cellW - 2, cellH - 2);
				KGraphics.setColor(attribute(A_FORECOLOR_ACTIVE));
			} else if (holiday || col == 0) {
				KGraphics.setColor(KGraphics.getRGB(220, 20, 60));
			} else if (col == 6) {
				KGraphics.setColor(KGraphics.getRGB(0, 0, 205));
			} else {
				KGraphics.setColor(attribute(A_FORECOLOR));
			}
			String s = String.valueOf(day);
			KGraphics.drawString(cx + cellW / 2 - KFont.property(KFont.FNT_WIDTH, s) / 2, cy + cellH / 2 - strH / 2, s);

			if (marks != null && marks.indexOf(key) >= 0) {
				KGraphics.setColor(KGraphics.getRGB(34, 139, 34));
				KGraphics.fillPolygon(new int[] { cx + 2, cx + 12, cx + 2 }, new int[] { cy + 2, cy + 2, cy + 12 });
			}
			if (key.equals(today)) {
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
				KGraphics.drawRectW(cx, cy, cellW - 1, cellH - 1, 2, true);
			}
			if (day == cal.get(Calendar.DATE) && isFocused() && attribute(A_INNER_FOCUS) == 1) {
				KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
				KGraphics.drawRectW(cx, cy, cellW - 1, cellH - 1, 3, true);
			}
		}
		// focused without inner focus: the next UP leaves
		if (isFocused() && attribute(A_INNER_FOCUS) == 0) {
			KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
			KGraphics.drawRectW(x, y, w - 1, h - 1, 3, true);
		}
	}

	/**
	 * Moves the selected day, only within the shown month.
	 */
	private boolean move(int days) {
		Calendar c = (Calendar)cal.clone();
		c.add(Calendar.DATE, days);
		if (c.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
			return false;
		}
		cal = c;
		return true;
	}

	public void events(KEvent e, Object[] opt) {
		boolean inner = attribute(A_INNER_FOCUS) == 1;
		boolean side = inner || attribute(A_UNFOCUS_MOVE) == 1;
		if (checkEvent(e, EVT_ON_ENTER)) {
			attribute(A_INNER_FOCUS, 1);
		} else if (checkKeyPressed(e, SELECT)) {
			if (!inner) {
				attribute(A_INNER_FOCUS, 1);
			} else {
				KEvent ev = new KEvent(EVT_ON_SELECTED, -1, -1);
				ev.data = new Object[] { getDate() };
				ResManager.pushEvent(ev);
			}
		} else if (side && (checkKeyPressed(e, LEFT) || checkKeyRepeated(e, LEFT))) {
			move(-1);
		} else if (side && (checkKeyPressed(e, RIGHT) || checkKeyRepeated(e, RIGHT))) {
			move(1);
		} else if (inner && (checkKeyPressed(e, UP) || checkKeyRepeated(e, UP))) {
			if (!move(-7)) {
				attribute(A_INNER_FOCUS, 0);
			}
		} else if (inner && (checkKeyPressed(e, DOWN) || checkKeyRepeated(e, DOWN))) {
			move(7);
		}
	}

	public void destroy() {
	}
}
