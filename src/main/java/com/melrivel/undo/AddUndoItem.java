/*
 * Undo entry for an addition: undo detaches the added 2D thing from its parent and announces
 * REMOVE; redo reattaches its Attachment2D at the end of the recorded root and announces ADD. Each
 * override does its own step first, then calls the base UndoItem hook.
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
 * Undo for adding something
 * 
 */
public class AddUndoItem extends UndoItem {
	private final ThingIDReference<Thing> root;

	public AddUndoItem(UnCloneable t, Thing root) {
		super(t, UNDO_ACTION_TYPE.ADDED);
		// Keeps the root as an ID reference with its parent, so postRedo can reattach only while
		// getRef() still finds the root.
		this.root = new ThingIDReference<>(new DesignerID(root.getID()), root.getParent());
	}

	@Override
	protected void postRedo(Optional<ThingExistenceListeners> existenceListeners) {
		// Nothing is reattached or announced when the root cannot be found, the handle is not a
		// Thing2D, or it has no Attachment2D.
		if (root.getRef().isPresent() && handle instanceof Thing2D) {
			Thing2D t = (Thing2D) handle;
			Attachment2D a = t.getAttach2D();
			if (null != a) {
				Thing2DModifier.addAttach2DToEnd((Thing2D) root.getRef().get(), a);
				existenceListeners.ifPresent(existence -> existence.notify(t, ThingExistenceListeners.EXIST_CHANGE.ADD));
			}
		}
		super.postRedo(existenceListeners);
	}

	@Override
	protected void postUndo(Optional<ThingExistenceListeners> existenceListeners) {
		if (null != root && handle instanceof Thing2D) {
			Thing2D t = (Thing2D) handle;
			t.removeFromParent();
			existenceListeners.ifPresent(existence -> existence.notify(t, ThingExistenceListeners.EXIST_CHANGE.REMOVE));
		}
		super.postUndo(existenceListeners);
	}
}
