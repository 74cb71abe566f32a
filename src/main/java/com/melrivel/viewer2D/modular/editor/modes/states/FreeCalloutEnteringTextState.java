/*
 * Text-entry step of a free callout. Typed characters are appended to the callout text and
 * Shift+Enter appends a line break. Backspace and Delete both call the text's backspace, and a
 * plain Enter or a mouse release finishes the callout. Each edit sets the mode's update-text flag.
 * Drawing rebuilds the text layout only while that flag is set, then clears it and draws the
 * attachment plus a dashed line across the text box.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class FreeCalloutEnteringTextState extends FreeCalloutSketchModeState {

	public FreeCalloutEnteringTextState(FreeCalloutSketchMode calloutSketchMode){
		super(calloutSketchMode);
	}
	
	@Override
	public void mousePressed(double[] mousePosInches) {
		
	}

	/**
	 * Any mouse release ends text entry; a press does nothing.
	 */
	@Override
	public void mouseReleased(double[] mousePosInches) {
		// assume the user is done entering the text
		finishThisCallout();
	}

	@Override
	public void mouseMoved(double[] mousePosInches, boolean quietly) {}

	@Override
	public void keyTyped(KeyEvent e) {
		// Action keys such as arrows and function keys carry no character to append.
		if ( e.isActionKey() )
			return;
		// With no callout or no text, typing is ignored.
		if ( null == calloutSketchMode.getDrawObj() || null 
				== calloutSketchMode.getDrawObj().getCalloutText() )
			return;
		// Don't lengthen the string by adding a back-space or delete.
		if ( e.getKeyChar() == '\b' || e.getKeyChar() == '\u007F' )
			return;
		
		// The text is rebuilt as a new string and written back through setText.
		String text = calloutSketchMode.getDrawObj().getCalloutText().getText();
		
		// A plain Enter appends nothing here; finishing the callout is done in keyPressed.
		if ( e.getKeyChar() == '\n' ) {
			if ( e.isShiftDown() )
				// If 'Shift-Enter' is pressed, place a line break:
				text += Constants.eol;
		} else {
			// just append the new char to the current text.
			text += e.getKeyChar();
		}
		// update the UI
		calloutSketchMode.getDrawObj().getCalloutText().setText( text );
		calloutSketchMode.setUpdateText(true);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Plain Enter finishes the callout; the event is consumed so it does not reach other handlers.
		if(e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()){
			finishThisCallout();
			// Consumed so the Enter is not handled again elsewhere.
			e.consume();
			calloutSketchMode.getEditor().onResetView();
		} else if ( e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE ) {
			// handled here; keyTyped ignores these characters
			e.consume();
			// Both keys call the same backspace method on the callout text.
			calloutSketchMode.getDrawObj().getCalloutText().backspace();
			calloutSketchMode.setUpdateText(true);
		}
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release is consumed and followed by a repaint.
		e.consume();
		calloutSketchMode.getEditor().repaint();
	}
	
	@Override
	public void draw(CanvasDrawAction drawAction){
		if(isDrawAble()){
			Graphics2D g2 = drawAction.getGraphics();
			LayerDrawOptions drawOptions = drawAction.getDrawOptions();
			if ( calloutSketchMode.isUpdateText() ) {
				// The layout is rebuilt before the width and height are read below, so the line
				// matches the current text.
				calloutSketchMode.getDrawObj().remakeText2D( drawOptions );
				calloutSketchMode.setUpdateText( false );
			}
			Stroke oldStroke = g2.getStroke();
			DisplayResolutionManager resolutionManager = 
				calloutSketchMode.getEditor().getCanvas().getResolutionManager();

			// Dash options for the bounding box
			float[] dash = {
					(float)resolutionManager.fromPixelsToInches( 20 ),
					(float)resolutionManager.fromPixelsToInches( 6 ),
					(float)resolutionManager.fromPixelsToInches( 2 ),
					(float)resolutionManager.fromPixelsToInches( 6 )
			};

			// The attachment is drawn before the graphics move into the attachment frame; the line
			// below is drawn inside that frame.
			calloutSketchMode.getDrawObj().getAttach2D().draw(drawAction);

			// Draw the boundary annotation
			g2.setStroke( new BasicStroke( (float) resolutionManager.fromPixelsToInches( 1 ) ) );
			Canvas canvas = calloutSketchMode.getEditor().getCanvas();
			g2.setColor( canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION) );
			// Returns the prior transform, which is restored after the line is drawn.
			AffineTransform oldTrans = calloutSketchMode.getDrawObj().getAttach2D().transformGraphicsForAttachment( g2 );
			g2.setStroke( new BasicStroke( 
					(float)resolutionManager.fromPixelsToInches( 4 ),
					BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER,
					10f, 
					dash,
					0 ) );

			// Padding is 10 pixels. With a text width of 2.0 in and 10 px equal to 0.1 in, start =
			// -(2.0+0.1)/2 = -1.05 and end = 1.0+0.1 = 1.1.
			double startXPos = -( calloutSketchMode.getDrawObj().getCalloutText().getDWidth() 
					+ resolutionManager.fromPixelsToInches( 10 ) ) / 2.0;

			double endXPos = calloutSketchMode.getDrawObj().getCalloutText().getDWidth()/2 
			+ resolutionManager.fromPixelsToInches( 10 );

			// The line lies at minus half the text height in the attachment frame.
			double startYPos = 
				-calloutSketchMode.getDrawObj().getCalloutText().getDHeight()/2;

			Line2D line = new Line2D.Double( startXPos, startYPos, endXPos, startYPos); 
			g2.draw( line );

			g2.setStroke(oldStroke);
			g2.setTransform(oldTrans);
		}
	}
}
