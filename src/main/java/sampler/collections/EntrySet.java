/*
 * Live entry view over an ObjectHashMap: size and clear pass straight through, iteration uses
 * EntryIterator, and contains compares the given entry's value with the map's value for its key.
 */
package sampler.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class EntrySet extends AbstractSet {
	
	private ObjectHashMap map;
	
	EntrySet(ObjectHashMap map) {
		this.map = map;
	}
	
	public final Iterator iterator() {
		return new EntryIterator(map);
	}
	
	public final int size() {
		return map.size;
	}

	public final boolean contains(Object o) {
		if (o instanceof Map.Entry) {
			Map.Entry e = (Map.Entry) o;
			
			Object mapValue = map.get(e.getKey());
			if (mapValue == null) return e.getValue() == null && map.containsKey(e.getKey());
			return mapValue.equals(e.getValue());
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public final boolean remove(Object o) {
		if (contains(o)) {
			// Removes by key only after contains has matched the value too.
			map.remove(((Map.Entry)o).getKey());
			return true;
		}
		return false;
	}

	public final void clear() {
		map.clear();
	}
	
}
