/*
 * Stand-in for the launch wrapper's class loader. It defines the game's and the mods' classes
 * itself, from the class path it is given, and leaves the JDK, log4j and the launcher's own
 * classes to its parent.
 */
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;

public class LaunchClassLoader extends URLClassLoader {
    private static final String[] EXCLUSIONS = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.apache.logging.", "net.minecraft.launchwrapper."};

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (int i = 0; i < EXCLUSIONS.length; i++)
            if (name.startsWith(EXCLUSIONS[i]))
                return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class loaded = findLoadedClass(name);
            if (loaded != null)
                return loaded;
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
    }
}
