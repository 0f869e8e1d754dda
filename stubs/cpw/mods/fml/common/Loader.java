/*
 * Stand-in for FML's Loader. It lists Minecraft, Forge and the mod class named to the launcher
 * with "--mod", constructs that mod and hands it the lifecycle events.
 */
package cpw.mods.fml.common;

import cpw.mods.fml.common.event.FMLInitializationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.ForgeVersion;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private final List mods = new ArrayList();
    private final Map states = new HashMap();

    public static Loader instance() {
        return INSTANCE;
    }

    public List getModList() {
        return Collections.unmodifiableList(mods);
    }

    public LoaderState.ModState getModState(ModContainer mod) {
        return (LoaderState.ModState)states.get(mod);
    }

    public void loadMods() throws Exception {
        mods.add(new DummyModContainer("Minecraft", "Minecraft", "1.7.10"));
        mods.add(new InjectedModContainer(new DummyModContainer("Forge", "Minecraft Forge", ForgeVersion.getVersion()), null));
        String modClass = (String)((Map)Launch.blackboard.get("launchArgs")).get("--mod");
        if (modClass != null)
            mods.add(new FMLModContainer(Class.forName(modClass)));
        setStates(LoaderState.ModState.CONSTRUCTED);
        // Only the initialization event is posted here. FML also posts construction,
        // pre-initialization and post-initialization before mods become available.
        post(new FMLInitializationEvent());
        setStates(LoaderState.ModState.AVAILABLE);
    }

    public void post(Object event) throws Exception {
        for (Iterator iter = mods.iterator(); iter.hasNext();) {
            Object mod = iter.next();
            if (mod instanceof FMLModContainer)
                ((FMLModContainer)mod).handle(event);
        }
    }

    private void setStates(LoaderState.ModState state) {
        for (Iterator iter = mods.iterator(); iter.hasNext();)
            states.put(iter.next(), state);
    }
}
