/*
 * Runtime facts for a report: each garbage collector's collection count and time in milliseconds,
 * the uptime in milliseconds and, when asked for, the JVM's input arguments.
 */
package sampler.command;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class ReportExtras {

    static Map collect(boolean withArguments) {
        Map extras = new LinkedHashMap();
        for (Iterator iter = ManagementFactory.getGarbageCollectorMXBeans().iterator(); iter.hasNext();) {
            GarbageCollectorMXBean collector = (GarbageCollectorMXBean)iter.next();
            extras.put("gc." + collector.getName() + ".count", Long.valueOf(collector.getCollectionCount()));
            extras.put("gc." + collector.getName() + ".time", Long.valueOf(collector.getCollectionTime()));
        }
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        extras.put("uptime", Long.valueOf(runtime.getUptime()));
        if (withArguments)
            extras.put("arguments", runtime.getInputArguments().toString());
        return extras;
    }
}
