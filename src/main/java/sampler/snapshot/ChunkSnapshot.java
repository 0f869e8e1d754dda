/*
 * A loaded chunk's position with the tile entities and entities it held.
 */
package sampler.snapshot;

public final class ChunkSnapshot {
    public final int x;
    public final int z;
    public final TileEntitySnapshot tileEntities[];
    public final EntitySnapshot entities[];

    public ChunkSnapshot(int x, int z, TileEntitySnapshot tileEntities[], EntitySnapshot entities[]) {
        this.x = x;
        this.z = z;
        this.tileEntities = tileEntities;
        this.entities = entities;
    }
}
