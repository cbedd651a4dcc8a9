// Stand-in for the phone's HTTP: Connector.open("http://...") gives a
// com.nttdocomo.io.HttpConnection, here over java.net.HttpURLConnection.
package stub.phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

import org.microemu.microedition.io.ConnectorAdapter;

import com.nttdocomo.io.HttpConnection;

public class HttpHandler extends ConnectorAdapter {
	/**
	 * mode and timeouts are ignored here; in Connector, the timeouts flag asks for timeout
	 * exceptions.
	 */
	public Connection open(String url, int mode, boolean timeouts) throws IOException {
		final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return new HttpConnection() {
			public void setRequestMethod(String method) throws IOException {
				c.setRequestMethod(method);
			}

			public void setRequestProperty(String key, String value) {
				c.setRequestProperty(key, value);
			}

			public void connect() throws IOException {
				c.connect();
			}

			public int getResponseCode() throws IOException {
				return c.getResponseCode();
			}

			public String getHeaderField(String name) {
				return c.getHeaderField(name);
			}

			public String getType() {
				return c.getContentType();
			}

			public String getEncoding() {
				return c.getContentEncoding();
			}

			public long getLength() {
				return c.getContentLengthLong();
			}

			public OutputStream openOutputStream() throws IOException {
				c.setDoOutput(true);
				return c.getOutputStream();
			}

			public DataOutputStream openDataOutputStream() throws IOException {
				return new DataOutputStream(openOutputStream());
			}

			public InputStream openInputStream() throws IOException {
				return c.getInputStream();
			}

			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(openInputStream());
			}

			public void close() throws IOException {
				c.disconnect();
			}
		};
	}
}
