/*
 * Iterates the map's keys in slot order, returning the key stored at the slot advance selected.
 */
package sampler.collections;

final class KeyIterator extends ObjectHashIterator {

	private ObjectHashMap map;

	KeyIterator(ObjectHashMap map) {
		super(map);
		this.map = map;
	}
	
	public final Object next() {
		advance();
		return map.keys[index];
	}
	
}
