package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * This is the state where the user enters text
 *
 *
 */
public class CalloutEnteringTextState extends CalloutSketchModeState {

    public CalloutEnteringTextState(CalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
        // Switching to text-entry key bindings here means typed keys reach keyTyped;
        // finishThisCallout switches them back.
        calloutSketchMode.getEditor().setKeyBindingsForTextEntry();
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {

    }

    /**
     * Add characters to the current text object, symobolic alias to enter a
     * carriage return for text is shift enter.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        // Action keys such as arrows and function keys produce no character and are ignored.
        if (!e.isActionKey() && calloutSketchMode.getDrawObj() != null
                && calloutSketchMode.getDrawObj().getCalloutText() != null) {
            // Backspace and delete also arrive as typed characters; they are handled in
            // keyPressed, so they are skipped here to avoid adding control characters.
            if (e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE) {
                String text = calloutSketchMode.getDrawObj().getCalloutText().getText();
                // A plain enter finishes the callout in keyPressed, which consumes the event; a
                // shift+enter that reaches here adds a line break.
                if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                    //only hit when the shift key and enter key are typed
                    if (e.isShiftDown()) {
                        text = text + Constants.eol;
                    }
                } else {
                    text += e.getKeyChar();
                }
                calloutSketchMode.getDrawObj().getCalloutText().setText(text);
                // Setting this flag makes the next draw rebuild the Text2D from the new string.
                calloutSketchMode.setUpdateText(true);
            }
        }
    }

    /**
     * If enter is pressed (without shift) finish the callout, if back space or
     * delete key, remove a character
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Consuming stops the enter press from reaching other key bindings once the callout is
        // finished.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()) {
            finishThisCallout();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
            e.consume();
            // Delete behaves the same as backspace and always removes from the end of the text.
            calloutSketchMode.getDrawObj().getCalloutText().backspace();
            calloutSketchMode.setUpdateText(true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Every release is consumed and triggers a repaint, so each keystroke shows right away.
        e.consume();
        calloutSketchMode.getEditor().repaint();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {

        if (!isDrawAble()) {
            return;
        }

        // create local variables and set display options
        Graphics2D g2 = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        Canvas canvas = calloutSketchMode.getEditor().getCanvas();
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
        Callout callout = calloutSketchMode.getDrawObj();

        // Rebuilding the text is expensive, so it runs only when the text has changed and the flag
        // is reset right after.
        if (calloutSketchMode.isUpdateText()) {
            callout.remakeText2D(faceTrans, drawOptions);
            calloutSketchMode.setUpdateText(false);
        }
        callout.getAttach2D().draw(drawAction);

        //store the stroke for cleanup
        Stroke oldStroke = g2.getStroke();

        //need the resolution manager to get the underline thickness of the text
        DisplayResolutionManager resolutionManager = canvas.getResolutionManager();

        //dash dot pattern for the underline
        float[] dashes = new float[4];
        dashes[0] = (float) resolutionManager.fromPixelsToInches(20);
        dashes[1] = (float) resolutionManager.fromPixelsToInches(6);
        dashes[2] = (float) resolutionManager.fromPixelsToInches(2);
        dashes[3] = (float) resolutionManager.fromPixelsToInches(6);

        //set the color to the selection color
        g2.setColor(canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));

        //if the callout is attached it might me transformed for orientation and location, store the transformation
        AffineTransform oldTrans = callout.getAttach2D().transformGraphicsForAttachment(g2);
        g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER, 10f, dashes, 0f));
        Text2D text2D = callout.getCalloutText();
        if (text2D != null) {

            Rectangle2D r = callout.getLocalBoundaryComponent().getRect();
            // The underline sticks out past the text box, starting 5 pixels before its left edge
            // and running 10 pixels past its right edge; for a 2 inch wide box at 0.01 inch per
            // pixel it goes from -1.05 to 1.1.
            double startXPos = -(r.getWidth() + resolutionManager.fromPixelsToInches(10)) / 2;
            double endXPos = r.getWidth() / 2 + resolutionManager.fromPixelsToInches(10);
            double startYPos = -r.getHeight() / 2;
            Line2D line = new Line2D.Double(startXPos, startYPos, endXPos, startYPos);
            // Applying the face orientation keeps the underline lined up with the text when
            // viewing the bottom or a rotated face.
            g2.transform(faceTrans.getOrientationAffineTransformFaceToStandardView(drawOptions.isShowingBottom()));
            g2.draw(line);
        }

        //clean up by putting everything back where it was before entering this method
        g2.setStroke(oldStroke);
        g2.setTransform(oldTrans);
    }
}
