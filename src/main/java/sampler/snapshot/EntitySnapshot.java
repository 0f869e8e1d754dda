/*
 * An entity's position, its class as a ClassIndex position, and whether its world's list held it.
 */
package sampler.snapshot;

public final class EntitySnapshot {
    public final double x;
    public final double y;
    public final double z;
    public final int classIndex;
    public final boolean inWorldList;

    public EntitySnapshot(double x, double y, double z, int classIndex, boolean inWorldList) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.classIndex = classIndex;
        this.inWorldList = inWorldList;
    }
}
