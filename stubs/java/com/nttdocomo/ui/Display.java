// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Display: the phone's screen
// (480x800) and its key codes.
package com.nttdocomo.ui;

public class Display {
	public static final int KEY_ASTERISK = 10;
	public static final int KEY_POUND = 11;
	public static final int KEY_LEFT = 16;
	public static final int KEY_UP = 17;
	public static final int KEY_RIGHT = 18;
	public static final int KEY_DOWN = 19;
	public static final int KEY_SELECT = 20;
	public static final int KEY_SOFT1 = 21;
	public static final int KEY_SOFT2 = 22;

	public static final int KEY_PRESSED_EVENT = 0;
	public static final int KEY_RELEASED_EVENT = 1;

	private static Frame current;

	public static Frame getCurrent() {
		return current;
	}

	public static void setCurrent(Frame frame) {
		current = frame;
	}

	/**
	 * Width and height are fixed at 480x800 here, whereas the phone reports its own screen size.
	 */
	public static int getWidth() {
		return 480;
	}

	public static int getHeight() {
		return 800;
	}
}
