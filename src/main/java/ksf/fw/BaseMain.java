/*
 * Starts the application: it registers itself in AppResource, creates the shared canvas, and
 * initialises fonts and graphics on that canvas. It then builds the draw, HTTP and key-repeat
 * workers and starts each on its own thread, and only after that calls execApp, which subclasses
 * override. KGraphics receives the canvas before its init, and the poll and draw intervals are set
 * before their threads start.
 */
package ksf.fw;

import app.AppResource;

import com.nttdocomo.ui.IApplication;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.util.Logger;

/**
 * プログラムのメイン欄。
 * フォームレンダリングに関するデリゲータ（委譲子）であり、メインループスレッドを起動する。
 */
public abstract class BaseMain extends IApplication {

	///////////////////////////////////////////////////////////////////////////
	static final private int CHK_INTERVAL_EVENT = 10;
	/**
	 * Draw period in milliseconds; DrawManager also skips a redraw requested within half of it,
	 * 100 ms, of the last one.
	 */
	static final private int CHK_INTERVAL_DRAW = 200;

	/**
	 * Static so other classes can reach the canvas; each start() replaces it.
	 */
	public static BaseCanvas cvs = null;

	private DrawManager dmgr = null;
	private HttpManager hmgr = null;
	public KeyRepeatOp krop = null;

	private Thread thEvent = null;
	private Thread thDraw = null;
	private Thread thHttp = null;
	public Thread thKeyRepeat = null;

	/**
	 * メインループを起動する。
	 */
	public void start() {
		AppResource.midlet = this;

		Logger.out(Logger.INFO, "BaseMain# new BaseCanvas()");
		cvs = new BaseCanvas();

		Logger.out(Logger.INFO, "BaseMain# KFont.initDefault()");
		KFont.initDefault();
		Logger.out(Logger.INFO, "BaseMain# KGrahics.setCanvas()");
		KGraphics.setCanvas(cvs);
		Logger.out(Logger.INFO, "BaseMain# KGrahics.init()");
		KGraphics.init();
		Logger.out(Logger.INFO, "BaseMain# new DrawManager()");
		dmgr = new DrawManager();

		Logger.out(Logger.INFO, "BaseMain# new HttpManager()");
		hmgr = new HttpManager();

		Logger.out(Logger.INFO, "BaseMain# new KeyRepeatOp()");
		krop = new KeyRepeatOp();

		//　ループスレッドを生成
		cvs.setCheckInterval(CHK_INTERVAL_EVENT);
		// The event loop runs cvs.run(), polling every 10 ms.
		thEvent = new Thread(cvs);

		dmgr.setDrawInterval(CHK_INTERVAL_DRAW);
		thDraw = new Thread(dmgr);

		thHttp = new Thread(hmgr);
		thKeyRepeat = new Thread(krop);

		Logger.out(Logger.INFO, "EventThread start : " + thEvent);
		thEvent.start();
		Logger.out(Logger.INFO, "DrawThread  start : " + thDraw);
		thDraw.start();

		Logger.out(Logger.INFO, "HttpThread  start : " + thHttp);
		thHttp.start();

		Logger.out(Logger.INFO, "KeyrepeatThread  start : "
				+ thKeyRepeat);
		// All four loops are running before execApp, so user code can queue events and requests at
		// once.
		thKeyRepeat.start();

		//	ユーザコード実行開始
		execApp();
	}

	/**
	 * ユーザコードの入口。
	 * このメソッドが実行された状態でループが起動している。
	 */
	public void execApp() {
	}
}
