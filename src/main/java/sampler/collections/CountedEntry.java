/*
 * Immutable key and count pair that FrequencyTable.sortedEntries returns.
 */
package sampler.collections;

public final class CountedEntry {

	public final Object key;
	public final int count;
	
	public CountedEntry(Object key, int count) {
		this.key = key;
		this.count = count;
	}
	
}
