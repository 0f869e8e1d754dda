/*
 * Stand-in for Minecraft's ChunkProviderServer: the loaded chunks of a world and the loader they
 * come from.
 */
package net.minecraft.world.gen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;

public class ChunkProviderServer implements IChunkProvider {
    public final AnvilChunkLoader field_73247_e;
    public final List field_73245_g = new ArrayList();

    public ChunkProviderServer(AnvilChunkLoader loader) {
        field_73247_e = loader;
    }

    public void loadAll(World world) throws IOException {
        field_73245_g.addAll(field_73247_e.loadAll(world));
    }

    /**
     * Gives null for a chunk that is not loaded, where the game's provider loads it on demand.
     */
    public Chunk getChunk(int x, int z) {
        for (int i = 0; i < field_73245_g.size(); i++) {
            Chunk chunk = (Chunk)field_73245_g.get(i);
            if (chunk.field_76635_g == x && chunk.field_76647_h == z)
                return chunk;
        }
        return null;
    }
}
