package apptest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import app.AppResource;
import app.FormHome;
import app.FormLogin;
import app.Main;
import app.bean.NewBean;
import ksf.component.KComponent;
import ksf.component.KContainer;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KDock;
import ksf.component.KForm;
import ksf.component.KLabel;
import ksf.component.KPopupMenu;
import ksf.fw.ResManager;
import stub.phone.Launcher;
import stub.server.GroupwareServer;

/**
 * Drives the app in-process and headless through the phone stand-in. The app keeps its state in
 * statics, so start it once per test class (the build runs each test class in its own JVM).
 * Keys go to the phone as a user would press them; the waits poll the app's own state.
 */
public class AppDriver {
	public static final int UP = 17, DOWN = 19, LEFT = 16, RIGHT = 18, SELECT = 20, SOFT1 = 21, SOFT2 = 22;
	public static long timeout = 10000;

	private static final StringBuffer printed = new StringBuffer();

	/** Starts the app with launch parameters (name=value) and a new empty scratchpad folder. */
	public static void start(String className, String... params) throws IOException {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("phone.scratchpad", Files.createTempDirectory("scratchpad").toString());
		System.setOut(capture(System.out));
		System.setErr(capture(System.err)); // where the event handlers print an exception
		Launcher.start(className, params);
	}

	/** A stream that also adds what is printed to printed. */
	private static PrintStream capture(PrintStream to) throws IOException {
		return new PrintStream(new FilterOutputStream(to) {
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				printed.append(new String(b, off, len, "UTF-8"));
			}
		}, true, "UTF-8");
	}

	/** The server replacement started by startWithServer. */
	public static GroupwareServer server;

	/** Starts the server replacement on a free port with stubs/server-data.txt, then app.Main with url= it. */
	public static void startWithServer(String... params) throws IOException {
		server = GroupwareServer.start(0, "stubs/server-data.txt");
		String[] p = new String[params.length + 1];
		p[0] = "url=http://127.0.0.1:" + server.port() + "/";
		System.arraycopy(params, 0, p, 1, params.length);
		start("app.Main", p);
	}

	/** On the login screen: types the ID and the password and presses the login button. */
	public static void enterLogin(String id, String password) {
		waitForm(FormLogin.class);
		key(UP, UP);
		waitFocus("txtId");
		type(id);
		key(DOWN);
		waitFocus("txtPasswd");
		type(password);
		key(DOWN);
		waitFocus("btnLogin");
		key(SELECT);
	}

	/** The mail error the last new home screen showed, or null. */
	public static String mailError;

	/** Logs in and waits for the home screen (see home). */
	public static FormHome login(String id, String password) {
		enterLogin(id, password);
		return home();
	}

	/**
	 * Waits for a new home screen. When its new arrivals carry a mail error, it shows it on its
	 * first event: soft key 1 (no job on home) brings it and OK closes it.
	 */
	public static FormHome home() {
		FormHome home = waitForm(FormHome.class);
		mailError = null;
		if (((NewBean) ResManager.getSession("FormHome")).newMailbean.errorList != null) {
			key(SOFT1);
			mailError = dialogText();
			key(SELECT);
			waitForm(FormHome.class);
		}
		return home;
	}

	/** The first component of class c on the active form. */
	public static <T extends KComponent> T component(Class<T> c) {
		Vector v = form().allComponents();
		for (int i = 0; i < v.size(); i++) {
			if (c.isInstance(v.elementAt(i))) {
				return c.cast(v.elementAt(i));
			}
		}
		throw new AssertionError("no " + c.getSimpleName() + " on " + form());
	}

	/** Moves the focused dock of the active form (home, FormDock) to the item labelled label and selects it. */
	public static void openDock(String label) {
		KDock dock = component(KDock.class);
		int i = index(((Vector) dock.property(152)), label);
		while (dock.attribute(119) != i) {
			int at = dock.attribute(119);
			key(at < i ? RIGHT : LEFT);
			waitUntil("the dock to move", () -> dock.attribute(119) != at);
		}
		key(SELECT);
	}

	/** Opens the active form's menu (soft key 2) and picks the entries of path, submenu labels first. */
	public static void menu(String... path) {
		key(SOFT2);
		KPopupMenu menu = waitForm(KPopupMenu.class);
		KDataItem level = (KDataItem) menu.property(152);
		for (String label : path) {
			int i = index(level.getItems(), label);
			while (menu.attribute(119) != i) {
				int at = menu.attribute(119);
				key(DOWN);
				waitUntil("the menu to move", () -> menu.attribute(119) != at);
			}
			level = (KDataItem) level.getItems().elementAt(i);
			key(SELECT);
			if (level.hasItems()) {
				waitUntil("the submenu", () -> menu.attribute(119) == 0);
			}
		}
	}

	private static int index(Vector items, String label) {
		for (int i = 0; i < items.size(); i++) {
			if (label.equals(((KDataItem) items.elementAt(i)).key)) {
				return i;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** Waits until cond holds; fails with what after the time-out. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeout;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " (active form: " + form() + ")");
			}
			sleep(20);
		}
	}

	/** The active form: the top of ResManager's stack. */
	public static KForm form() {
		return ResManager.getActiveForm();
	}

	/** Waits until the active form is a c and takes keys again, and returns it. */
	public static <T extends KForm> T waitForm(Class<T> c) {
		waitUntil(c.getSimpleName(), () -> c.isInstance(form()) && ResManager.getEventEnable());
		return c.cast(form());
	}

	/** Waits until f is no longer on the form stack. */
	public static void waitGone(KForm f) {
		waitUntil(f.getClass().getSimpleName() + " closed", () -> !ResManager.allForm().contains(f));
	}

	/** Waits for a dialog and gives its labels' text (title, then message), one per line. */
	public static String dialogText() {
		return labels(waitForm(KDialog.class));
	}

	/** The texts (property 151) of the KLabel children of c, one per line. */
	public static String labels(KContainer c) {
		StringBuffer sb = new StringBuffer();
		Vector v = c.allComponents();
		for (int i = 0; v != null && i < v.size(); i++) {
			if (v.elementAt(i) instanceof KLabel) {
				sb.append(sb.length() > 0 ? "\n" : "").append(((KLabel) v.elementAt(i)).property(151));
			}
		}
		return sb.toString();
	}

	/** The focused component of the active form. */
	public static KComponent focused() {
		return form().getActiveComponent();
	}

	/** The name (property 155) of the focused component, or null. */
	public static String focusedName() {
		KComponent c = focused();
		return c == null ? null : (String) c.property(155);
	}

	/** The component of the active form named name (property 155). */
	public static KComponent named(String name) {
		Vector v = form().allComponents();
		for (int i = 0; i < v.size(); i++) {
			if (name.equals(((KComponent) v.elementAt(i)).property(155))) {
				return (KComponent) v.elementAt(i);
			}
		}
		throw new AssertionError("no " + name);
	}

	/** The text (property 151) of the component named name. */
	public static String text(String name) {
		return (String) named(name).property(151);
	}

	/** Moves the focus up or down to the component named name. */
	public static void focus(String name) {
		KComponent c = named(name);
		Vector v = form().allComponents();
		for (int i = 0; i < 40 && focused() != c; i++) {
			key(v.indexOf(c) < v.indexOf(focused()) ? UP : DOWN);
		}
		waitFocus(name);
	}

	/** Waits for a confirmation dialog and answers it with its first button. */
	public static void confirm() {
		dialogText();
		key(UP, SELECT);
	}

	/** Waits until the focused component is the one named name. */
	public static void waitFocus(String name) {
		waitUntil("focus on " + name, () -> name.equals(focusedName()));
	}

	/** Presses and releases each key in turn once the app takes keys. */
	public static void key(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			waitUntil("keys enabled", () -> ResManager.getEventEnable());
			Launcher.key(codes[i]);
			sleep(150);
		}
	}

	/** Selects the focused field and gives text as the phone's input. */
	public static void type(String text) {
		Launcher.typeNext(text);
		key(SELECT);
	}

	/** Ends the app by its menu's 終了 and has the phone start it again: nothing in memory, the scratchpad kept. */
	public static void exitAndStartAgain() {
		menu("終了");
		confirm();
		waitUntil("the app to end", () -> printed("phone: application terminated"));
		AppResource.userBean = null;
		((Main) Launcher.app()).execApp();
	}

	/** Whether the phone or the app has printed s (for example "phone: application terminated"). */
	public static boolean printed(String s) {
		return printed.indexOf(s) >= 0;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
