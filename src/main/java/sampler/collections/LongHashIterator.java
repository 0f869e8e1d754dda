/*
 * Walks LongHashMap's slots in order and treats slots equal to the map's current marker as free;
 * index and nextIndex follow the same -1 and keys.length conventions as ObjectHashIterator.
 */
package sampler.collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

abstract class LongHashIterator implements Iterator {

	int index;
	int nextIndex;
	/**
	 * Returned keys from the table's start, which removeAt can shift past the end into a slot still
	 * ahead when their cluster wraps; findNext skips them.
	 */
	private final Set wrapped = new HashSet();
	final LongHashMap map;
	
	LongHashIterator(LongHashMap map) {
		this.map = map;
		index = -1;
		nextIndex = -1;
	}
	
	public boolean hasNext() {
		if (nextIndex == -1) findNext();
		return nextIndex < map.keys.length;
	}

	public void remove() {
		if (index == -1) throw new IllegalStateException("value already removed, call next first");
		assert map.keys[index] != map.emptyKey;
		for (int i = 0; i < index && map.keys[i] != map.emptyKey; i++) wrapped.add(Long.valueOf(map.keys[i]));
		map.removeAt(index);
		//if the value was restored from free collision, opposite shift will adjust index, so we do adjustments too 
		if (map.keys[index] != map.emptyKey) { 
			// A later entry shifted into this slot by removeAt is picked up again by rescanning
			// from this slot, unless it was returned already.
			index--;
			findNext();
			index = -1;
		}
	}
	
	final void findNext() {
		for (int i = index + 1; i < map.keys.length; i++) {
			if (map.keys[i] != map.emptyKey && !wrapped.contains(Long.valueOf(map.keys[i]))) {
				nextIndex = i;
				return;
			}
		}
		nextIndex = map.keys.length;
	}
	
}
