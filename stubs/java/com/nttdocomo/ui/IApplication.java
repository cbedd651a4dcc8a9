// Stand-in for the DoJa phone runtime class com.nttdocomo.ui.IApplication: the i-appli that the
// phone starts. The phone's part (launch parameters, ending the app) is in stub.phone.Launcher.
package com.nttdocomo.ui;

import stub.phone.Launcher;

public abstract class IApplication {
	public static final int LAUNCH_BROWSER = 1;
	public static final int LAUNCH_BROWSER_SUSPEND = 13;

	public abstract void start();

	public static IApplication getCurrentApp() {
		return Launcher.app();
	}

	public void terminate() {
		Launcher.terminate();
	}

	/** A launch parameter (name=value on the launcher's command line), or null. */
	public String getParameter(String name) {
		return Launcher.parameter(name);
	}

	/** The phone would open its browser; the stand-in reports it. */
	public void launch(int type, String[] args) {
		if (type != LAUNCH_BROWSER && type != LAUNCH_BROWSER_SUSPEND) {
			throw new com.nttdocomo.lang.UnsupportedOperationException("launch type " + type);
		}
		System.out.println("phone: open browser " + (args.length > 0 ? args[0] : ""));
	}
}
