/*
 * Live key view over an ObjectHashMap whose lookups, removals and clear act on the map itself.
 */
package sampler.collections;

import java.util.AbstractSet;
import java.util.Iterator;

final class KeySet extends AbstractSet {

	private ObjectHashMap map;
	
	KeySet(ObjectHashMap map) {
		this.map = map;
	}

	public final Iterator iterator() {
		return new KeyIterator(map);
	}
	
	public final int size() {
		return map.size;
	}
	
	@SuppressWarnings("unchecked")
	public final boolean contains(Object o) {
		return map.containsKey(o);
	}
		
	@SuppressWarnings("unchecked")	
	public final boolean remove(Object o) {
		// Success is judged by size, because map.remove returns null for a present key whose value
		// is null.
		int before = size();
		map.remove(o);
		return before != size();
	}
	
	public final void clear() {
		map.clear();
	}
	
}
