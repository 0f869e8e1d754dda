/*
 * Stand-in for Minecraft's special renderer of a tile entity; the stand-in client draws nothing.
 */
package net.minecraft.client.renderer.tileentity;

public class TileEntitySpecialRenderer {
}
