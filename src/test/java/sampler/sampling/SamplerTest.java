/*
 * The sampler's rules: one run at a time, stop only while running, clearing or keeping samples,
 * no data before a sample, and the stacks it counts are the threads' real ones.
 */
package sampler.sampling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import sampler.collections.CountedEntry;
import sampler.collections.FrequencyTable;
import sampler.snapshot.SamplerData;

public class SamplerTest {

    /**
     * A method of its own, so its frame shows up in the sampled stacks of the test thread.
     */
    private static void sleepInHere() throws InterruptedException {
        Thread.sleep(200);
    }

    @Test
    public void runsAndCountsRealStacks() throws Exception {
        Sampler sampler = new Sampler();
        try {
            sampler.getData();
            fail();
        } catch (ReportException e) {
            assertEquals("no samples were taken", e.getMessage());
        }
        // stop reports false unless a run is going, and a second start is refused while one runs.
        assertFalse(sampler.stop());
        assertTrue(sampler.start(true));
        assertFalse(sampler.start(true));
        assertTrue(sampler.isRunning());
        sleepInHere();
        assertTrue(sampler.stop());
        assertFalse(sampler.stop());
        SamplerData data = sampler.getData();
        int samples = data.samples;
        assertTrue(samples > 5);
        boolean seen = false;
        // The samples are grouped by thread name. Each thread's table counts stacks, and each
        // stack's key is a list of frames.
        List stacks = ((FrequencyTable)data.threads.get(Thread.currentThread().getName())).sortedEntries();
        for (Iterator iter = stacks.iterator(); iter.hasNext();)
            seen |= ((List)((CountedEntry)iter.next()).key).toString().contains("SamplerTest.sleepInHere");
        assertTrue(seen);

        // start(false) keeps the earlier samples, so the count grows. start(true) clears them, so
        // a 30 ms run ends below the first 200 ms run.
        assertTrue(sampler.start(false));
        sleepInHere();
        sampler.stop();
        assertTrue(sampler.getData().samples > samples);
        assertTrue(sampler.start(true));
        Thread.sleep(30);
        sampler.stop();
        assertTrue(sampler.getData().samples < samples);
    }
}
