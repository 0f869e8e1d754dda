/*
 * Stand-in for Minecraft's sign tile entity.
 */
package net.minecraft.tileentity;

public class TileEntitySign extends TileEntity {
}
