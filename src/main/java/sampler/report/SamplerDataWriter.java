/*
 * Writes the sampled stacks: the sample count, then per thread its name and its stacks, most
 * seen first, each with its count and its frames from the top (class, method, file, line).
 */
package sampler.report;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sampler.collections.CountedEntry;
import sampler.collections.FrequencyTable;
import sampler.snapshot.SamplerData;
import sampler.util.StreamUtil;

/**
 * Serializes a SamplerData into the report stream. Every count and size goes through StreamUtil's
 * variable-length int, and every string goes through ReportHeader.write. Each list is preceded by
 * its size so a reader knows how many items follow: the thread count, then per thread a stack
 * count, then per stack a frame count.
 */
public final class SamplerDataWriter {

    public static void write(DataOutputStream out, SamplerData data) throws IOException {
        StreamUtil.writeInt(out, data.samples);
        StreamUtil.writeInt(out, data.threads.size());
        // Threads come out in the map's iteration order; only the stacks within one thread are
        // sorted.
        for (Iterator iter = data.threads.entrySet().iterator(); iter.hasNext();) {
            Map.Entry thread = (Map.Entry)iter.next();
            ReportHeader.write((String)thread.getKey(), out);
            List stacks = ((FrequencyTable)thread.getValue()).sortedEntries();
            StreamUtil.writeInt(out, stacks.size());
            for (Iterator stackIter = stacks.iterator(); stackIter.hasNext();) {
                CountedEntry stack = (CountedEntry)stackIter.next();
                // The key is the List that SamplerData.add built from the sampled array, so its
                // size is the frame count.
                List frames = (List)stack.key;
                StreamUtil.writeInt(out, stack.count);
                StreamUtil.writeInt(out, frames.size());
                for (Iterator frameIter = frames.iterator(); frameIter.hasNext();) {
                    StackTraceElement frame = (StackTraceElement)frameIter.next();
                    ReportHeader.write(frame.getClassName(), out);
                    ReportHeader.write(frame.getMethodName(), out);
                    ReportHeader.write(frame.getFileName(), out);
                    // A negative line number, as StackTraceElement gives for unknown or native
                    // frames, takes five bytes under StreamUtil's encoding.
                    StreamUtil.writeInt(out, frame.getLineNumber());
                }
            }
        }
    }
}
