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
 * holiday dates, all as "YYYYMMDD". With inner focus (117) the arrows move the day within the
 * month, and SELECT sends event 6 with the date; UP from the first week gives the focus back.
 * Attribute 140 lets LEFT/RIGHT move the day without inner focus.
 */
public class KDatePicker extends KComponent {
	private static final String[] WEEK = { "日", "月", "火", "水", "木", "金", "土" };

	private Calendar cal = Calendar.getInstance();

	public KDatePicker(int x, int y, int w, int h) {
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);
		attribute(109, 1879048704);
		attribute(110, KGraphics.getRGB(255, 255, 255));		// back color
		attribute(111, KGraphics.getRGB(65, 105, 145));			// selected day color
		attribute(112, KGraphics.getRGB(200, 200, 200));		// grid line color
		attribute(114, KGraphics.getRGB(0, 0, 0));				// day color
		attribute(115, KGraphics.getRGB(255, 255, 255));		// selected day text color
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
		int w = attribute(103);
		int h = attribute(104);
		Vector marks = (Vector)property(1151);
		Vector holidays = (Vector)property(1150);
		String week = (holidays != null && holidays.size() > 0) ? (String)holidays.elementAt(0) : "";

		KGraphics.setColor(attribute(110));
		KGraphics.fillRect(x, y, w, h);

		KFont.setStyle(1895825408, 1880096768, attribute(109));
		int strH = KFont.property(33, null);
		int cellW = w / 7;
		int headH = strH + 6;
		int cellH = (h - headH) / 6;
		for (int i = 0; i < 7; i++) {
			KGraphics.setColor((i == 0) ? KGraphics.getRGB(220, 20, 60) : (i == 6) ? KGraphics.getRGB(0, 0, 205) : attribute(114));
			KGraphics.drawString(x + i * cellW + cellW / 2 - KFont.property(34, WEEK[i]) / 2, y + 3, WEEK[i]);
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

			KGraphics.setColor(attribute(112));
			KGraphics.drawRect(cx, cy, cellW - 1, cellH - 1);
			if (day == cal.get(Calendar.DATE)) {
				KGraphics.setColor(attribute(111));
				KGraphics.fillRect(cx + 1, cy + 1, cellW - 2, cellH - 2);
				KGraphics.setColor(attribute(115));
			} else if (holiday || col == 0) {
				KGraphics.setColor(KGraphics.getRGB(220, 20, 60));
			} else if (col == 6) {
				KGraphics.setColor(KGraphics.getRGB(0, 0, 205));
			} else {
				KGraphics.setColor(attribute(114));
			}
			String s = String.valueOf(day);
			KGraphics.drawString(cx + cellW / 2 - KFont.property(34, s) / 2, cy + cellH / 2 - strH / 2, s);

			if (marks != null && marks.indexOf(key) >= 0) {
				KGraphics.setColor(KGraphics.getRGB(34, 139, 34));
				KGraphics.fillPolygon(new int[] { cx + 2, cx + 12, cx + 2 }, new int[] { cy + 2, cy + 2, cy + 12 });
			}
			if (key.equals(today)) {
				KGraphics.setColor(KGraphics.getRGB(255, 215, 0));
				KGraphics.drawRectW(cx, cy, cellW - 1, cellH - 1, 2, true);
			}
			if (day == cal.get(Calendar.DATE) && isFocused() && attribute(117) == 1) {
				KGraphics.setColor(getSysColor(5));
				KGraphics.drawRectW(cx, cy, cellW - 1, cellH - 1, 3, true);
			}
		}
		// focused without inner focus: the next UP leaves
		if (isFocused() && attribute(117) == 0) {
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
		boolean inner = attribute(117) == 1;
		boolean side = inner || attribute(140) == 1;
		if (checkEvent(e, 1)) {
			attribute(117, 1);
		} else if (checkKeyPressed(e, 20)) {
			if (!inner) {
				attribute(117, 1);
			} else {
				KEvent ev = new KEvent(6, -1, -1);
				ev.data = new Object[] { getDate() };
				ResManager.pushEvent(ev);
			}
		} else if (side && (checkKeyPressed(e, 16) || checkKeyRepeated(e, 16))) {
			move(-1);
		} else if (side && (checkKeyPressed(e, 18) || checkKeyRepeated(e, 18))) {
			move(1);
		} else if (inner && (checkKeyPressed(e, 17) || checkKeyRepeated(e, 17))) {
			if (!move(-7)) {
				attribute(117, 0);
			}
		} else if (inner && (checkKeyPressed(e, 19) || checkKeyRepeated(e, 19))) {
			move(7);
		}
	}

	public void destroy() {
	}
}
