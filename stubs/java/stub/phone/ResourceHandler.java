// Stand-in for the phone's "resource:///name" connections: the files packed in the i-appli's
// jar, here read from the classpath.
package stub.phone;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.microedition.io.ConnectorAdapter;

public class ResourceHandler extends ConnectorAdapter {
	public Connection open(String url, int mode, boolean timeouts) throws IOException {
		String name = url.substring("resource:///".length());
		InputStream in = ResourceHandler.class.getResourceAsStream("/" + name);
		if (in == null) {
			throw new ConnectionNotFoundException(url);
		}
		// read whole, so that one read() returns all of it as on the phone
		final byte[] data;
		try {
			data = in.readAllBytes();
		} finally {
			in.close();
		}
		return new InputConnection() {
			public InputStream openInputStream() {
				return new ByteArrayInputStream(data);
			}

			public DataInputStream openDataInputStream() {
				return new DataInputStream(openInputStream());
			}

			public void close() {
			}
		};
	}
}
