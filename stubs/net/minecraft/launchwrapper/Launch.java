/*
 * Stand-in for the launch wrapper. It loads the game and the mods through a LaunchClassLoader and
 * starts the dedicated server, or the client with "--side client". Arguments come in pairs such as
 * "--gameDir run" and "--mod sampler.SamplerCore" (the mod class that the Loader constructs); they
 * are kept in the blackboard as "launchArgs". It also stands in for the Java 8 the game ran on:
 * later Java versions hide ClassLoader's fields from reflection, so that filter is lifted first.
 */
package net.minecraft.launchwrapper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Launch {
    public static File minecraftHome;
    public static Map blackboard;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Map launchArgs = new LinkedHashMap();
        for (int i = 0; i + 1 < args.length; i += 2)
            launchArgs.put(args[i], args[i + 1]);
        minecraftHome = new File(launchArgs.containsKey("--gameDir") ? (String)launchArgs.get("--gameDir") : ".").getAbsoluteFile();
        blackboard = new HashMap();
        blackboard.put("launchArgs", launchArgs);
        liftReflectionFilter();
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++)
            urls[i] = new File(paths[i]).toURI().toURL();
        LaunchClassLoader classLoader = new LaunchClassLoader(urls);
        Thread.currentThread().setContextClassLoader(classLoader);
        String mainClass = "client".equals(launchArgs.get("--side")) ? "net.minecraft.client.Minecraft" : "net.minecraft.server.MinecraftServer";
        Class.forName(mainClass, true, classLoader).getMethod("main", String[].class).invoke(null, new Object[] {args});
    }

    /**
     * Lets ClassLoader's fields be read by reflection, as on Java 8. Needs --add-opens
     * java.base/java.lang=ALL-UNNAMED --add-opens java.base/jdk.internal.reflect=ALL-UNNAMED.
     */
    public static void liftReflectionFilter() throws Exception {
        Method getDeclaredFields0 = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
        getDeclaredFields0.setAccessible(true);
        Field[] fields = (Field[])getDeclaredFields0.invoke(Class.forName("jdk.internal.reflect.Reflection"), Boolean.FALSE);
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals("fieldFilterMap")) {
                fields[i].setAccessible(true);
                Map filters = new HashMap((Map)fields[i].get(null));
                filters.remove(ClassLoader.class);
                fields[i].set(null, filters);
            }
        }
    }
}
