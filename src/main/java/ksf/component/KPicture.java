package ksf.component;

import com.nttdocomo.ui.Image;

import ksf.core.KGraphics;
import ksf.fw.Distance;

/**
 * Picture component.
 *
 */
public class KPicture extends KComponent {
	/** Image */
	public static final int P_PICTURE = 1000;
	
	/*
	 * Property
	 * 
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @param w width
	 * @param h height
	 * @param imgSrc image Source
	 */
	public KPicture(int x, int y, int w, int h,  String imgSrc) {
		super();
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);

		attribute(A_FOCUS_GET, 0);

		// On success the image size replaces w and h. On any exception the given size is kept and
		// no image is stored, so draw shows only the focus frame.
		try {
			// Size is taken from the loaded image.
			Image _img = KGraphics.getImage(imgSrc);
			attribute(A_WIDTH, _img.getWidth());
			attribute(A_HEIGHT, _img.getHeight());
			property(P_PICTURE, _img);
		} catch (Exception e) {

		}
	}
	
	/*
	 * Property
	 * 
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @param img image data
	 */
	public KPicture(int x, int y, Image img) {
		super();
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		// img must be non-null here; its size becomes the component size.
		attribute(A_WIDTH, img.getWidth());
		attribute(A_HEIGHT, img.getHeight());

		attribute(A_FOCUS_GET, 0);

		property(P_PICTURE, img);
	}
	
	/*
	 * Property
	 * 
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @param w width
	 * @param h height
	 * @param img image data
	 */
	public KPicture(int x, int y, int w, int h, Image img) {
		super();
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);

		attribute(A_FOCUS_GET, 0);

		property(P_PICTURE, img);
		logdbg("KPicture _img="+img);
	}
	

	public void draw() {
		Distance d = getDistance();
		int startX = d.xPos;
		int startY = d.yPos;
		int width = attribute(A_WIDTH);
		int height = attribute(A_HEIGHT);

		Image _img = (Image)property(P_PICTURE);
		if (_img != null) {
			// Centered in the component area.
			KGraphics.drawImage(startX + width / 2 - _img.getWidth() / 2, startY + height / 2
					- _img.getHeight() / 2, _img);
			KGraphics.setColor(KGraphics.getRGB(205, 205, 205));
		}

		if (isFocused()) {
			KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			KGraphics.drawRectW(startX, startY, width - 1, height - 1, 3, true);
		}
	}

	public void events(KEvent event, Object[] nextAction) {

	}

	public void destroy() {
		Image _img = (Image)property(P_PICTURE);
		if (_img != null) {
			property(P_PICTURE, null);
		}
	}
}
