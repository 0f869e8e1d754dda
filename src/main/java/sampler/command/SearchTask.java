/*
 * Searches the region files of one region folder for find --unloaded. Every chunk of every region
 * file is read and matched as the loaded search matches, and its matches are printed, added to the
 * total and, with --chunkCounts, to the chunk table that all tasks of one search share. The task
 * that brings remainingTasks to 0 prints the chunk counts and the total.
 */
package sampler.command;

import cpw.mods.fml.relauncher.Side;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.block.Block;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.chunk.storage.RegionFile;

import sampler.Messages;
import sampler.collections.CountedEntry;
import sampler.collections.FrequencyTable;

/**
 * One task serves one region folder. All tasks of a search share chunkTableMap, total and
 * remainingTasks, and remainingTasks must start at the number of tasks, or finish runs too early
 * or never.
 */
final class SearchTask implements Runnable {
    private final ICommandSender sender;
    private final boolean countOnly;
    /**
     * This is null without --chunkCounts. When it is set, matches are counted per chunk instead of
     * printed, and each update locks the map because every task of the search writes to it.
     */
    private final Map chunkTableMap;
    private final AtomicLong total;
    private final File regionDir;
    /**
     * This may be null. It is then printed as "null" in match lines and chunk counts.
     */
    private final Integer dimension;
    private final Class rootClass;
    /**
     * Integer.MIN_VALUE accepts any block metadata. Any other value must equal the block's 4-bit
     * metadata.
     */
    private final int meta;
    /**
     * A null filter lets every tile entity or entity of the right class match.
     */
    private final String filter;
    private final AtomicInteger remainingTasks;

    SearchTask(ICommandSender sender, boolean countOnly, Map chunkTableMap, AtomicLong total, File regionDir, Integer dimension, Class rootClass, int meta, String filter, AtomicInteger remainingTasks) {
        this.sender = sender;
        this.countOnly = countOnly;
        this.chunkTableMap = chunkTableMap;
        this.total = total;
        this.regionDir = regionDir;
        this.dimension = dimension;
        this.rootClass = rootClass;
        this.meta = meta;
        this.filter = filter;
        this.remainingTasks = remainingTasks;
    }

    public void run() {
        try {
            File files[] = regionDir.listFiles();
            // listFiles returns null when the folder is missing or unreadable, and the null check
            // then treats it as empty. Only names matching REGION_FILE_PATTERN are opened.
            for (int i = 0; files != null && i < files.length; i++)
                if (FindCommand.REGION_FILE_PATTERN.matcher(files[i].getName()).matches())
                    searchRegion(files[i]);
        } finally {
            // Decrementing in finally means a task that throws still counts as done, so the last
            // task still prints the totals.
            if (remainingTasks.decrementAndGet() == 0)
                finish();
        }
    }

    /**
     * An IOException in one region file is reported in chat and ends only that file. The remaining
     * files are still searched.
     */
    private void searchRegion(File file) {
        try {
            RegionFile region = new RegionFile(file);
            try {
                // A region holds 1024 chunk slots. i & 31 and i >> 5 split the index into two
                // coordinates from 0 to 31; for example, i = 70 gives 6 and 2.
                for (int i = 0; i < 1024; i++) {
                    DataInputStream in = region.func_76704_a(i & 31, i >> 5);
                    // Slots that return no stream hold no chunk and are skipped.
                    if (in == null)
                        continue;
                    NBTTagCompound level = CompressedStreamTools.func_74794_a(in).func_74775_l("Level");
                    in.close();
                    int found = searchChunk(level);
                    // Every chunk adds its count to the shared total, including 0, so the total is
                    // complete once all tasks finish.
                    total.addAndGet(found);
                    if (chunkTableMap != null && found > 0) {
                        // The table key comes from the chunk's own xPos and zPos tags, not from
                        // the slot index. Only chunks with at least one match enter the table.
                        ChunkPosition position = new ChunkPosition(dimension, level.func_74762_e("xPos"), level.func_74762_e("zPos"));
                        synchronized (chunkTableMap) {
                            Integer count = (Integer)chunkTableMap.get(position);
                            chunkTableMap.put(position, Integer.valueOf(count == null ? found : count.intValue() + found));
                        }
                    }
                }
            } finally {
                // The region is closed in finally, even when reading one of its chunks fails.
                region.func_76708_c();
            }
        } catch (IOException e) {
            send("Can't read " + file + ": " + e.getMessage());
        }
    }

    /**
     * Matches one chunk's tile entities, entities or blocks, whichever SearchTarget the root class
     * falls under, and returns how many matched.
     */
    private int searchChunk(NBTTagCompound level) {
        int found = 0;
        // A root class under TileEntity or Entity reads that NBT list. Anything else falls through
        // to the block scan below.
        if (SearchTarget.TileEntity.targetClass.isAssignableFrom(rootClass) || SearchTarget.Entity.targetClass.isAssignableFrom(rootClass)) {
            boolean tileEntities = SearchTarget.TileEntity.targetClass.isAssignableFrom(rootClass);
            // List type 10 asks for compound tags; a missing list yields an empty one, so the loop
            // simply does not run.
            NBTTagList list = level.func_150295_c(tileEntities ? "TileEntities" : "Entities", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound tag = list.func_150305_b(i);
                Class elemClass = (Class)(tileEntities ? FindCommand.nameToClassMap : EntityList.field_75625_b).get(tag.func_74779_i("id"));
                // An id with no known class is skipped, as is a class outside the root class. The
                // filter is evaluated only for elements that pass both checks.
                if (elemClass == null || !rootClass.isAssignableFrom(elemClass) || filter != null && !FindCommand.matchesNbtPath(tag, filter))
                    continue;
                found++;
                // With a chunk table or count-only, a match is counted but not printed.
                if (chunkTableMap != null || countOnly)
                    continue;
                if (tileEntities) {
                    send(String.format("dim %s: %d/%d/%d: %s", dimension, tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"), elemClass.getName()));
                } else {
                    NBTTagList pos = tag.func_150295_c("Pos", 6);
                    send(String.format("dim %s: %.1f/%.1f/%.1f: %s", dimension, pos.func_150309_d(0), pos.func_150309_d(1), pos.func_150309_d(2), elemClass.getName()));
                }
            }
            return found;
        }
        int chunkX = level.func_74762_e("xPos");
        int chunkZ = level.func_74762_e("zPos");
        NBTTagList sections = level.func_150295_c("Sections", 10);
        for (int i = 0; i < sections.func_74745_c(); i++) {
            NBTTagCompound section = sections.func_150305_b(i);
            // A section's Y index is shifted by 4 to get its lowest block y: Y = 3 gives 48.
            int y = section.func_74771_c("Y") << 4;
            byte blocks[] = section.func_74770_j("Blocks");
            byte data[] = section.func_74770_j("Data");
            // Blocks are stored by y, then z, then x; each metadata byte holds two blocks.
            for (int j = 0; j < blocks.length; j++) {
                // Masking with 255 turns the signed byte into an id from 0 to 255; for example,
                // the byte -1 becomes 255.
                if (!rootClass.isInstance(Block.func_149729_e(blocks[j] & 255)))
                    continue;
                // Even j uses the low 4 bits of data[j >> 1], and odd j uses the high 4 bits. For
                // j = 5 this is data[2] >> 4 & 15, and the mask also removes sign extension.
                int blockMeta = data[j >> 1] >> ((j & 1) << 2) & 15;
                if (meta != Integer.MIN_VALUE && blockMeta != meta)
                    continue;
                found++;
                if (chunkTableMap == null && !countOnly)
                    send(FindCommand.formatBlockInfoWithMeta(dimension, (chunkX << 4) + (j & 15), y + (j >> 8), (chunkZ << 4) + (j >> 4 & 15), blockMeta, rootClass));
            }
        }
        return found;
    }

    private void finish() {
        // Counts gathered from all tasks are moved into a FrequencyTable and printed in the order
        // sortedEntries gives, one line per chunk.
        if (chunkTableMap != null) {
            FrequencyTable chunkTable = new FrequencyTable();
            for (Iterator iter = chunkTableMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                chunkTable.add(entry.getKey(), ((Integer)entry.getValue()).intValue());
            }
            for (Iterator iter = chunkTable.sortedEntries().iterator(); iter.hasNext();) {
                CountedEntry entry = (CountedEntry)iter.next();
                ChunkPosition pos = (ChunkPosition)entry.key;
                send("Dim " + pos.dimension + ", chunk " + pos.chunkX + " / " + pos.chunkZ + ": " + entry.count);
            }
        }
        long found = total.get();
        // The total is read only after the last task has finished, so it covers every folder. A
        // single match is worded in the singular.
        send(found == 1 ? "Found 1 match." : "Found " + found + " matches.");
    }

    private void send(String text) {
        // Lines are queued for the server side rather than sent here, and they go out on the next
        // server tick.
        Messages.send(sender, text, Side.SERVER);
    }
}
