/*
 * The mod itself. It registers the /sampler command when a server starts. On every tick it records
 * the server tick's length and end time, or on the client the heap's use, into the rings that a
 * report copies, and delivers the chat lines that other threads queued for that side.
 */
package sampler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.command.CommandContext;
import sampler.sampling.Sampler;

@Mod(modid = "sampler", version = "1.58")
public class SamplerCore {
    public static final Sampler sampler = new Sampler();
    public static final Game game = new Game();
    public static final Logger logger = LogManager.getLogger("sampler");
    private static SamplerCore instance;
    public final SampleBuffer sampleBuffer = new SampleBuffer();
    public final SampleRing sampleRing = new SampleRing();
    private long tickStart;

    public SamplerCore() {
        instance = this;
    }

    public static SamplerCore getInstance() {
        return instance;
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        FMLCommonHandler.instance().bus().register(this);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandContext());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            tickStart = System.nanoTime();
            return;
        }
        long tickEnd = System.nanoTime();
        sampleBuffer.add(tickEnd - tickStart, tickEnd);
        Messages.deliver(Side.SERVER);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Runtime runtime = Runtime.getRuntime();
            sampleRing.add(runtime.totalMemory() - runtime.freeMemory(), runtime.totalMemory(), runtime.maxMemory());
            Messages.deliver(Side.CLIENT);
        }
    }
}
