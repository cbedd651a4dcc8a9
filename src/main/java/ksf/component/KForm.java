package ksf.component;

import java.util.Vector;

import ksf.core.KGraphics;
import ksf.fw.Validator;

/**
 * Base of every screen. The frame (A_XPOS..A_HEIGHT) is the whole display until a subclass sets its own.
 * Soft-key labels are properties 1250/1251; a modal form gives its result in A_RESULT.
 */
public class KForm extends KContainer {
	/**
	 * Created on the first addValidator, so it survives the subclass hooks that the KContainer
	 * constructor runs before this class's field initializers.
	 */
	private Vector validators;

	public KForm() {
		super();
		attribute(A_XPOS, 0);
		attribute(A_YPOS, 0);
		attribute(A_WIDTH, KGraphics.getDispWidth());
		attribute(A_HEIGHT, KGraphics.getDispHeight());
	}

	/**
	 * Every event reaches eventsEx first, with the active component as the source. If that left
	 * the focus where it was, a key then goes to that component, except UP/DOWN (pressed or
	 * repeated), which move the focus while the component has no inner focus (A_INNER_FOCUS).
	 */
	public void events(KEvent evt, Object[] params) {
		KComponent c = getActiveComponent();
		eventsEx(evt, c, params);
		if (c == null || c != getActiveComponent()
				|| (evt.evt != EVT_ON_KEY_PRESSED && evt.evt != EVT_ON_KEY_RELEASED && evt.evt != EVT_ON_KEY_REPEAT)) {
			return;
		}
		boolean up = checkKeyPressed(evt, UP) || checkKeyRepeated(evt, UP);
		boolean down = checkKeyPressed(evt, DOWN) || checkKeyRepeated(evt, DOWN);
		if ((up || down) && c.attribute(A_INNER_FOCUS) == 0) {
			if (up) {
				setPrevComponent();
			} else {
				setNextComponent();
			}
		} else {
			c.events(evt, params);
		}
	}

	/**
	 * The screen's own event handling. The base does nothing.
	 */
	public void eventsEx(KEvent event, KComponent activeComponent, Object[] data) {
	}

	public void addValidator(Validator v) {
		if (validators == null) {
			validators = new Vector();
		}
		validators.addElement(v);
	}

	/**
	 * Checks the validators registered for c, where code is the attribute or property key.
	 * Returns null when all pass, otherwise one entry per failure: the component name (P_INSTANCE_NAME).
	 */
	public Object[] validate(KComponent c) {
		Vector err = new Vector();
		for (int i = 0; validators != null && i < validators.size(); i++) {
			Validator v = (Validator)validators.elementAt(i);
			if (v.component != c) {
				continue;
			}
			Object val = (v.attr == Validator.P) ? c.property(v.code) : String.valueOf(c.attribute(v.code));
			if (v.type == Validator.REQUIRED && (val == null || "".equals(val.toString()))) {
				err.addElement(c.property(P_INSTANCE_NAME));
			}
		}
		if (err.size() == 0) {
			return null;
		}
		Object[] res = new Object[err.size()];
		err.copyInto(res);
		return res;
	}
}
