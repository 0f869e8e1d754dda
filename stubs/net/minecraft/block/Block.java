/*
 * Stand-in for Minecraft's Block and its registry of block ids. Air (0), furnaces (61) and signs
 * (63) are plain blocks here; an unknown id reads as air, as in the game.
 */
package net.minecraft.block;

public class Block {
    private static final Block[] registry = new Block[256];

    static {
        registry[0] = new Block();
        registry[1] = new BlockStone();
        registry[54] = new BlockChest();
        registry[61] = new Block();
        registry[63] = new Block();
    }

    public static Block func_149729_e(int id) {
        Block block = id >= 0 && id < 256 ? registry[id] : null;
        return block == null ? registry[0] : block;
    }
}
