/*
 * Stand-in for Minecraft's server world: one dimension whose chunks are all loaded from its save
 * folder, with the lists of its loaded tile entities and entities.
 */
package net.minecraft.world;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.gen.ChunkProviderServer;

public class World {
    public final WorldProvider field_73011_w = new WorldProvider();
    public final List field_147482_g = new ArrayList();
    public final List field_72996_f = new ArrayList();
    private final ChunkProviderServer chunkProvider;

    public World(File saveFolder, int dimension) throws IOException {
        field_73011_w.field_76574_g = dimension;
        chunkProvider = new ChunkProviderServer(new AnvilChunkLoader(saveFolder));
        chunkProvider.loadAll(this);
    }

    public IChunkProvider func_72863_F() {
        return chunkProvider;
    }

    public boolean func_147468_f(int x, int y, int z) {
        Chunk chunk = chunkProvider.getChunk(x >> 4, z >> 4);
        if (chunk == null || y < 0 || y > 255)
            return false;
        TileEntity tileEntity = (TileEntity)chunk.field_150816_i.remove(Chunk.key(x, y, z));
        if (tileEntity != null)
            field_147482_g.remove(tileEntity);
        chunk.setBlock(x & 15, y, z & 15, 0);
        return true;
    }

    /**
     * One tick of the world: entities that were set dead leave the world and their chunk.
     */
    public void tick() {
        for (Iterator iter = field_72996_f.iterator(); iter.hasNext();) {
            Entity entity = (Entity)iter.next();
            if (entity.field_70128_L) {
                iter.remove();
                Chunk chunk = chunkProvider.getChunk(entity.field_70176_ah, entity.field_70164_aj);
                for (int i = 0; chunk != null && i < chunk.field_76645_j.length; i++)
                    chunk.field_76645_j[i].remove(entity);
            }
        }
    }
}
