/*
 * The heap's used, total and max megabytes, oldest first; empty where no client ticked.
 */
package sampler;

public final class MemorySamples {
    public final double used[];
    public final double total[];
    public final double max[];

    public MemorySamples() {
        this(new double[0], new double[0], new double[0]);
    }

    public MemorySamples(double used[], double total[], double max[]) {
        this.used = used;
        this.total = total;
        this.max = max;
    }
}
