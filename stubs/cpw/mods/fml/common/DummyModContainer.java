/*
 * Stand-in for FML's DummyModContainer: a mod with no mod object and no source, such as Minecraft.
 */
package cpw.mods.fml.common;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DummyModContainer implements ModContainer {
    private final String modId, name, version;

    public DummyModContainer(String modId, String name, String version) {
        this.modId = modId;
        this.name = name;
        this.version = version;
    }

    public String getModId() {
        return modId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public File getSource() {
        return null;
    }

    public Object getMod() {
        return null;
    }

    public List getOwnedPackages() {
        return Collections.emptyList();
    }
}
