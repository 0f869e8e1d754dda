/*
 * Stand-in for Minecraft's TileEntityRendererDispatcher: the special renderers by tile entity
 * class, here those of chests and signs.
 */
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntitySign;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public Map field_147559_m = new HashMap();

    private TileEntityRendererDispatcher() {
        field_147559_m.put(TileEntityChest.class, new TileEntitySpecialRenderer());
        field_147559_m.put(TileEntitySign.class, new TileEntitySpecialRenderer());
    }
}
