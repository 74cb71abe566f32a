package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.paths.BendLine;

/**
 * Notified when a bend line enters or leaves a bend collection.
 */
public interface BendCollectionChangedListener {

	/**
	 * Called when a bend line is added.
	 * @param addedBend The bend that was added to the collection
	 */
	void onAddToBendCollection(BendLine addedBend);

	/**
	 * Called when a bend line is removed.
	 * @param removedBend The bend that was removed from the collection
	 */
	void onRemoveFromBendCollection(BendLine removedBend);

}
