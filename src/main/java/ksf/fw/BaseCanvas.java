/*
 * Turns key and IME input into KEvents on ResManager's queue and pumps that queue, so the canvas
 * itself paints nothing. processEvent and processIMEEvent run on the input side and push events,
 * while run() on its own thread pops one event per cycle, writes IME text into its component, and
 * starts an EventOp thread for it. flagEnabled gates both sides: while it is false, new key input
 * is dropped and polling stops, but queued events are kept. BaseMain sets the poll interval before
 * it starts the thread.
 */
package ksf.fw;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Graphics;

import ksf.component.KButton;
import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.util.Logger;

/**
 * BaseMainに使用するCanvas。
 * 
 * 受け取ったユーザ入力を定期的に拾って、キーイベント処理を行う
 */
public class BaseCanvas extends Canvas implements Runnable {
	/**
	 * Milliseconds slept after each poll; it stays 0 until setCheckInterval is called.
	 */
	private int intervalTimer = 0;
	private boolean flagEnabled = true;

	/**
	 * 無視。
	 */
	public void paint(Graphics g) {
	}

	public void setCheckInterval(int intervalTimer) {
		this.intervalTimer = intervalTimer;
	}

	public boolean setEnabled(boolean tf) {
		flagEnabled = tf;
		return flagEnabled;
	}
	public boolean getEnabled(){
		return flagEnabled;
	}
	/**
	 * 定期的にeventQueueを監視してイベントがあれば処理する。
	 */
	public void run() {
		while (true) {
			try {
				// Idles here instead of popping, so events queued before disabling are handled
				// only after re-enabling.
				while (!flagEnabled) {
					Thread.sleep(intervalTimer);
				}
				KEvent event = ResManager.popEvent();
				if (event != null) {
					//KComponentに応じて処理を変更（5: IME入力イベント、151: テキストプロパティ）
					if (event.data != null) {
						// The text is written on this polling thread before the EventOp is
						// started, so the handler already sees it; data[0] is the component and
						// data[1] the string, as built by processIMEEvent.
						if (event.evt == KComponent.EVT_ON_IME_FINISH) {
							if (event.data[0] instanceof KButton) {
							} else {
								((KComponent) event.data[0]).property(
										KComponent.P_TEXT,
										(String) event.data[1]);
							}
						}
					}
					// Each event gets its own thread, so a slow handler does not stall polling,
					// but handlers of successive events can overlap.
					EventOp op = new EventOp(event);
					new Thread(op).start();
				}
				Thread.sleep(intervalTimer);
			} catch (Exception e) {
				// The exception is only logged, and the loop keeps polling.
				Logger.out(Logger.ERROR, this.getClass().getName() + ", "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 受け取ったユーザ入力KEvent型に整形して、evetnQueueに追加する。
	 */
	public void processEvent(int type, int key) {
		if (!flagEnabled) {
			return;
		}
		KEvent e = null;
		int etyp = 0;
		// 0: キー押下、1: キー解放
		switch (type) {
		case KComponent.PRESSED_EVENT:
			etyp = KComponent.EVT_ON_KEY_PRESSED;
			break;
		case KComponent.RELEASED_EVENT:
			etyp = KComponent.EVT_ON_KEY_RELEASED;
			break;
		}
		// For any other type, etyp stays 0 and the event is still queued.
		e = new KEvent(etyp, key, getKeypadState());
		switch (type) {
		case KComponent.PRESSED_EVENT:
			// Any press first stops a running repeat, so only the latest direction key repeats.
			ResManager.stopKeyRepeat();
			// 方向キーのみキーリピートを行う
			if (key == KComponent.UP || key == KComponent.DOWN
					|| key == KComponent.LEFT || key == KComponent.RIGHT) {
				if (KComponent.isPressed(key)) {
					ResManager.startKeyRepeat(key);
				}
			}
			break;
		case KComponent.RELEASED_EVENT:
			ResManager.stopKeyRepeat();
			break;
		}

		ResManager.pushEvent(e);
	}

	/**
	 * 受け取ったテキスト入力をevetnQueueに追加する。
	 */
	public void processIMEEvent(int type, String text) {
		KForm f = ResManager.getActiveForm();
		if (f != null) {
			KComponent kc = f.getActiveComponent();
			if (kc != null) {
				// There is no key code or keypad state here, hence -1; without an active form and
				// component, the text is dropped.
				KEvent ev = new KEvent(KComponent.EVT_ON_IME_FINISH, -1, -1);
				ev.data = new Object[] { kc, text };
				ResManager.pushEvent(ev);
			}
		}
	}
}
