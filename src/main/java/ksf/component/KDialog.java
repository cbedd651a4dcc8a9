package ksf.component;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.Resource;

/**
 * Message dialog. buttons is a mask of OK 1, Cancel 2, Yes 4, No 8 and the custom labels[0] 16
 * and labels[1] 32; A_RESULT stays -1 until a button is pressed and then holds its bit.
 * icon is 1 info, 2 warning, 3 error or 0 none. The parts are child components built in the
 * constructor body, so a subclass may replace them all.
 */
public class KDialog extends KForm {
	/** Buttons in display order, top to bottom. */
	private static final int[] ORDER = { 16, 32, 4, 1, 8, 2 };

	private KButton[] buttons;
	private int[] values;

	public KDialog(int icon, int buttons, int defaultButton, String title, String message, String[] labels) {
		super();
		int dispW = KGraphics.getDispWidth();
		int w = (int)(dispW * 0.9);
		attribute(A_WIDTH, w);
		attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255));
		attribute(A_AUTO_CLIPPING, 0);
		attribute(A_RESULT, -1);

		KLabel lblTitle = new KLabel(0, 0, w, 36, title);
		addComponents(lblTitle);

		// icon left of the message; without an image the picture keeps this 48x48 place
		int y = 46;
		int x = 10;
		if (icon >= 1 && icon <= 3) {
			String[] imgs = { Resource.IMG_DIALOG_INFO, Resource.IMG_DIALOG_WARN, Resource.IMG_DIALOG_ERR };
			KPicture pic = new KPicture(10, y, 48, 48, imgs[icon - 1]);
			addComponents(pic);
			x = 20 + pic.attribute(A_WIDTH);
		}
		String[] lines = KFont.getFitStrings(w - x - 20, message);
		int msgH = (lines == null ? 1 : lines.length) * (KFont.property(KFont.FNT_HEIGHT, null) + 3) + 10;
		KLabel lblMsg = new KLabel(x, y, w - x - 10, msgH, message);
		lblMsg.attribute(A_BGCOLOR, KGraphics.getRGB(255, 255, 255, 0));
		lblMsg.attribute(KLabel.A_STYLE, KLabel.STYLE_NONE);
		lblMsg.attribute(A_FORECOLOR, KGraphics.getRGB(0, 0, 0));
		addComponents(lblMsg);
		y += (msgH > 48 ? msgH : 48) + 10;

		// buttons stacked in the middle, so UP/DOWN move between them
		int n = 0;
		for (int i = 0; i < ORDER.length; i++) {
			if ((buttons & ORDER[i]) != 0) n++;
		}
		this.buttons = new KButton[n];
		this.values = new int[n];
		String[] names = { "OK", "キャンセル", "はい", "いいえ" };
		n = 0;
		for (int i = 0; i < ORDER.length; i++) {
			int b = ORDER[i];
			if ((buttons & b) == 0) continue;
			String text = (b == 16) ? labels[0] : (b == 32) ? labels[1] : names[(b == 1) ? 0 : (b == 2) ? 1 : (b == 4) ? 2 : 3];
			KButton btn = new KButton(0, y, 0, 0, text);
			btn.attribute(A_XPOS, w / 2 - btn.attribute(A_WIDTH) / 2);
			y += btn.attribute(A_HEIGHT) + 10;
			addComponents(btn);
			this.buttons[n] = btn;
			this.values[n] = b;
			if (b == defaultButton || n == 0) setActiveComponent(btn);
			n++;
		}
		attribute(A_HEIGHT, y);
		attribute(A_XPOS, dispW / 2 - w / 2);
		attribute(A_YPOS, KGraphics.getDispHeight() / 2 - y / 2);
	}

	/**
	 * SELECT on one of this dialog's buttons closes it with that button's value.
	 */
	public void eventsEx(KEvent event, KComponent source, Object[] data) {
		if (checkKeyPressed(event, SELECT)) {
			for (int i = 0; i < buttons.length; i++) {
				if (source == buttons[i]) attribute(A_RESULT, values[i]);
			}
		}
	}

	/**
	 * The frame only; title and message are children.
	 */
	public void drawEx() {
		Distance d = getDistance();
		KGraphics.setColor(KGraphics.getRGB(51, 51, 51));
		KGraphics.drawRectW(d.xPos, d.yPos, attribute(A_WIDTH) - 1, attribute(A_HEIGHT) - 1, 3, true);
	}
}
