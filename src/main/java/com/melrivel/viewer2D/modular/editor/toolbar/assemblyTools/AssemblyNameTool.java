/*
 * Shows the display name of the selected assembly in a label, updating the label text and both
 * tooltips on each refresh, and hides itself for any other selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * AssemblyNameTool displays the name of an assembly when one is selected.
 */
public class AssemblyNameTool extends ContextPanelTool {

    /**
     * Shows "No Name" until a refresh finds exactly one selected item. A later refresh without a
     * single selection leaves the last name in place.
     */
    private JLabel nameLbl = new JLabel("No Name");

    public AssemblyNameTool(Editor editor, boolean autoUpdate) {
	super(editor, autoUpdate);
	getComponent().add(nameLbl, BorderLayout.CENTER);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
	// Returns a fresh result object, because this tool only displays and changes nothing on the
	// item.
	return new DesignCheckResults();
    }

    @Override
    public void onRefreshTool() {
	if (getSelectionManager().has1SelectedThing2D()) {
	    Thing2D t = getSelectionManager().getSelectedThing();
	    nameLbl.setText(t.getDisplayName());
	    nameLbl.setToolTipText(t.getDisplayName());
	    getComponent().setToolTipText(t.getDisplayName());
	}
    }

    @Override
    public void checkVisible() {
	getComponent().setVisible(false);
	if (getSelectionManager().has1SelectedThing2D()
		&& Thing2DInterrogator.isAssembly(getSelectionManager().getSelectedThing())) {
	    getComponent().setVisible(true);
	}
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
	return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void updateToolFont(Font font) {
	// Only the label takes the new font. revalidate lets the panel lay out again for the new text
	// size.
	nameLbl.setFont(font);
	getComponent().revalidate();
    }

}
