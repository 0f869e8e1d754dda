/*
 * Maps primitive long keys to object values with the same linear-probing layout as ObjectHashMap,
 * but marks free slots with the sentinel emptyKey instead of null. A real key could equal the
 * sentinel, so putting such a key first picks a fresh random sentinel that is not in use and
 * rewrites every free slot with it. findSlot and removeAt are package-visible, so LongEntrySet and
 * LongHashIterator can look up and delete slots directly.
 */
package sampler.collections;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class LongHashMap {

	private static final Random random = new Random();
	
	private int capacity;
	//marks unused slots; replaced by a fresh random value when it is put as a key
	long emptyKey = 0;
	int size;
	long[] keys;
	Object[] values;
	
	public LongHashMap() {
		this(16);
	}
	
	private LongHashMap(int initialCapacity) {
	    if (Integer.bitCount(initialCapacity) != 1)
	        initialCapacity = Integer.highestOneBit(initialCapacity) << 1;
	    this.capacity = initialCapacity; 
	    
	    keys = new long[initialCapacity];
	    values = new Object[initialCapacity];
		if (emptyKey != 0) Arrays.fill(keys, emptyKey);
	}

	public final Object put(long key, Object value) {
		if (key == emptyKey) {
			// The loop below keeps drawing random values until findSlot lands on a free slot,
			// which proves the candidate is not a stored key; it also rejects the current marker.
			long newEmptyKey;
			//pick a new marker that is not in use as a key
			while ((newEmptyKey = random.nextLong()) == emptyKey || 
					(newEmptyKey != emptyKey && keys[findSlot(newEmptyKey)] != emptyKey));
			// Free slots must switch to the new marker before emptyKey changes, or they would read
			// as occupied.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == emptyKey) keys[i] = newEmptyKey;
			}
			emptyKey = newEmptyKey;
		}
		// Once the marker has moved, key can no longer be mistaken for a free slot.
		int slot = findSlot(key); //findSlot will not return a used slot with a different key

		if (keys[slot] == emptyKey) {
			values[slot] = value;
			keys[slot] = key;
			size++;
			if (size >= capacity * 0.6F) resize();			
			
			return null;
		} else {
		    Object old = values[slot];
			values[slot] = value;
			return old;
		}
	}
	
	public final void clear() {
		Arrays.fill(keys, emptyKey);
		Arrays.fill(values, null);
		
		size = 0;
	}
		
	public final boolean isEmpty() {
		return size == 0;
	}	
		
	public final Set entrySet() {
		return new LongEntrySet(this);
	}
	
 	public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append('{');
		for (Map.Entry entry: (Set<Map.Entry>) entrySet()) {
			if (b.length() > 1) b.append(", ");
			b.append(entry.getKey())
			.append('=')
			.append(entry.getValue());
		}
		b.append('}');
		return b.toString();
	}
 	
	/**
	 * Folds the upper bits downward before the cast keeps only the low 32 bits, which findSlot
	 * then masks.
	 */
	private static int hash(long h) {
	    h ^= h >>> 33;
	    h *= -49064778989728563L;
	    h ^= h >>> 33;
	    h *= -4265267296055464877L;
	    h ^= h >>> 33;
	    return (int) h;
	}
	
	final int findSlot(long key) {
		int hash = hash(key);
		int slot = hash & (capacity - 1);
		//try to find used slot with key match scanning to the end
		for (int i = slot; i < keys.length; i++) {
			long k = keys[i];
			if (k == key || k == emptyKey) return i;
		}
		
		//not found on the right, wrap around on the left
		for (int i = 0; i < slot; i++) {
			long k = keys[i];
			if (k == key || k == emptyKey) return i;
		}		
		
		throw new IllegalStateException(); //should not happen: key will either be *found*, or an empty slot.
	}

	final Object removeAt(int slot) {
		if (keys[slot] == emptyKey) return null;
		Object value = values[slot];
		assert size > 0;
		keys[slot] = emptyKey;
		values[slot] = null;
		size--;

		// Same backward shift as ObjectHashMap.removeAt, with the marker taking the role of null.
		for (int next = (slot + 1) & (capacity - 1); keys[next] != emptyKey; next = (next + 1) & (capacity - 1)) {
			int nextSlot = hash(keys[next]) & (capacity - 1);			
			//after next <- no wrap -> home <- (no wrap) -> init -> (wrap) -> next
			if (next > nextSlot && (slot >= nextSlot && slot < next) ||
			//before next <- no wrap -> init <- no wrap (= wrap) -> home <- no wrap -> next
				next < nextSlot && !(slot >= next && slot < nextSlot)) { 
				keys[slot] = keys[next];
				values[slot] = values[next];
				keys[next] = emptyKey;
				values[next] = null;
				slot = next;
			}
        }
		
		return value;
	}

	private void resize() {
	    final long[] oldKeys = keys;
	    final Object[] oldValues = values;

	    int newCapacity = capacity << 1;

	    size = 0;
		values = new Object[newCapacity];
		keys = new long[newCapacity];
		capacity = newCapacity;
		// A new long array starts at 0, so it must be refilled whenever the marker has moved off
		// 0.
		if (emptyKey != 0) Arrays.fill(keys, emptyKey);
	    
	    for (int i = 0; i < oldKeys.length; i++) {
	    	if (oldKeys[i] != emptyKey) put(oldKeys[i], oldValues[i]);
	    }
	}
	
}
