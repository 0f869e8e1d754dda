/*
 * Implements a chat command that finds tile entities, entities or blocks whose class matches a
 * given name or wildcard pattern, in one dimension or all of them, and then lists, counts, groups
 * by chunk or clears the matches. processCommand resolves the class with findClass and picks the
 * first SearchTarget whose targetClass accepts it. It then scans loaded data, using countInWorld
 * for the ticking lists and countInChunks for loaded chunks. For --unloaded on the server, it
 * instead hands each region directory to a SearchTask thread through searchRegions. An optional
 * NBT filter goes through matchesNbt, which serializes a candidate and walks it with the path
 * language in matchesNbtPath.
 */
package sampler.command;

import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;

import sampler.SamplerCore;
import sampler.util.Reflection;
import sampler.collections.CountedEntry;
import sampler.collections.FrequencyTable;
import sampler.platform.Environment;

/**
 * Keeps no state apart from the static lookups below; each call of processCommand runs its own
 * scan.
 */
public final class FindCommand extends BaseCommand {
    /**
     * Matches a save subdirectory name such as DIM-1 and captures the signed number, here -1,
     * which searchRegions uses as the dimension id.
     */
    private static final Pattern DIM_PATTERN = Pattern.compile("^DIM(-?\\d+)$");
    /**
     * Matches names such as DIM_MYST5 and captures 5; DIM_PATTERN does not match these, because it
     * needs a digit or minus directly after DIM.
     */
    private static final Pattern DIM_MYST_PATTERN = Pattern.compile("^DIM_MYST(-?\\d+)$");
    /**
     * Matches region file names such as r.-1.2.mca and captures both signed coordinates; r.1.mcr
     * and r.1.2.mca.bak do not match.
     */
    static final Pattern REGION_FILE_PATTERN = Pattern.compile("^r\\.(-?\\d+)\\.(-?\\d+)\\.mca$");
    /**
     * TileEntity's static name-to-class map, read once by reflection with a null instance; the
     * field name passed depends on the runtime environment.
     */
    static final Map nameToClassMap = (Map) Reflection.getFieldValue(TileEntity.class, (Environment.isObfuscated()) ? "field_145855_i" : "nameToClassMap", null);
    /**
     * ClassLoader's internal classes field, assigned in the static block at the end; findClass
     * reads it to list loaded classes for wildcard lookups.
     */
    private static final Field classesField;

    @Override
    public String getName() {
        return "find";
    }

    @Override
    public String getUsage() {
        return "<class> [<dimId>] [--ticking] [--unloaded] [--countOnly/--chunkCounts] [--meta=<n>] [--filter=<x>] [--clear]";
    }

    @Override
    public boolean isValidArgs(String[] args) {
        // The bounds 2 and 3 line up with processCommand, which reads the class from args[1] and
        // an optional dimension id from args[2].
        return this.checkArgs(args, 2, 3, "ticking", "unloaded", "countonly", "chunkcounts", "meta", "filter", "clear");
    }

    @Override
    public void execute(CommandContext context, ICommandSender sender, final String[] args) {
        Map options = this.parseFlags(args);
        final boolean ticking = options.containsKey("ticking");
        final boolean unloaded = options.containsKey("unloaded");
        final boolean countOnly = options.containsKey("countonly");
        final boolean chunkCounts = options.containsKey("chunkcounts");
        // --countOnly suppresses all per-match output, while --chunkCounts replaces it with a
        // per-chunk summary, so the two together are rejected.
        if (countOnly && chunkCounts)
            throw new CommandException("The options --countOnly and --chunkCounts can't be used at the same time.", new Object[0]);

        // Integer.MIN_VALUE marks that no --meta was given, and only the Block search in
        // countInChunks reads this value. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        final int meta = options.containsKey("meta") ? Integer.valueOf((String)options.get("meta")) : Integer.MIN_VALUE;
        // Positional tokens are counted by subtracting the options, assuming each option takes one
        // token. Four tokens with one option give 4 - 1 = 3, so args[2] holds a dimension id;
        // three tokens with one option give 2, so there is none.
        final boolean hasDim = (args.length - options.size()) >= 3;
        final String filter = (String)options.get("filter");
        boolean clear = options.containsKey("clear");
        // findClass returns null both for an unknown exact name and for a wildcard that matches no
        // loaded class.
        Class rootClass = findClass(args[1]);
        if (rootClass == null)
            throw new CommandException("Can't find class matching " + args[1] + ".", new Object[0]);

        // A wildcard may fit many classes and findClass keeps the first, so the chosen name is
        // echoed back to the sender.
        if (args[1].contains("*"))
            this.reply(sender, "Using class " + rootClass.getName() + ".");

        SearchTarget target = null;
        // Targets are tried in declaration order, and the first whose class is a supertype of
        // rootClass wins, so that order decides when more than one fits.
        for (SearchTarget candidate: SearchTarget.values()) {
            if (candidate.targetClass.isAssignableFrom(rootClass)) {
                target = candidate;
                break;
            }
        }
        if (target == null)
            throw new CommandException("The class " + rootClass.getName() + " isn't of a supported type.", new Object[0]);

        List worlds = new ArrayList();
        if (hasDim) {
            // A valid number with no world behind it ends the command after a message, and nothing
            // is searched.
            World world = SamplerCore.game.getWorld(parseInt(args[2]));
            if (world != null)
                worlds.add(world);
            else {
                this.reply(sender, "The specified dimension id " + args[2] + " is unavailable.");
                return;
            }
        } else
            worlds = SamplerCore.game.getWorlds();

        // Unloaded data is searched only on the server side; on any other side --unloaded is
        // ignored and the loaded search below runs. searchRegions only starts threads, so this
        // branch sends no total here.
        if (unloaded && Environment.getSide() == Side.SERVER) {
            searchRegions(sender, countOnly, chunkCounts, hasDim, worlds, rootClass, meta, filter);
            return;
        }

        // chunkTable and found stay null unless their option is set, and the count methods test
        // them for null to decide whether to group by chunk or collect matches.
        FrequencyTable chunkTable = chunkCounts ? new FrequencyTable() : null;
        List found = clear ? new ArrayList() : null;
        long total = 0;
        for (Iterator worldIter = worlds.iterator(); worldIter.hasNext();) {
            World world = (World)worldIter.next();
            // --ticking walks the world's ticking lists and ignores --meta; otherwise every loaded
            // chunk is scanned, which is the only path that can find blocks.
            if (ticking)
                total += countInWorld(sender, target, rootClass, filter, world, chunkTable, found, countOnly);
            else
                total += countInChunks(sender, target, rootClass, filter, meta, world, chunkTable, found, countOnly);
        }
        // Printed after all worlds are done, so each chunk appears once with its summed count, in
        // the order sortedEntries gives.
        if (chunkTable != null)
            for (Iterator iter = chunkTable.sortedEntries().iterator(); iter.hasNext();) {
                CountedEntry entry = (CountedEntry)iter.next();
                ChunkPosition pos = (ChunkPosition)entry.key;
                this.reply(sender,"Dim " + pos.dimension + ", chunk " + pos.chunkX + " / " + pos.chunkZ + ": " + entry.count);
            }
        // found holds only tile entities and entities, because block matches are handled during
        // the chunk scan and never added. Each tile entity gets func_147468_f on its own world at
        // its coordinates, and each entity gets func_70106_y, only after every world has been
        // scanned.
        if (clear)
            for (Iterator iterator = found.iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                if (object instanceof TileEntity) {
                    TileEntity tileEntity = (TileEntity)object;
                    tileEntity.func_145831_w().func_147468_f(tileEntity.field_145851_c, tileEntity.field_145848_d, tileEntity.field_145849_e);
                } else if (object instanceof Entity)
                    ((Entity)object).func_70106_y();
                else
                    throw new IllegalArgumentException();
            }

        // The total counts every match, whether or not --clear acted on it.
        if (total == 1)
            this.reply(sender, "Found 1 match.");
        else
            this.reply(sender, "Found " + total + " matches.");
    }

    /**
     * Tries the exact name with Class.forName first. Only a name containing * falls back to
     * scanning already loaded classes; that scan returns the first match in the loader's list
     * order, or null.
     */
    private Class findClass(String nameOrPattern) {
        Class rootClass;
        try {
            rootClass = Class.forName(nameOrPattern);
        } catch (ClassNotFoundException e) {
            if (nameOrPattern.contains("*")) {
                // wildcard search among the classes already loaded by this class loader
                Pattern classPattern = Pattern.compile("^" + Pattern.quote(nameOrPattern).replace("*", "\\E.*\\Q") + "$");
                // Only classes already loaded by this class's loader are seen, so a class not yet
                // loaded cannot match a wildcard.
                List loadedClasses = (List)Reflection.getValue(classesField, this.getClass().getClassLoader());
                // Holding the list's own monitor blocks the loader's synchronized additions during the
                // walk, since its iterator fails fast on concurrent changes.
                synchronized (loadedClasses) {
                    Iterator iter = loadedClasses.iterator();
                    while (iter.hasNext()) {
                        Class loadedClass = (Class)iter.next();
                        if (classPattern.matcher(loadedClass.getName()).matches())
                            return loadedClass;
                    }
                }
                return null;
            }

            return null;
        }

        return rootClass;
    }

    /**
     * Scans the world's ticking list for the target: field_147482_g for tile entities and
     * field_72996_f for entities; any other target throws CommandException. Returns this world's
     * match count and also feeds chunkTable or found when they are non-null.
     */
    private static int countInWorld(final ICommandSender sender, final SearchTarget target, Class rootClass, final String filter, final World world, final FrequencyTable chunkTable, final List found, final boolean countOnly) {
        java.util.List collection;
        switch (target) {
            case TileEntity:
                collection = world.field_147482_g;
                break;
            case Entity:
                collection = world.field_72996_f;
                break;
            default:
                throw new CommandException("--ticking is unsupported for " + target.name() + " classes.", new Object[0]);
        }
        // A null list counts as no matches.
        if (collection == null)
            return 0;

        int total = 0;
        for (Iterator elemIter = collection.iterator(); elemIter.hasNext();) {
            Object elem = elemIter.next();
            // The class test runs first, so the NBT serialization in matchesNbt only happens for
            // candidates of the right type.
            if (rootClass.isInstance(elem) && (filter == null || matchesNbt(elem, filter))) {
                // With chunk grouping, each match adds 1 to its chunk and no per-match line is
                // sent; countOnly also suppresses that line.
                if (chunkTable != null) {
                    int chunkX, chunkZ;
                    switch (target) {
                        case TileEntity:
                            // The shift floors the block coordinate to its 16-wide chunk: 37 >> 4
                            // = 2 and -1 >> 4 = -1, while dividing by 16 would give 0 for -1.
                            chunkX = ((TileEntity)elem).field_145851_c >> 4;
                            chunkZ = ((TileEntity)elem).field_145849_e >> 4;
                            break;
                        case Entity:
                            // Entities are keyed by their field_70176_ah and field_70164_aj values
                            // as stored, with no shift.
                            chunkX = ((Entity)elem).field_70176_ah;
                            chunkZ = ((Entity)elem).field_70164_aj;
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    // The key also carries the world's dimension id, which the final report
                    // prints.
                    chunkTable.add(new ChunkPosition(world.field_73011_w.field_76574_g, chunkX, chunkZ), 1);
                } else if (!countOnly) {
                    if (elem instanceof TileEntity)
                        sendTileEntityInfo(sender, (TileEntity)elem);
                    else if (elem instanceof Entity)
                        sendEntityInfo(sender, (Entity)elem);
                }
                // found is filled for --clear in every reporting mode.
                if (found != null)
                    found.add(elem);
                ++total;
            }
        }
        return total;
    }

    /**
     * Scans every loaded chunk the proxy returns for this world and counts matches of the target
     * kind. Lines are sent per match only when neither chunk grouping nor countOnly is active. A
     * chunk's count is how far total grew past startTotal.
     */
    private static int countInChunks(final ICommandSender sender, final SearchTarget target, Class rootClass, final String filter, final int meta, final World world, final FrequencyTable chunkTable, final List found, final boolean countOnly) {
        int total = 0;
        for (Iterator chunkIter = SamplerCore.game.getChunks(world).iterator(); chunkIter.hasNext();) {
            Chunk chunk = (Chunk)chunkIter.next();
            final int startTotal = total;
            switch (target) {
                case TileEntity:
                    // Tile entities come from the values of the chunk's map, in that map's
                    // iteration order.
                    for (Iterator teIter = chunk.field_150816_i.values().iterator(); teIter.hasNext();) {
                        TileEntity te = (TileEntity)teIter.next();
                        if (rootClass.isInstance(te) && (filter == null || matchesNbt(te, filter))) {
                            if (chunkTable == null && !countOnly)
                                sendTileEntityInfo(sender, te);
                            if (found != null)
                                found.add(te);
                            ++total;
                        }
                    }
                    break;
                case Entity:
                    List[] entityLists;
                    // field_76645_j is an array of entity lists, and every list in it is walked in
                    // turn.
                    for (int i = 0, length = (entityLists = chunk.field_76645_j).length; i < length; ++i) {
                        List entityList = entityLists[i];
                        for (Iterator enIter = entityList.iterator(); enIter.hasNext();) {
                            Entity entity = (Entity)enIter.next();
                            if (rootClass.isInstance(entity) && (filter == null || matchesNbt(entity, filter))) {
                                if (chunkTable == null && !countOnly)
                                    sendEntityInfo(sender, entity);
                                if (found != null)
                                    found.add(entity);
                                ++total;
                            }
                        }
                    }
                    break;
                // Blocks are matched by class and by the optional meta only; the --filter path is
                // never applied here.
                case Block:
                    final int dimension = world.field_73011_w.field_76574_g;
                    ExtendedBlockStorage[] blockStorageArray;
                    // Null sections are skipped, and each present section is a 16x16x16 cube
                    // visited by y, then z, then x.
                    for (int i = 0, length = (blockStorageArray = chunk.func_76587_i()).length; i < length; ++i) {
                        ExtendedBlockStorage blockStorage = blockStorageArray[i];
                        if (blockStorage != null)
                            for (int y = 0; y < 16; y++)
                                for (int z = 0; z < 16; z++)
                                    for (int x = 0; x < 16; x++)
                                        if (rootClass.isInstance(blockStorage.func_150819_a(x, y, z))) {
                                            int blockMeta = blockStorage.func_76665_b(x, y, z);
                                            // Integer.MIN_VALUE means no --meta was given, so
                                            // every meta passes; otherwise a different meta skips
                                            // the cell without counting it.
                                            if (meta != Integer.MIN_VALUE && blockMeta != meta)
                                               continue;
                                            // World coordinates come from the chunk and section
                                            // offsets. Chunk x -2 and local x 3 give (-2 << 4) + 3
                                            // = -29, and a section whose func_76662_d is 64 with
                                            // local y 5 gives 69.
                                            if (chunkTable == null && !countOnly)
                                                sender.func_145747_a(new ChatComponentText(formatBlockInfoWithMeta(dimension, (chunk.field_76635_g << 4) + x, blockStorage.func_76662_d() + y, (chunk.field_76647_h << 4) + z, blockMeta, rootClass)));
                                            // Blocks are never added to found; with --clear,
                                            // func_147468_f is called on the world at the cell's
                                            // coordinates right away, during the scan.
                                            if (found != null)
                                                world.func_147468_f((chunk.field_76635_g << 4) + x, blockStorage.func_76662_d() + y, (chunk.field_76647_h << 4) + z);
                                            ++total;
                                        }
                    }
                    break;
            }
            // A chunk gets one entry holding its delta, and chunks without matches are left out;
            // for example, total going from 7 to 10 adds 3.
            if (chunkTable != null && total != startTotal)
                chunkTable.add(new ChunkPosition(world.field_73011_w.field_76574_g, chunk.field_76635_g, chunk.field_76647_h), total - startTotal);
        }
        return total;
    }

    /**
     * Sends one line from formatBlockInfo with the dimension of the tile entity's own world and
     * its integer coordinates.
     */
    private static void sendTileEntityInfo(final ICommandSender sender, final TileEntity tileEntity) {
        sender.func_145747_a(new ChatComponentText(formatBlockInfo(tileEntity.func_145831_w().field_73011_w.field_76574_g, tileEntity.field_145851_c, tileEntity.field_145848_d, tileEntity.field_145849_e, tileEntity.getClass())));
    }

    private static String formatBlockInfo(final Integer dimension, final int x, final int y, final int z, final Class elemClass) {
        // Output looks like dim 0: 10/64/-5: some.Class. The dimension uses %s, so a null Integer
        // prints as null instead of failing.
        return String.format("dim %s: %d/%d/%d: %s", dimension, x, y, z, elemClass.getName());
    }

    /**
     * Like sendTileEntityInfo, but it uses the entity's world and its double position.
     */
    private static void sendEntityInfo(final ICommandSender sender, final Entity entity) {
        sender.func_145747_a(new ChatComponentText(formatEntityInfo(entity.field_70170_p.field_73011_w.field_76574_g, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, entity.getClass())));
    }

    private static String formatEntityInfo(final Integer dimension, final double x, final double y, final double z, final Class elemClass) {
        // Each coordinate is printed with one decimal, so 12 and -3.46 become 12.0 and -3.5.
        return String.format("dim %s: %.1f/%.1f/%.1f: %s", dimension, x, y, z, elemClass.getName());
    }

    static String formatBlockInfoWithMeta(final Integer dimension, final int x, final int y, final int z, final int meta, final Class elemClass) {
        // Same layout as formatBlockInfo with @meta appended, for example dim 0: 10/64/-5:
        // some.Class@3; the block scan in countInChunks uses it.
        return String.format("dim %s: %d/%d/%d: %s@%d", dimension, x, y, z, elemClass.getName(), meta);
    }

    /**
     * Builds a map from region directory to dimension id, starts one SearchTask thread per
     * directory and returns without waiting. The threads share the total, the remaining-task
     * counter and the optional chunk table map.
     */
    private static void searchRegions(final ICommandSender sender, final boolean countOnly, final boolean chunkCounts, final boolean hasDim, final Iterable worlds, final Class rootClass, final int meta, final String filter) {
        final Map dirDimensionMap = new HashMap();
        // With no dimension given, the save root is probed. Its own region directory is taken as
        // dimension 0. Each subdirectory holding region files is added with the id from its DIM or
        // DIM_MYST name, or null when neither pattern fits.
        if (!hasDim) {
            final File saveRootDirectory = DimensionManager.getCurrentSaveRootDirectory();
            if (saveRootDirectory != null && saveRootDirectory.exists() && saveRootDirectory.isDirectory()) {
                dirDimensionMap.put(new File(saveRootDirectory, "region"), 0);
                File[] files;
                for (int i = 0, length = (files = saveRootDirectory.listFiles()).length; i < length; ++i) {
                    final File file = files[i];
                    final File regionDir;
                    if (file.isDirectory() && hasRegionFiles(regionDir = new File(file, "region"))) {
                        final String fileName = file.getName();
                        final Matcher dimMatcher;
                        final Matcher dimMystMatcher;
                        dirDimensionMap.put(regionDir,
                                (dimMatcher = DIM_PATTERN.matcher(fileName)).matches() ? Integer.valueOf(dimMatcher.group(1)) :
                                (dimMystMatcher = DIM_MYST_PATTERN.matcher(fileName)).matches() ? Integer.valueOf(dimMystMatcher.group(1)) : null);
                    }
                }
            } else
                reply(sender, "Can't determine the save root directory.");
        }
        // Each world backed by ChunkProviderServer and AnvilChunkLoader adds its own region
        // directory with its real dimension id. Because File keys compare by path, this replaces a
        // null or guessed id from the root scan for an identical path.
        for (Iterator worldIterator = worlds.iterator(); worldIterator.hasNext();) {
            final World world = (World)worldIterator.next();
            final IChunkProvider chunkProvider;
            final ChunkProviderServer chunkProviderServer;
            if ((chunkProvider = world.func_72863_F()) instanceof ChunkProviderServer && (chunkProviderServer = (ChunkProviderServer)chunkProvider).field_73247_e instanceof AnvilChunkLoader) {
                final AnvilChunkLoader anvilChunkLoader = (AnvilChunkLoader)chunkProviderServer.field_73247_e;
                File regionDir;
                if (hasRegionFiles(regionDir = new File(anvilChunkLoader.field_75825_d, "region")))
                    dirDimensionMap.put(regionDir, world.field_73011_w.field_76574_g);
            }
        }
        // Concurrent types are used because several SearchTask threads receive these same objects.
        final ConcurrentHashMap chunkTableMap = chunkCounts ? new ConcurrentHashMap() : null;
        // Starts at the number of directories, which is also the number of tasks started below;
        // each task receives this counter.
        final AtomicInteger remainingTasks = new AtomicInteger(dirDimensionMap.size());
        final AtomicLong total = new AtomicLong();
        for (Iterator regionMapIter = dirDimensionMap.entrySet().iterator(); regionMapIter.hasNext();) {
            Map.Entry regionMapEntry = (Map.Entry)regionMapIter.next();
            // The map value may be null for a directory whose name fit neither DIM pattern.
            Environment.startThread(new SearchTask(sender, countOnly, chunkTableMap, total, (File)regionMapEntry.getKey(), (Integer)regionMapEntry.getValue(), rootClass, meta, filter, remainingTasks), "sampler find thread");
        }
    }

    /**
     * Returns true when the directory exists and holds at least one readable regular file named
     * like r.-1.2.mca; subdirectories and other files are ignored.
     */
    private static boolean hasRegionFiles(final File regionDir) {
        if (!regionDir.exists() || !regionDir.isDirectory())
            return false;

        File[] files;
        for (int i = 0, length = (files = regionDir.listFiles()).length; i < length; ++i) {
            final File file = files[i];
            if (!file.isDirectory() && file.canRead() && REGION_FILE_PATTERN.matcher(file.getName()).matches())
                return true;
        }
        return false;
    }

    /**
     * Serializes the candidate into a fresh compound, using func_145841_b for tile entities or
     * func_70109_d for entities, then matches the path against that tree. Any other type throws
     * IllegalArgumentException, and the whole object is serialized on every call.
     */
    private static boolean matchesNbt(final Object elem, final String path) {
        final NBTTagCompound elemNbt = new NBTTagCompound();
        if (elem instanceof TileEntity)
            ((TileEntity)elem).func_145841_b(elemNbt);
        else if (elem instanceof Entity)
            ((Entity)elem).func_70109_d(elemNbt);
        else
            throw new IllegalArgumentException();

        return matchesNbtPath(elemNbt, path);
    }

    // path syntax: name.name[index or *]=value, separators may be escaped with a backslash
    static boolean matchesNbtPath(final NBTTagCompound rootTag, final String path) {
        int previousPos = 0;
        int nextPos;
        PathSeparator previousSeparator = PathSeparator.DOT;
        // The frontier starts as one compound, so the first segment acts as a key lookup.
        Class tagClass = NBTTagCompound.class;
        List inputTags = new ArrayList();
        inputTags.add(rootTag);
        do {
            nextPos = findPathSeparator(path, previousPos);
            // Backslashes are dropped only after splitting, so a\.b names the key a.b.
            String tagName = path.substring(previousPos, nextPos).replace("\\", "");
            switch (previousSeparator) {
                case DOT: {
                    // A key step needs a frontier of compounds. If the previous step reached a
                    // list or widened the class to NBTPrimitive or NBTBase, this throws with the
                    // segment's start position.
                    if (tagClass != NBTTagCompound.class)
                        throw new CommandException("expected compound tag for pos " + previousPos + ", got " + tagClass.getName(), new Object[0]);

                    Class subClass = null;
                    for (ListIterator iter = inputTags.listIterator(); iter.hasNext();) {
                        NBTTagCompound tagCompound = (NBTTagCompound)iter.next();
                        // Each compound is replaced in place by its child of that name, and
                        // compounds lacking it are dropped, so the frontier narrows.
                        NBTBase tag = tagCompound.func_74781_a(tagName);
                        if (tag == null) {
                            iter.remove();
                            continue;
                        }
                        // Mixed child types widen the class: two numeric kinds give NBTPrimitive
                        // and anything else gives NBTBase, after which only a value comparison can
                        // follow without throwing.
                        if (subClass == null)
                            subClass = tag.getClass();
                        else if (!subClass.isAssignableFrom(tag.getClass())) {
                            if (NBTBase.NBTPrimitive.class.isAssignableFrom(subClass) && NBTBase.NBTPrimitive.class.isAssignableFrom(tag.getClass()))
                                subClass = NBTBase.NBTPrimitive.class;
                            else
                                subClass = NBTBase.class;
                        }
                        iter.set(tag);
                    }
                    // No compound had the key, so the path cannot match.
                    if (inputTags.isEmpty())
                        return false;
                    tagClass = subClass;
                    break;
                }
                case OPEN_BRACKET: {
                    // Only a frontier whose class is exactly NBTTagList can be indexed.
                    if (tagClass != NBTTagList.class)
                        throw new CommandException("expected list tag for pos " + previousPos + ", got " + tagClass.getName(), new Object[0]);

                    Class subClass = null;
                    final boolean allIndices = "*".equals(tagName);
                    // * selects every element; otherwise the segment must be a decimal number, or
                    // Integer.valueOf throws NumberFormatException.
                    final int listIndex = allIndices ? -1 : Integer.valueOf(tagName);
                    for (ListIterator iter = inputTags.listIterator(); iter.hasNext();) {
                        NBTTagList tagList = (NBTTagList)iter.next();
                        List collectedTags = new ArrayList();
                        tagList = (NBTTagList)tagList.func_74737_b();
                        // With *, func_74744_a(0) is called on the list from func_74737_b until
                        // func_74745_c reaches zero, collecting elements front to back. With an
                        // index, one element is taken only if the index is below func_74745_c; a
                        // list that is too short is dropped.
                        if (allIndices) {
                            while (tagList.func_74745_c() > 0)
                                collectedTags.add(tagList.func_74744_a(0));
                        } else if (listIndex < tagList.func_74745_c()) {
                            collectedTags.add(tagList.func_74744_a(listIndex));
                        }
                        if (collectedTags.isEmpty()) {
                            iter.remove();
                            continue;
                        }
                        boolean first = true;
                        for (Iterator tagIter = collectedTags.iterator(); tagIter.hasNext();) {
                            NBTBase tag = (NBTBase)tagIter.next();
                            if (subClass == null)
                                subClass = tag.getClass();
                            else if (!subClass.isAssignableFrom(tag.getClass())) {
                                if (NBTBase.NBTPrimitive.class.isAssignableFrom(subClass) && NBTBase.NBTPrimitive.class.isAssignableFrom(tag.getClass()))
                                    subClass = NBTBase.NBTPrimitive.class;
                                else
                                    subClass = NBTBase.class;
                            }

                            // The first collected element replaces the list at the cursor, and the
                            // rest go in through ListIterator.add, which puts them before the
                            // cursor. This loop therefore does not revisit them, and the frontier
                            // keeps list order.
                            if (first) {
                                first = false;
                                iter.set(tag);
                            } else
                                iter.add(tag);
                        }
                    }
                    if (inputTags.isEmpty())
                        return false;
                    tagClass = subClass;
                    break;
                }
                case EQUALS:
                    // One matching tag in the frontier is enough. The value runs only to the next
                    // unescaped separator, so a decimal has to be written 1\.5; written as 1.5,
                    // only 1 is compared.
                    for (Iterator iter = inputTags.iterator(); iter.hasNext();) {
                        NBTBase tag = (NBTBase)iter.next();
                        if (tag instanceof NBTBase.NBTPrimitive) {
                            try {
                                // Integer kinds compare as long and floating kinds as double, the
                                // value parsed as a float for a float tag, so =2 matches a byte or
                                // long holding 2 and =0\.1 a float holding 0.1. A
                                // value Long.valueOf cannot parse, such as 2\.5 against an int, is
                                // skipped by the catch.
                                if (tag instanceof NBTTagByte || tag instanceof NBTTagShort || tag instanceof NBTTagInt || tag instanceof NBTTagLong) {
                                    if (Long.valueOf(tagName) == ((NBTBase.NBTPrimitive)tag).func_150291_c())
                                        return true;
                                } else if (tag instanceof NBTTagFloat || tag instanceof NBTTagDouble) {
                                    if ((tag instanceof NBTTagFloat ? Float.valueOf(tagName).doubleValue() : Double.valueOf(tagName)) == ((NBTBase.NBTPrimitive)tag).func_150286_g())
                                        return true;
                                }
                            } catch (NumberFormatException e) {
                                // a non-numeric value never matches a numeric tag
                            }
                        } else if (tag instanceof NBTTagString) {
                            String value = ((NBTTagString)tag).func_150285_a_();
                            // Strings match exactly, or by suffix when the value starts with *:
                            // =*Chest matches EnderChest, and a lone * matches any string.
                            if (tagName.equals(value) || tagName.startsWith("*") && value.endsWith(tagName.substring(1)))
                                return true;
                        }
                    }
                    // Lists, compounds and values that don't match end the search here; = is
                    // always the last step evaluated.
                    return false;
            }
            // The character that ended this segment decides how the next one is read. ] leads to a
            // step with no case, which lets [n] be followed by . or =.
            if (nextPos < path.length())
                switch (path.charAt(nextPos)) {
                    case '.':
                        previousSeparator = PathSeparator.DOT;
                        break;
                    case '[':
                        previousSeparator = PathSeparator.OPEN_BRACKET;
                        break;
                    case ']':
                        previousSeparator = PathSeparator.CLOSE_BRACKET;
                        break;
                    case '=':
                        previousSeparator = PathSeparator.EQUALS;
                        break;
                }
            previousPos = nextPos + 1;
        } while (nextPos < path.length());
        // Reached only when the path has no =, so every key and index existed in at least one
        // branch; for example, CustomName is true whenever that tag is present.
        return true;
    }

    /**
     * Returns the index of the first . [ ] or = at or after start that is not directly preceded by
     * a backslash, or path.length() when none is left. For a\.b[0] from 0 it returns 4.
     */
    private static int findPathSeparator(final String path, final int start) {
        char lastChar = '\0';
        for (int i = start, l = path.length(); i < l; ++i) {
            final char ch = path.charAt(i);
            if (lastChar != '\\' && (ch == '.' || ch == '[' || ch == ']' || ch == '='))
                return i;
            lastChar = ch;
        }
        return path.length();
    }

    static {
        // Looked up once when the class loads; findClass reads the list this field holds on
        // every wildcard lookup.
        classesField = Reflection.getField(ClassLoader.class, "classes");
    }
}
