/*
 * Stand-in for Minecraft's stone block.
 */
package net.minecraft.block;

public class BlockStone extends Block {
}
