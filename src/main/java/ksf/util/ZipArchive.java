package ksf.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * PKZIP archive held in memory. Every entry is inflated when the archive is opened, so a stream
 * from getInputStream gives the whole entry to a single read.
 */
public class ZipArchive {
	private Vector names = new Vector();
	private Hashtable contents = new Hashtable();

	/**
	 * Data that does not start with a local file header is rejected.
	 */
	public ZipArchive(byte[] data) throws Exception {
		if (data == null || data.length < 4 || data[0] != 'P' || data[1] != 'K' || data[2] != 3 || data[3] != 4) {
			throw new IOException("not a PKZIP archive");
		}
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
		byte[] buf = new byte[4096];
		for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n = zin.read(buf); n > 0; n = zin.read(buf)) {
				out.write(buf, 0, n);
			}
			names.addElement(e.getName());
			contents.put(e.getName(), out.toByteArray());
		}
		zin.close();
	}

	public String[] entries() {
		String[] res = new String[names.size()];
		names.copyInto(res);
		return res;
	}

	/**
	 * The inflated size of the entry, or 0 for an unknown name.
	 */
	public long getSize(String name) {
		byte[] b = (byte[])contents.get(name);
		return (b == null) ? 0 : b.length;
	}

	public InputStream getInputStream(String name) throws IOException {
		byte[] b = (byte[])contents.get(name);
		if (b == null) {
			throw new IOException("no entry " + name);
		}
		return new ByteArrayInputStream(b);
	}

	public void close() {
		names.removeAllElements();
		contents.clear();
	}
}
