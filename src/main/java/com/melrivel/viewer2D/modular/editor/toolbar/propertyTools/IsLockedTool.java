/*
 * Check button that reads and sets the locked flag in a Thing2D's design traits: with NotPopupMenu
 * set it works on every selected thing, otherwise on the thing under the mouse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

/**
 * Toggles whether a Thing2D is locked.
 */
public class IsLockedTool extends CheckButtonTool {

    public IsLockedTool(Editor editor) {
        this(editor, true);
    }
    
    public IsLockedTool(Editor editor, boolean autoUpdate) {
        super(editor, "Is Locked", autoUpdate);
    }

	@Override
    public void onPressed(boolean isSelected) {
        if (NotPopupMenu) {
            // All selected things get the same state, even if they differed before.
            for (Thing2D t: getSelectionManager().getSelectedThing2Ds()) {
                t.getDesignTraits().setLocked(isSelected); 
            }
        } else if (null != underMouse) {
            underMouse.getThing2DOfInterest().getDesignTraits().setLocked(isSelected);
        }
        editor.repaint();
    }

    @Override
    public void onRefreshTool() {  
        if (NotPopupMenu) {   
            if (getSelectionManager().hasSelectedThing2Ds()) {
                // Reflects only the first selected thing, so a mixed selection shows that one's
                // lock state.
                Thing2D t = getSelectionManager().getSelectedThing2Ds().get(0);
                setSelected(t.getDesignTraits().isLocked());
            }
        } else {
        	if (null != underMouse) {
        		setSelected(underMouse.getThing2DOfInterest().getDesignTraits().isLocked());
        	}
        }   
    }

    @Override
    public void checkVisible() {
        // Hidden unless there is a selection or a thing under the mouse.
        getComponent().setVisible(false);
        if (getSelectionManager().hasSelectedThing2Ds() || null != underMouse) {
        	getComponent().setVisible(true);
        }
    }

}
