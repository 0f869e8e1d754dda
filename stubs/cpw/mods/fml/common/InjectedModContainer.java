/*
 * Stand-in for FML's InjectedModContainer, which wraps a container that the game injects itself,
 * such as Forge's, with its source file.
 */
package cpw.mods.fml.common;

import java.io.File;
import java.util.List;

public class InjectedModContainer implements ModContainer {
    public final ModContainer wrappedContainer;
    private final File source;

    public InjectedModContainer(ModContainer wrappedContainer, File source) {
        this.wrappedContainer = wrappedContainer;
        this.source = source;
    }

    public String getModId() {
        return wrappedContainer.getModId();
    }

    public String getName() {
        return wrappedContainer.getName();
    }

    public String getVersion() {
        return wrappedContainer.getVersion();
    }

    public File getSource() {
        return source;
    }

    public Object getMod() {
        return wrappedContainer.getMod();
    }

    public List getOwnedPackages() {
        return wrappedContainer.getOwnedPackages();
    }
}
