/*
 * Counts how often each non-null key is added, keeping per-key counts in an open-addressed table
 * with the same probing and 60% growth rule as ObjectHashMap, plus a running total over all
 * additions. Nothing is ever removed, so slots only fill. sortedEntries copies the occupied slots
 * into CountedEntry objects ordered by CountComparator, largest count first.
 */
package sampler.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrequencyTable {
	
	private int size;
	public int total;
	private Object[] keys;
	private int[] counts;
	
	public FrequencyTable() {
		this(16);
	}
	
	private FrequencyTable(int initialCapacity) {
	    if (Integer.bitCount(initialCapacity) != 1)
	        initialCapacity = Integer.highestOneBit(initialCapacity) << 1;
	    
	    keys = new Object[initialCapacity];
	    counts = new int[initialCapacity];	    
	}

	public final void add(Object key, int count) {
		if (key == null) throw new IllegalArgumentException("invalid key: " + key);
		
		// Zero or negative counts are rejected before total changes, so a failed call leaves the
		// table untouched.
		if (count <= 0) throw new IllegalArgumentException("count has to be > 0");
		total += count;
		
		int slot = findSlot(key);

		if (keys[slot] == null) {
			counts[slot] = count;
			keys[slot] = key;
			size++;
			if (size >= keys.length * 0.6F) resize();			
		} else {
			counts[slot] += count;
		}
	}
		
	public final List sortedEntries() {
	    List list = new ArrayList(size);
		for (int i = 0; i < keys.length; i++) 
			if (keys[i] != null) {
				int count = counts[i];
				assert count > 0;
				list.add(new CountedEntry(keys[i], count));
			}
		assert list.size() == size;
		Collections.sort(list, new CountComparator());
		return list;
	}
		
	private int findSlot(Object o) {
		int h = o.hashCode();
	    h ^= h >>> 16;
	    h *= 0x85ebca6b;
	    h ^= h >>> 13;
	    h *= 0xc2b2ae35;	    
	    
	    int hash = h ^ h >>> 16;
		// keys.length serves as the capacity and is always a power of two.
		int slot = hash & (keys.length - 1);
		//try to find used slot with key match scanning to the end
		for (int i = slot; i < keys.length; i++) {
			Object key = keys[i];
			if (key == null || key.equals(o)) return i;
		}
		
		//not found on the right, wrap around on the left
		for (int i = 0; i < slot; i++) {
			Object key = keys[i];
			if (key == null || key.equals(o)) return i;
		}		
		
		throw new IllegalStateException(); //should not happen, key will either be *found*, or an empty slot.
	}

	private void resize() {
	    final Object[] oldKeys = this.keys;
	    final int[] oldCounts = this.counts;

	    int newCapacity = keys.length << 1;
	    size = 0;
	    // total is reset because add adds each reinserted count back, e.g. counts 3 and 5 restore
	    // total to 8.
	    total = 0;
		counts = new int[newCapacity];
		keys = new Object[newCapacity];
	    
	    for (int i = 0; i < oldKeys.length; i++) {
	    	if (oldKeys[i] != null) add(oldKeys[i], oldCounts[i]);
	    }
	}
	
}
