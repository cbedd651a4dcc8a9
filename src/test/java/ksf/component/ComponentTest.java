/*
 * Tests single components without an app by drawing them into the stub phone's screen and sending
 * them KEvents directly. The class setup makes the current canvas report the static keys field as
 * its keypad state, so a test holds keys by assigning bits to that field. Each test starts with no
 * keys held and a white 480x800 screen. It then draws, reads pixels from screen(), or asserts on
 * attributes and properties.
 */
package ksf.component;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nttdocomo.ui.Display;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.BaseCanvas;
import ksf.fw.ResManager;
import stub.phone.Launcher;

/**
 * Components built alone, drawn into the phone's screen and given events directly.
 */
public class ComponentTest {
	/** the keys held down on the phone (bit n = key n) */
	static int keys;

	@BeforeClass
	public static void phone() {
		// GraphicsEnvironment reads this property only once, when it first starts up, so it is set
		// before any AWT or Launcher class is loaded.
		System.setProperty("java.awt.headless", "true");
		Launcher.keypadState(); // registers the phone's resource connection for the images
		// Because getKeypadState is overridden, tests can hold keys without Launcher.key. That
		// method would also send processEvent to this canvas.
		Display.setCurrent(new BaseCanvas() {
			public int getKeypadState() {
				return keys;
			}
		});
		KGraphics.init();
	}

	@Before
	public void clear() {
		// keys is static and is shared by every test, so it is reset before each one.
		keys = 0;
		KGraphics.setColor(KGraphics.getRGB(255, 255, 255));
		// The fill covers the whole 480x800 screen, so white() checks see only what the current
		// test draws.
		KGraphics.fillRect(0, 0, 480, 800);
	}

	static BufferedImage screen() {
		// Launcher.screen holds only what Launcher.show was given, and the stub Graphics calls
		// show only when no lock is held, so the forced unlock comes first.
		KGraphics.unlock(true);
		return Launcher.screen();
	}

	static boolean white(BufferedImage s, int x, int y) {
		// Alpha is masked off, and only exact white passes, so light antialiased edges count as
		// drawn.
		return (s.getRGB(x, y) & 0xffffff) == 0xffffff;
	}

	static KEvent key(int code) {
		return new KEvent(KComponent.EVT_ON_KEY_PRESSED, code, 0);
	}

	@Test
	public void containerWithoutChildrenMovesNoFocus() {
		KContainer c = new KContainer();
		c.addComponents(new KComponent[] { new KContainer(), new KContainer() });
		c.destroy();
		// Both calls must return -1 after destroy, even though two children were added.
		assertEquals(-1, c.setNextComponent());
		assertEquals(-1, c.setPrevComponent());
	}

	@Test
	public void gridDrawsNullRowsAndAllColumnsAndIgnoresSelectOutsideItsRows() {
		// The grid spans x 240 to 470 and the two columns are 100 wide each, so the second column
		// covers x 340 to 440. With column headers hidden, y 104 is inside the first row.
		KGrid grid = new KGrid(240, 100, 230, 200);
		grid.property(KGrid.P_COLUMNS, new KColumns[] { new KColumns(100, "A"), new KColumns(100, "B") });
		grid.attribute(KGrid.A_COLUMNS_VISIBLE, 0);
		grid.attribute(KGrid.A_ROW_SELECT, 1);
		Vector rows = new Vector();
		rows.addElement(new Object[] { "a", "b" });
		rows.addElement(null);
		rows.addElement(new Object[] { "c", "d" });
		grid.setItems(rows);
		grid.draw();
		// the selected first row is filled across its second column too
		assertEquals(grid.attribute(111) & 0xffffff, screen().getRGB(430, 104) & 0xffffff);
		assertNull(grid.cells(1, 2));

		// A_CELL_Y 3 is past the last row index, 2. The rows then shrink to one, so pressing
		// select (key 20) must not fail. The test has no assertion and passes if no exception is
		// thrown.
		grid.attribute(KGrid.A_CELL_Y, 3);
		grid.attribute(117, 1);
		Vector shorter = new Vector();
		shorter.addElement(new Object[] { "a", "b" });
		grid.setItems(shorter);
		grid.events(key(20), null);
	}

	@Test
	public void listBoxSelectOnAnEmptyListSelectsNothing() {
		KListBox list = new KListBox(0, 0, 200, 100);
		// Select is pressed twice on a list that was never given items.
		list.events(key(20), null);
		list.events(key(20), null);
		assertEquals(0, ((Vector) list.property(153)).size());
	}

	@Test
	public void numericUpDownCountsUpWhileUpIsHeld() {
		KNumericUpDown n = new KNumericUpDown(0, 0, 100, 30);
		n.attribute(125, 5);
		// Bit 17 is Display.KEY_UP. One drawEx call while it is held must move the value at
		// attribute 125 from 5 to 6.
		keys = 1 << 17;
		n.drawEx();
		assertEquals(6, n.attribute(125));
	}

	@Test
	public void popupMenuOverAScrolledFormEndsTenPixelsAboveTheBottom() {
		KForm back = new KForm();
		back.attribute(134, -100);
		ResManager.pushForm(back, true, 0);
		KDataItem root = new KDataItem(-1, "menu", null);
		root.addItems(new KDataItem[] { new KDataItem(1, "one", null), new KDataItem(2, "two", null),
				new KDataItem(3, "three", null) });
		KPopupMenu menu = new KPopupMenu(10, 750, KPopupMenu.DOCK_FREEDOM, KPopupMenu.TYPE_TILE, root);
		ResManager.pushForm(menu, false, 0);
		menu.draw();
		KFont.setStyle(1895825408, 1880096768, 1879048704);
		// Each of the three items is KFont.property(33) plus 10 pixels tall. If that property gave
		// 24, menuH would be 102, and the menu top would have to be at y 688.
		int menuH = 3 * (KFont.property(33, null) + 10);
		assertEquals(800 - 10, menu.attribute(102) + menuH);
	}

	@Test
	public void slideButtonLabelBackgroundStaysInsideTheButton() {
		KSlideButton slide = new KSlideButton(100, 100, 200, 30,
				new KDataItem[] { new KDataItem(1, "Day", null), new KDataItem(2, "Week", null) });
		slide.draw();
		// The button spans y 100 to 130, so (200, 170) lies 40 pixels below it and must stay
		// white.
		assertTrue(white(screen(), 200, 170));
	}

	@Test
	public void progressBarStepsNoFurtherThanTheMaximum() {
		KProgressBar bar = new KProgressBar(100, 300, 200, 30);
		bar.attribute(KProgressBar.A_STEP, 30);
		// Four steps of 30 add up to 120.
		for (int i = 0; i < 4; i++) {
			bar.step();
		}
		bar.draw();
		// (310, 315) is 10 pixels right of the bar's right edge at x 300, halfway down the bar.
		assertTrue(white(screen(), 310, 315));
	}

	@Test
	public void balloonScrollsDownToItsLastLine() {
		StringBuffer msg = new StringBuffer();
		// This builds 39 short lines plus one line of twelve W characters, which is the only wide
		// line.
		for (int i = 0; i < 39; i++) {
			msg.append("a\n");
		}
		msg.append("WWWWWWWWWWWW");
		KBalloon balloon = new KBalloon(0, 0, 480, 500, msg.toString(), 60);
		balloon.draw();
		// 60 down presses (key 19).
		for (int i = 0; i < 60; i++) {
			balloon.eventsEx(key(19), null, null);
		}
		balloon.draw();
		// the last line is the only one reaching past x=100
		BufferedImage s = screen();
		boolean shown = false;
		for (int y = 80; y < 440 && !shown; y++) {
			for (int x = 100; x < 200 && !shown; x++) {
				Color c = new Color(s.getRGB(x, y));
				// A pixel counts as text only if all three channels are below 80.
				shown = c.getRed() < 80 && c.getGreen() < 80 && c.getBlue() < 80;
			}
		}
		assertTrue(shown);
	}
}
