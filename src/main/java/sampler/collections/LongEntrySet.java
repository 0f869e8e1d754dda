/*
 * Live entry view of a LongHashMap that accepts only entries whose key is a Long, unboxing that
 * key to look up its slot directly through findSlot.
 */
package sampler.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class LongEntrySet extends AbstractSet {
	
	private LongHashMap map;
	
	LongEntrySet(LongHashMap map) {
		this.map = map;
	}
	
	public final Iterator iterator() {
		return new LongEntryIterator(map);
	}
	
	public final int size() {
		return map.size;
	}

	@SuppressWarnings("unchecked")
	public final boolean contains(Object o) {
		if (o instanceof Map.Entry) {
			Map.Entry e = (Map.Entry) o;
			if (e.getKey() instanceof Long) {
				long key = (Long) e.getKey();
				Object mapValue;
				// The marker is never stored as a key, because put replaces it first, so such a
				// key counts as absent.
				if (key == map.emptyKey) mapValue = null;
				else mapValue = map.values[map.findSlot(key)];
				if (mapValue == null) return e.getValue() == null && key != map.emptyKey && map.keys[map.findSlot(key)] == key;
				else return mapValue.equals(e.getValue());
			}
		}
		return false;
	}
	
	public final boolean remove(Object o) {
		if (contains(o)) {
			long key = (Long) ((Map.Entry)o).getKey();
			if (key != map.emptyKey) map.removeAt(map.findSlot(key));
			return true;
		}
		return false;
	}

	public final void clear() {
		map.clear();
	}
	
}
