/*
 * Checks that ArchiveParser.plan returns the same list of strings for a block sent as raw bytes
 * and for the same bytes stored as the only entry of a PKZIP archive.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ArchiveParserTest {
	/** Server blocks come as a PKZIP archive or as the raw data; both read the same. */
	@Test
	public void aZippedBlockReadsLikeTheRawOne() throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// The raw block starts with a count of 2, written as four bytes with the low byte first.
		raw.write(new byte[] { 2, 0, 0, 0 });
		for (String s : new String[] { "会議", "外出" }) {
			byte[] b = s.getBytes("SJIS");
			// Each string is a four-byte length, low byte first, followed by its Shift_JIS bytes;
			// only the low byte is set, so each string here must stay under 256 bytes.
			raw.write(new byte[] { (byte) b.length, 0, 0, 0 });
			raw.write(b);
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(zip);
		zout.putNextEntry(new ZipEntry("plan.dat"));
		zout.write(raw.toByteArray());
		// Closing the stream finishes the entry and writes the central directory, so the archive
		// is complete before it is parsed.
		zout.close();

		ArchiveParser p = new ArchiveParser();
		assertEquals(Arrays.asList("会議", "外出"), p.plan(zip.toByteArray()));
		assertEquals(Arrays.asList("会議", "外出"), p.plan(raw.toByteArray()));
	}
}
