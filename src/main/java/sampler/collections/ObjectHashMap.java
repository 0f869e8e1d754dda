/*
 * Stores non-null object keys and their values in parallel slot arrays, using open addressing with
 * linear probing. put, get, containsKey and remove all go through findSlot, which returns either
 * the slot holding an equal key or the first free slot on the probe path. Growing the table at 60%
 * load keeps a free slot for every probe to stop at. removeAt shifts later cluster members back so
 * that no probe path breaks. The key, value and entry views read keys, values and size directly.
 */
package sampler.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A simple open-addressing Map implementation with linear probing.
 *   
 * null keys are not supported.
 */
public final class ObjectHashMap implements Map {

	/**
	 * Always a power of two, so hash & (capacity - 1) is always a valid slot.
	 */
	private int capacity;
	int size;
	Object[] keys;
	Object[] values;

	public ObjectHashMap() {
		this(16);
	}
	
	private ObjectHashMap(int initialCapacity) {
	    // Rounds any other size up to the next power of two, e.g. 20 becomes 32.
	    if (Integer.bitCount(initialCapacity) != 1)
	        initialCapacity = Integer.highestOneBit(initialCapacity) << 1;
	    this.capacity = initialCapacity; 
	    
	    keys = new Object[initialCapacity];
	    values = new Object[initialCapacity];
	}
	
	public final boolean containsKey(Object o) {
		if (o == null) return false;
		int slot = findSlot(o); //findSlot will not return a used slot with different key
		return keys[slot] != null;
	}
	
	public final boolean containsValue(Object o) {
		if (o != null) {
			for (Object value: values) if (o.equals(value)) return true;
		} else {
			// Free slots also hold null, so only occupied slots count here.
			for (int i = 0; i < values.length; i++) if (values[i] == null && keys[i] != null) return true;
		}
		return false;
	}
	
	public final Object get(Object o) {
		if (o == null) return null;
		int slot = findSlot(o); //findSlot will not return a used slot with different key
		
		return values[slot];
	}

	public final Object put(Object key, Object value) {
		if (key == null) throw new IllegalArgumentException("invalid key: " + key);
		int slot = findSlot(key); //findSlot will not return a used slot with a different key

		if (keys[slot] == null) {
			values[slot] = value;
			keys[slot] = key;
			size++;
			// With capacity 16 this fires at the 10th entry, since 10 >= 9.6.
			if (size >= capacity * 0.6F) resize();			
			
			return null;
		} else {
		    Object old = values[slot];
			values[slot] = value;
			return old;
		}
	}
	
	public final void putAll(Map map) {
		for (Map.Entry entry: (Set<Map.Entry>)map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}
	
	public final Object remove(Object o) {
		if (o == null) return null;
		int slot = findSlot(o);
		return removeAt(slot);
	}
	
	public final void clear() {
		Arrays.fill(keys, null);
		Arrays.fill(values, null);
		
		size = 0;
	}
	
	public final int size() {
		return size;
	}
	
	public final boolean isEmpty() {
		return size == 0;
	}
	
	public final Set keySet() {
		return new KeySet(this);
	}
	
	public final Collection values() {
		return new ValueCollection(this);
	}
	
	public final Set entrySet() {
		return new EntrySet(this);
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
 	
	private static int hash(Object o) {
		int h = o.hashCode();
	    h ^= h >>> 16;
	    h *= 0x85ebca6b;
	    h ^= h >>> 13;
	    h *= 0xc2b2ae35;	    
	    return h ^ h >>> 16;
	}
	
	private int findSlot(Object o) {
		int hash = hash(o);
		int slot = hash & (capacity - 1);
		//try to find used slot with key match scanning to the end
		for (int i = slot; i < keys.length; i++) {
			Object key = keys[i];
			// A free slot ends the probe, because an equal key would have been placed no later
			// than that slot.
			if (key == null || key.equals(o)) return i;
		}
		
		//not found on the right, wrap around on the left
		for (int i = 0; i < slot; i++) {
			Object key = keys[i];
			if (key == null || key.equals(o)) return i;
		}		
		
		throw new IllegalStateException(); //should not happen, key will either be *found*, or an empty slot.
	}

	Object removeAt(int slot) {
		if (keys[slot] == null) return null;
		Object value = values[slot];
				
		keys[slot] = null;
		values[slot] = null;
		size--;

		// Walks the cluster after the hole and moves an entry back when the hole lies cyclically
		// between that entry's home slot and its current slot; the slot it leaves becomes the new
		// hole. E.g. with capacity 16, A and B both home 3 at slots 3 and 4, and C home 5 at slot
		// 5: removing A moves B to 3 and leaves C where it is.
		for (int next = (slot + 1) & (capacity - 1); keys[next] != null; next = (next + 1) & (capacity - 1)) {
			int nextSlot = hash(keys[next]) & (capacity - 1);			
			//after next <- no wrap -> home <- (no wrap) -> init -> (wrap) -> next
			if (next > nextSlot && (slot >= nextSlot && slot < next) ||
			//before next <- no wrap -> init <- no wrap (= wrap) -> home <- no wrap -> next
				next < nextSlot && !(slot >= next && slot < nextSlot)) { 
				keys[slot] = keys[next];
				values[slot] = values[next];
				keys[next] = null;
				values[next] = null;
				slot = next;
			}
        }
		
		return value;
	}

	private void resize() {
	    final Object[] oldKeys = keys;
	    final Object[] oldValues = values;

	    int newCapacity = capacity << 1;

	    // put recounts size while reinserting, and it cannot resize again, since the doubled table
	    // ends up only about a third full.
	    size = 0;
		values = new Object[newCapacity];
		keys = new Object[newCapacity];
		capacity = newCapacity;
	    
	    for (int i = 0; i < oldKeys.length; i++) {
	    	if (oldKeys[i] != null) put(oldKeys[i], oldValues[i]);
	    }
	}
	
}
