/*
 * Stand-in for Forge's DimensionManager: the server's worlds by dimension id, and the save folder
 * of the overworld.
 */
package net.minecraftforge.common;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.World;
import net.minecraft.world.gen.ChunkProviderServer;

public class DimensionManager {
    private static final Map worlds = new TreeMap();

    public static World[] getWorlds() {
        return (World[])worlds.values().toArray(new World[0]);
    }

    public static World getWorld(int id) {
        return (World)worlds.get(Integer.valueOf(id));
    }

    /**
     * Only stores the world; the game's version removes the id when given null.
     */
    public static void setWorld(int id, World world) {
        worlds.put(Integer.valueOf(id), world);
    }

    public static File getCurrentSaveRootDirectory() {
        World overworld = getWorld(0);
        return overworld == null ? null : ((ChunkProviderServer)overworld.func_72863_F()).field_73247_e.field_75825_d;
    }
}
