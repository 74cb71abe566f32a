/*
 * Check button that reads and sets the template flag in a Thing2D's design traits, working like
 * the lock tool. With NotPopupMenu set it acts on all selected things, otherwise on the thing
 * under the mouse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

/**
 * Template Tool
 */
public class IsTemplateTool extends CheckButtonTool {

    public IsTemplateTool(Editor editor) {
        this(editor, true);
    }
    
    public IsTemplateTool(Editor editor, boolean autoUpdate) {
        super(editor, "Is Template", autoUpdate);
    }

    /**
     * Sets the template flag on the selected Thing2Ds,
     * or on the one under the mouse
     */
    @Override
    public void onPressed(boolean isSelected) {
        if (NotPopupMenu) {
            for (Thing2D t: getSelectionManager().getSelectedThing2Ds()) {
                t.getDesignTraits().setTemplate(isSelected); 
            }
        } else if (null != underMouse) {
        	Thing2D t = underMouse.getThing2DOfInterest();
            t.getDesignTraits().setTemplate(isSelected); 
        }
        editor.repaint();
    }
    
    /**
     * Sets the value based on the selected Thing2D
     */
    @Override
    public void onRefreshTool() {  
        if (NotPopupMenu) {   
            if (getSelectionManager().hasSelectedThing2Ds()) {
                // Shows the flag of the first selected thing; with no selection or no thing under
                // the mouse, the previous state stays.
                Thing2D t = getSelectionManager().getSelectedThing2Ds().get(0);
                setSelected(t.getDesignTraits().isTemplate());
            }
        } else {
        	if (null != underMouse) {
        		setSelected(underMouse.getThing2DOfInterest().getDesignTraits().isTemplate());
        	}
        }   
    }

    //must be admin to enable this
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        // Both conditions must hold: Config must report a template admin, and something must be
        // selected or under the mouse; otherwise the button stays hidden.
        if (Config.Instance().isTemplateAdmin() && (getSelectionManager().hasSelectedThing2Ds() || null != underMouse)) {
        	getComponent().setVisible(true);
        }
    }

}
