/*
 * A class of the ClassIndex: its name, its superclass's name and its interfaces' names.
 */
package sampler.snapshot;

public final class ClassInfo {
    public final String name;
    public final String superName;
    public final String interfaces[];

    public ClassInfo(String name, String superName, String interfaces[], ClassIndex index) {
        this.name = name;
        this.superName = superName;
        this.interfaces = interfaces;
        index.positions.put(name, Integer.valueOf(index.classes.size()));
    }
}
