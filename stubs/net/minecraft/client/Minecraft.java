/*
 * Stand-in for Minecraft's client, started with "--side client". It runs an integrated server on
 * a thread of its own, whose overworld is the client's world, ticks 20 times a second, posting
 * FML's client tick events, and hands each typed line to the server as the player's chat. After
 * each line it renders one frame: the HUD's text lines are printed after "Frame:".
 */
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;
    public World field_71441_e;

    public static Minecraft func_71410_x() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setName("Client thread");
        FMLCommonHandler.instance().side = Side.CLIENT;
        Loader.instance().loadMods();
        final MinecraftServer server = new MinecraftServer();
        instance = new Minecraft();
        instance.field_71441_e = DimensionManager.getWorld(0);
        Thread serverThread = new Thread(server, "Server thread");
        serverThread.start();
        Queue input = new ConcurrentLinkedQueue();
        MinecraftServer.readInput(input);
        EventBus bus = FMLCommonHandler.instance().bus();
        while (true) {
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            final Object line = input.poll();
            if (line == MinecraftServer.END_OF_INPUT)
                break;
            if (line != null) {
                FutureTask chat = new FutureTask(new Runnable() {
                    public void run() {
                        server.execute((ICommandSender)server.players.get(0), (String)line);
                    }
                }, null);
                server.tasks.add(chat);
                chat.get();
                RenderGameOverlayEvent.Text text = new RenderGameOverlayEvent.Text();
                MinecraftForge.EVENT_BUS.post(text);
                System.out.println("Frame:");
                for (int i = 0; i < text.left.size(); i++)
                    System.out.println("  " + text.left.get(i));
            }
            Thread.sleep(50);
        }
        server.tasks.add(MinecraftServer.END_OF_INPUT);
        serverThread.join();
    }
}
