package com.melrivel.things.tree;

import com.melrivel.things.Thing;
import com.melrivel.viewer.ThingEditListener;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

/**
 * A Component that presents a tree of {@link Thing}s to the user.
 * 
 */
public interface IThingTree extends RootChangeListener, ThingEditListener
{

	/**
	 * Gives the tree the 2D viewer that receives selections from its editors.
	 */
	void setParent(Viewer2DParent viewer2dParent);

	/**
	 * Builds the tree rooted at the given thing and then shows it.
	 */
	void initializeAndShow(Thing thing);

	void showTree();

	/**
	 * Rebuilds only the subtree under the given thing.
	 */
	void refreshBranch(Thing selectedThing);

	void hideTree();

}
