/*
 * Lists the tile entity classes that have a special renderer, each with how many of them are
 * loaded in the client world, most first: once in chat with info, or on every frame in the left
 * column of the HUD while shown.
 */
package sampler.command;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.command.ICommandSender;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import sampler.collections.CountedEntry;
import sampler.collections.FrequencyTable;

/**
 * show registers this instance on the Forge bus and hide unregisters it. hide must therefore be
 * called on the same instance that show used, or the lines keep appearing.
 */
final class TesrOverlay {

    static void info(ICommandSender sender) {
        List lines = countRendered();
        // The list's toString puts every line in one chat message, like "[a.B: 3, c.D: 1]".
        BaseCommand.reply(sender, lines.isEmpty() ? "No tile entities with special renderers are loaded." : "Tile entities with special renderers: " + lines.toString());
    }

    void show(ICommandSender sender) {
        MinecraftForge.EVENT_BUS.register(this);
        BaseCommand.reply(sender, "The TESR overlay is shown.");
    }

    void hide(ICommandSender sender) {
        MinecraftForge.EVENT_BUS.unregister(this);
        BaseCommand.reply(sender, "The TESR overlay is hidden.");
    }

    @SubscribeEvent
    public void onRenderText(RenderGameOverlayEvent.Text event) {
        // This event fires every frame, so the counts are rebuilt each frame from the world's tile
        // entity list.
        event.left.addAll(countRendered());
    }

    private static List countRendered() {
        Map renderers = TileEntityRendererDispatcher.field_147556_a.field_147559_m;
        World world = Minecraft.func_71410_x().field_71441_e;
        FrequencyTable counts = new FrequencyTable();
        for (Iterator iter = world.field_147482_g.iterator(); iter.hasNext();) {
            Class tileEntityClass = iter.next().getClass();
            // Lookup uses the exact runtime class, so a subclass without its own renderer entry is
            // not counted.
            if (renderers.containsKey(tileEntityClass))
                counts.add(tileEntityClass, 1);
        }
        List lines = new ArrayList();
        for (Iterator iter = counts.sortedEntries().iterator(); iter.hasNext();) {
            CountedEntry entry = (CountedEntry)iter.next();
            // Each line reads "class name: count".
            lines.add(((Class)entry.key).getName() + ": " + entry.count);
        }
        return lines;
    }
}
