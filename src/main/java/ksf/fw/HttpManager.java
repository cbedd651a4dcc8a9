/*
 * Serves queued HTTP requests one at a time. Every 200 ms it polls ResManager for an HttpOp. For
 * each request, it disables and clears events, pushes a progress dialog, runs the op on a child
 * thread, and waits for that thread to end. abort() makes the wait interrupt the child.
 */
package ksf.fw;

import ksf.component.KProgressDialog;
import ksf.util.Logger;

/**
 * HTTPリクエストを定期的に確認して、Threadを生成して実行する。
 * HTTPリクエストにバッティングが起きないように多重処理をブロックし、通信中はプログレスダイアログを表示する。
 */
public class HttpManager implements Runnable {

	private static final int INTERVAL_TIMER = 200;

	/**
	 * Set by abort() and cleared just before each request starts.
	 */
	private boolean flagAbort = false;

	public void abort() {
		setAbort(true);
	}

	private synchronized void setAbort(boolean tf) {
		flagAbort = tf;
	}

	public void run() {
		while (true) {
			//http終了時にダイアログ消すためにリファレンスが必要。
			KProgressDialog progd = null;

			try {
				Thread.sleep(INTERVAL_TIMER);
				HttpOp ho = ResManager.popHttpReq();
				if (ho == null) {
					continue;
				}

				Logger.out(Logger.INFO, "HTTP request,  "
						+ Thread.currentThread().getName());
				Logger.out(Logger.INFO, " + url = " + ho.url);
				Logger.out(Logger.INFO, " + kc  = " + ho.kc);
				// Stops stale input from acting during the request; HttpOp re-enables events in
				// its finally block.
				ResManager.setEventEnabled(false);
				ResManager.clearEvent();

				//通信中のプログレスダイアログを表示
				progd = new KProgressDialog(
						KProgressDialog.DIALOG_PROGRESS_BAR,
						"通信中...");
				ResManager.pushForm(progd, false, ResManager.TRANS_NONE);

				setAbort(false);
				//リクエスト実行
				Thread th = new Thread(ho);
				th.start();
				// Checked every 200 ms; while the flag is set, the child is interrupted again on
				// each pass until it ends.
				while (th.isAlive()) {
					Thread.sleep(INTERVAL_TIMER);
					if (flagAbort) {
						Logger.out(Logger.WARN, "HTTP aborted!! "
								+ th.getName());
						th.interrupt();
					}
				}
				Logger.out(Logger.INFO, "HTTP finished, "
						+ Thread.currentThread().getName());
			} catch (Exception e) {
				Logger.out(Logger.ERROR, getClass().getName() + ", "
						+ e.getMessage());
				e.printStackTrace();
			} finally {
				// Removes the dialog once the request thread ends or an exception is thrown.
				ResManager.delForm(progd);
			}
		}
	}
}
