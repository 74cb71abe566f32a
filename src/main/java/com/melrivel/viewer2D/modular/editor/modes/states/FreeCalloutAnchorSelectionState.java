/*
 * First step of placing a free callout. A press makes the hovered thing the callout's root and
 * selects it. A release creates a FreeCallout attached at the release point, builds its text,
 * updates its start point against the text box and orients it to the view. Without Shift held, the
 * release moves the mode to placement; with Shift held the state is left unchanged, so another
 * callout can be started. The Shift flag is kept on the mode from key press and release events.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FreeCalloutAnchorSelectionState extends FreeCalloutSketchModeState {

	public FreeCalloutAnchorSelectionState(FreeCalloutSketchMode calloutSketchMode){
		super(calloutSketchMode);
	}
	
	@Override
	public void mousePressed(double[] mousePosInches) {
		// select the hovered thing and make it the root of the callout
		Selectable2D hoverObj = calloutSketchMode.getHoverObj();
		// FaceFlats are excluded even though they are Thing2D; pressing anywhere else leaves the
		// current root unchanged.
		if(hoverObj instanceof Thing2D && !(hoverObj instanceof FaceFlats)){
			calloutSketchMode.getEditor().getSelectionManager().addSelectedObject(hoverObj);
			calloutSketchMode.setRootThing2DOfElement((Thing2D) hoverObj);
		}
	}

	@Override
	public void mouseReleased(double[] mousePosInches) {
		// The release creates a callout whether or not a root was picked on the press.
		Editor editor = calloutSketchMode.getEditor();
		Parser parser = editor.getParser();
		FreeCallout callout = new FreeCallout(parser);
		calloutSketchMode.setDrawObj(callout);
		// Anchored at the release point, with zero as the third Attachment2D argument.
		Attachment2D attach = new Attachment2D( mousePosInches[0], mousePosInches[1], 0, parser ); 
		attach.setOnSameSide( editor.showingBottom() );
		calloutSketchMode.getDrawObj().setAttach2D(attach);
		// Tells the next draw to rebuild the text layout.
		calloutSketchMode.setUpdateText(true);
		
		// The text is set up before the start-point update, so that update works from the new
		// text's bounding box.
		this.setUpText2D();
		
		callout.updateStartPtToIntersectionWithTextBoundingBox();
		
		//////// Rotation:
		EditorPlacementUtils.presentAttachmentOrientedToView(attach, editor.getFaceTrans());
		
		
		if(!calloutSketchMode.isShiftDown()){
			// we aren't repeating callout mode, just do one and quit
			calloutSketchMode.setState( CalloutSketchMode.CALLOUT_STATE.PLACEMENT );
		}
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {
		// Snapping is recomputed before the mode's hover handling runs for the same position.
		calloutSketchMode.setSnapped( calloutSketchMode.SnapTo() );
		calloutSketchMode.mouseMovedSuper(mousePosInches, quietly);
		
		calloutSketchMode.getEditor().repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT){
			calloutSketchMode.setShiftDown(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_SHIFT){
			calloutSketchMode.setShiftDown(false);
		}
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction){
		Graphics2D g2 = drawAction.getGraphics();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		// Defaults to the current transform so the restore at the end also works when the root has
		// no attachment.
		AffineTransform oldT = g2.getTransform();
		Thing2D thingToDraw = calloutSketchMode.getRootThing2DOfElement();
		if(thingToDraw!=null){
			Attachment2D a = thingToDraw.getAttach2D();
			if(a != null){
				// Moves the graphics into the attachment's frame and returns the prior transform
				// for restoring.
				oldT = a.transformGraphicsForAttachment(g2);
			}

			// Draw box around the containing object:
			Rectangle2D.Double r = thingToDraw.getLocalBoundaryComponent().getRect( drawOptions );
			DisplayManager displayManager = displayStrategy.getDisplayManager();
			DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();

			Stroke oldStroke = g2.getStroke();
			g2.setStroke( new BasicStroke( (float)resolutionManager.fromPixelsToInches(1)) );

			// highlight stroke / color
			g2.setColor( displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION) );
			// The dash pattern is given in screen pixels and converted to inches: 20 on, 6 off, 2
			// on, 6 off. The box therefore keeps the same on-screen look at any zoom.
			float[] dashes = {(float)resolutionManager.fromPixelsToInches(20),
					(float)resolutionManager.fromPixelsToInches(6),
					(float)resolutionManager.fromPixelsToInches(2),
					(float)resolutionManager.fromPixelsToInches(6)
			};
			// A 4-pixel dashed stroke with square caps and a miter limit of 10.
			g2.setStroke( new BasicStroke( 
					(float)resolutionManager.fromPixelsToInches(4),
					BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER,
					10f, 
					dashes,
					0 ) );
			g2.draw( r );

			// Draw anchor to indicate the final end point location

			g2.setColor( displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR) );
			// The half-size is 4 pixels, so the anchor is an 8 by 8 pixel square centred on the
			// origin of the current frame.
			double anchorRad = resolutionManager.fromPixelsToInches(4);
			r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2*anchorRad, 2*anchorRad);
			g2.fill( r );

			// restore
			g2.setStroke(oldStroke);
			// Graphics state is restored so later drawing is unaffected.
			g2.setTransform(oldT);
		}
	}
	
}
