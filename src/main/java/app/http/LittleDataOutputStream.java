/*
 * Adds writeIntLittle to DataOutputStream, writing an int as four bytes with the least significant
 * byte first, the reverse of the inherited big-endian writeInt.
 */
package app.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LittleDataOutputStream extends DataOutputStream {


	public LittleDataOutputStream(OutputStream out) {
		super(out);
	}

	public void writeIntLittle(int val) throws IOException
	{
		byte[] buf = new byte[4];
		buf[3] = (byte)((val >> 24) & 0xFF);
		buf[2] = (byte)((val >> 16) & 0xFF);
		buf[1] = (byte)((val >> 8) & 0xFF);
		buf[0] = (byte)((val) & 0xFF);
		out.write(buf);
	}

}
