/*
 * Stand-in for Minecraft's chest block.
 */
package net.minecraft.block;

public class BlockChest extends Block {
}
