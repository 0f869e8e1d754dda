/*
 * A mod of the mod list: its id, name, version and state, its container's class as a ClassIndex
 * position, its source file's name and SHA-256 (null when it has no readable file), and its
 * packages.
 */
package sampler.snapshot;

import java.util.Set;

public final class ModSnapshot {
    public String modId;
    public String name;
    public String version;
    public String state;
    public int containerClass;
    public String fileName;
    public byte hash[];
    public Set ownedPackages;
}
