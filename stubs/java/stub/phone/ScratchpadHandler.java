// Stand-in for the phone's scratchpad ("scratchpad:///N;pos=P"): the i-appli's persistent
// areas, here one file per area N in the folder named by the system property phone.scratchpad
// (default "scratchpad"). Bytes never written read back as zero.
package stub.phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.microedition.io.Connection;
import javax.microedition.io.StreamConnection;

import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Takes the area file and the pos offset from the URL once, and each stream opened afterwards gets
 * its own RandomAccessFile seeked to that offset. A read always reports the full length asked for,
 * zero-filling past the file's end or when no file exists, so a reader never meets the end of the
 * stream.
 */
public class ScratchpadHandler extends ConnectorAdapter {
	public Connection open(String url, int mode, boolean timeouts) throws IOException {
		String spec = url.substring("scratchpad:///".length());
		int semi = spec.indexOf(';');
		final File file = new File(System.getProperty("phone.scratchpad", "scratchpad"),
				semi < 0 ? spec : spec.substring(0, semi));
		int at = spec.indexOf("pos=");
		final long pos = at < 0 ? 0 : Long.parseLong(spec.substring(at + 4));
		return new StreamConnection() {
			public InputStream openInputStream() throws IOException {
				final RandomAccessFile raf = file.exists() ? new RandomAccessFile(file, "r") : null;
				if (raf != null) {
					raf.seek(pos);
				}
				return new InputStream() {
					public int read() throws IOException {
						byte[] b = new byte[1];
						read(b, 0, 1);
						return b[0] & 0xff;
					}

					public int read(byte[] b, int off, int len) throws IOException {
						int n = 0;
						while (raf != null && n < len) {
							int r = raf.read(b, off + n, len - n);
							if (r < 0) {
								break;
							}
							n += r;
						}
						java.util.Arrays.fill(b, off + n, off + len, (byte) 0);
						return len;
					}

					public void close() throws IOException {
						if (raf != null) {
							raf.close();
						}
					}
				};
			}

			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(openInputStream());
			}

			public OutputStream openOutputStream() throws IOException {
				file.getAbsoluteFile().getParentFile().mkdirs();
				final RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.seek(pos);
				return new OutputStream() {
					public void write(int b) throws IOException {
						raf.write(b);
					}

					public void write(byte[] b, int off, int len) throws IOException {
						raf.write(b, off, len);
					}

					public void close() throws IOException {
						raf.close();
					}
				};
			}

			public DataOutputStream openDataOutputStream() throws IOException {
				return new DataOutputStream(openOutputStream());
			}

			public void close() {
			}
		};
	}
}
