/*
 * Stand-in for Minecraft's chest tile entity.
 */
package net.minecraft.tileentity;

public class TileEntityChest extends TileEntity {
}
