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
		attribute(A_XPOS, x);
		attribute(A_YPOS, y);
		attribute(A_WIDTH, w);
		attribute(A_HEIGHT, h);

		/* BackColor setting. (Color : Gainsboro)*/
		attribute(A_BGCOLOR, KGraphics.getRGB(220, 220, 220));

		/* Frame Color setting. (Color : DarkGray)*/
		attribute(A_BORDER_COLOR, KGraphics.getRGB(169, 169, 169));
	}

	/**
	 * SELECT while unfocused sets focus and activates the first child.
	 */
	public final void events(KEvent event, Object[] nextAction) {

		/* PRESS */
		if(checkKeyPressed(event, SELECT) && attribute(A_INNER_FOCUS) == 0){

			/* focus set */
			attribute(A_INNER_FOCUS, 1);
			// Retrieve the Components of container.
			Vector comps = allComponents();
			if (comps != null && comps.size() > 0) {
				setActiveComponent((KComponent)comps.firstElement());
			}
		} else if (checkKeyPressed(event, LEFT)
					|| checkKeyPressed(event, UP)) {

			/* Change to previous component. */
			if (setPrevComponent() == -1) {
				// No previous component: switch focus OFF.
				attribute(A_INNER_FOCUS, 0);
			}
		} else if (checkKeyPressed(event, RIGHT)
					|| checkKeyPressed(event, DOWN)) {

			/* Change to next component. */
			if (setNextComponent() == -1) {
				// No next component: switch focus OFF.
				attribute(A_INNER_FOCUS, 0);
			}
		}

		// The same event is passed on to the active child, including the key that just set focus
		// or moved it.
		if (attribute(A_INNER_FOCUS) == 1) {
			if (getActiveComponent() != null) {
				getActiveComponent().events(event, nextAction);
			}
		}
	}

	public void draw() {
		int startX = attribute(A_XPOS);
		int startY = attribute(A_YPOS);
		int width = attribute(A_WIDTH);
		int height = attribute(A_HEIGHT);

		/* Draw Panel Color Fill. */
		KGraphics.setColor(attribute(A_BGCOLOR));
		// The fill comes before super.draw so children paint over the background.
		KGraphics.fillRect(startX, startY, width, height);

		super.draw();

		/* Panel Frame Line. */
		KGraphics.setColor(attribute(A_BORDER_COLOR));
		// The frame is drawn after the children so it stays on top.
		KGraphics.drawRect(startX, startY, width - 1, height - 1);

		/* Draw Focus Panel. */
		if (isFocused()) {
			// Set a focus line to a panel from the system color.
			KGraphics.setColor(getSysColor(C_CTL_BDR_ACTIVE));
			/* Panel Focus Line. */
			KGraphics.drawRectW(startX, startY, width - 1, height - 1, 3, true);
		}
	}
}
