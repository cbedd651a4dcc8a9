/*
 * Handles one queued KEvent on its own thread. Form focus events go to the form in data[0]. Every
 * other event goes to targetComponent, or else to the active form, and a redraw follows.
 * Exceptions are printed and not rethrown.
 */
package ksf.fw;

import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.component.KForm;

/**
 * BaseCanvasのイベントリスナーに伴い生成され、イベント処理を行う。
 */
public class EventOp implements Runnable {
	private KEvent ke = null;

	public EventOp(KEvent ke) {
		this.ke = ke;
	}

	public void run() {
		try {
			switch (ke.evt) {
			case KComponent.EVT_ON_FORM_FOCUSED:
			case KComponent.EVT_ON_FORM_UNFOCUSED:
				// It is forwarded as a fresh event with no data, and ignored when no form is
				// attached.
				if (ke.data != null && ke.data[0] != null)
					((KForm) ke.data[0]).events(new KEvent(ke.evt, -1, -1),
							null);
				break;
			default:
				if (ke.targetComponent != null) {
					//ユーザのイベント処理コードへ飛ぶポイント
					ke.targetComponent.events(ke, ke.data);
					// The redraw follows the handler, so it shows the handler's changes.
					DrawManager.fire();
				} else {
					KForm f = ResManager.getActiveForm();
					//ユーザのイベント処理コードへ飛ぶポイント
					if (f != null) {
						f.events(ke, ke.data);
						DrawManager.fire();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
