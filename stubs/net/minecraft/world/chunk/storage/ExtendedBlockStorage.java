/*
 * Stand-in for Minecraft's ExtendedBlockStorage: one 16x16x16 section of block ids and metadata,
 * held as they are saved (ids by y, z, x; metadata as nibbles).
 */
package net.minecraft.world.chunk.storage;

import net.minecraft.block.Block;

public class ExtendedBlockStorage {
    private final int yBase;
    byte[] blocks = new byte[4096];
    byte[] data = new byte[2048];

    public ExtendedBlockStorage(int yBase) {
        this.yBase = yBase;
    }

    public int func_76662_d() {
        return yBase;
    }

    public Block func_150819_a(int x, int y, int z) {
        return Block.func_149729_e(blocks[y << 8 | z << 4 | x] & 255);
    }

    public int func_76665_b(int x, int y, int z) {
        int i = y << 8 | z << 4 | x;
        return data[i >> 1] >> ((i & 1) << 2) & 15;
    }

    public void set(int x, int y, int z, int id, int meta) {
        int i = y << 8 | z << 4 | x;
        blocks[i] = (byte)id;
        data[i >> 1] = (byte)(data[i >> 1] & ~(15 << ((i & 1) << 2)) | meta << ((i & 1) << 2));
    }
}
