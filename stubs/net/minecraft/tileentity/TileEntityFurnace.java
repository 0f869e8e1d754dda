/*
 * Stand-in for Minecraft's furnace tile entity.
 */
package net.minecraft.tileentity;

public class TileEntityFurnace extends TileEntity {
}
