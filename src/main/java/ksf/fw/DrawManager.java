package ksf.fw;

import java.util.Stack;

import ksf.component.KComponent;
import ksf.component.KForm;
import ksf.core.KGraphics;
import ksf.util.Logger;

/**
 * 画面描画周りのルールを適用する。
 */
public class DrawManager implements Runnable {

	private static int intervalTimer = 0;
	private static volatile long lastDrawTime = 0;
	private static volatile boolean flagNowDrawWait = false;
	/**
	 * This empty array serves only as a monitor.
	 */
	private static byte[] dm_lock = new byte[0];
	private static boolean flagEnabled = true;
	private static boolean flagInformation = false;

	public void setDrawInterval(int intervalTimer) {
		DrawManager.intervalTimer = intervalTimer;
	}

	public static void setInformation(boolean tf) {
		flagInformation = tf;
	}

	public static boolean setEnabled(boolean tf) {
		synchronized (dm_lock) {
			flagEnabled = tf;
		}
		return flagEnabled;
	}

	public void run() {
		while (true) {
			//intervalTimerに応じて待ち時間を入れる
			try {
				Thread.sleep(intervalTimer);
				if (!flagEnabled) {
					continue;
				}
				fire();
			} catch (Exception e) {
				Logger.out(Logger.ERROR, getClass().getName()
						+ ", " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 定期的に、またはイベント処理後に呼ばれ、フォームを描画する。
	 */
	public static void fire() {
		try {
			//頻繁に、同期しちゃだめ
			long nowTime = System.currentTimeMillis();
			// A call within intervalTimer/2 ms of lastDrawTime returns without drawing and moves
			// lastDrawTime up; at 200 that window is 100 ms.
			if (nowTime - lastDrawTime < intervalTimer / 2) {
				lastDrawTime = nowTime;
				return;
			}

			if (!flagEnabled) {
				return;
			}

			//既に描画待ちの処理があれば何もしない
			if (flagNowDrawWait) {
				return;
			}
			// Only one caller waits on the lock at a time; others return while one is queued. The
			// flag is cleared once the lock is held.
			flagNowDrawWait = true;

			//描画処理にロックをかましておく
			synchronized (dm_lock) {
				flagNowDrawWait = false;

				// Checked again under the lock, because setEnabled changes the flag under the
				// same lock. This return comes before lock(), so it leaves the graphics alone.
				if (!flagEnabled) {
					return;
				}
				// The finally below unlocks on every path, so each lock() is paired.
				try {
					//設定
					KGraphics.lock();

					//スタックの最奥〜最上位のformのみ描画する（重複部分はスキップ）
					//属性 101:X座標, 102:Y座標, 103:幅, 104:高さ
					Stack sta = ResManager.allForm();
					if (sta != null) {
						// Forms go from the bottom of the stack (index 0) to the top. A form is
						// skipped when a later form starts at or before its x and y and reaches at
						// least as far right and down. For example, (0,0,240,240) under
						// (0,0,240,240) is not drawn.
						for (int loopslot = 0; loopslot < sta.size(); loopslot++) {
							boolean flagDraw = true;
							KForm f = (KForm) sta.elementAt(loopslot);
							for (int i = loopslot + 1; i < sta.size(); i++) {
								KForm tmpf = (KForm) sta.elementAt(i);
								if (tmpf.attribute(KComponent.A_XPOS) <= f
										.attribute(KComponent.A_XPOS)
										&& tmpf.attribute(KComponent.A_YPOS) <= f
												.attribute(KComponent.A_YPOS)
										&& tmpf.attribute(KComponent.A_XPOS) + tmpf.attribute(KComponent.A_WIDTH) >= f
												.attribute(KComponent.A_XPOS) + f.attribute(KComponent.A_WIDTH)
										&& tmpf.attribute(KComponent.A_YPOS) + tmpf.attribute(KComponent.A_HEIGHT) >= f
												.attribute(KComponent.A_YPOS) + f.attribute(KComponent.A_HEIGHT)) {
									flagDraw = false;
									break;
								}
							}
							if (flagDraw) {
								final int width = f
										.attribute(KComponent.A_WIDTH);
								final int height = f
										.attribute(KComponent.A_HEIGHT);
								final int xpos = f
										.attribute(KComponent.A_XPOS);
								final int ypos = f
										.attribute(KComponent.A_YPOS);
								//ルート画面（120 == 1、スクロール対応）ならスクロール領域（136）に対して描画
								if (f
										.attribute(KComponent.A_AUTO_CLIPPING) == KComponent.STS_TRUE) {
									KGraphics.setOrigin(0, 0);
									int scrollHeight = f
											.attribute(KComponent.A_VIRTUAL_HEIGHT);
									// The clip takes the larger height; with 136 = 500 and 104 =
									// 240, the clip is 500 tall.
									int clipHeight = (scrollHeight > height) ? scrollHeight
											: height;
									KGraphics.setClip(xpos, ypos, width,
											clipHeight);
									f.draw();
									KGraphics.clearClip();
								} else {
									//後は領域内に対して描画
									f.draw();
								}
							}
						}
					}
				} catch (Exception e2) {
					Logger.out(Logger.ERROR,
							"DrawManager.fire(), " + e2.getMessage());
					e2.printStackTrace();
				} finally {
					//開放、フルフラッシュ
					KGraphics.unlock(true);
				}
			}
		} catch (Exception e) {
			Logger.out(Logger.ERROR, "DrawManager.fire(), "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This is synchronized on the class, not on dm_lock, so it serializes only fireAtOnce calls.
	 */
	public static synchronized void fireAtOnce(KComponent kc) {
		try {
			//頻繁に、同期しちゃだめ
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastDrawTime < intervalTimer / 2) {
				lastDrawTime = nowTime;
				return;
			}
			//設定
			KGraphics.lock();
			Distance dist = kc.getDistance();
			KGraphics.setClip(dist.xPos, dist.yPos, kc
					.attribute(KComponent.A_WIDTH), kc
					.attribute(KComponent.A_HEIGHT));

			//とりあえず、描画
			kc.draw();

			KGraphics.clearClip();
		} catch (Exception e) {
			Logger.out(Logger.ERROR, "DrawManager.fireAtOnce(), " + kc
					+ ", " + e.getMessage());
			e.printStackTrace();
		} finally {
			//開放
			KGraphics.unlock(true);
		}
	}
}
