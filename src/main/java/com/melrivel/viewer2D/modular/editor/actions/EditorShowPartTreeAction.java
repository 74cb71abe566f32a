/*
 * Opens the part tree for the design. When an editor is set, it obtains an IThingTree from Guicer,
 * asks it to show the tree, then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.guice.Guicer;
import com.melrivel.things.tree.IThingTree;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowPartTreeAction extends EditorAction {

	public EditorShowPartTreeAction(Editor editor) {
		super(editor, true);
		setShortDescription("View parts for this design");
		setName("View Parts");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (null != editor) {
			Guicer.make(IThingTree.class).showTree();
			notifyObserver();
		}
	}
}
