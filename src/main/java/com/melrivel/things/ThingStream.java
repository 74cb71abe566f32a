/*
 * Keeps an ordered list of transformables and offers a view of just those that are Things.
 */
package com.melrivel.things;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ThingStream {

    /**
     * getTransformables returns this list itself, so callers' changes appear here.
     */
    private final List<ITransformable> things;

    public ThingStream() {
        this.things = new ArrayList<>();
    }

    public void addThing(ITransformable thing) {
        // Null is ignored, so size counts only non-null things added.
        if (null != thing) {
            things.add(thing);
        }
    }

    public List<ITransformable> getTransformables() {
        return things;
    }

    public Stream<Thing> streamThings() {
        // Transformables that are not Things are skipped.
        return getTransformables().stream()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast);
    }

    public boolean containsThing(ITransformable thing) {
        return getTransformables().contains(thing);
    }

    public int indexOf(ITransformable thing) {
        return getTransformables().indexOf(thing);
    }

    public int size() {
        return getTransformables().size();
    }

    public void remove(int idx) {
        getTransformables().remove(idx);
    }

    public void clear(int start, int end) {
        // Removes start inclusive to end exclusive: clear(1, 3) on five items keeps items 0, 3 and
        // 4; bounds outside the list throw IndexOutOfBoundsException.
        getTransformables().subList(start, end).clear();
    }
}
