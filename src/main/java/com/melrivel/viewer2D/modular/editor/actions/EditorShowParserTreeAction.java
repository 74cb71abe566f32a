/*
 * Opens a dialog showing the parser tree for the current design. It gathers the editor's parser,
 * the canvas renderer and the root thing's top assembly, gets an IParserTreeDlgFactory from
 * Guicer, builds and shows the tree, and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.formula.Parser;
import com.melrivel.formula.parser.tree.IParserTreeDlgFactory;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Optional;

public class EditorShowParserTreeAction extends EditorAction {


	public EditorShowParserTreeAction(IEditor2D editor) {
        super(editor, true, "");
        setShortDescription("View parsers for this design");
		setName("View Parsers");
    }

	@Override
	public void actionPerformed(DesignerActionEvent ea) {
		// A null editor makes the action do nothing at all, not even notify the observer.
		if (null != editor) {
			Parser p = editor.getParser();
			IThingRenderer r = editor.getCanvas().getRenderer();
			// This expects the root thing to be present; an empty Optional throws here, before any
			// dialog is built.
			Optional<Assembly> a = editor.getRootThing().get().getTopAssembly();
			// The top assembly goes in still wrapped in its Optional, so a root thing without one
			// still reaches the dialog factory.
			Guicer.make(IParserTreeDlgFactory.class).createTree(p, r, a).showTree();
			notifyObserver();
		}
	}

}
