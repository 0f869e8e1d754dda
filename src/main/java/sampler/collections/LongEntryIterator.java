/*
 * Yields each occupied slot of a LongHashMap as an immutable entry with a Long key, like
 * EntryIterator does for ObjectHashMap.
 */
package sampler.collections;

import java.util.AbstractMap;
import java.util.NoSuchElementException;

final class LongEntryIterator extends LongHashIterator {

	LongEntryIterator(LongHashMap map) {
		super(map);
	}

	public final Object next() {
		if (nextIndex == -1) findNext();
		if (nextIndex >= map.keys.length) throw new NoSuchElementException("no additional elements to fetch");
		index = nextIndex;
		nextIndex = -1;
		return new AbstractMap.SimpleImmutableEntry(Long.valueOf(map.keys[index]), map.values[index]);
	}

}
