package ksf.component;

/**
 * One event for a form: evt is a KComponent EVT_* number, key a key code, keyState the keypad
 * bits. data carries extra values and targetComponent, when set, receives the event instead of
 * the active form.
 */
public class KEvent {
	public int evt;
	public int key;
	public int keyState;
	public Object[] data = null;
	public KComponent targetComponent = null;

	public KEvent(int evt, int key, int keyState) {
		this.evt = evt;
		this.key = key;
		this.keyState = keyState;
	}

	public KEvent(int evt, int key, int keyState, KComponent targetComponent) {
		this(evt, key, keyState);
		this.targetComponent = targetComponent;
	}
}
