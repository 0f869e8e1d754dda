/*
 * The hash maps' probing and removal, and FrequencyTable's counts across growth.
 */
package sampler.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void objectHashMapKeepsLookupsAcrossRemovals() {
        // The keys are 0 to 199. The test then takes them away by two routes, map.remove and the
        // key iterator, and finally checks lookups for every key, present or not.
        ObjectHashMap map = new ObjectHashMap();
        for (int i = 0; i < 200; i++)
            map.put(Integer.valueOf(i), "v" + i);
        for (int i = 0; i < 200; i += 3)
            assertEquals("v" + i, map.remove(Integer.valueOf(i)));
        // Removing through the key iterator must drop the key from the map as well. Here the 67
        // keys that leave 1 when divided by three go.
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
            if (((Integer)iter.next()).intValue() % 3 == 1)
                iter.remove();
        // 200 keys, less 67 and then 67 more, leaves 66: the keys that leave 2, from 2 to 197.
        assertEquals(66, map.size());
        for (int i = 0; i < 200; i++)
            assertEquals(i % 3 == 2 ? "v" + i : null, map.get(Integer.valueOf(i)));
        assertTrue(map.entrySet().contains(new AbstractMap.SimpleEntry(Integer.valueOf(2), "v2")));
        // Key 5 is present, but the entry holds a different value, so the remove must refuse and
        // change nothing.
        assertFalse(map.entrySet().remove(new AbstractMap.SimpleEntry(Integer.valueOf(5), "x")));
        map.put(Integer.valueOf(7), null);
        // A key mapped to null must still count as present, so removing it through the key set
        // reports true.
        assertTrue(map.containsValue(null) && map.keySet().remove(Integer.valueOf(7)));
    }

    @Test
    public void longHashMapTakesItsMarkerAsAKey() {
        LongHashMap map = new LongHashMap();
        // Forty keys, from -20 to 19, include 0, each mapped to twice itself.
        for (long i = -20; i < 20; i++)
            map.put(i, Long.valueOf(i * 2));
        assertEquals(40, map.entrySet().size());
        long sum = 0;
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            assertEquals(((Long)entry.getKey()).longValue() * 2, ((Long)entry.getValue()).longValue());
            sum += ((Long)entry.getKey()).longValue();
        }
        // Each k from 1 to 19 cancels -k, leaving -20. So every entry is visited exactly once.
        assertEquals(-20, sum);
        // Key 0 maps to 0 * 2 = 0, so this entry matches and is removed.
        assertTrue(map.entrySet().remove(new AbstractMap.SimpleEntry(Long.valueOf(0), Long.valueOf(0))));
        assertFalse(map.entrySet().contains(new AbstractMap.SimpleEntry(Long.valueOf(0), Long.valueOf(0))));
        assertEquals(39, map.entrySet().size());
        // A null answer from put shows key 0 is really gone after the entry removal.
        assertNull(map.put(0, "zero"));
    }

    @Test
    public void iteratorRemoveAtTheEndReturnsAWrappedKeyOnce() {
        // Two keys whose home is the last slot: the second wraps to slot 0 and is returned first,
        // and removing the first shifts it back into the last slot.
        LongHashMap longMap = new LongHashMap();
        // A fresh map is empty, so findSlot gives a key's home slot; keys are taken until two
        // share slot 15.
        for (long k = 1; longMap.size < 2; k++)
            if (new LongHashMap().findSlot(k) == 15)
                longMap.put(k, "v");
        ObjectHashMap objectMap = new ObjectHashMap();
        for (int k = 1; objectMap.size < 2; k++) {
            // ObjectHashMap is probed by putting into a throwaway empty map, where a key lands in
            // its home slot.
            ObjectHashMap probe = new ObjectHashMap();
            probe.put(Integer.valueOf(k), "v");
            if (probe.keys[15] != null)
                objectMap.put(Integer.valueOf(k), "v");
        }
        Iterator iters[] = {longMap.entrySet().iterator(), objectMap.keySet().iterator()};
        for (int i = 0; i < iters.length; i++) {
            iters[i].next();
            iters[i].next();
            iters[i].remove();
            // After the shift, the key already returned must not be handed out a second time.
            assertFalse(iters[i].hasNext());
        }
        // Each map keeps one key, so 1 + 1 - 1 is 1.
        assertEquals(1, longMap.size + objectMap.size - 1);
    }

    @Test
    public void frequencyTableSortsCountsAcrossGrowth() {
        FrequencyTable table = new FrequencyTable();
        for (int i = 0; i < 50; i++)
            table.add("k" + i % 25, i % 25 + 1);
        List entries = table.sortedEntries();
        assertEquals(25, entries.size());
        assertEquals("k24", ((CountedEntry)entries.get(0)).key);
        assertEquals(50, ((CountedEntry)entries.get(0)).count);
        assertEquals(2, ((CountedEntry)entries.get(24)).count);
        assertEquals(650, table.total);
        try {
            // An amount of 0 must throw before anything changes, which is why the total is still
            // 650. If nothing is thrown, the test fails at the AssertionError.
            table.add("k0", 0);
        } catch (IllegalArgumentException e) {
            assertEquals(650, table.total);
            return;
        }
        throw new AssertionError();
    }
}
