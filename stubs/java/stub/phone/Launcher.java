// Stand-in for the phone itself: starts an i-appli (com.nttdocomo.ui.IApplication), shows its
// canvas in a window, turns PC keys into phone keys, asks for text when the app opens the IME,
// and registers the phone's connections (http, resource, scratchpad) with
// javax.microedition.io.Connector. With java.awt.headless=true it runs without a window and
// tests drive it through start/key/typeNext/screen.
//
//   java stub.phone.Launcher app.Main url=http://127.0.0.1:8080/ [name=value ...]
//   keys: arrows, Enter = select, F1/F2 = soft keys 1/2, 0-9, * and #;
//   F12 writes the screen to the file named by -Dphone.screenshot=/path.png
package stub.phone;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.microemu.microedition.ImplFactory;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;

public class Launcher {
	private static IApplication app;
	private static final Hashtable params = new Hashtable();
	private static volatile int keypad = 0;
	private static final String[] softLabels = new String[2];
	private static final BufferedImage screen = new BufferedImage(Display.getWidth(), Display.getHeight(),
			BufferedImage.TYPE_INT_RGB);
	private static final ConcurrentLinkedQueue typed = new ConcurrentLinkedQueue();
	private static JFrame window;
	private static JLabel softBar;
	/** PC key code to the phone key it holds down (window) */
	private static final Hashtable held = new Hashtable();

	static {
		ImplFactory.registerGCF("http", new HttpHandler());
		ImplFactory.registerGCF("https", new HttpHandler());
		ImplFactory.registerGCF("resource", new ResourceHandler());
		ImplFactory.registerGCF("scratchpad", new ScratchpadHandler());
	}

	public static void main(String[] args) {
		String[] p = new String[args.length - 1];
		System.arraycopy(args, 1, p, 0, p.length);
		start(args[0], p);
	}

	/** Starts the app with name=value launch parameters; a window unless headless. */
	public static IApplication start(String className, String[] parameters) {
		for (int i = 0; i < parameters.length; i++) {
			int eq = parameters[i].indexOf('=');
			params.put(parameters[i].substring(0, eq), parameters[i].substring(eq + 1));
		}
		try {
			app = (IApplication) Class.forName(className).getDeclaredConstructor().newInstance();
			if (!GraphicsEnvironment.isHeadless()) {
				SwingUtilities.invokeAndWait(Launcher::openWindow);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		app.start();
		return app;
	}

	/** Presses and releases a phone key (codes as Display.KEY_*) on the current canvas. */
	public static void key(int code) {
		press(code, true);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		press(code, false);
	}

	/** Headless: the text the next IME input gives back (with none queued the text stays). */
	public static void typeNext(String text) {
		typed.add(text);
	}

	/** A copy of what the screen shows. */
	public static BufferedImage screen() {
		synchronized (screen) {
			BufferedImage copy = new BufferedImage(screen.getWidth(), screen.getHeight(), screen.getType());
			copy.createGraphics().drawImage(screen, 0, 0, null);
			return copy;
		}
	}

	// ---- the phone's side of com.nttdocomo.ui ----

	public static IApplication app() {
		return app;
	}

	public static String parameter(String name) {
		return (String) params.get(name);
	}

	public static int keypadState() {
		return keypad;
	}

	public static void terminate() {
		System.out.println("phone: application terminated");
		if (window != null) {
			System.exit(0);
		}
	}

	public static void softLabel(int key, String label) {
		softLabels[key] = label;
		if (softBar != null) {
			SwingUtilities.invokeLater(() -> softBar.setText("F1: " + (softLabels[0] == null ? "" : softLabels[0])
					+ "    F2: " + (softLabels[1] == null ? "" : softLabels[1])));
		}
	}

	/** Shows finished drawing. */
	public static void show(BufferedImage drawn) {
		synchronized (screen) {
			screen.createGraphics().drawImage(drawn, 0, 0, null);
		}
		if (window != null) {
			window.repaint();
		}
	}

	/** The phone's text input: asks for text and gives it to the canvas (processIMEEvent). */
	public static void imeOn(final Canvas canvas, final String text, final int limit) {
		if (window == null) {
			String t = (String) typed.poll();
			canvas.processIMEEvent(Canvas.IME_COMMITTED, cut(t == null ? text : t, limit));
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// Several lines: Enter is a line break, Tab moves on to OK.
			JTextArea area = new JTextArea(text, 8, 30);
			area.setLineWrap(true);
			area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
			JDialog dialog = new JDialog(window, "Input", true);
			JButton ok = new JButton("OK");
			JButton cancel = new JButton("Cancel");
			boolean[] committed = { false };
			ok.addActionListener(e -> {
				committed[0] = true;
				dialog.dispose();
			});
			cancel.addActionListener(e -> dialog.dispose());
			JPanel buttons = new JPanel();
			buttons.add(ok);
			buttons.add(cancel);
			dialog.add(new JScrollPane(area), BorderLayout.CENTER);
			dialog.add(buttons, BorderLayout.SOUTH);
			dialog.getRootPane().setDefaultButton(ok);
			dialog.pack();
			dialog.setLocationRelativeTo(window);
			dialog.setVisible(true);
			window.requestFocus();
			if (committed[0]) {
				canvas.processIMEEvent(Canvas.IME_COMMITTED, cut(area.getText(), limit));
			} else {
				canvas.processIMEEvent(Canvas.IME_CANCELED, text);
			}
		});
	}

	private static String cut(String t, int limit) {
		return t != null && t.length() > limit ? t.substring(0, limit) : t;
	}

	private static void press(int code, boolean down) {
		keypad = down ? keypad | 1 << code : keypad & ~(1 << code);
		((Canvas) Display.getCurrent()).processEvent(down ? Display.KEY_PRESSED_EVENT : Display.KEY_RELEASED_EVENT, code);
	}

	private static void openWindow() {
		window = new JFrame("phone: " + app.getClass().getName());
		JComponent view = new JComponent() {
			protected void paintComponent(java.awt.Graphics g) {
				synchronized (screen) {
					g.drawImage(screen, 0, 0, null);
				}
			}
		};
		view.setPreferredSize(new Dimension(screen.getWidth(), screen.getHeight()));
		softBar = new JLabel("F1:    F2:");
		window.add(view, BorderLayout.CENTER);
		window.add(softBar, BorderLayout.SOUTH);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setFocusTraversalKeysEnabled(false);
		window.addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent e) { // e.g. the input dialog takes the key release
				for (Object code : held.values()) {
					press(((Integer) code).intValue(), false);
				}
				held.clear();
			}
		});
		window.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int code = phoneKey(e);
				if (e.getKeyCode() == KeyEvent.VK_F12 && System.getProperty("phone.screenshot") != null) {
					try {
						ImageIO.write(screen(), "png", new File(System.getProperty("phone.screenshot")));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if (code >= 0 && held.put(Integer.valueOf(e.getKeyCode()), Integer.valueOf(code)) == null) {
					press(code, true);
				}
			}

			public void keyReleased(KeyEvent e) {
				Integer code = (Integer) held.remove(Integer.valueOf(e.getKeyCode()));
				if (code != null) {
					press(code.intValue(), false);
				}
			}
		});
		window.pack();
		window.setVisible(true);
	}

	/** PC key to phone key code, -1 for none. */
	private static int phoneKey(KeyEvent e) {
		char c = e.getKeyChar();
		if (c == '*') return Display.KEY_ASTERISK;
		if (c == '#') return Display.KEY_POUND;
		int k = e.getKeyCode();
		if (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9) return k - KeyEvent.VK_0;
		if (k >= KeyEvent.VK_NUMPAD0 && k <= KeyEvent.VK_NUMPAD9) return k - KeyEvent.VK_NUMPAD0;
		switch (k) {
		case KeyEvent.VK_LEFT: return Display.KEY_LEFT;
		case KeyEvent.VK_UP: return Display.KEY_UP;
		case KeyEvent.VK_RIGHT: return Display.KEY_RIGHT;
		case KeyEvent.VK_DOWN: return Display.KEY_DOWN;
		case KeyEvent.VK_ENTER: return Display.KEY_SELECT;
		case KeyEvent.VK_F1: return Display.KEY_SOFT1;
		case KeyEvent.VK_F2: return Display.KEY_SOFT2;
		}
		return -1;
	}
}
