/*
 * Produces repeat events for a held key. After startKeyRepeat, the worker waits 500 ms, then
 * queues EVT_ON_KEY_REPEAT every 100 ms while the key stays pressed. stopKeyRepeat clears
 * flagEnabled, wakes the worker, and blocks until its cycle finishes. keyrep_lock serves for both
 * the timed waits and the wake-ups. runflag marks a cycle in progress.
 */
package ksf.fw;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;

import ksf.component.KComponent;
import ksf.component.KEvent;

/**
 * キーリピートにより生成されるイベント処理用
 */
public class KeyRepeatOp implements Runnable {
	/**
	 * Delay in milliseconds before the first repeat; INTERVAL_KEYREPEAT is the gap between
	 * repeats.
	 */
	static final private int INTERVAL_KEYREPEAT_FIRST = 500;
	static final public int INTERVAL_KEYREPEAT = 100;

	private int repeatKey = 0;
	private int intervalTime = 0;	//リピート発生間隔
	private int delay = 0;	//押されてから、リピートが始まる時間

	/**
	 * True from the end of the idle wait until the cycle's cleanup; stopKeyRepeat waits only while
	 * it is set.
	 */
	private boolean runflag = false;

	private boolean flagEnabled = false;
	private byte[] keyrep_lock = new byte[0];	//キーリピートスレッドの待機・起床に使うロック。

	public KeyRepeatOp() {
		intervalTime = INTERVAL_KEYREPEAT;
		delay = INTERVAL_KEYREPEAT_FIRST;
	}

	public boolean iskeyrepeating() {
		return runflag;
	}

	/**
	 * The key is stored before the flag and the wake-up, so run() repeats this key.
	 */
	public void startKeyRepeat(int key) {
		repeatKey = key;
		flagEnabled = true;
		synchronized (keyrep_lock) {
			keyrep_lock.notifyAll();
		}
	}

	/**
	 * Does nothing when no cycle is running.
	 */
	public void stopKeyRepeat() {
		if (iskeyrepeating()) {
			flagEnabled = false;
			try {
				synchronized (keyrep_lock) {
					keyrep_lock.notifyAll();
					// Checked again under the lock: run() may have ended its cycle and notified
					// since the check above.
					if (iskeyrepeating()) {
						// Released by the notifyAll at the end of run()'s cycle.
						keyrep_lock.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		while (true) {
			try
			{
				// The loop re-checks the flag, so a wake-up while it is still false goes back to
				// waiting.
				while(!flagEnabled)
				{
					try {
						synchronized(keyrep_lock)
						{
							keyrep_lock.wait();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				runflag = true;

				try {
					synchronized (keyrep_lock) {
						// A notify from stopKeyRepeat can end this wait early; an interruption
						// stops the repeat.
						keyrep_lock.wait(delay);
					}
				} catch (Exception e) {
					e.printStackTrace();
					flagEnabled = false;
				}
				// Ends when the key is released or the flag is cleared; the keypad state is read
				// from the currently shown canvas.
				while (KComponent.isPressed(repeatKey) && flagEnabled) {
					ResManager.pushEvent(new KEvent(KComponent.EVT_ON_KEY_REPEAT,
							repeatKey, ((Canvas)Display.getCurrent()).getKeypadState()));
					try {
						synchronized (keyrep_lock) {
							keyrep_lock.wait(intervalTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
						flagEnabled = false;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// Reset first, then notify, so a waiting stopKeyRepeat returns with the worker idle.
			repeatKey = 0;
			flagEnabled = false;
			runflag = false;

			synchronized (keyrep_lock) {
				keyrep_lock.notifyAll();
			}
		}
	}
}
