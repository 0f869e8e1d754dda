/*
 * A tile entity's position, its class as a ClassIndex position, and whether its world's list held it.
 */
package sampler.snapshot;

public final class TileEntitySnapshot {
    public final int x;
    public final int y;
    public final int z;
    public final int classIndex;
    public final boolean inWorldList;

    public TileEntitySnapshot(int x, int y, int z, int classIndex, boolean inWorldList) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.classIndex = classIndex;
        this.inWorldList = inWorldList;
    }
}
