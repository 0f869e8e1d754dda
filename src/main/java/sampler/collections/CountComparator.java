/*
 * Orders CountedEntry objects by count, highest first: counts 5 and 3 give a diff of 2, which is
 * returned as -2, so 5 sorts ahead of 3.
 */
package sampler.collections;

import java.util.Comparator;

final class CountComparator implements Comparator {

	private boolean descending = true;
	
	@SuppressWarnings("unchecked")
	public final int compare(Object o1, Object o2) {
		int diff = ((CountedEntry)o1).count - ((CountedEntry)o2).count;
		if (descending) return -diff;
		else return diff;
	}
}
