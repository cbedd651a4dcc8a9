/*
 * Runs one app session through the calendar, the day view and the schedule forms as ordered JUnit
 * steps, each starting where the previous one left the screen. The schedule and holiday rows are
 * replaced before login with entries placed relative to today, so the checks hold on any run day.
 * One weekly series spans from 14 days back to 28 days on. Helpers find rows in the day view's
 * grid, walk focus by keys, fill the register and edit forms, and read server rows back by their
 * plan text in column 5.
 */
package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.AppResource;
import app.FormCalendar;
import app.FormEquip;
import app.FormSchedule;
import app.FormScheduleBalloon;
import app.FormScheduleEdit;
import app.FormScheduleEditRegularly;
import app.FormScheduleReg;
import app.FormUsers;
import ksf.component.KBalloon;
import ksf.component.KDataItem;
import ksf.component.KDatePicker;
import ksf.component.KDateText;
import ksf.component.KForm;
import ksf.component.KGrid;
import ksf.component.KListBox;
import ksf.component.KPopupMenu;
import ksf.component.KSlideButton;
import ksf.fw.ResManager;

/** The schedule screens against the server replacement with this month's schedules; one app run, in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScheduleTest {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	/**
	 * Fixed once at class load, so a run that crosses midnight keeps the first day.
	 */
	static final LocalDate today = LocalDate.now();
	/**
	 * MONTH is the year and month part of T, its first six characters.
	 */
	static final String T = today.format(DAY), MONTH = T.substring(0, 6);

	@BeforeClass
	public static void startApp() throws Exception {
		startWithServer();
		// Cleared first so only the six rows below exist.
		server.state.rows("schedule").clear();
		// Column 14 lists the user codes and loses a code when that user is taken off.
		add("1|" + T + "1000|" + T + "1100|会議|定例会議|本社||議事録|00000|0||||101,102|3|101|");
		// The weekly series runs from 14 days back to 28 days on, as seriesDays assumes; column 12
		// holds its last day.
		add("2|" + day(-14) + "0900|" + day(-14) + "0930|打合せ|朝会|本社||週次|00000|5|毎週|" + day(28) + "||101||101|");
		add("3|" + T + "1400|" + T + "1500|打合せ|説明会|本社||依頼|00000|0||||101,102||102|101");
		add("4|" + T + "1500|" + T + "1600|打合せ|相談|本社||依頼|00000|0||||101,102||102|101");
		// Has no hour in start or end; c registers from its row and gets hour 0.
		add("5|" + T + "----|" + T + "----|外出|終日外出|客先|||10000|0||||101||101|");
		// Only user 201 has this row, and g expects it as that user's one marked day.
		add("6|" + T + "1300|" + T + "1400|研修|社内研修|支社|||00000|0||||201||201|");
		server.state.rows("holiday").clear();
		server.state.rows("holiday").add("holiday|week|0000001".split("\\|")); // Sundays, Monday first on the wire
		server.state.rows("holiday").add(new String[] {"holiday", MONTH + "15", "記念日"});
		login("yamada", "yamada1");
	}

	@Test
	public void a_calendarMarksTheScheduleDaysAndHolidaysMovesByMonthAndPicksADay() {
		openDock("スケジュール");
		waitForm(FormCalendar.class);
		KDatePicker pick = component(KDatePicker.class);
		// User 101's other rows all fall on T, itself a series day, so the marks equal seriesDays
		// for this month.
		assertEquals(seriesDays(MONTH), pick.property(1151));
		// The picker holds the pattern as 1000000, the wire's last flag moved to the front, beside
		// the day 15 of MONTH.
		assertEquals(vector("1000000", MONTH + "15"), pick.property(1150));
		while (!"slide1".equals(focusedName())) {
			key(UP);
		}
		key(RIGHT);
		String next = today.plusMonths(1).format(DAY).substring(0, 6);
		// Waits until the picker has left T's month and shows the next month's series days, which
		// may be null, hence equal.
		waitUntil("next month", () -> !T.startsWith(AppResource.getFormatDateStr(pick.getDate(), 1))
				&& equal(seriesDays(next), pick.property(1151)));
		waitForm(FormCalendar.class);
		key(LEFT);
		waitUntil("this month", () -> equal(seriesDays(MONTH), pick.property(1151)));
		waitForm(FormCalendar.class);
		pickToday();
	}

	@Test
	public void b_dayViewShowsTheSchedulesByHourAndTheDetailAndMovesByDay() {
		// T's day view starts with a 未指定 row above the hours.
		assertEquals("未指定", grid().cells(1, 1));
		assertTrue(cell("10:00").startsWith("10:00-11:00 会議 定例会議"));
		// Row 3 at 14:00 shows as awaiting approval.
		assertTrue(cell("14:00").startsWith("[承認待ち]"));
		row("定例会議");
		key(SELECT);
		KBalloon b = waitForm(KBalloon.class);
		assertTrue(b.property(151).toString().contains("登録先：山田太郎 鈴木花子"));
		key(SOFT1);
		waitForm(FormSchedule.class);
		nextDayAndBack();
	}

	@Test
	public void c_registerAskedForAnEmptyFormRefusedForBookedEquipmentThenSaved() {
		row("終日外出");
		menu("スケジュール登録");
		waitForm(FormScheduleReg.class);
		Calendar from = Calendar.getInstance();
		from.setTime(component(KDateText.class).getTime());
		// From 終日外出's row the form starts on T at hour 0.
		assertEquals(T + " 0", AppResource.getFormatDateStr(from.getTime(), 2) + " " + from.get(Calendar.HOUR_OF_DAY));
		focus("btnReg");
		key(SELECT);
		assertEquals("入力エラー\n件名、場所、内容、オプションいずれかを入力してください。", dialogText());
		key(SELECT);
		menu("戻る");
		waitForm(FormSchedule.class);
		// 10:00 holds 定例会議, which has the projector booked, so the register is refused.
		register("定例会議", "プロジェクター");
		assertEquals("エラー\n設備「プロジェクター」はこの時間帯に予約済みです。", dialogText());
		key(SELECT);
		menu("戻る");
		waitForm(FormSchedule.class);
		// At 16:00 the equipment list shows the item marked [空].
		register("16:00", "[空]プロジェクター");
		waitUntil("the new schedule", () -> form() instanceof FormSchedule && cell("16:00").endsWith("顧客対応"));
		String[] s = sched("顧客対応");
		// The saved row lists both users in column 14.
		assertEquals("101,102|3|101|102", s[14] + "|" + s[15] + "|" + s[16] + "|" + s[17]);
	}

	@Test
	public void d_editKeepsTheDaySavesAndDeleteTakesOffOneUserOrAll() {
		row("終日外出");
		// Opening and leaving the edit form should keep today's day view, which nextDayAndBack
		// then checks by its label.
		edit(FormScheduleEdit.class, null);
		menu("戻る");
		waitForm(FormSchedule.class);
		nextDayAndBack();
		row("顧客対応");
		edit(FormScheduleEdit.class, "顧客対応2");
		key(SELECT);
		confirm();
		waitUntil("the change", () -> form() instanceof FormSchedule && cell("16:00").endsWith("顧客対応2"));
		row("顧客対応2");
		// This answer takes only user 101 off: the row stays, with column 14 reduced to 102.
		remove(FormScheduleEdit.class, DOWN, DOWN, SELECT);
		waitUntil("the entry gone", () -> form() instanceof FormSchedule && cell("16:00").isEmpty());
		assertEquals("102", sched("顧客対応2")[14]);
		row("定例会議");
		// This answer removes the schedule for everyone, so sched finds nothing.
		remove(FormScheduleEdit.class, DOWN, SELECT, DOWN, SELECT);
		waitUntil("the schedule gone", () -> form() instanceof FormSchedule && cell("10:00").isEmpty());
		assertNull(sched("定例会議"));
	}

	@Test
	public void e_aSeriesChangesWhollyThenOneDayThenEndsFromADay() {
		row("朝会");
		// The whole series is renamed; the next edit narrows its change to today with
		// radioRangeOnly.
		edit(FormScheduleEditRegularly.class, "朝会全");
		key(SELECT);
		confirm();
		waitUntil("all changed", () -> form() instanceof FormSchedule && cell("09:00").contains("朝会全"));
		row("朝会全");
		edit(FormScheduleEditRegularly.class, null);
		focus("radioRangeOnly");
		key(SELECT);
		focus("txtYotei");
		type("今日だけ");
		focus("btnUpdate");
		key(SELECT);
		confirm();
		waitUntil("the day changed", () -> form() instanceof FormSchedule && cell("09:00").contains("今日だけ"));
		// The one-day change keeps the series row named 朝会全 and puts T in its column 13.
		assertEquals(T, sched("朝会全")[13]);
		// LEFT, UP reach the slide, and seven RIGHTs step seven days to the next series day.
		key(LEFT, UP);
		for (int i = 0; i < 7; i++) {
			key(RIGHT);
		}
		waitUntil("a week later", () -> form() instanceof FormSchedule && slide().startsWith(label(7)) && cell("09:00").contains("朝会全"));
		key(DOWN);
		row("朝会全");
		edit(FormScheduleEditRegularly.class, null);
		key(DOWN);
		// radioRangeBetween with 削除 ends the series from this day on.
		waitFocus("radioRangeBetween");
		key(SELECT);
		focus("btnRemove");
		key(SELECT);
		confirm();
		waitUntil("the rest gone", () -> form() instanceof FormSchedule && cell("09:00").isEmpty());
		// Ending it from day +7 leaves its last day at +6, where before it was +28.
		assertEquals(day(6), sched("朝会全")[12]);
	}

	@Test
	public void f_theOwnerApprovesOneRequestAndDeniesAnotherForHimself() {
		menu("カレンダー");
		waitForm(FormCalendar.class);
		pickToday();
		row("説明会");
		key(SELECT);
		waitForm(FormScheduleBalloon.class);
		key(SELECT);
		// Approval drops the awaiting mark, so the 14:00 cell starts with its time.
		waitUntil("approved", () -> form() instanceof FormSchedule && cell("14:00").startsWith("14:00"));
		row("相談");
		key(SELECT);
		waitForm(FormScheduleBalloon.class);
		// RIGHT, SELECT opens the deny dialog, and DOWN, DOWN, SELECT denies for this user only,
		// leaving 102 in column 14.
		key(RIGHT, SELECT);
		assertTrue(dialogText().startsWith("否認確認ダイアログ"));
		key(DOWN, DOWN, SELECT);
		waitUntil("denied", () -> form() instanceof FormSchedule && cell("15:00").isEmpty());
		assertEquals("102", sched("相談")[14]);
	}

	@Test
	public void g_theCalendarSwitchesToUsersWithAndWithoutTheRightToRegister() {
		menu("カレンダー");
		waitForm(FormCalendar.class);
		switchUser(RIGHT);
		// The second group's first user is code 201, whose only row is on T.
		waitUntil("田中's month", () -> form() instanceof FormCalendar && AppResource.scheduleUser.code == 201 && vector(T).equals(component(KDatePicker.class).property(1151)));
		assertFalse(registerItem());
		switchUser(0);
		waitUntil("鈴木's month", () -> form() instanceof FormCalendar && AppResource.scheduleUser.code == 102
				&& vector(T).equals(component(KDatePicker.class).property(1151)));
		// User 102 is offered スケジュール登録, and that user's day shows 顧客対応2, kept there since d.
		assertTrue(registerItem());
		menu("スケジュール一覧");
		waitUntil("鈴木's day", () -> form() instanceof FormSchedule && cell("16:00").contains("顧客対応2"));
	}

	@Test
	public void h_theSecondOpenReadsTheMonthFromStorage() {
		menu("ホーム");
		home();
		// A day in today's month: tomorrow, or yesterday when tomorrow is already next month.
		String other = (today.plusDays(1).getMonthValue() == today.getMonthValue() ? today.plusDays(1) : today.minusDays(1)).format(DAY);
		add("9|" + other + "1000|" + other + "1100|会議|新規|本社||メモ|00000|0||||101||101|");
		openDock("スケジュール");
		KForm cal = waitForm(FormCalendar.class);
		// The calendar reopened from home comes from storage, so the planted day is not marked.
		assertFalse(((Vector) component(KDatePicker.class).property(1151)).contains(other));
		while (!"btnRefresh".equals(focusedName())) {
			key(UP);
		}
		// btnRefresh fetches the month again as a new form, which marks the planted day.
		key(SELECT);
		waitUntil("the fresh month", () -> form() != cal && form() instanceof FormCalendar
				&& ((Vector) component(KDatePicker.class).property(1151)).contains(other));
	}

	// ---- helpers

	static void add(String row) {
		// Limit -1 keeps trailing empty fields: without it, row 1 would drop its last, empty field
		// and hold 17 columns instead of 18.
		server.state.rows("schedule").add(("schedule|" + row).split("\\|", -1));
	}

	/** The day view's label of today plus days, up to "(". */
	static String label(int plus) {
		LocalDate d = today.plusDays(plus);
		// Month and day are not padded: day 5 of month 3 gives /3/5(.
		return d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth() + "(";
	}

	static String day(int plus) {
		return today.plusDays(plus).format(DAY);
	}

	static String[] sched(String planDetail) {
		for (String[] r : server.state.rows("schedule")) {
			// Returns the first row whose column 5 matches, or null.
			if (r[5].equals(planDetail)) {
				return r;
			}
		}
		return null;
	}

	/** The days of the month on which the weekly series (today among them) falls; null for none. */
	static Vector seriesDays(String month) {
		Vector v = new Vector();
		// Seven dates from -14 to +28 in steps of 7; on the first day of a 31-day month even +28
		// stays in that month, so the next month gets null.
		for (LocalDate d = today.minusDays(14); !d.isAfter(today.plusDays(28)); d = d.plusDays(7)) {
			if (d.format(DAY).startsWith(month)) {
				v.addElement(d.format(DAY));
			}
		}
		return v.isEmpty() ? null : v;
	}

	static Vector vector(String... s) {
		Vector v = new Vector();
		for (String e : s) {
			v.addElement(e);
		}
		return v;
	}

	static boolean equal(Object a, Object b) {
		// Null-aware equality, needed for the null from seriesDays.
		return a == null ? b == null : a.equals(b);
	}

	static KGrid grid() {
		return component(KGrid.class);
	}

	static String slide() {
		KSlideButton s = component(KSlideButton.class);
		// Reads the key of element 1 of the slide's property 152, which label(...) is matched
		// against.
		return ((KDataItem[]) s.property(152))[1].key;
	}

	/** The content of the day view's row of the hour (e.g. "10:00"). */
	static String cell(String hour) {
		for (int r = 1; r <= grid().getMaxRow(); r++) {
			// Column 1 holds the hour, column 2 the content; an hour with no row fails the test.
			if (hour.equals(grid().cells(1, r))) {
				return (String) grid().cells(2, r);
			}
		}
		throw new AssertionError("no row " + hour);
	}

	/** On the calendar: 本日, then picks the day, once the month's marks are there. */
	static void pickToday() {
		KDatePicker pick = component(KDatePicker.class);
		while (!"btnToday".equals(focusedName())) {
			key(UP);
		}
		key(SELECT);
		waitUntil("today", () -> T.equals(AppResource.getFormatDateStr(pick.getDate(), 2))
				&& pick.property(1151) != null && ((Vector) pick.property(1151)).contains(T));
		waitForm(FormCalendar.class);
		// DOWN, DOWN, SELECT opens the day view.
		key(DOWN, DOWN, SELECT);
		waitForm(FormSchedule.class);
	}

	/** Moves the day view's focus to the row of the hour or with the text. */
	static void row(String text) {
		waitForm(FormSchedule.class);
		KGrid g = grid();
		int row = 0;
		for (int r = 1; r <= g.getMaxRow(); r++) {
			// An exact column-1 match stops the scan; otherwise the first row whose content
			// contains the text is kept, e.g. 定例会議 in the 10:00 cell.
			if (text.equals(g.cells(1, r))) {
				row = r;
				break;
			}
			if (row == 0 && ((String) g.cells(2, r)).contains(text)) {
				row = r;
			}
		}
		assertTrue("row " + text, row > 0);
		// SELECT comes first when attribute 117 reads 0; then UP or DOWN, without bound, until
		// attribute 903 equals the row.
		if (g.attribute(117) == 0) {
			key(SELECT);
		}
		while (g.attribute(903) != row) {
			key(g.attribute(903) < row ? DOWN : UP);
		}
	}

	/** Registers from the row: the plan text 顧客対応, the equipment item of 備品, 鈴木花子 as a registrant. */
	static void register(String row, String equipment) {
		row(row);
		menu("スケジュール登録");
		waitForm(FormScheduleReg.class);
		focus("txtYotei");
		type("顧客対応");
		focus("btnSelectEquip");
		key(SELECT);
		waitForm(FormEquip.class);
		// RIGHT, SELECT on the equipment picker come before its upper list is used.
		key(RIGHT, SELECT);
		pickFirst(equipment, 0);
		focus("btnSelectUser");
		key(SELECT);
		waitForm(FormUsers.class);
		key(SELECT);
		pickFirst("鈴木花子", 1);
		focus("btnReg");
		key(SELECT);
		confirm();
	}

	/** On a picker (FormEquip, FormUsers): waits for the item at index in the upper list, adds it and presses OK. */
	static void pickFirst(String item, int index) {
		waitUntil(item, () -> (form() instanceof FormEquip || form() instanceof FormUsers) && ResManager.getEventEnable()
				&& ((Vector) component(KListBox.class).property(152)).size() > index
				&& item.equals(((KDataItem) ((Vector) component(KListBox.class).property(152)).elementAt(index)).key));
		focus("lboxTop");
		key(SELECT);
		// index DOWN presses reach the item, e.g. 1 for the second.
		for (int i = 0; i < index; i++) {
			key(DOWN);
		}
		key(SELECT, RIGHT);
		focus("btnDownTo");
		key(SELECT);
		focus("btnSubmit");
		key(SELECT);
	}

	/** From the day view of today: moves to the next day, which has no 未指定 row, and back. */
	static void nextDayAndBack() {
		key(LEFT, UP, RIGHT);
		// The next day has exactly 24 rows; today's, with 未指定, has more.
		waitUntil("the next day", () -> form() instanceof FormSchedule && slide().startsWith(label(1)) && grid().getMaxRow() == 24);
		key(LEFT);
		waitUntil("today again", () -> form() instanceof FormSchedule && slide().startsWith(label(0)) && grid().getMaxRow() > 24);
		key(DOWN);
	}

	/** Opens the edit form of the focused row; with text, puts it as the plan text and moves to 変更. */
	static <T extends KForm> void edit(Class<T> form, String text) {
		menu("スケジュール編集");
		waitForm(form);
		if (text != null) {
			focus("txtYotei");
			type(text);
			focus("btnUpdate");
		}
	}

	/** Opens the edit form of the focused row, presses 削除 and answers the chooser with the keys. */
	static <T extends KForm> void remove(Class<T> form, int... keys) {
		edit(form, null);
		focus("btnRemove");
		key(SELECT);
		// The chooser's text is read but not checked before the answer keys.
		dialogText();
		key(keys);
	}

	/** From the calendar: ユーザー切替, the group (RIGHT for the second), its first user, OK. */
	static void switchUser(int groupKey) {
		menu("ユーザー切替");
		waitForm(FormUsers.class);
		// 0 stays on the first group, where the user is at index 1; any other key changes group,
		// and the user is at index 0.
		if (groupKey != 0) {
			key(groupKey);
		}
		key(SELECT);
		String name = groupKey != 0 ? "田中一郎" : "鈴木花子";
		pickFirst(name, groupKey != 0 ? 0 : 1);
		waitForm(FormCalendar.class);
	}

	/** Whether the calendar's menu offers スケジュール登録. */
	static boolean registerItem() {
		waitForm(FormCalendar.class);
		key(SOFT2);
		KPopupMenu menu = waitForm(KPopupMenu.class);
		// Reads whether the popup's item is enabled, and SOFT2 closes the menu again.
		boolean on = ((KDataItem) menu.property(152)).findItem("スケジュール登録").enabled;
		key(SOFT2);
		waitForm(FormCalendar.class);
		return on;
	}
}
