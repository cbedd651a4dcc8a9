/*
 * Wraps handset services for the application: opening a URL in the browser, placing a phone call,
 * and a mail method that does nothing. Every method returns 0, and failures only print a stack
 * trace.
 */
package ksf.core;

import app.AppResource;

import com.nttdocomo.ui.IApplication;
import com.nttdocomo.util.Phone;

public class KDevice {
	/** ミドレットに関しての実行結果*/
	public static final int EXEC_OK = 1;
	/** ミドレットに関しての実行結果*/
	public static final int EXEC_NG = 2;
	/** ミドレットに関しての実行結果*/
	public static final int NOT_SUPPORTED = 3;

	/**
	 * 端末標準のブラウザを起動します
	 * @param url
	 * @return
	 */
	public static int webTo( String url ) {
		try {
			// Launching with the suspend option is tried first; a handset that rejects it gets a
			// plain browser launch instead.
			AppResource.midlet.launch( IApplication.LAUNCH_BROWSER_SUSPEND, new String[]{ url } );
		} catch( com.nttdocomo.lang.UnsupportedOperationException e ) {
			try {
				AppResource.midlet.launch( IApplication.LAUNCH_BROWSER, new String[]{ url } );
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * メール送信は未対応のため何もしません
	 * @param address
	 * @param Subject
	 * @param body
	 * @return
	 */
	public static int mailTo( String address, String Subject, String body ) {
		return 0;
	}

	/**
	 * 端末標準の電話機能を利用します
	 * @param num
	 * @return
	 */
	public static int phoneTo( String num ) {
		try {
			Phone.call( num );
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return 0;
	}
}
