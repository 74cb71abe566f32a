/*
 * Menu action for one library part, titled with its display name and part number. When fired, it
 * copies the part; if the copy is a Thing2D and the editor canvas has a Thing2D to draw, the two
 * parsers are joined and the editor switches to a mode that places the copy.
 */
package com.melrivel.library;

import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;

class PartMenuItemPressedEditorAction extends EditorAction {

    private FileTreeItem item;
    private Editor editor;

    public PartMenuItemPressedEditorAction(FileTreeItem item, Editor editor) {
        super(editor, false);
        this.editor = editor;
        this.item = item;
        setName(item.getDisplayName() + " - pn:" + item.getPartnumber());
        setShortDescription(item.getDescription());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A fresh copy is made on every press, so repeated placements do not share one object.
        IsExportable exportable = item.getItemCopy(null);
        if (exportable != null && exportable instanceof Thing2D && editor.getCanvas().getThing2DToDraw() != null) {
            Thing2D thing = (Thing2D) exportable;
            // A copy with an empty parser takes over the canvas target's parser; otherwise its
            // parser is added as a child of the target's parser.
            if (thing.getParser().isEmpty()) {
                thing.setParser(editor.getCanvas().getThing2DToDraw().getParser(), true);
            } else {
                editor.getCanvas().getThing2DToDraw().getParser().addChild(thing.getParser());
            }
            editor.setMode(new PlaceThing2DsSketchMode(editor, thing));
        }
    }
}
