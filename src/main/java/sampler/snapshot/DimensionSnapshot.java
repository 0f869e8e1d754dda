/*
 * A world's id and name, its loaded chunks, and the tile entities and entities of its lists that
 * no loaded chunk held.
 */
package sampler.snapshot;

import java.util.ArrayList;
import java.util.List;

public final class DimensionSnapshot {
    public final int id;
    public final String name;
    public final List chunks = new ArrayList();
    public final List tileEntities = new ArrayList();
    public final List entities = new ArrayList();

    public DimensionSnapshot(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
