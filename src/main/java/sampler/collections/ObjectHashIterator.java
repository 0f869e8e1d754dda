/*
 * Base iterator that walks the map's slot array in order and skips free slots; subclasses call
 * advance and then read the slot at index. index is the slot last returned, or -1 before next or
 * after a shifting remove. nextIndex caches the next occupied slot, where -1 means not yet
 * searched and keys.length means exhausted.
 */
package sampler.collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

abstract class ObjectHashIterator implements Iterator {

	int index;
	private int nextIndex;
	/**
	 * Returned keys from the table's start, which removeAt can shift past the end into a slot still
	 * ahead when their cluster wraps; findNext skips them.
	 */
	private final Set wrapped = new HashSet();
	private ObjectHashMap map;
	
	ObjectHashIterator(ObjectHashMap map) {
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
		assert map.keys[index] != null;
		for (int i = 0; i < index && map.keys[i] != null; i++) wrapped.add(map.keys[i]);
		map.removeAt(index);
		//if the value was restored from free collision, opposite shift will adjust index, so we do adjustments too 
		if (map.keys[index] != null) { 
			// removeAt shifted a later entry into this slot. Stepping back one makes findNext
			// rescan from here so that next returns the moved entry unless it was returned
			// already, and resetting index makes a second remove throw.
			index--;
			findNext();
			index = -1;
		}
	}

	/**
	 * Advances index to the next position, or throws if no more elements.
	 * @throws java.util.NoSuchElementException
	 */
	protected final void advance() {
		if (nextIndex == -1) findNext();
		if (nextIndex >= map.keys.length) throw new NoSuchElementException("no additional elements to fetch");
		index = nextIndex;
		nextIndex = -1;
	}	
	
	private void findNext() {
		for (int i = index + 1; i < map.keys.length; i++) {
			if (map.keys[i] != null && !wrapped.contains(map.keys[i])) {
				nextIndex = i;
				return;
			}
		}
		nextIndex = map.keys.length;
	}
	
}
