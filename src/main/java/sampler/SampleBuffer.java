/*
 * The last 2048 server ticks: each tick's length and end time in nanoseconds. position is the slot
 * written next, which holds the oldest tick.
 */
package sampler;

import java.util.concurrent.atomic.AtomicLongArray;

public final class SampleBuffer {
    public volatile int position;
    public final AtomicLongArray samples = new AtomicLongArray(2048);
    public final AtomicLongArray timestamps = new AtomicLongArray(2048);

    void add(long sample, long timestamp) {
        samples.set(position, sample);
        timestamps.set(position, timestamp);
        position = position + 1 & 0x7ff;
    }
}
