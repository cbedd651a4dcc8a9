// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.Frame: a full screen shown by the
// phone, with the labels of its two soft keys (drawn by stub.phone.Launcher under the screen).
package com.nttdocomo.ui;

import stub.phone.Launcher;

public abstract class Frame {
	public void setSoftLabel(int key, String label) {
		Launcher.softLabel(key, label);
	}
}
