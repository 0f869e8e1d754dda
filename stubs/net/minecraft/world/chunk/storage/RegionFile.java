/*
 * Stand-in for Minecraft's RegionFile: 32x32 chunks in one file, as the game stores them. A table
 * of 4 KiB sectors comes first; each chunk is a length, a compression type and its compressed
 * bytes. Written chunks are appended at the end of the file.
 */
package net.minecraft.world.chunk.storage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class RegionFile {
    private final RandomAccessFile file;
    private final int[] offsets = new int[1024];

    public RegionFile(File path) throws IOException {
        file = new RandomAccessFile(path, "rw");
        if (file.length() < 8192)
            file.setLength(8192);
        for (int i = 0; i < 1024; i++)
            offsets[i] = file.readInt();
    }

    public synchronized DataInputStream func_76704_a(int x, int z) throws IOException {
        int offset = offsets[x + z * 32];
        if (offset == 0)
            return null;
        file.seek((offset >> 8) * 4096L);
        byte[] bytes = new byte[file.readInt() - 1];
        byte type = file.readByte();
        file.readFully(bytes);
        InputStream in = new ByteArrayInputStream(bytes);
        // Any type other than 1 is read as zlib here; the game gives null unless the type is 1 or
        // 2.
        return new DataInputStream(new BufferedInputStream(type == 1 ? new GZIPInputStream(in) : new InflaterInputStream(in)));
    }

    public DataOutputStream func_76710_b(final int x, final int z) {
        return new DataOutputStream(new DeflaterOutputStream(new ByteArrayOutputStream() {
            public void close() throws IOException {
                writeChunk(x + z * 32, buf, count);
            }
        }));
    }

    /**
     * Always appends and leaves the timestamp table alone; the game reuses free sectors when it
     * can and records the write time.
     */
    private synchronized void writeChunk(int index, byte[] bytes, int length) throws IOException {
        int sector = (int)((file.length() + 4095) / 4096);
        int sectors = (length + 5 + 4095) / 4096;
        file.seek(sector * 4096L);
        file.writeInt(length + 1);
        file.writeByte(2);
        file.write(bytes, 0, length);
        file.setLength((sector + sectors) * 4096L);
        offsets[index] = sector << 8 | sectors;
        file.seek(index * 4L);
        file.writeInt(offsets[index]);
    }

    public void func_76708_c() throws IOException {
        file.close();
    }
}
