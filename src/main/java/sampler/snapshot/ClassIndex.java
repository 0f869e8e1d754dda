/*
 * The loaded classes that a report lists; other parts of the report name a class by its position
 * here. Each ClassInfo enters its position into the lookup as it is made, before it is added.
 */
package sampler.snapshot;

import java.util.ArrayList;
import java.util.List;

import sampler.collections.ObjectHashMap;

public final class ClassIndex {
    public final List classes = new ArrayList();
    final ObjectHashMap positions = new ObjectHashMap();

    /**
     * The position of the class with that name, or -1 when it is not listed.
     */
    public int indexOf(String name) {
        Integer position = (Integer)positions.get(name);
        return position == null ? -1 : position.intValue();
    }
}
