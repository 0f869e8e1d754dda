/*
 * Yields each occupied slot as an immutable key/value snapshot, so setValue on a returned entry
 * throws and later map changes do not show in it.
 */
package sampler.collections;

import java.util.AbstractMap;

final class EntryIterator extends ObjectHashIterator {

	private ObjectHashMap map;

	EntryIterator(ObjectHashMap map) {
		super(map);
		this.map = map;
	}
	
	public final Object next() {
		advance();
		return new AbstractMap.SimpleImmutableEntry(map.keys[index], map.values[index]);
	}
	
}
