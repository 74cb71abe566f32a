/*
 * Lets a checker keep an ordered cache of a root's children. cacheChildrenFromRoot pulls the
 * children through streamRootChildren, filters them by flats type and hands them to the
 * implementer's cacheChildren. When there is no root, cacheChildren is not called at all.
 * resetChildrenCache simply rebuilds the cache from the root.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface HasCachedChildren {
	Optional<Thing2D> getRoot2D();

	LinkedHashSet<Thing2D> getCachedChildren();

	Thing2DDesignCheckStrategy.FLATS_TYPE getFlatsType();

	default void cacheChildrenFromRoot() {
		this.getRoot2D().ifPresent(root -> this.cacheChildren(this.getRootChildren(root)));
	}

	default Set<Thing2D> getRootChildren(Thing2D root) {
		Stream<Thing2D> rootChildren = this.streamRootChildren(root);
		// In MERGED mode, MergedThing2D children are dropped. In every mode, the LinkedHashSet
		// keeps stream order and removes duplicates.
		if (this.getFlatsType() == Thing2DDesignCheckStrategy.FLATS_TYPE.MERGED) {
			return rootChildren
					.filter(child -> !(child instanceof MergedThing2D))
					.collect(Collectors.toCollection(LinkedHashSet::new));
		} else return rootChildren.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	Stream<Thing2D> streamRootChildren(Thing2D root);

	void cacheChildren(Stream<Thing2D> children);

	/**
	 * This Set overload forwards to the stream form, so implementers only need to write the stream
	 * version.
	 */
	default void cacheChildren(Set<Thing2D> things) {
		this.cacheChildren(things.stream());
	}

	default void resetChildrenCache() {
		this.cacheChildrenFromRoot();
	}
}
