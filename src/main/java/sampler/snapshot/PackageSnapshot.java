/*
 * A loaded package's name with the APIs it is marked with.
 */
package sampler.snapshot;

import java.util.List;

public final class PackageSnapshot {
    public String name;
    public List apis;
}
