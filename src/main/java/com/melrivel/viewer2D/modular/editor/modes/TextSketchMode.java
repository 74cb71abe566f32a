/*
 * Lets the user type text onto the face. A mouse press finishes any text in progress, takes
 * keyboard focus and switches to text-entry key bindings. It then creates an empty Text2D at the
 * click with the configured default font, a silk color when the draw type stores one, and an
 * attachment on the current side reoriented to the standard view. Typed characters append to the
 * text, Backspace and Delete remove them, Enter finishes, and Shift+Enter adds a line break.
 * finishThisText places and design-checks only non-empty text, and onExitMode finishes,
 * unregisters the key listener and restores normal bindings.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.Arrays;

public class TextSketchMode extends EditorSketchMode implements KeyListener {

    /**
     * Set and cleared by keyPressed and keyReleased, so that Enter can tell a line break from
     * finishing.
     */
    private boolean shiftDown;

    public TextSketchMode(Editor editor) {
        // With no text given, nothing is in progress until the first press.
        this(editor, null);
    }

    public TextSketchMode(Editor editor, Text2D drawObj) {
        super(editor, drawObj);
        editor.getSelectionManager().clearSelectionQuietly();
        // instanceof is false for null, so only a supplied text is adopted and selected for
        // further editing.
        if (drawObj instanceof Text2D) {
            this.drawObj = drawObj;
            editor.getSelectionManager().addSelectedObject(drawObj);
        }
        // make sure that keys come into this text sketch mode and not get consumed
        // by other things
        editor.addKeyListener(this);
        // Text created here is always a graphic path.
        editor.setDrawType(PathType.GRAPHIC);
        shiftDown = false;
    }

    // eliminate the casting with this method
    @Override
    public Text2D getDrawObj() {
        // Within this class drawObj is only ever assigned a Text2D or null.
        return (Text2D) drawObj;
    }

    // *************************************************************************
    // start or stop a Text Sketch Mode
    @Override
    public boolean onExitMode() {
        // Places any non-empty text in progress before the key listener is removed.
        finishThisText();

        editor.removeKeyListener(this);
        editor.setKeyBindingsForNonTextEntry();
        return true;
    }

    // ************************************************************************
    // mouse events
    @Override
    public void mousePressed(double[] mousePosInches) {
        // A press while editing places the previous text first, so each click starts a new text.
        if (drawObj != null) {
            finishThisText();
        }
        // Key events reach only the focused component, so the editor must hold focus for this
        // listener to receive typing.
        editor.requestFocus(false);
        editor.requestFocusInWindow();
        editor.setKeyBindingsForTextEntry();
        Config conf = Config.Instance();
        // Each font setting falls back to a built-in default when the config has none.
        String fontFamily = "Dialog";
        if (conf.getDefaultFontFamily() != null) {
            fontFamily = conf.getDefaultFontFamily();
        }
        // An unrecognized style name keeps the built-in default.
        int textStyle = 38;
        if (conf.getDefaultFontStyle() != null) {
            String fontStyle = conf.getDefaultFontStyle();
            if (fontStyle.equals("Regular")) {
                textStyle = Font.PLAIN;
            } else if (fontStyle.equals("Bold")) {
                textStyle = Font.BOLD;
            } else if (fontStyle.equals("Bold Italic")) {
                // Font.BOLD and Font.ITALIC are distinct bits, so adding them is the same as
                // combining them with or.
                textStyle = Font.ITALIC + Font.BOLD;
            } else if (fontStyle.equals("Italic")) {
                textStyle = Font.ITALIC;
            }
        }
        int fontSize = 38;
        if (conf.getDefaultFontSize() != null) {
            // The config size is parsed as an integer, and a non-numeric value throws
            // NumberFormatException.
            fontSize = new Integer(conf.getDefaultFontSize());
        }

        Font font = new Font(fontFamily, textStyle, fontSize);
        // Copied so the anchor does not share the correctedMousePos array.
        origLoc = Arrays.copyOf(correctedMousePos, 2);
                
        // create the draw object.
        Parser parser = editor.getParser();
        // Starts empty; keyTyped appends to it.
        drawObj = new Text2D("", font, parser);
        drawObj.setType(editor.getDrawType());
        // Only draw types that store a color get the silk color, and an invalid color falls back
        // to the default and is logged.
        if (drawObj.getType().isStoreColor()) {
            try {
                drawObj.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                drawObj.setDefaultColorStr();
                Logger.getInstance().addEntry("error", "Invalid Color Exception");
            }
        }
        Attachment2D attach = new Attachment2D(new ValuePoint2D(origLoc[0], origLoc[1], parser), new Value(0.0, parser));
        attach.setOnSameSide(editor.showingBottom());
        drawObj.setAttach2D(attach);
        // Reorients the new attachment against the face transform, as the library mode does for
        // its templates.
        EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach, editor.getFaceTrans());
    }

    public void finishThisText() {
        // Empty text is not placed and drawObj stays set. A following press replaces it with a new
        // text.
        if (drawObj instanceof Text2D && !((Text2D) drawObj).getText().isEmpty()) {
            editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
            editor.getSelectionManager().clearSelectionQuietly();
            drawObj.onPrinciplePlacementInRootThing2D(editor.getFaceTrans(), true, editor.showingBottom());
            DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
            // Clearing drawObj stops key handling and the preview until the next press.
            drawObj = null;
            editor.setKeyBindingsForNonTextEntry();
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        if (drawObj != null) {
            Attachment2D attachment = drawObj.getAttach2D();
            if (null != attachment) {
                Graphics2D graphics = drawAction.getGraphics();
                // Saves the transform, the draw options and, below, the stroke. All are restored
                // at the end, so the attachment transform and the dashed stroke don't carry into
                // later canvas drawing.
                AffineTransform oldTrans = graphics.getTransform();

                LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
                drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
                drawObj.getAttach2D().draw(drawAction);

                Canvas canvas = editor.getCanvas();
                graphics.setColor(canvas.getDisplayManager().getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
                DisplayResolutionManager resolutionManager = editor.getCanvas().getResolutionManager();
                // Dash lengths are given in pixels and converted with the resolution manager,
                // because the line is drawn after the attachment transform is applied.
                float[] dashes = {(float) resolutionManager.fromPixelsToInches(20), (float) resolutionManager.fromPixelsToInches(6), (float) resolutionManager.fromPixelsToInches(2), (float) resolutionManager.fromPixelsToInches(6)};
                Stroke oldStroke = graphics.getStroke();
                drawObj.getAttach2D().transformGraphicsForAttachment(graphics);
                graphics.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
                Line2D line = new Line2D.Double(0, 0, drawObj.getWidth().getVal() + 0.25, 0);
                graphics.draw(line);
                graphics.setStroke(oldStroke);
                graphics.setTransform(oldTrans);
                drawAction.setDrawOptions(oldDrawOptions);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Keys are ignored when no text is open.
        if (null == drawObj) {
            return;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_BACK_SPACE:
                // Delete and Backspace both call backspace, and the event is marked consumed.
                e.consume();
                getDrawObj().backspace();
                break;

            case KeyEvent.VK_ENTER:
                // Plain Enter finishes and places the text, while Shift+Enter continues it on a
                // new line.
                if (!shiftDown) {
                    finishThisText();
                    e.consume();
                    editor.repaint();
                } else {
                    String text = ((Text2D) drawObj).getText();
                    // Shift+Enter appends Constants.eol to the current text.
                    text += Constants.eol;
                    getDrawObj().setText(text);
                }
                break;
            case KeyEvent.VK_SHIFT:
                shiftDown = true;
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
        }
        // Every key release is consumed and triggers a repaint, so typed changes appear.
        e.consume();
        editor.repaint();
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Action keys such as the arrows and function keys produce no character and are skipped.
        if (!e.isActionKey()) {
            // this is really the unicode character
            char keyChar = e.getKeyChar();
            onKeyTyped(keyChar);
        }
    }

    public void onKeyTyped(char keyChar) {
        // Backspace and DEL characters also arrive as typed events. They are filtered out here
        // because keyPressed already handles those keys.
        if (drawObj != null && keyChar != '\b' && keyChar != '\u007F') {
            ((Text2D) drawObj).appendChar(keyChar);
        }
    }

    // *************************************************************************
    // boolean properties
    @Override
    public boolean isPotentiallyFillable() {
        // Text uses neither fill nor line size, so both properties report false.
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Text";
    }

    @Override
    public String getHelpText() {
        // The help text is chosen by the sketch manager's current draw type.
        return super.getHelpText(editor.getSketchManager().getDrawType(), this);
    }
}
