/*
 * Removes the existing 2D things under a top-level thing that have a type, pass the graphics
 * filter and match the requested side.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.StreamFilters;

import java.util.Optional;
import java.util.function.Predicate;

public class RemoveGraphicsVisitor
{
	
    public static void performOn(Thing2D topLevelThing2D, boolean onBottom)
    {
        if (topLevelThing2D == null) return;
		Predicate<Thing2D> childFilter = child -> null != child.getType();
		Predicate<Thing2D> graphicFilter = StreamFilters.graphicsFilter();
		Predicate<Thing2D> onBottomFilter = StreamFilters.onBottomFilter(onBottom);
		// Each removal returns an Optional; present values are deduplicated, so three removals
		// that yield the same value cause only one onChildrenChanged call.
		topLevelThing2D.streamExistingIn2D()
				.filter(Thing2D.class::isInstance)
				.map(Thing2D.class::cast)
				.filter(childFilter)
				.filter(graphicFilter)
				.filter(onBottomFilter)
				.map(Thing2D::removeFromParentQuietly)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.distinct()
				.forEach(Thing2DModifier::onChildrenChanged);
    }
	
}
