/*
 * Shows a check button telling whether a Thing2D lies on the side the editor is currently showing,
 * bottom or top, and moves things to or from that side when it is pressed. It listens to the
 * show-inside and show-outside actions, so a side change refreshes the button through update().
 * When NotPopupMenu is set it acts on all selected Thing2Ds; otherwise it acts on the thing under
 * the mouse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

/**
 * Toggles whether a Thing2D is on the side currently shown.
 */
public class InsideOutsideTool extends CheckButtonTool implements EditorSideChangedListener {

    public InsideOutsideTool(Editor editor) {
        this(editor, true);
    }
    
    public InsideOutsideTool(Editor editor, boolean autoUpdate) {
        super(editor, "On This Side", autoUpdate);
        addToSideChangedListeners();
    }
    
	private void addToSideChangedListeners() {
		editor.getActionManager().getShowInsideAction().addSideChangedListener(this);
		editor.getActionManager().getShowOutsideAction().addSideChangedListener(this);
	}

	@Override
	public void onSideChanged(boolean showingBottom) {
		update();
	}

	/**
     * Moves the selected Thing2Ds, or the one under the mouse,
     * to or from the side currently shown
     */
    @Override
    public void onPressed(boolean isSelected) {
        // Every selected thing gets the same state; the other path uses only the thing under the
        // mouse and does nothing if there is none.
        if (NotPopupMenu) {
            getSelectionManager().getSelectedThing2Ds().forEach(t -> setOnThisSide(t, isSelected));
        } else if (null != underMouse) {
        	Thing2D t = underMouse.getThing2DOfInterest();
            setOnThisSide(t, isSelected);
        }
        editor.repaint();
    }

    /**
     * Runs the design checks for the tool
     * @return the design check results
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults dc = super.doUpdateToSelectedObject();
        dc.addResults(runDesignChecks());
        return dc;
    }
    
	private void checkDesignOnThingUnderMouse(DesignCheckResults dc) {
		// Runs a full design check of one thing against editor.getThing2DToDraw() and adds the
		// results to dc.
		dc.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), underMouse.getThing2DOfInterest(), false));
	}

	private void checkDesignOnSelectedThings(DesignCheckResults dc) {
		getSelectionManager().getSelectedThing2Ds()
			.stream()
			.forEach(t -> dc.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), t, false)));
	}

    /**
     * Sets the value based on the selected Thing2D
     */
    @Override
    public void onRefreshTool() {  
        // Shows the state of the first selected thing only; with nothing selected or under the
        // mouse, the button keeps its previous state.
        if (NotPopupMenu) {   
            if (getSelectionManager().hasSelectedThing2Ds()) {
                Thing2D t = getSelectionManager().getSelectedThing2Ds().get(0);
                setSelected(onThisSide(t));
            }
        } else {
        	if (null != underMouse) {
        		setSelected(onThisSide(underMouse.getThing2DOfInterest()));
        	}
        }   
    }

    private boolean onThisSide(Thing2D thing2D) {
    	// True when the thing's bottom flag matches the side shown, e.g. a bottom thing while the
    	// bottom is shown.
    	return thing2D.isOnBottom() == editor.showingBottom();
    }
    
	private void setOnThisSide(Thing2D thing2D, boolean onThisSide) {
		Attachment2D attachment = thing2D.getAttach2D();
		if (null != attachment) {
			// Checked while the bottom is shown passes true, and checked while the top is shown
			// passes false. Things with no attachment are skipped unchanged.
			attachment.setOnSameSide(onThisSide == editor.showingBottom());
		}
	}
    
    @Override
    public void checkVisible() {
        // Hidden unless something is selected or under the mouse.
        getComponent().setVisible(false);
        if (getSelectionManager().hasSelectedThing2Ds() || null != underMouse) {
        	getComponent().setVisible(true);
        }
    }

}
