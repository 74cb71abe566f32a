/*
 * Base for editor context tools, holding the editor, an auto-update flag and the object under the
 * mouse. update() records undos for selected things and their attachments, then
 * doUpdateAndCheckPlacement asks the subclass to apply its change. Placement is then checked and
 * the editor's context and view refreshed. refreshTool captures the hovered object so that later
 * design checks can target it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.guice.Guicer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;

import java.awt.event.ActionEvent;
import java.util.Optional;

/**
 * Base class for tools shown in the editor's context bar.
 * 
 */
public abstract class ContextTool implements Tool {
	

	protected final Editor editor;
	/**
	 * Set from autoUpdate; when true, design checks run on the selection, otherwise on the hovered
	 * object.
	 */
	protected boolean NotPopupMenu;	
	/**
	 * Stays null until refreshTool finds a current sketch mode.
	 */
	protected Selectable2D underMouse;
	
	protected ConfigBasedUserUnitConverter userUnitConverter;

	public ConfigBasedUserUnitConverter getUserUnitConverter() {
		return userUnitConverter;
	}

	public ContextTool(Editor editor, boolean autoUpdate) {
		this.editor = editor;
		this.NotPopupMenu = autoUpdate;
		this.underMouse = null;
		this.userUnitConverter = Guicer.make( ConfigBasedUserUnitConverter.class );
	}



	@Override
	public void refreshTool() {
		// Each link is null-checked so refreshing works without a sketch manager or mode;
		// underMouse then keeps its previous value.
		if ( null != this.editor && null != this.editor.getSketchManager() && null != this.editor.getSketchManager().getCurrentMode() ) {
			underMouse = this.editor.getSketchManager().getCurrentMode().getHoverObj();
		}
		// Runs whether or not the hovered object was updated.
		onRefreshTool();
	}
	
	public void repaintCanvas() {
		AWTUtils.revalidateComponent(this.editor);
	}
	
	public void refreshAllTools() {
		this.editor.getContextBar().refreshTools();
	}

	public abstract void checkVisible();

	public void onRefreshTool() {
		getComponent().revalidate();
	}

	
	public void update() {
		editor.clearHeldItem();
		UndoItem.UNDO_ACTION_TYPE undoType = this.getUndoActionType();
		for( Thing2D t : this.getSelectionManager().getSelectedThing2Ds() ) {
			this.editor.addUndo(t, undoType );
			// Both each thing and its attachment are recorded before any change is made.
			this.editor.addUndo(t.getAttach2D(), undoType );
		}
		doUpdateAndCheckPlacement();
		repaintCanvas();
	}
	
	protected void doUpdateAndCheckPlacement() {
		DesignCheckResults designCheckResults = doUpdateToSelectedObject();
		
		// The placement check is skipped without a context bar or context manager, but
		// checkContext and repaint still run.
		if ( null != editor.getContextBar() ) {
			EditorContextManager contextManager = editor.getContextBar().getContextManager();
			if ( null != contextManager ) {
				// The final argument is true unless this tool's undo type is STATIONARY.
				Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults,  
						this.getSelectionManager().getSelectedThing2Ds(), 
						(this.getUndoActionType() != UndoItem.UNDO_ACTION_TYPE.STATIONARY)); 
			}
		}
		
		editor.checkContext();
		editor.repaint();
	}

	protected DesignCheckResults runDesignChecks() {
		DesignCheckResults designCheckResults = new DesignCheckResults();
		// With the flag true the selected things are checked; with it false and nothing hovered,
		// the results stay empty.
		if ( this.NotPopupMenu ) {
			this.checkDesignOnSelectedThings(designCheckResults);
		}
		else if ( this.underMouse != null ) {
			this.checkDesignOnThingUnderMouse( designCheckResults );
		}
		return designCheckResults;
	}

	private void checkDesignOnThingUnderMouse( DesignCheckResults designCheckResults  ) {
		// The hovered object's thing of interest is checked against the drawn thing.
		designCheckResults.addResults( Thing2DDesignChecker.doFullCheckOnOneThing2D(this.editor.getThing2DToDraw(), this.underMouse.getThing2DOfInterest(),false));
	}

	private void checkDesignOnSelectedThings( DesignCheckResults designCheckResults  ) {
		// Check placement of selected object
		this.getSelectionManager().getSelectedThingOfInterest().stream()
				.forEach( t-> designCheckResults.addResults( Thing2DDesignChecker.doFullCheckOnOneThing2D(this.editor.getThing2DToDraw(), t, false)));		
	}

	
	/**
	 * Returns the path object of the given thing, or empty if the thing is null.
	 */
	protected static Optional<PathObject> getPathObject(Thing2D t) {
		
		// A null thing gives an empty result instead of a NullPointerException.
		if ( null == t ) {
			return Optional.empty();
		}
		
		return t.getPathObject();
	}

	public abstract UndoItem.UNDO_ACTION_TYPE getUndoActionType();

	/**
	 * Applies this tool's change to the selected object and returns the design check results.
	 */
	public abstract DesignCheckResults doUpdateToSelectedObject();
	
	public SelectionManager getSelectionManager() { 
		return editor.getSelectionManager();
	}
	
	public Editor getEditor() {
		return editor;
	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void addListenersFor(Selectable2D selectable) {
	}



	@Override
	public TOOL_TYPE getToolType() {
		return TOOL_TYPE.TOOL;
	}
	

	@Override
	public boolean isToolVisible(ActionEvent evt) {
		return getComponent().isVisible();
	}

	@Override
	public void setComponentVisible(boolean b) {
		getComponent().setVisible(b);
	}
	
	@Override
	public void updateTool(ActionEvent evt) {
		// An update just refreshes, which re-reads the hovered object.
		refreshTool();
	}	



}
