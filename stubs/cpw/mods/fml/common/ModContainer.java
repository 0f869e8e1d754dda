/*
 * Stand-in for FML's ModContainer: what the Loader knows of one mod.
 */
package cpw.mods.fml.common;

import java.io.File;
import java.util.List;

public interface ModContainer {
    String getModId();
    String getName();
    String getVersion();
    File getSource();
    Object getMod();
    List getOwnedPackages();
}
