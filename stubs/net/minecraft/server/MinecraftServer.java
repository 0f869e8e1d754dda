/*
 * Stand-in for Minecraft's server. It loads every chunk of the save in <game dir>/world (region/
 * is dimension 0, DIM-1/ and DIM1/ the others), after generating and saving a small flat world
 * where there is none. It ticks 20 times a second, posting FML's tick events, and runs the lines
 * typed on standard input as the player's chat: "/name args" runs a registered command. It stops
 * when the input ends.
 */
package net.minecraft.server;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagByteArray;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagShort;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraftforge.common.DimensionManager;

public class MinecraftServer implements Runnable {
    /**
     * What the generated save holds: dimension, kind, x, y, z, then for blocks their meta, a name
     * ("-" for none) and items as id x count.
     */
    private static final String[] GENERATED = {
        "0 Chest 2 4 3 2 Loot 264x3", "0 Chest 5 4 3 3 - 1x64 4x12", "0 Chest 8 4 3 2 -", "0 Chest 3 4 -2 5 - 265x5",
        "0 Chest -4 4 -6 4 Stash", "0 Furnace 2 4 8 3 -", "0 Furnace -7 4 5 2 -", "0 Sign 4 4 8 0 Hello", "0 Sign -2 4 -3 8 Welcome",
        "0 Pig 6 4 10", "0 Pig -5 4 7", "0 Pig 9 4 -6", "-1 Chest 1 4 1 2 Nether_Loot 89x16", "-1 Furnace 3 4 1 3 -", "-1 Pig 5 4 5"
    };
    public static final Object END_OF_INPUT = new Object();
    private static MinecraftServer instance;
    private final Map commands = new HashMap();
    public final Queue tasks = new ConcurrentLinkedQueue();
    public final List players = new ArrayList();
    private volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setName("Server thread");
        FMLCommonHandler.instance().side = Side.SERVER;
        Loader.instance().loadMods();
        MinecraftServer server = new MinecraftServer();
        readInput(server.tasks);
        server.run();
    }

    public MinecraftServer() throws Exception {
        instance = this;
        players.add(new EntityPlayer());
        File save = new File(Launch.minecraftHome, func_71270_I());
        if (!new File(save, "region").isDirectory())
            generate(save);
        for (int dimension = -1; dimension <= 1; dimension++) {
            File folder = dimension == 0 ? save : new File(save, "DIM" + dimension);
            if (new File(folder, "region").isDirectory())
                DimensionManager.setWorld(dimension, new World(folder, dimension));
        }
        Loader.instance().post(new FMLServerStartingEvent(this));
        System.out.println("Done, the server is running.");
    }

    public static MinecraftServer func_71276_C() {
        return instance;
    }

    public String func_71273_Y() {
        // Fixed here; Minecraft's dedicated server reads this text from the motd setting in
        // server.properties.
        return "A Minecraft Server";
    }

    public int func_71233_x() {
        // Counts this list, filled with one local player at construction; Minecraft counts the
        // players connected to the server.
        return players.size();
    }

    public String func_71270_I() {
        // Fixed here; Minecraft's dedicated server takes the save folder name from level-name in
        // server.properties.
        return "world";
    }

    public void registerCommand(ICommand command) {
        // Only the name is mapped, and a second command of that name replaces the first;
        // Minecraft's command handler also maps each alias.
        commands.put(command.func_71517_b(), command);
    }

    /**
     * Reads standard input on a thread of its own, putting each line, and at the end
     * END_OF_INPUT, into the queue.
     */
    public static void readInput(final Queue queue) {
        Thread thread = new Thread("input reader") {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null)
                        queue.add(line);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                queue.add(END_OF_INPUT);
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        EventBus bus = FMLCommonHandler.instance().bus();
        long nextTick = System.nanoTime();
        while (running) {
            bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            Object task;
            // Each typed line runs with the first player as sender; Minecraft's dedicated server
            // runs console lines with the server itself as sender.
            while ((task = tasks.poll()) != null) {
                // Ends the loop after this tick; Minecraft's dedicated server keeps running when
                // its console input ends.
                if (task == END_OF_INPUT)
                    running = false;
                else if (task instanceof Runnable)
                    ((Runnable)task).run();
                else
                    execute((ICommandSender)players.get(0), (String)task);
            }
            World[] worlds = DimensionManager.getWorlds();
            for (int i = 0; i < worlds.length; i++)
                worlds[i].tick();
            bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            nextTick += 50000000L;
            long wait = nextTick - System.nanoTime();
            // A late tick resets the schedule, so missed ticks are dropped; Minecraft runs extra
            // ticks to catch up.
            try {
                if (wait > 0)
                    Thread.sleep(wait / 1000000L, (int)(wait % 1000000L));
                else
                    nextTick = System.nanoTime();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void execute(ICommandSender sender, String line) {
        if (!line.startsWith("/")) {
            System.out.println("<Player> " + line);
            return;
        }
        String[] words = line.substring(1).split(" ");
        ICommand command = (ICommand)commands.get(words[0]);
        try {
            if (command == null)
                throw new CommandException("Unknown command. Try /help for a list of commands");
            // No permission check is made; Minecraft's command handler first asks the command
            // whether the sender may use it.
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText(e.getMessage()));
        } catch (RuntimeException e) {
            sender.func_145747_a(new ChatComponentText("An unknown error occurred while attempting to perform this command"));
            e.printStackTrace();
        }
    }

    /**
     * Saves four chunks around 0/0 in dimensions 0 and -1: stone up to y 3, and the chests,
     * furnaces, signs and pigs that GENERATED lists.
     */
    private static void generate(File save) throws IOException {
        for (int dimension = 0; dimension >= -1; dimension--) {
            File regionFolder = new File(save, dimension == 0 ? "region" : "DIM-1/region");
            regionFolder.mkdirs();
            for (int chunkX = -1; chunkX <= 0; chunkX++) {
                for (int chunkZ = -1; chunkZ <= 0; chunkZ++) {
                    byte[] blocks = new byte[4096], data = new byte[2048];
                    Arrays.fill(blocks, 0, 1024, (byte)1);
                    NBTTagList tileEntities = new NBTTagList(), entities = new NBTTagList();
                    for (int i = 0; i < GENERATED.length; i++) {
                        String[] thing = GENERATED[i].split(" ");
                        int x = Integer.parseInt(thing[2]), y = Integer.parseInt(thing[3]), z = Integer.parseInt(thing[4]);
                        if (Integer.parseInt(thing[0]) != dimension || x >> 4 != chunkX || z >> 4 != chunkZ)
                            continue;
                        NBTTagCompound tag = new NBTTagCompound();
                        tag.func_74782_a("id", new NBTTagString(thing[1]));
                        if (thing[1].equals("Pig")) {
                            NBTTagList pos = new NBTTagList();
                            pos.func_74742_a(new NBTTagDouble(x + 0.5));
                            pos.func_74742_a(new NBTTagDouble(y));
                            pos.func_74742_a(new NBTTagDouble(z + 0.5));
                            tag.func_74782_a("Pos", pos);
                            tag.func_74782_a("Health", new NBTTagFloat(10));
                            entities.func_74742_a(tag);
                            continue;
                        }
                        int index = y << 8 | (z & 15) << 4 | x & 15, meta = Integer.parseInt(thing[5]);
                        blocks[index] = (byte)(thing[1].equals("Chest") ? 54 : thing[1].equals("Furnace") ? 61 : 63);
                        data[index >> 1] |= meta << ((index & 1) << 2);
                        tag.func_74782_a("x", new NBTTagInt(x));
                        tag.func_74782_a("y", new NBTTagInt(y));
                        tag.func_74782_a("z", new NBTTagInt(z));
                        String name = thing[6].replace('_', ' ');
                        if (thing[1].equals("Sign")) {
                            for (int line = 1; line <= 4; line++)
                                tag.func_74782_a("Text" + line, new NBTTagString(line == 1 ? name : ""));
                            tileEntities.func_74742_a(tag);
                            continue;
                        }
                        if (!name.equals("-"))
                            tag.func_74782_a("CustomName", new NBTTagString(name));
                        NBTTagList items = new NBTTagList();
                        for (int slot = 0; slot + 7 < thing.length; slot++) {
                            String[] item = thing[slot + 7].split("x");
                            NBTTagCompound stack = new NBTTagCompound();
                            stack.func_74782_a("Slot", new NBTTagByte((byte)slot));
                            stack.func_74782_a("id", new NBTTagShort(Short.parseShort(item[0])));
                            stack.func_74782_a("Count", new NBTTagByte(Byte.parseByte(item[1])));
                            stack.func_74782_a("Damage", new NBTTagShort((short)0));
                            items.func_74742_a(stack);
                        }
                        tag.func_74782_a("Items", items);
                        if (thing[1].equals("Furnace"))
                            tag.func_74782_a("BurnTime", new NBTTagShort((short)0));
                        tileEntities.func_74742_a(tag);
                    }
                    NBTTagCompound section = new NBTTagCompound();
                    section.func_74782_a("Y", new NBTTagByte((byte)0));
                    section.func_74782_a("Blocks", new NBTTagByteArray(blocks));
                    section.func_74782_a("Data", new NBTTagByteArray(data));
                    NBTTagList sections = new NBTTagList();
                    sections.func_74742_a(section);
                    NBTTagCompound level = new NBTTagCompound();
                    level.func_74782_a("xPos", new NBTTagInt(chunkX));
                    level.func_74782_a("zPos", new NBTTagInt(chunkZ));
                    level.func_74782_a("Sections", sections);
                    level.func_74782_a("TileEntities", tileEntities);
                    level.func_74782_a("Entities", entities);
                    NBTTagCompound root = new NBTTagCompound();
                    root.func_74782_a("Level", level);
                    RegionFile region = new RegionFile(new File(regionFolder, "r." + (chunkX >> 5) + "." + (chunkZ >> 5) + ".mca"));
                    DataOutputStream out = region.func_76710_b(chunkX & 31, chunkZ & 31);
                    CompressedStreamTools.func_74800_a(root, out);
                    out.close();
                    region.func_76708_c();
                }
            }
        }
    }
}
