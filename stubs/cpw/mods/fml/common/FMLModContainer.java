/*
 * Stand-in for FML's FMLModContainer: it constructs a class marked @Mod, takes its id and version
 * from the annotation, and hands lifecycle events to its EventHandler methods.
 */
package cpw.mods.fml.common;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

public class FMLModContainer implements ModContainer {
    private final Object mod;
    private final Mod annotation;

    public FMLModContainer(Class modClass) throws Exception {
        annotation = (Mod)modClass.getAnnotation(Mod.class);
        // This stub builds the mod at once. FML builds it later, when it handles the construction
        // event.
        mod = modClass.newInstance();
    }

    public String getModId() {
        return annotation.modid();
    }

    public String getName() {
        return annotation.name().isEmpty() ? annotation.modid() : annotation.name();
    }

    public String getVersion() {
        return annotation.version();
    }

    public File getSource() {
        try {
            return new File(mod.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public Object getMod() {
        return mod;
    }

    /**
     * Only the mod class's package is listed here. FML lists every package its scan found in the
     * mod's source.
     */
    public List getOwnedPackages() {
        return Collections.singletonList(mod.getClass().getPackage().getName());
    }

    void handle(Object event) throws Exception {
        Method[] methods = mod.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
            if (methods[i].isAnnotationPresent(Mod.EventHandler.class) && methods[i].getParameterTypes()[0].isInstance(event))
                methods[i].invoke(mod, event);
    }
}
