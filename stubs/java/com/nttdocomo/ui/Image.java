// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Image: an image to draw, or an
// offscreen image to draw into.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Image {
	final BufferedImage image;

	Image(BufferedImage image) {
		this.image = image;
	}

	public static Image createImage(int w, int h) {
		return new Image(Graphics.blank(w, h, BufferedImage.TYPE_INT_RGB));
	}

	public Graphics getGraphics() {
		return new Graphics(image, false);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void dispose() {
	}
}
