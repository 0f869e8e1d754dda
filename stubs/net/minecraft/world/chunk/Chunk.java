/*
 * Stand-in for Minecraft's Chunk: a 16x256x16 column of block sections, with its tile entities
 * by position and its entities in one list per section.
 */
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk {
    public final int field_76635_g, field_76647_h;
    public final Map field_150816_i = new HashMap();
    public final List[] field_76645_j = new List[16];
    private final ExtendedBlockStorage[] storageArrays = new ExtendedBlockStorage[16];
    private final World world;

    public Chunk(World world, int x, int z) {
        this.world = world;
        field_76635_g = x;
        field_76647_h = z;
        for (int i = 0; i < field_76645_j.length; i++)
            field_76645_j[i] = new ArrayList();
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return storageArrays;
    }

    public static Integer key(int x, int y, int z) {
        return Integer.valueOf(y << 8 | (z & 15) << 4 | x & 15);
    }

    /**
     * A missing section is left unchanged here; the game creates one when a block other than air
     * is placed.
     */
    public void setBlock(int x, int y, int z, int id) {
        if (storageArrays[y >> 4] != null)
            storageArrays[y >> 4].set(x, y & 15, z, id, 0);
    }

    public void addTileEntity(TileEntity tileEntity) {
        tileEntity.field_145850_b = world;
        field_150816_i.put(key(tileEntity.field_145851_c, tileEntity.field_145848_d, tileEntity.field_145849_e), tileEntity);
        world.field_147482_g.add(tileEntity);
    }

    /**
     * Also adds the entity to the world's list, which the game's Chunk.addEntity does not do.
     */
    public void addEntity(Entity entity) {
        entity.field_70170_p = world;
        entity.field_70176_ah = field_76635_g;
        entity.field_70164_aj = field_76647_h;
        field_76645_j[Math.max(0, Math.min(15, (int)Math.floor(entity.field_70163_u / 16)))].add(entity);
        world.field_72996_f.add(entity);
    }
}
