/*
 * What the sampler took: how many samples, and per thread name how often each distinct stack was
 * seen. A stack is a List of StackTraceElements, so equal stacks count as one.
 */
package sampler.snapshot;

import java.util.Arrays;

import sampler.collections.FrequencyTable;
import sampler.collections.ObjectHashMap;

public final class SamplerData {
    public int samples;
    public final ObjectHashMap threads = new ObjectHashMap();

    public void add(String threadName, StackTraceElement stack[]) {
        FrequencyTable stacks = (FrequencyTable)threads.get(threadName);
        if (stacks == null)
            threads.put(threadName, stacks = new FrequencyTable());
        stacks.add(Arrays.asList(stack), 1);
    }
}
