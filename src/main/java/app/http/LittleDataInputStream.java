/*
 * Adds little-endian int and long reads to DataInputStream, pulling bytes straight from the
 * wrapped stream so they share its position with readByte and readFully; inherited readInt and
 * readLong stay big-endian.
 */
package app.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LittleDataInputStream extends DataInputStream{

    public LittleDataInputStream(InputStream is){
        super(is);
    }

    public int readIntLittle() throws IOException{
        int re = 0;
        byte [] temp = new byte[4];
        // 一度のreadで揃わないことがあるので、揃うか終端までくり返す（終端なら残りは0）
        for(int n = 0, r; n < temp.length && (r = in.read(temp, n, temp.length - n)) > 0; n += r);
        // Byte 0 is least significant: 03 00 00 00 gives 3, and masking with 0xFF keeps a byte
        // like FF at 255 instead of sign-extending it.
        re =  (((temp[3] & 0xFF) << 24) |
               ((temp[2] & 0xFF) << 16) |
               ((temp[1] & 0xFF) <<  8) |
               ((temp[0] & 0xFF)));
        return re;
    }

    public long readLongLittle() throws IOException{
        long re = 0l;
        byte [] temp = new byte[8];
        // 一度のreadで揃わないことがあるので、揃うか終端までくり返す（終端なら残りは0）
        for(int n = 0, r; n < temp.length && (r = in.read(temp, n, temp.length - n)) > 0; n += r);
        re = ((((long)temp[7] & 0xFF) <<56)   |
              (((long)temp[6] & 0xFF) <<48)   |
              (((long)temp[5] & 0xFF) <<40)   |
              (((long)temp[4] & 0xFF) <<32)   |
              (((long)temp[3] & 0xFF) <<24)   |
              (((long)temp[2] & 0xFF) <<16)   |
              (((long)temp[1] & 0xFF) <<8 )   |
              (((long)temp[0] & 0xFF))       );
        return re;
    }
}
