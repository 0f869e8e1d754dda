/*
 * Stand-in for Minecraft's AnvilChunkLoader: it reads the chunks of one save folder's region
 * files, with their block sections, tile entities and entities.
 */
package net.minecraft.world.chunk.storage;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public class AnvilChunkLoader {
    public final File field_75825_d;

    public AnvilChunkLoader(File saveFolder) {
        field_75825_d = saveFolder;
    }

    /**
     * Reads every chunk of every region file in one pass; the game loads single chunks on demand
     * through its region cache.
     */
    public List loadAll(World world) throws IOException {
        List chunks = new ArrayList();
        File[] files = new File(field_75825_d, "region").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].getName().matches("r\\.-?\\d+\\.-?\\d+\\.mca"))
                continue;
            RegionFile region = new RegionFile(files[i]);
            for (int j = 0; j < 1024; j++) {
                DataInputStream in = region.func_76704_a(j & 31, j >> 5);
                if (in != null)
                    chunks.add(readChunk(world, CompressedStreamTools.func_74794_a(in).func_74775_l("Level")));
            }
            region.func_76708_c();
        }
        return chunks;
    }

    private static Chunk readChunk(World world, NBTTagCompound level) {
        Chunk chunk = new Chunk(world, level.func_74762_e("xPos"), level.func_74762_e("zPos"));
        NBTTagList sections = level.func_150295_c("Sections", 10);
        for (int i = 0; i < sections.func_74745_c(); i++) {
            NBTTagCompound section = sections.func_150305_b(i);
            // Only block ids and metadata are read here; the game also reads the Add ids and the
            // block and sky light.
            ExtendedBlockStorage storage = new ExtendedBlockStorage(section.func_74771_c("Y") << 4);
            storage.blocks = section.func_74770_j("Blocks");
            storage.data = section.func_74770_j("Data");
            chunk.func_76587_i()[section.func_74771_c("Y")] = storage;
        }
        NBTTagList tileEntities = level.func_150295_c("TileEntities", 10);
        for (int i = 0; i < tileEntities.func_74745_c(); i++) {
            TileEntity tileEntity = TileEntity.func_145827_c(tileEntities.func_150305_b(i));
            if (tileEntity != null)
                chunk.addTileEntity(tileEntity);
        }
        NBTTagList entities = level.func_150295_c("Entities", 10);
        for (int i = 0; i < entities.func_74745_c(); i++) {
            Entity entity = EntityList.func_75615_a(entities.func_150305_b(i), world);
            if (entity != null)
                chunk.addEntity(entity);
        }
        return chunk;
    }
}
