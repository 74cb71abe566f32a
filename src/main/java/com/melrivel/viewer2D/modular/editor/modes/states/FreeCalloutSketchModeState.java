/*
 * Runs the free-callout sketch mode's states: each subclass handles mouse, key and draw events,
 * and the helpers here work on the callout the owning mode holds. setUpText2D gives that callout
 * an empty text in the configured default font. finishThisCallout commits the callout to the
 * editor and selects it. clearCalloutAndRootElement drops the callout and its root element so the
 * next callout starts fresh. No state is kept here: the callout and root element are read and
 * written through calloutSketchMode, so each state sees what an earlier state left there.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.Font;
import java.awt.event.KeyEvent;

public abstract class FreeCalloutSketchModeState {
	/**
	 * Owning mode; every helper here reads or resets its draw object and root element.
	 */
	protected FreeCalloutSketchMode calloutSketchMode;
	
	public FreeCalloutSketchModeState(FreeCalloutSketchMode calloutSketchMode ){
		this.calloutSketchMode = calloutSketchMode;
	}

	public abstract void mousePressed(double[] mousePosInches);
	public abstract void mouseReleased(double[] mousePosInches);
	public abstract void mouseMoved(double[] mousePosInches, boolean quietly);
	public abstract void keyTyped(KeyEvent e);
	public abstract void keyPressed(KeyEvent e);
	public abstract void keyReleased(KeyEvent e);
	public abstract void draw(CanvasDrawAction drawAction);
	
	protected boolean isDrawAble() {
		return calloutSketchMode.getDrawObj() != null;
	}
	
	/**
	 * Does nothing when no callout is in progress. Otherwise, the start point is moved onto the
	 * text bounding box before the undo entry records the callout, and selection is cleared before
	 * placement. The callout is selected only after the placement check. Then the mode is emptied
	 * and sent back to element selection.
	 */
	public void finishThisCallout() {
		if( calloutSketchMode.getDrawObj() != null ) {
			Editor editor = calloutSketchMode.getEditor();
			FreeCallout callout = calloutSketchMode.getDrawObj();
			SelectionManager selectionManager = editor.getSelectionManager();
			calloutSketchMode.setUpdateText(true);
			callout.updateStartPtToIntersectionWithTextBoundingBox();
			editor.addUndo(callout, UndoItem.UNDO_ACTION_TYPE.ADDED);
			editor.getSelectionManager().clearSelectionQuietly();


			callout.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true,
					editor.showingBottom());
			
			// The placement result goes to the design checker together with the callout, and the
			// checker handles undo according to that result.
			DesignCheckResults results = editor.placeAttachment2D(callout.getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo( editor, results, callout);
			
			callout.recalcPositionRatios();
			selectionManager.addSelectedObject(callout);

			// This runs after the callout is selected, so the selection keeps the callout while
			// the mode lets go of it.
			clearCalloutAndRootElement();
			calloutSketchMode.setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
		}
	}
	
	public void clearCalloutAndRootElement() {
		calloutSketchMode.setDrawObj(null);
		calloutSketchMode.setRootThing2DOfElement(null);
	}
	
	/**
	 * The mode must already hold a callout, because the font is attached to it at the end. A null
	 * config family falls back to Dialog and a null size to the fixed default. A style string that
	 * matches none of the four names keeps the default style. A non-numeric size string makes the
	 * Integer constructor throw NumberFormatException.
	 */
	public void setUpText2D() {
		Config conf = Config.Instance();
		String fontFamily = "Dialog";
		if( conf.getDefaultFontFamily() != null )
			fontFamily = conf.getDefaultFontFamily();
		int textStyle = 38;
		if(  conf.getDefaultFontStyle() != null ) {
			String fontStyle = conf.getDefaultFontStyle();
			if( fontStyle.equals("Regurar") )
				textStyle = Font.PLAIN;
			else if( fontStyle.equals("Bold") )
				textStyle = Font.BOLD;
			else if( fontStyle.equals("Bold Italic") )
				textStyle = Font.BOLD | Font.ITALIC;
			else if( fontStyle.equals("Italic") )
				textStyle = Font.ITALIC;
		}
		int fontSize = 38;
		if( conf.getDefaultFontSize() != null )
			fontSize = new Integer(conf.getDefaultFontSize());
		
		Font font = new Font(fontFamily, textStyle, fontSize);

		Editor editor = calloutSketchMode.getEditor();
		FreeCallout callout = calloutSketchMode.getDrawObj();
		callout.setCalloutText(new Text2D("", font, editor.getParser()));
	}
}
