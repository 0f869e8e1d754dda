/*
 * Live view of the map's values; the inherited contains and remove work through ValueIterator, and
 * clear empties the whole map.
 */
package sampler.collections;

import java.util.AbstractCollection;
import java.util.Iterator;

final class ValueCollection extends AbstractCollection {

	private ObjectHashMap map;

	ValueCollection(ObjectHashMap map) {
		this.map = map;
	}

	public final Iterator iterator() {
		return new ValueIterator(map);
	}
	
	public final int size() {
		return map.size;
	}

	public final void clear() {
		map.clear();
	}
}
