/*
 * Iterates the map's values in slot order, so a value held under several keys appears once per
 * key.
 */
package sampler.collections;

final class ValueIterator extends ObjectHashIterator {

	private ObjectHashMap map;

	ValueIterator(ObjectHashMap map) {
		super(map);
		this.map = map;
	}
	
	public final Object next() {
		advance();
		return map.values[index];
	}
	
}
