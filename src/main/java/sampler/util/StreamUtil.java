/*
 * Writes an int in as few bytes as it needs: seven bits a byte, lowest first, the top bit set on
 * every byte but the last. A negative int takes five bytes.
 */
package sampler.util;

import java.io.DataOutput;
import java.io.IOException;

public final class StreamUtil {

    public static void writeInt(DataOutput out, int value) throws IOException {
        while ((value & ~0x7f) != 0) {
            out.writeByte(value & 0x7f | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }
}
