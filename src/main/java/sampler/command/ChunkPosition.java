/*
 * A chunk of a dimension, the key of find's chunk counts. The dimension is null for a region
 * folder whose dimension is unknown.
 */
package sampler.command;

final class ChunkPosition {
    final Integer dimension;
    final int chunkX;
    final int chunkZ;

    ChunkPosition(Integer dimension, int chunkX, int chunkZ) {
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ChunkPosition))
            return false;
        ChunkPosition other = (ChunkPosition)o;
        return chunkX == other.chunkX && chunkZ == other.chunkZ && (dimension == null ? other.dimension == null : dimension.equals(other.dimension));
    }

    public int hashCode() {
        return ((dimension == null ? 0 : dimension.intValue()) * 31 + chunkX) * 31 + chunkZ;
    }
}
