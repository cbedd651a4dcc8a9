package ksf.component;

import java.util.Vector;

import ksf.core.KGraphics;

/**
 * Arrange component container panel.
 */
public class KPanel extends KContainer {

	/** Property */
	public KPanel(int x, int y, int w, int h) {
		super();
		attribute(101, x);
		attribute(102, y);
		attribute(103, w);
		attribute(104, h);

		/* BackColor setting. (Color : Gainsboro)*/
		attribute(110, KGraphics.getRGB(220, 220, 220));

		/* Frame Color setting. (Color : DarkGray)*/
		attribute(112, KGraphics.getRGB(169, 169, 169));
	}

	/**
	 * Key 20 while unfocused sets focus and activates the first child.
	 */
	public final void events(KEvent event, Object[] nextAction) {

		/* PRESS */
		if(checkKeyPressed(event, 20) && attribute(117) == 0){

			/* focus set */
			attribute(117, 1);
			// Retrieve the Components of container.
			Vector comps = allComponents();
			if (comps != null && comps.size() > 0) {
				setActiveComponent((KComponent)comps.firstElement());
			}
		} else if (checkKeyPressed(event, 16)
					|| checkKeyPressed(event, 17)) {

			/* Change to previous component. */
			if (setPrevComponent() == -1) {
				// No previous component: switch focus OFF.
				attribute(117, 0);
			}
		} else if (checkKeyPressed(event, 18)
					|| checkKeyPressed(event, 19)) {

			/* Change to next component. */
			if (setNextComponent() == -1) {
				// No next component: switch focus OFF.
				attribute(117, 0);
			}
		}

		// The same event is passed on to the active child, including the key that just set focus
		// or moved it.
		if (attribute(117) == 1) {
			if (getActiveComponent() != null) {
				getActiveComponent().events(event, nextAction);
			}
		}
	}

	public void draw() {
		int startX = attribute(101);
		int startY = attribute(102);
		int width = attribute(103);
		int height = attribute(104);

		/* Draw Panel Color Fill. */
		KGraphics.setColor(attribute(110));
		// The fill comes before super.draw so children paint over the background.
		KGraphics.fillRect(startX, startY, width, height);

		super.draw();

		/* Panel Frame Line. */
		KGraphics.setColor(attribute(112));
		// The frame is drawn after the children so it stays on top.
		KGraphics.drawRect(startX, startY, width - 1, height - 1);

		/* Draw Focus Panel. */
		if (isFocused()) {
			// Set a focus line to a panel from the system color.
			KGraphics.setColor(getSysColor(5));
			/* Panel Focus Line. */
			KGraphics.drawRectW(startX, startY, width - 1, height - 1, 3, true);
		}
	}
}
