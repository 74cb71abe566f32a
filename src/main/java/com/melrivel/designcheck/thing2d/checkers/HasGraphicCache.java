/*
 * Lets a checker cache the graphics under its root. cacheGraphicsFromRoot streams them through
 * ThingExplorer and passes them to the implementer's cacheGraphics, and does nothing when there is
 * no root.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface HasGraphicCache {
	Optional<Thing2D> getRoot2D();

	Set<Thing2D> getCachedGraphics();

	default void cacheGraphicsFromRoot() {
		this.getRoot2D().ifPresent(root -> this.cacheGraphics(ThingExplorer.streamGraphics(root)));
	}

	void cacheGraphics(Stream<Thing2D> graphics);

	default void cacheGraphics(Set<Thing2D> newGraphics) {
		this.cacheGraphics(newGraphics.stream());
	}

	/**
	 * Reset only re-reads from the root. With no root, cacheGraphics is not called, so the
	 * existing cache is left alone.
	 */
	default void resetGraphicCache() {
		this.cacheGraphicsFromRoot();
	}
}
