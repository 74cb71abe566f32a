package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Editor mode that places a text note where the mouse is pressed, then builds its text from typed
 * keys until Enter commits it or the mode exits.
 */
public class PenSketchMode extends EditorSketchMode implements KeyListener {

    // tracks whether shift is held, so enter can add a line break
    private boolean shiftDown;

    public PenSketchMode(IEditor2D editor) {
        this(editor, null);
    }

    /**
     * The shared constructor clears the selection, and when an existing Text2D is given it becomes
     * both the draw object and the only selected object. A null drawObj fails the instanceof test
     * and leaves nothing selected.
     */
    public PenSketchMode(IEditor2D editor, Text2D drawObj) {
        super((Editor) editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        if (drawObj instanceof Text2D) {
            this.drawObj = drawObj;
            editor.getSelectionManager().addSelectedObject(drawObj);
        }

        // Registering here means onExitMode must remove this same listener, or key events would
        // keep reaching this mode after a switch.
        editor.getCanvas().getComponent().addKeyListener(this);
        editor.setDrawType(PathType.PEN);

        shiftDown = false;
    }

    @Override
    public Text2D getDrawObj() {
        return (Text2D) drawObj;
    }

    @Override
    public void onEnterMode() {


        // set focus to the canvas so key bindings work
        super.onEnterMode();
        this.editor.getCanvas().getComponent().requestFocus(false);
        this.editor.getCanvas().getComponent().requestFocusInWindow();

        // switch to the key bindings meant for text entry
        editor.setKeyBindingsForTextEntry();


    }

    @Override
    public boolean onExitMode() {
        // Commits any pending text before the key listener and the text-entry bindings are
        // dropped, so typed text is not lost on a mode switch.
        finishThisText();
        editor.getCanvas().getComponent().removeKeyListener(this);
        editor.setKeyBindingsForNonTextEntry();

        return true;
    }

    /**
     * Each press commits the note in progress (if any) and then starts a fresh empty note anchored
     * at the corrected mouse position.
     */
    @Override
    public void mousePressed(double[] mousePosInches) {

        // did we have something already?
        if (drawObj != null) {
            finishThisText();
        }

        editor.getCanvas().getComponent().requestFocus(false);
        editor.getCanvas().getComponent().requestFocusInWindow();
        editor.setKeyBindingsForTextEntry();

        // use default font preferences if set
        Config conf = Config.Instance();
        // These are fallbacks used only when the config has no default font family or size.
        String fontDesign = "Dialog";
        if (conf.getDefaultFontFamily() != null) {
            fontDesign = conf.getDefaultFontFamily();
        }

        // A style of 1 is Font.BOLD in AWT.
        int fontStyle = 1;


        int fontSize = 38;
        if (conf.getDefaultFontSize() != null) {
            // Throws NumberFormatException if the configured size string is not an integer.
            fontSize = new Integer(conf.getDefaultFontSize());
        }

        Font mainNoteFont = new Font(fontDesign, fontStyle, fontSize);

        // set the base point for the text note
        final double[] origLoc = Arrays.copyOf(mousePosInches, 2);

        // create the text note with default attributes
        Parser p = editor.getParser();
        // The note starts with empty text, so finishThisText discards it unless at least one
        // character is typed.
        this.drawObj = new Text2D("", mainNoteFont, p);
        this.drawObj.setType(editor.getDrawType());

        this.getDrawObj().getColorComponent().setColor(ColorSwingInterop.convert(DesignerColor.BLACK));

        // set the basepoint on the group in the drawing
        Attachment2D attach = new Attachment2D(
                new ValuePoint2D(origLoc[0], origLoc[1], p),
                new Value(0.0, p));
        // The attachment goes on the same side as the face currently shown, matching how other
        // modes place things when viewing the bottom.
        attach.setOnSameSide(editor.showingBottom());

        this.drawObj.setAttach2D(attach);

        EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach, editor.getFaceTrans());

    }

    /**
     * Commits the current note only when it is a Text2D with non-empty text. An empty note stays
     * as drawObj and is not added to undo.
     */
    public void finishThisText() {
        if (drawObj instanceof Text2D && !((Text2D) this.drawObj).getText().isEmpty()) {
            // The undo entry is recorded before placement so the design check below can roll the
            // addition back.
            editor.addUndo(this.drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
            editor.getSelectionManager().clearSelectionQuietly();

            // perform the change
            drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
            // check plane edges and such after placement
            DesignCheckResults results = this.editor.placeAttachment2D(drawObj.getAttach2D());

            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);

            // Clearing drawObj turns off text entry: keyPressed and onKeyTyped ignore input until
            // the next mouse press.
            drawObj = null;
            editor.setKeyBindingsForNonTextEntry();
        }
    }

    /**
     * Draws the text typed so far and a dashed line under it.
     * Does nothing if there is no text or attachment yet.
     */
    @Override
    public void draw(CanvasDrawAction drawAction) {

        if (drawObj != null) {
            Attachment2D a = drawObj.getAttach2D();
            if (null != a) {
                Graphics2D g2 = drawAction.getGraphics();

                // backup some graphic things to restore when done with our drawing
                AffineTransform oldTrans = g2.getTransform();
                LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();

                // use the draw options for this mode
                drawAction.setDrawOptions(this.getDrawOptionsCopyForModeDraw(oldDrawOptions));

                // draw underlying attachment
                this.drawObj.getAttach2D().draw(drawAction);

                Canvas canvas = this.editor.getCanvas();
                g2.setColor(canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
                DisplayResolutionManager resolutionManager = this.editor.getCanvas().getResolutionManager();


                // set up pattern of dotted line
                float[] dashes = new float[4];
                // Dash pattern in inches taken from screen pixels (20 on, 6 off, 2 on, 6 off), so
                // the underline looks the same at any zoom.
                dashes[0] = (float) resolutionManager.fromPixelsToInches(20);
                dashes[1] = (float) resolutionManager.fromPixelsToInches(6);
                dashes[2] = (float) resolutionManager.fromPixelsToInches(2);
                dashes[3] = (float) resolutionManager.fromPixelsToInches(6);

                Stroke oldStroke = g2.getStroke();

                // convert us to the attachment's coordinates from face
                this.drawObj.getAttach2D().transformGraphicsForAttachment(g2);

                // The stroke is built after the attachment transform is applied, but its widths
                // are already in inches, which keeps it consistent with the dash lengths.
                BasicStroke boxOutline = new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0);
                g2.setStroke(boxOutline);

                // draw a line under the text extents
                Rectangle2D r = getDrawObj().getInchRect();
                double y = r.getMaxY();
                // The y value is negated because the attachment's coordinate frame has y flipped
                // relative to the text rect. The extra 0.25 inch extends the line past the text,
                // so an empty note still shows a visible underline.
                Line2D line = new Line2D.Double(0, -y, r.getWidth() + .25, -y);
                g2.draw(line);

                // restore graphics things
                g2.setStroke(oldStroke);
                // The transform, stroke and draw options are restored in reverse order, so later
                // drawing on the shared Graphics2D is not affected.
                g2.setTransform(oldTrans);
                drawAction.setDrawOptions(oldDrawOptions);
            }
        }
    }

    /**
     * Handles only deletion, Enter and Shift. Printable characters arrive through keyTyped
     * instead.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    	
    	// are we doing text entry? if not we get out
    	if(null == this.drawObj){
    		return;
    	}
    			
        // key bindings for pen: deletion, line breaks and finishing

        switch (e.getKeyCode()) {

            // backspace and delete remove a character
            case KeyEvent.VK_BACK_SPACE:
            // Both keys remove the last character via backspace. Delete does not act as a forward
            // delete here.
            case KeyEvent.VK_DELETE:
                e.consume();
                this.getDrawObj().backspace();
                break;

            // enter finishes the text, shift+enter adds a line break
            case KeyEvent.VK_ENTER:
                // A plain Enter commits the note. Shift+Enter appends Constants.eol so the note
                // gets another line.
                if(!shiftDown){
                	finishThisText();
                    e.consume();
                    editor.repaint();
                    break;
                }
                else{
                	String text = ((Text2D) this.drawObj).getText();
                	text += Constants.eol;
                	
                    this.getDrawObj().setText(text);


                }
                
                break;

            // handle shift
            case KeyEvent.VK_SHIFT:
                // The Shift state is tracked by hand from key press and release events rather than
                // read from the event's modifiers.
                shiftDown = true;
                break;

            // other keys are ignored here
            default:
                break;

        }

    }

    @Override
    public void keyReleased(KeyEvent e) {
        // handle shift
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
        }

        // Every key release is consumed and repaints, so the note's redraw keeps up with typing.
        e.consume();
        editor.repaint();

    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (!e.isActionKey()) {
            char keyChar = e.getKeyChar();
            onKeyTyped(keyChar);
        }
    }

    private void onKeyTyped(char keyChar) {
        if (this.drawObj != null) {
            // backspace is handled as a key pressed should do nothing here
            if (keyChar != KeyEvent.VK_BACK_SPACE && keyChar != KeyEvent.VK_DELETE) {
                ((Text2D) this.drawObj).appendChar(keyChar);
            }
        }
    }

    /**
     * some modes can fill and others draw line thickness. This makes us neither
     */
    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    /**
     * some modes can fill and others draw line thickness. This makes the pen line
     * line not size-able.
     */
    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Pen";
    }

    /**
     * This method returns the proper help text for the pen sketch mode
     *
     * @return the help text for this mode
     */
    @Override
    public String getHelpText() {
        return super.getHelpText(this.editor.getSketchManager().getDrawType(), this);
    }
}
