// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Font: the phone's fonts. A font
// type is FACE | STYLE | SIZE bits; here a java.awt "Dialog" font of the matching pixel size
// (Japanese glyphs show when a Japanese font is installed).
package com.nttdocomo.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class Font {
	public static final int STYLE_PLAIN = 0x70100000;
	public static final int SIZE_MEDIUM = 0x70000200;

	/** pixel sizes of SIZE_SMALL (1), SIZE_MEDIUM (2), SIZE_LARGE (3) and SIZE_TINY (4); 0 = medium */
	private static final int[] PIXELS = { 24, 20, 24, 30, 16 };
	private static final Hashtable fonts = new Hashtable();
	private static final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	private static Font defaultFont;

	final java.awt.Font awt;
	private final FontMetrics metrics;

	static {
		measure.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	private Font(int type) {
		int size = (type >> 8) & 0xf;
		int style = (type & 0x00100000) != 0 ? (type >> 16) & 3 : 0; // bit 0 bold, bit 1 italic
		awt = new java.awt.Font("Dialog", style, PIXELS[size < PIXELS.length ? size : 0]);
		synchronized (measure) {
			metrics = measure.getFontMetrics(awt);
		}
	}

	public static synchronized Font getFont(int type) {
		Font f = (Font) fonts.get(Integer.valueOf(type));
		if (f == null) {
			f = new Font(type);
			fonts.put(Integer.valueOf(type), f);
		}
		return f;
	}

	public static synchronized Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = getFont(STYLE_PLAIN | SIZE_MEDIUM);
		}
		return defaultFont;
	}

	public static synchronized void setDefaultFont(Font f) {
		defaultFont = f;
	}

	public int getAscent() {
		return metrics.getAscent();
	}

	public int getDescent() {
		return metrics.getDescent();
	}

	public int getBBoxWidth(String s) {
		return metrics.stringWidth(s);
	}

	public int getBBoxHeight(String s) {
		return metrics.getAscent() + metrics.getDescent();
	}
}
