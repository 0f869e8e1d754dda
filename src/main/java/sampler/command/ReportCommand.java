/*
 * Defines the "report" subcommand, which checks that the sampler is idle and that the output file
 * can be written, then gathers data on the calling thread. It builds a class index from the
 * classes held by the system class loader and by the class loader of World. It also snapshots
 * every world's chunks, tile entities and entities, recording each class as a position in that
 * index. These results go to a ReportGenerator on a new thread, which samples, writes the file and
 * can start an upload. The index must be built before the world snapshot, because snapshotWorlds
 * resolves class names through it.
 */
package sampler.command;

import cpw.mods.fml.common.Loader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

import sampler.SamplerCore;
import sampler.platform.Environment;
import sampler.snapshot.ChunkSnapshot;
import sampler.snapshot.ClassIndex;
import sampler.snapshot.ClassInfo;
import sampler.snapshot.DimensionSnapshot;
import sampler.snapshot.EntitySnapshot;
import sampler.snapshot.TileEntitySnapshot;
import sampler.snapshot.WorldSnapshots;
import sampler.upload.ReportUploader;
import sampler.util.Reflection;

public class ReportCommand extends BaseCommand
{
    /**
     * Allocates the 32-byte cipherKey once at class load; ReportGenerator passes it to
     * CipherUtil.encrypt for every report body.
     */
    static
    {
        // Key for encrypting report bodies (placeholder)
        cipherKey = new byte[32];
    }

    @Override
    public final String getName()
    {
        return "report";
    }


    @Override
    public final String getUsage()
    {
        return "<filename> [--download]";
    }


    @Override
    public final boolean isValidArgs(String args[])
    {
        // execute reads the file name from args[1], so args[0] holds the subcommand name and
        // exactly one positional argument is expected, with "download" as the only accepted flag.
        return checkArgs(args, 2, 2, "download");
    }


    @Override
    public final void execute(CommandContext context, ICommandSender sender, String args[])
    {
        // The download check runs before anything else, so an unavailable upload is refused at
        // once instead of after the whole sampling run.
        boolean download = parseFlags(args).containsKey("download");
        if(download && !ReportUploader.isAvailable(sender))
        {
            throw new CommandException("The download feature is unavailable.", new Object[0]);
        }
        // This only gives an early answer; ReportGenerator checks again through sampler.start,
        // which reports the busy case on its own.
        if(SamplerCore.sampler.isRunning())
        {
            throw new CommandException("The sampler is already running.", new Object[0]);
        }
        File file;
        // A null result from getOutputFile means the name can't be written, so no thread starts
        // and the sender is only told why.
        if((file = Environment.getOutputFile(args[1], "srp")) != null)
        {
            // The index is built first because snapshotWorlds and the generator's mod list both
            // look up class names in it.
            ClassIndex classindex = collectClasses();
            // The mod list, game arguments, metadata and world snapshots are all taken here before
            // the thread starts, so the generation thread only receives data that is already
            // collected.
            Environment.startThread(new ReportGenerator(sender, Environment.getEffectiveSide(), file, download, SamplerCore.game.getArguments(), classindex, Loader.instance().getModList(), SamplerCore.game.getMetadata(), snapshotWorlds(classindex)), "sampler report generation thread");
        } else
        {
            reply(sender, (new StringBuilder()).append("The file ").append(args[1]).append(" can't be written.").toString());
            return;
        }
    }

    // Indexes every class already loaded by the system and the launch class loader.
    private static ClassIndex collectClasses()
    {
        // The assert runs only when assertions are enabled; the cast on the next lines relies on
        // World's loader being the launch class loader either way.
        assert World.class.getClassLoader() instanceof LaunchClassLoader;
        Field field;
        // Reads ClassLoader's private "classes" list by reflection, and reuses the same Field
        // for the second loader.
        List systemClasses = (List)Reflection.getValue(field = Reflection.getField(ClassLoader.class, "classes"), ClassLoader.getSystemClassLoader());
        List launchClasses = (List)Reflection.getValue(field, World.class.getClassLoader());
        // Classes from the system loader are added before those from the launch loader, which
        // fixes their order in the index.
        Class classArrays[][] = {
            (Class[])systemClasses.toArray(new Class[0]), (Class[])launchClasses.toArray(new Class[0])
        };
        ClassIndex classindex = new ClassIndex();
        String noInterfaces[] = new String[0];
        for(int i = 0; i < 2; i++)
        {
            Class classes[];
            int classCount = (classes = classArrays[i]).length;
            for(int j = 0; j < classCount; j++)
            {
                Class clazz = classes[j];
                Class superclass = clazz.getSuperclass();
                // getSuperclass returns null for Object, interfaces and primitives; the class is
                // then recorded as its own superclass, so the superclass name is never null.
                if(superclass == null)
                {
                    superclass = clazz;
                }
                Class interfaces[] = clazz.getInterfaces();
                String interfaceNames[];
                if(interfaces.length == 0)
                {
                    // Every class without interfaces shares one empty array instead of allocating
                    // its own.
                    interfaceNames = noInterfaces;
                } else
                {
                    interfaceNames = new String[interfaces.length];
                    for(int k = 0; k < interfaces.length; k++)
                    {
                        interfaceNames[k] = interfaces[k].getName();
                    }

                }
                // Each ClassInfo is also given the index it belongs to.
                classindex.classes.add(new ClassInfo(clazz.getName(), superclass.getName(), interfaceNames, classindex));
            }

        }

        return classindex;
    }

    /**
     * Builds one DimensionSnapshot per world, grouping tile entities and entities under their
     * loaded chunk. Each one is flagged by whether the world's own lists also hold it, and objects
     * found only in the world lists are kept at dimension level.
     */
    private static WorldSnapshots snapshotWorlds(ClassIndex classindex)
    {
        WorldSnapshots worldsnapshots = new WorldSnapshots();
        for(Iterator iterator = SamplerCore.game.getWorlds().iterator(); iterator.hasNext();)
        {
            World world = (World)iterator.next();
            DimensionSnapshot dimensionsnapshot = new DimensionSnapshot(world.field_73011_w.field_76574_g, world.field_73011_w.func_80007_l());
            // Copying into sets gives cheap removal and merges duplicates; if a list holds 10
            // entries with one listed twice, the set has 9 and the warning below logs size 10 and
            // unique contents 9.
            Set worldTileEntities = new HashSet(world.field_147482_g);
            Set worldEntities = new HashSet(world.field_72996_f);
            if(worldTileEntities.size() != world.field_147482_g.size())
            {
                SamplerCore.logger.warn(String.format("World.loadedTileEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", new Object[] {
                    Integer.valueOf(world.field_73011_w.field_76574_g), Integer.valueOf(world.field_147482_g.size()), Integer.valueOf(worldTileEntities.size()), world.field_147482_g.getClass().getName()
                }));
            }
            if(worldEntities.size() != world.field_72996_f.size())
            {
                SamplerCore.logger.warn(String.format("World.loadedEntityList is inconsistent, dim: %d, size: %d, unique contents: %d, cls: %s.", new Object[] {
                    Integer.valueOf(world.field_73011_w.field_76574_g), Integer.valueOf(world.field_72996_f.size()), Integer.valueOf(worldEntities.size()), world.field_72996_f.getClass().getName()
                }));
            }
            Iterator chunkIterator = SamplerCore.game.getChunks(world).iterator();
            do
            {
                if(!chunkIterator.hasNext())
                {
                    break;
                }
                Chunk chunk = (Chunk)chunkIterator.next();
                ArrayList tileEntities = new ArrayList();
                Iterator tileEntityIterator = chunk.field_150816_i.values().iterator();
                while(tileEntityIterator.hasNext()) 
                {
                    TileEntity tileentity = (TileEntity)tileEntityIterator.next();
                    // remove returns true only the first time, so a tile entity missing from the
                    // world list, or one met again in a second chunk, is flagged false.
                    boolean inWorldList = worldTileEntities.remove(tileentity);
                    tileEntities.add(new TileEntitySnapshot(tileentity.field_145851_c, tileentity.field_145848_d, tileentity.field_145849_e, classindex.indexOf(tileentity.getClass().getName()), inWorldList));
                }
                ArrayList entities = new ArrayList();
                // Entities are taken from every one of the chunk's entity lists and matched
                // against the world set in the same way as tile entities.
                List entityLists[] = chunk.field_76645_j;
                int listCount = entityLists.length;
                for(int i = 0; i < listCount; i++)
                {
                    List list = entityLists[i];
                    for(Iterator entityIterator = list.iterator(); entityIterator.hasNext();)
                    {
                        Entity entity = (Entity)entityIterator.next();
                        boolean inWorldList = worldEntities.remove(entity);
                        entities.add(new EntitySnapshot(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, classindex.indexOf(entity.getClass().getName()), inWorldList));
                    }

                }

                // The arrays are sized exactly to the collected lists; a chunk with nothing in it
                // still gets a snapshot with two empty arrays.
                dimensionsnapshot.chunks.add(new ChunkSnapshot(chunk.field_76635_g, chunk.field_76647_h, (TileEntitySnapshot[])tileEntities.toArray(new TileEntitySnapshot[tileEntities.size()]), (EntitySnapshot[])entities.toArray(new EntitySnapshot[entities.size()])));
            } while(true);
            // What remains is in the world's lists but in no loaded chunk.
            Iterator leftoverIterator = worldTileEntities.iterator();
            do
            {
                if(!leftoverIterator.hasNext())
                {
                    break;
                }
                TileEntity tileentity = (TileEntity)leftoverIterator.next();
                // These are always flagged true because they were taken from the world's own list.
                dimensionsnapshot.tileEntities.add(new TileEntitySnapshot(tileentity.field_145851_c, tileentity.field_145848_d, tileentity.field_145849_e, classindex.indexOf(tileentity.getClass().getName()), true));
            } while(true);
            leftoverIterator = worldEntities.iterator();
            do
            {
                if(!leftoverIterator.hasNext())
                {
                    break;
                }
                Entity entity = (Entity)leftoverIterator.next();
                dimensionsnapshot.entities.add(new EntitySnapshot(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, classindex.indexOf(entity.getClass().getName()), true));
            } while(true);
            // The dimension is added only after its chunks and leftover objects are all recorded.
            worldsnapshots.dimensions.add(dimensionsnapshot);
        }

        return worldsnapshots;
    }

    static final byte cipherKey[];

}
