/*
 * The heap's used, total and max bytes at the last 2048 client ticks. position is the slot written
 * next, which holds the oldest tick.
 */
package sampler;

import java.util.concurrent.atomic.AtomicLongArray;

public final class SampleRing {
    public volatile int position;
    public final AtomicLongArray used = new AtomicLongArray(2048);
    public final AtomicLongArray total = new AtomicLongArray(2048);
    public final AtomicLongArray max = new AtomicLongArray(2048);

    public static int next(int index) {
        return index + 1 & 0x7ff;
    }

    void add(long usedBytes, long totalBytes, long maxBytes) {
        used.set(position, usedBytes);
        total.set(position, totalBytes);
        max.set(position, maxBytes);
        position = next(position);
    }
}
