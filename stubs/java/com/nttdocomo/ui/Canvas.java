// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Canvas: a screen the app draws
// itself and that receives the keys and the text input (IME) of the phone.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

import stub.phone.Launcher;

public abstract class Canvas extends Frame {
	public static final int IME_COMMITTED = 0;
	public static final int IME_CANCELED = 1;

	/** What the app draws; shown when drawing is unlocked (Graphics.unlock). */
	private final BufferedImage image = Graphics.blank(Display.getWidth(), Display.getHeight(),
			BufferedImage.TYPE_INT_RGB);

	public Graphics getGraphics() {
		return new Graphics(image, true);
	}

	/** Bit n is set while key n is held down. */
	public int getKeypadState() {
		return Launcher.keypadState();
	}

	public void imeOn(String text, int displayMode, int inputMode) {
		Launcher.imeOn(this, text, Integer.MAX_VALUE);
	}

	public void imeOn(String text, int displayMode, int inputMode, int inputSize) {
		Launcher.imeOn(this, text, inputSize);
	}

	public abstract void paint(Graphics g);

	public void processEvent(int type, int param) {
	}

	public void processIMEEvent(int type, String text) {
	}
}
