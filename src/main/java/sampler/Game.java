/*
 * What the mod reads of the running game: its launch arguments, a few facts of the server, and
 * the server's worlds with their loaded chunks.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.DimensionManager;

public final class Game {

    /**
     * The launch arguments as name, value pairs, such as --gameDir and its folder.
     */
    public String[] getArguments() {
        List arguments = new ArrayList();
        for (Iterator iter = ((Map)Launch.blackboard.get("launchArgs")).entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            arguments.add(entry.getKey());
            arguments.add(entry.getValue());
        }
        return (String[])arguments.toArray(new String[arguments.size()]);
    }

    public Map getMetadata() {
        MinecraftServer server = MinecraftServer.func_71276_C();
        Map metadata = new LinkedHashMap();
        metadata.put("motd", server.func_71273_Y());
        metadata.put("players", Integer.valueOf(server.func_71233_x()));
        metadata.put("folder", server.func_71270_I());
        return metadata;
    }

    public List getWorlds() {
        return Arrays.asList(DimensionManager.getWorlds());
    }

    public World getWorld(int dimension) {
        return DimensionManager.getWorld(dimension);
    }

    public List getChunks(World world) {
        return ((ChunkProviderServer)world.func_72863_F()).field_73245_g;
    }
}
