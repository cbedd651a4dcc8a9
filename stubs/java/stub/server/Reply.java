/*
 * Part of the groupware server replacement (stand-in): writes reply blocks in the client's byte layouts
 * (4-character identifiers, little-endian ints, Shift_JIS strings with int lengths, nested archives sent as one-entry ZIPs).
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Reply {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** The 4-character identifier that starts a block, e.g. "2A01". */
    public Reply block(String ident) {
        return ascii(ident);
    }

    public Reply u8(int v) {
        out.write(v);
        return this;
    }

    public Reply i32(int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
        return this;
    }

    /** int length and Shift_JIS bytes; null and "" give length 0 (the client reads null). */
    public Reply str(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(Request.SJIS);
        i32(b.length);
        out.write(b, 0, b.length);
        return this;
    }

    /** Raw text with no length (identifiers, fixed-size dates such as YYYYMMDDHHMM). */
    public Reply ascii(String s) {
        byte[] b = s.getBytes(Request.SJIS);
        out.write(b, 0, b.length);
        return this;
    }

    /** A nested archive: int size, then the inner bytes as a one-entry ZIP. An empty inner reply is "no data". */
    public Reply archive(Reply inner) {
        byte[] b = inner.bytes();
        if (b.length > 0) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                z.putNextEntry(new ZipEntry("data"));
                z.write(b);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            b = zip.toByteArray();
        }
        i32(b.length);
        out.write(b, 0, b.length);
        return this;
    }

    /** The 2Z00 error block with its dialog flag set, so the client shows the message. */
    public Reply error(String message) {
        return block("2Z00").u8(1).i32(1).str(message).u8(1);
    }

    public byte[] bytes() {
        return out.toByteArray();
    }
}
