/*
 * The sampler. While it runs (state 1), a daemon thread takes the stack of every live thread and
 * counts each distinct stack per thread in its SamplerData, then sleeps a random time between
 * halfInterval and halfInterval + interval microseconds. state is 0 while it is idle.
 */
package sampler.sampling;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import sampler.platform.Environment;
import sampler.snapshot.SamplerData;

public final class Sampler implements Runnable {
    public final AtomicInteger state = new AtomicInteger();
    public volatile int interval = 10000;
    public volatile int halfInterval = 5000;
    private final Random random = new Random();
    private SamplerData data = new SamplerData();
    /**
     * Counts the runs, so that the thread of an earlier run ends even when a new run has begun
     * before it woke.
     */
    private volatile int run;

    /**
     * Starts a run, emptying the earlier samples when clear is set; false when already running.
     */
    public boolean start(boolean clear) {
        if (!state.compareAndSet(0, 1))
            return false;
        if (clear) {
            synchronized (this) {
                data = new SamplerData();
            }
        }
        run++;
        Environment.startThread(this, "sampler thread");
        return true;
    }

    public boolean stop() {
        return state.compareAndSet(1, 0);
    }

    public boolean isRunning() {
        return state.get() == 1;
    }

    public synchronized SamplerData getData() throws ReportException {
        if (data.samples == 0)
            throw new ReportException("no samples were taken");
        return data;
    }

    public void run() {
        int thisRun = run;
        while (state.get() == 1 && run == thisRun) {
            Map stacks = Thread.getAllStackTraces();
            synchronized (this) {
                for (Iterator iter = stacks.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    data.add(((Thread)entry.getKey()).getName(), (StackTraceElement[])entry.getValue());
                }
                data.samples++;
            }
            long micros = halfInterval + (long)(random.nextDouble() * interval);
            try {
                Thread.sleep(micros / 1000, (int)(micros % 1000) * 1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
