// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Graphics: drawing on the screen
// (Canvas) or on an offscreen Image, here into a java.awt image. Colours are 0xAARRGGBB.
package com.nttdocomo.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import stub.phone.Launcher;

/**
 * Draws into a java.awt image through one Graphics2D, starting with the default font and black.
 * For the screen, each drawing call and each unlock copies the whole image to Launcher.show once
 * the lock count is back to zero, so nested locks hold back display.
 */
public class Graphics {
	private final BufferedImage target;
	private final Graphics2D g;
	/** true for the screen: finished drawing is shown by the phone */
	private final boolean screen;
	private int locks = 0;

	Graphics(BufferedImage target, boolean screen) {
		this.target = target;
		this.screen = screen;
		g = target.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(Font.getDefaultFont().awt);
		g.setColor(Color.BLACK);
	}

	static BufferedImage blank(int w, int h, int type) {
		BufferedImage img = new BufferedImage(w, h, type);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	public static int getColorOfRGB(int r, int g, int b, int a) {
		return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	/** Drawing is held back (double buffered) until the matching unlock. */
	public synchronized void lock() {
		locks++;
	}

	public synchronized void unlock(boolean forced) {
		locks = forced || locks <= 1 ? 0 : locks - 1;
		drawn();
	}

	private void drawn() {
		if (screen && locks == 0) {
			Launcher.show(target);
		}
	}

	public void setColor(int c) {
		g.setColor(new Color(c, true));
	}

	public void setFont(Font f) {
		g.setFont(f.awt);
	}

	public void setOrigin(int x, int y) {
		g.setTransform(AffineTransform.getTranslateInstance(x, y));
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void clearClip() {
		g.setClip(null);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
		drawn();
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
		drawn();
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
		drawn();
	}

	public void drawArc(int x, int y, int w, int h, int start, int arc) {
		g.drawArc(x, y, w, h, start, arc);
		drawn();
	}

	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		g.fillArc(x, y, w, h, start, arc);
		drawn();
	}

	public void drawPolyline(int[] xs, int[] ys, int n) {
		g.drawPolyline(xs, ys, n);
		drawn();
	}

	public void fillPolygon(int[] xs, int[] ys, int n) {
		g.fillPolygon(xs, ys, n);
		drawn();
	}

	public void drawImage(Image img, int x, int y) {
		g.drawImage(img.image, x, y, null);
		drawn();
	}

	/** y is the baseline. */
	public void drawString(String s, int x, int y) {
		g.drawString(s, x, y);
		drawn();
	}
}
