/*
 * Tick lengths and their times in milliseconds, oldest first, as a report holds them.
 */
package sampler;

public final class CpuSamples {
    public final double samples[];
    public final double timestamps[];
    public final byte type;

    public CpuSamples(double samples[], double timestamps[], byte type) {
        this.samples = samples;
        this.timestamps = timestamps;
        this.type = type;
    }
}
