/*
 * One DimensionSnapshot per world of the server.
 */
package sampler.snapshot;

import java.util.ArrayList;
import java.util.List;

public final class WorldSnapshots {
    public final List dimensions = new ArrayList();
}
