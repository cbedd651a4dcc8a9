// Stand-in for the DoJa phone runtime interface com.nttdocomo.io.HttpConnection: an HTTP
// connection as Connector.open("http://...") returns it (implemented by stub.phone.HttpHandler).
package com.nttdocomo.io;

import java.io.IOException;

import javax.microedition.io.ContentConnection;

public interface HttpConnection extends ContentConnection {
	public static final int HTTP_OK = 200;

	public void setRequestMethod(String method) throws IOException;

	public void setRequestProperty(String key, String value) throws IOException;

	public void connect() throws IOException;

	public int getResponseCode() throws IOException;

	public String getHeaderField(String name) throws IOException;
}
