/*
 * What the mod asks of the platform it runs on: the sides, whether the game's names are
 * obfuscated, threads, and the files it writes in the game directory's sampler folder.
 */
package sampler.platform;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.File;

import net.minecraft.launchwrapper.Launch;

public final class Environment {

    public static Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    public static Side getEffectiveSide() {
        return FMLCommonHandler.instance().getEffectiveSide();
    }

    public static boolean isObfuscated() {
        return !Boolean.TRUE.equals(Launch.blackboard.get("fml.deobfuscatedEnvironment"));
    }

    public static Thread startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * The file name.ext in the sampler folder of the game directory, the extension added when the
     * name lacks it, or null when that file can't be written.
     */
    public static File getOutputFile(String name, String ext) {
        File folder = new File(Launch.minecraftHome, "sampler");
        File file = new File(folder, name.endsWith("." + ext) ? name : name + "." + ext);
        folder.mkdirs();
        if (file.isDirectory() || (file.exists() ? !file.canWrite() : !folder.canWrite()))
            return null;
        return file;
    }
}
