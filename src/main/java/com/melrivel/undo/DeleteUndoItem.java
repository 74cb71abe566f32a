/*
 * Undo entry for a deletion, the mirror of AddUndoItem: undo reattaches the deleted 2D thing's
 * Attachment2D at the end of the recorded root and announces ADD; redo removes the thing from its
 * parent again and announces REMOVE.
 */
package com.melrivel.undo;

import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.ThingExistenceListeners;

import java.util.Optional;

/**
 *
 * Undo for deleting something
 * 
 */
public class DeleteUndoItem extends UndoItem {
	private final ThingIDReference<Thing> root;

	public DeleteUndoItem(UnCloneable t, Thing root) {
		super(t, UNDO_ACTION_TYPE.DELETED);
		// Keeps the root as an ID reference with its parent, so postUndo can restore the
		// attachment only while getRef() still finds the root.
		this.root = new ThingIDReference<>(new DesignerID(root.getID()), root.getParent());
	}

	@Override
	protected void postUndo(Optional<ThingExistenceListeners> existenceListeners) {
		// Nothing is restored or announced when the root cannot be found, the handle is not a
		// Thing2D, or it has no Attachment2D.
		if (root.getRef().isPresent() && handle instanceof Thing2D) {
			Thing2D t = (Thing2D) handle;
			Attachment2D a = t.getAttach2D();
			if (null != a) {
				Thing2DModifier.addAttach2DToEnd((Thing2D) root.getRef().get(), a);
				existenceListeners.ifPresent(existence -> existence.notify(t, ThingExistenceListeners.EXIST_CHANGE.ADD));
			}
		}
		super.postUndo(existenceListeners);
	}

	@Override
	protected void postRedo(Optional<ThingExistenceListeners> existenceListeners) {
		// Unlike postUndo, this accepts any Thing, not only a Thing2D.
		if (null != root && handle instanceof Thing) {
			Thing t = (Thing) handle;
			t.removeFromParent();
			existenceListeners.ifPresent(existence -> existence.notify(t, ThingExistenceListeners.EXIST_CHANGE.REMOVE));
		}
		super.postRedo(existenceListeners);
	}
}
