/*
 * Performs one HTTP exchange for a component. It builds a query string from param and opens a GET,
 * an octet-stream POST or a form-urlencoded POST, with kc writing any body. It checks for status
 * 200, reads the whole response into memory, and hands it to kc.finishedHttp, then queues
 * EVT_ON_HTTP_FINISHED for kc. A static lock makes all HttpOp runs take turns. Events are disabled
 * for the whole run and re-enabled in finally. Any failure is shown to the user as a dialog.
 */
package ksf.fw;

import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;

import ksf.component.KComponent;
import ksf.component.KEvent;
import ksf.util.Logger;
import ksf.util.Str;

/**
 * HttpManagerに伴い生成されるスレッド処理。
 * HTTPリクエストを作って通信を行う。
 */
public class HttpOp implements Runnable {
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int POST_URL_ENCODED = 3;
	/**
	 * Any value other than POST or POST_URL_ENCODED is sent as GET.
	 */
	public int method = GET;
	public String url = null;
	/**
	 * Keys and values are cast to String; the pairs go into the URL query for every method, POST
	 * included.
	 */
	public Hashtable param = null;
	/**
	 * Writes the POST body and receives the result, so it must be non-null whenever a response
	 * arrives.
	 */
	public KComponent kc = null;
	public static final int BY_STREAM = 1;
	public static final int BY_BYTEARRAY = 2;
	/**
	 * BY_BYTEARRAY delivers a byte array, and every other value, including the default 0, delivers
	 * a stream.
	 */
	public int receiveBy = 0;

	/** 通信処理を直列化するためのロック **/
	private static Object lockHttp = new Object();

	public HttpOp(String url, int method, Hashtable param, int receiveBy,
			KComponent kc) {
		this.url = url;
		this.method = method;
		this.param = param;
		this.kc = kc;
		
		this.receiveBy = receiveBy;
	}
	
	/**
	 * These headers are copied into the table passed to finishedHttp.
	 */
	static private final String[] headerKeys = new String[] { "Content-Type",
		"Content-Length"
		};

	public void run() {
		// Only one HttpOp at a time can pass this lock.
		synchronized (lockHttp) {
			ResManager.setEventEnabled(false);
			ResManager.clearEvent();
			HttpConnection http = null;
			DataInputStream dis = null;
			DataOutputStream dos = null;
			DataInputStream is = null;
			ByteArrayOutputStream baos = null;
			try {
				StringBuffer sb = new StringBuffer();
				String params = null;
				if (param != null) {
					// Hashtable enumeration order is unspecified, so the pair order in the query
					// can vary; values are URL-encoded, names are not.
					Enumeration e = param.keys();
					while (e.hasMoreElements()) {
						String name = (String) e.nextElement();
						sb.append(name + "="
								+ Str.urlEncode((String) param.get(name)));
						// The "&" goes only between pairs, so {a="1", b="2"} gives "a=1&b=2" or
						// "b=2&a=1".
						if (e.hasMoreElements()) {
							sb.append("&");
						}
					}
					params = sb.toString();
				}
				Logger.out(Logger.DEBUG, "parameter: " + params);
				// This block runs once; break jumps out of it to finally, skipping response
				// handling.
				do {
					// With params "a=1", url U becomes "U?a=1"; without param, U is used as is.
					String targeturl = params != null ? (url + "?" + params)
							: url;
					if (method == POST) {
						http = (HttpConnection) Connector.open(targeturl,
								Connector.READ_WRITE, true);
						http.setRequestMethod("POST");
						http.setRequestProperty(
								"Content-Type",
								"application/octet-stream");
					} else if (method == POST_URL_ENCODED) {
						http = (HttpConnection) Connector.open(targeturl,
								Connector.READ_WRITE, true);
						http.setRequestMethod("POST");
						http.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					} else {
						http = (HttpConnection) Connector.open(targeturl,
								Connector.READ, true);
						http.setRequestMethod("GET");
					}

					// The body is written and closed before connect() sends the request.
					if (method == POST) {
						dos = http.openDataOutputStream();
						kc.write(dos);
						dos.flush();
						dos.close();
						http.connect();
					} else if (method == POST_URL_ENCODED) {
						dos = http.openDataOutputStream();
						OutputStreamWriter osw = new OutputStreamWriter(dos);
						kc.writeUrlEncoded(osw);
						osw.flush();
						osw.close();
						dos.close();
						http.connect();
					} else {
						http.connect();
					}
					int status = http.getResponseCode();
					// On a non-200 status, a dialog shows the status, and kc gets neither
					// finishedHttp nor the finish event.
					if (status != HttpConnection.HTTP_OK) {
						ResManager.showDialog(
								3,
								1,
								1,
								status + "エラー",
								"サーバエラーが発生しました。\nしばらく時間を置いてから再度アクセスしなおしてください。",
								null);
						break;
					}

					Hashtable hash = null;
					// When the header is missing, parseInt(null) throws NumberFormatException,
					// which the outer catch shows as a dialog.
					int contentLength = Integer.parseInt( http
							.getHeaderField("Content-Length"));
					Logger.out(Logger.DEBUG, "Content-Length:"+contentLength+", "+url);
					// Each header is fetched separately. Hashtable.put rejects a null value, so a
					// missing header throws here, is only printed, and is left out while the
					// others are kept.
					for (int i = 0; i < headerKeys.length; i++) {
						try {
							String headerValue = http
									.getHeaderField(headerKeys[i]);
							Logger.out(Logger.DEBUG, "HttpHeader[" + i
									+ "] " + headerKeys[i] + " = " + headerValue);
							if (hash == null) {
								hash = new Hashtable();
							}
							hash.put(headerKeys[i], headerValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					dis = http.openDataInputStream();
					baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int read = 0;
					// Reads in 1024-byte chunks until at least contentLength bytes have arrived
					// and the stream reports end. With 2500 and full reads, that is 1024, 1024,
					// 452, then -1, with read at 2500.
					while (true) {
						int ret = dis.read(buf);
						if ((read >= contentLength) && (ret < 0)) {
							break;
						}
						read += ret;
						baos.write(buf, 0, ret);
					}
					switch (receiveBy) {
					case BY_BYTEARRAY:
						// kc receives the raw bytes; the stream argument is null.
						kc.finishedHttp(url, null, baos.toByteArray(), hash);
						ResManager.pushEvent(new KEvent(KComponent.EVT_ON_HTTP_FINISHED,
									-1, -1, kc));
						break;
					default:
						is = new DataInputStream(new ByteArrayInputStream(baos
								.toByteArray()));
						kc.finishedHttp(url, is, null, hash);
						ResManager.setEventEnabled(true);
						ResManager.pushEvent(new KEvent(KComponent.EVT_ON_HTTP_FINISHED,
								-1, -1, kc));
						break;
					}
				} while (false);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception message becomes the dialog text, with a generic message when there
				// is none.
				String msg = e.getMessage();
				if (msg == null) {
					ResManager
							.showDialog(
									3,
									1,
									1,
									"エラー",
									"通信中、または処理中にエラーが発生しました。",
									null);
				} else {
					ResManager.showDialog(3, 1,
							1, "エラー", msg, null);
				}
			} finally {
				// Re-enabled on every path, errors included. Each close below is guarded
				// separately, so one failure does not skip the rest.
				ResManager.setEventEnabled(true);
				if (dos != null) {
					try {
						Logger.out(Logger.DEBUG,
								"finishedHttp => DataOutputStream.close() "
										+ dos);
						dos.close();
					} catch (IOException ignore) {
						ignore.printStackTrace();
					}
				}
				if (http != null) {
					try {
						Logger
								.out(Logger.DEBUG,
										"HttpOp => http.close() "
												+ http);
						http.close();
					} catch (IOException ignore) {
						ignore.printStackTrace();
					}
				}
				if (dis != null) {
					try {
						Logger.out(Logger.DEBUG,
								"HttpOp => DataInputStream.close() "
										+ dis);
						dis.close();
					} catch (IOException ignore) {
						ignore.printStackTrace();
					}
				}
				if (baos != null) {
					try {
						Logger.out(Logger.DEBUG,
								"HttpOp => ByteArrayOutputStream.close()");
						baos.close();
					} catch (IOException ignore) {
						ignore.printStackTrace();
					}
				}
				if (is != null) {
					try {
						Logger.out(Logger.DEBUG,
								"finishedHttp => DataInputStream.close() " + is);
						is.close();
					} catch (IOException ignore) {
						ignore.printStackTrace();
					}
				}
			}
		}
	}
}
