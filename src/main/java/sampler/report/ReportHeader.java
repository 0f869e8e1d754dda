/*
 * Everything a report holds besides its markers, and the static writers of its parts. The layout
 * is plain and fixed: a count or a length is a StreamUtil int; a string is its UTF-8 length + 1
 * followed by its bytes, 0 standing for null; an array or a list is its count followed by its
 * elements, each written in field order.
 */
package sampler.report;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sampler.snapshot.ApiSnapshot;
import sampler.snapshot.ChunkSnapshot;
import sampler.snapshot.ClassIndex;
import sampler.snapshot.ClassInfo;
import sampler.snapshot.DimensionSnapshot;
import sampler.snapshot.EntitySnapshot;
import sampler.snapshot.ModSnapshot;
import sampler.snapshot.PackageSnapshot;
import sampler.snapshot.SamplerData;
import sampler.snapshot.TileEntitySnapshot;
import sampler.snapshot.WorldSnapshots;
import sampler.util.StreamUtil;

/**
 * The constructor stores the given arrays, maps and lists as they are, without copying, so later
 * changes to them appear in what is written.
 */
public final class ReportHeader {
    public final String samplerVersion;
    public final String minecraftVersion;
    public final String forgeVersion;
    public final Date date;
    public final boolean client;
    public final String modName;
    public final Map properties;
    /**
     * cpuSamples and cpuTimestamps are parallel, as are the three memory arrays: index i of each
     * belongs to the same tick.
     */
    public final double cpuSamples[];
    public final double cpuTimestamps[];
    public final double memoryUsed[];
    public final double memoryTotal[];
    public final double memoryMax[];
    public final int processors;
    public final String args[];
    public final Map extras;
    public final ClassIndex classIndex;
    public final List mods;
    public final List packages;
    public final Map metadata;
    public final WorldSnapshots worlds;
    public final int interval;
    public final SamplerData samplerData;

    public ReportHeader(String samplerVersion, String minecraftVersion, String forgeVersion, Date date, boolean client, String modName, Map properties, double cpuSamples[], double cpuTimestamps[], double memoryUsed[], double memoryTotal[], double memoryMax[], int processors, String args[], Map extras, ClassIndex classIndex, List mods, List packages, Map metadata, WorldSnapshots worlds, int interval, SamplerData samplerData) {
        this.samplerVersion = samplerVersion;
        this.minecraftVersion = minecraftVersion;
        this.forgeVersion = forgeVersion;
        this.date = date;
        this.client = client;
        this.modName = modName;
        this.properties = properties;
        this.cpuSamples = cpuSamples;
        this.cpuTimestamps = cpuTimestamps;
        this.memoryUsed = memoryUsed;
        this.memoryTotal = memoryTotal;
        this.memoryMax = memoryMax;
        this.processors = processors;
        this.args = args;
        this.extras = extras;
        this.classIndex = classIndex;
        this.mods = mods;
        this.packages = packages;
        this.metadata = metadata;
        this.worlds = worlds;
        this.interval = interval;
        this.samplerData = samplerData;
    }

    /**
     * Writing length + 1 keeps null apart from the empty string. null writes 0, "" writes 1 with
     * no bytes, and "hé", which is 3 UTF-8 bytes, writes 4 followed by those 3 bytes.
     */
    public static void write(String s, DataOutputStream out) throws IOException {
        if (s == null) {
            StreamUtil.writeInt(out, 0);
            return;
        }
        byte bytes[] = s.getBytes("UTF-8");
        StreamUtil.writeInt(out, bytes.length + 1);
        out.write(bytes);
    }

    /**
     * Keys and values are written as strings; this also writes the system properties.
     */
    public static void write(Map map, DataOutputStream out) throws IOException {
        // Taking the entries into an array first makes the count written match the number of pairs
        // that follow it.
        Object entries[] = map.entrySet().toArray();
        StreamUtil.writeInt(out, entries.length);
        for (int i = 0; i < entries.length; i++) {
            Map.Entry entry = (Map.Entry)entries[i];
            // A null key is written as the text "null", but a null value is written as the null
            // marker 0.
            write(String.valueOf(entry.getKey()), out);
            write(entry.getValue() == null ? null : entry.getValue().toString(), out);
        }
    }

    public static void write(double values[], DataOutputStream out) throws IOException {
        // Each double is written with writeDouble, 8 bytes big-endian, after a StreamUtil count.
        StreamUtil.writeInt(out, values.length);
        for (int i = 0; i < values.length; i++)
            out.writeDouble(values[i]);
    }

    public static void write(String values[], DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, values.length);
        for (int i = 0; i < values.length; i++)
            write(values[i], out);
    }

    public static void write(ClassIndex classIndex, DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, classIndex.classes.size());
        for (Iterator iter = classIndex.classes.iterator(); iter.hasNext();) {
            ClassInfo info = (ClassInfo)iter.next();
            // Each class is written as its name and super name as strings, then its interfaces.
            write(info.name, out);
            write(info.superName, out);
            write(info.interfaces, out);
        }
    }

    public static void write(List mods, DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, mods.size());
        for (Iterator iter = mods.iterator(); iter.hasNext();) {
            ModSnapshot mod = (ModSnapshot)iter.next();
            write(mod.modId, out);
            write(mod.name, out);
            write(mod.version, out);
            write(mod.state, out);
            StreamUtil.writeInt(out, mod.containerClass);
            write(mod.fileName, out);
            // A null hash writes length 0 and no bytes, which reads the same as an empty hash. A
            // 32-byte SHA-256 writes 32 followed by its bytes.
            StreamUtil.writeInt(out, mod.hash == null ? 0 : mod.hash.length);
            if (mod.hash != null)
                out.write(mod.hash);
            // The owned packages go through the string array writer, so they get a count and then
            // one string each.
            write((String[])mod.ownedPackages.toArray(new String[0]), out);
        }
    }

    /**
     * This method has its own name because write(List) already takes the mod list, and both
     * parameters are List. Passing packages to write would fail when each element is cast to
     * ModSnapshot.
     */
    public static void writePackages(List packages, DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, packages.size());
        for (Iterator iter = packages.iterator(); iter.hasNext();) {
            PackageSnapshot pkg = (PackageSnapshot)iter.next();
            write(pkg.name, out);
            StreamUtil.writeInt(out, pkg.apis.size());
            for (Iterator apiIter = pkg.apis.iterator(); apiIter.hasNext();) {
                ApiSnapshot api = (ApiSnapshot)apiIter.next();
                write(api.owner, out);
                write(api.provides, out);
                write(api.version, out);
            }
        }
    }

    public static void write(WorldSnapshots worlds, DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, worlds.dimensions.size());
        for (Iterator iter = worlds.dimensions.iterator(); iter.hasNext();) {
            DimensionSnapshot dimension = (DimensionSnapshot)iter.next();
            // Dimension ids and chunk coordinates use DataOutputStream.writeInt, 4 bytes each,
            // while counts use StreamUtil.writeInt. A reader must use the matching call for every
            // field.
            out.writeInt(dimension.id);
            write(dimension.name, out);
            StreamUtil.writeInt(out, dimension.chunks.size());
            for (Iterator chunkIter = dimension.chunks.iterator(); chunkIter.hasNext();) {
                ChunkSnapshot chunk = (ChunkSnapshot)chunkIter.next();
                out.writeInt(chunk.x);
                out.writeInt(chunk.z);
                writeTileEntities(chunk.tileEntities, out);
                writeEntities(chunk.entities, out);
            }
            // After its chunks, each dimension writes its own tile entity and entity lists. They
            // are turned into arrays so the same writers as the per-chunk arrays can be reused.
            writeTileEntities((TileEntitySnapshot[])dimension.tileEntities.toArray(new TileEntitySnapshot[0]), out);
            writeEntities((EntitySnapshot[])dimension.entities.toArray(new EntitySnapshot[0]), out);
        }
    }

    private static void writeTileEntities(TileEntitySnapshot tileEntities[], DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, tileEntities.length);
        for (int i = 0; i < tileEntities.length; i++) {
            // Tile entities are placed by integer block coordinates, while entities below use
            // double positions.
            out.writeInt(tileEntities[i].x);
            out.writeInt(tileEntities[i].y);
            out.writeInt(tileEntities[i].z);
            StreamUtil.writeInt(out, tileEntities[i].classIndex);
            // Each record ends with a one-byte boolean taken from inWorldList.
            out.writeBoolean(tileEntities[i].inWorldList);
        }
    }

    private static void writeEntities(EntitySnapshot entities[], DataOutputStream out) throws IOException {
        StreamUtil.writeInt(out, entities.length);
        for (int i = 0; i < entities.length; i++) {
            out.writeDouble(entities[i].x);
            out.writeDouble(entities[i].y);
            out.writeDouble(entities[i].z);
            StreamUtil.writeInt(out, entities[i].classIndex);
            out.writeBoolean(entities[i].inWorldList);
        }
    }
}
