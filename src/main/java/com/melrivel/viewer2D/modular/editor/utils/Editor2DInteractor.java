/*
 * Drives an Editor by code as a user would, for scripted use. Selection calls go to the editor's
 * selection manager. Mouse and key input go straight to whichever sketch mode the sketch manager
 * reports as current. Sketch-bar presses go to an Editor2DSketchBarInteractor built for the same
 * editor. The current mode is looked up again on every input call, so a mode switch between calls
 * sends later events to the new mode. The key helpers reach only text and callout modes, and any
 * other mode silently ignores them.
 */
package com.melrivel.viewer2D.modular.editor.utils;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TextSketchMode;

import java.awt.event.KeyEvent;
import java.util.List;

public class Editor2DInteractor {

    private final Editor editor;
    /**
     * Created once in the constructor and shared through getSketchBarInteractor, so callers press
     * sketch-bar tools on the same editor this interactor drives.
     */
    private final Editor2DSketchBarInteractor sketchBarInteractor;

    public Editor2DInteractor(Editor editor) {
        this.editor = editor;
        this.sketchBarInteractor = new Editor2DSketchBarInteractor(editor);
    }

    public Editor2DSketchBarInteractor getSketchBarInteractor() {
        return this.sketchBarInteractor;
    }

    public Thing2D getSelectedThing() {
        return getSelectedThing(editor);
    }

    /**
     * This overload queries whatever editor it is given, which need not be the one this interactor
     * wraps.
     */
    public Thing2D getSelectedThing(Editor editor) {
        return editor.getSelectionManager().getSelectedThing();
    }

    public void selectThing(Thing2D thing) {
        editor.getSelectionManager().setSelectedObject(thing);
    }

    public void addSelectedThing(Thing2D thing) {
        editor.getSelectionManager().addSelectedObject(thing);
    }

    /**
     * Adds each thing in list order by calling addSelectedThing repeatedly; an empty list changes
     * nothing, and a null list throws NullPointerException in the for-each.
     */
    public void addSelectedThings(List<Thing2D> things) {
        for (Thing2D thing : things) {
            this.addSelectedThing(thing);
        }
    }

    public void clearSelections() {
        clearSelections(editor);
    }

    public void clearSelections(Editor editor) {
        editor.getSelectionManager().clearSelection();
    }

    /**
     * Scales the unit vector (0, 1) by dist and adds it to point, so north is the positive y
     * direction and south the negative one; for example, moving {1, 2} north by 3 gives {1, 5}.
     */
    public double[] moveNorth(double[] point, double dist) {
        return VecMath.add(point, VecMath.scale(new double[]{0d, 1d}, dist));
    }

    public double[] moveSouth(double[] point, double dist) {
        return VecMath.add(point, VecMath.scale(new double[]{0d, -1d}, dist));
    }

    /**
     * East is the positive x direction and west the negative one, built the same way as north and
     * south.
     */
    public double[] moveEast(double[] point, double dist) {
        return VecMath.add(point, VecMath.scale(new double[]{1d, 0d}, dist));
    }

    public double[] moveWest(double[] point, double dist) {
        return VecMath.add(point, VecMath.scale(new double[]{-1d, 0d}, dist));
    }

    /**
     * Sends the unsnapped move with true first and then the snapped mouseMoved with false, in that
     * order, to the current mode.
     */
    public void moveMouse(double[] point) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();
        currentSketchMode.unsnappedMouseMoved(point, true);
        currentSketchMode.mouseMoved(point, false);
    }

    public void pressMouse(double[] point) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();
        currentSketchMode.mousePressed(point);
    }

    /**
     * Replays a whole drag as one gesture: move calls at the start point, press, a single drag
     * event straight to the end point with no points in between, release, then the same pair of
     * move calls at the end point. At the start the snapped move comes before the unsnapped one,
     * the reverse of moveMouse.
     */
    public void dragMouse(double[] fromPoint, double[] toPoint) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();
        currentSketchMode.mouseMoved(fromPoint, true);
        currentSketchMode.unsnappedMouseMoved(fromPoint, true);
        currentSketchMode.mousePressed(fromPoint);
        currentSketchMode.mouseDragged(toPoint);
        currentSketchMode.mouseReleased(toPoint);
        currentSketchMode.unsnappedMouseMoved(toPoint, true);
        currentSketchMode.mouseMoved(toPoint, false);
    }

    public void releaseMouse(double[] point) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();
        currentSketchMode.mouseReleased(point);
    }

    /**
     * Only a text sketch mode receives the character; in any other mode it is dropped without
     * error.
     */
    public void typeKeyMode(char character) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();

        if (currentSketchMode instanceof TextSketchMode) {
            ((TextSketchMode) currentSketchMode).onKeyTyped(character);
        }
    }

    public void keyTyped(int keyLocation, char key) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();

        if (currentSketchMode instanceof CalloutSketchMode) {
            // The same int fills the id, when, modifiers and keyCode slots of the KeyEvent
            // constructor, with key as the character, and the editor is the event source.
            KeyEvent keyEvent = new KeyEvent(this.editor, keyLocation, keyLocation, keyLocation, keyLocation, key);
            ((CalloutSketchMode) currentSketchMode).keyTyped(keyEvent);
        }
    }

    /**
     * Sends a press and then a release of the same key code, one after the other, to the current
     * mode.
     */
    public void pressReleaseKey(int key) {
        this.pressKey(key);
        this.releaseKey(key);
    }

    public void pressKey(int key) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();

        if (currentSketchMode instanceof TextSketchMode) {
            // Press events carry a space as their character, so only the key code tells the mode
            // which key it was.
            KeyEvent keyEvent = new KeyEvent(this.editor, key, key, key, key, ' ');
            ((TextSketchMode) currentSketchMode).keyPressed(keyEvent);
        } else if (currentSketchMode instanceof CalloutSketchMode) {
            KeyEvent keyEvent = new KeyEvent(this.editor, key, key, key, key, ' ');
            ((CalloutSketchMode) currentSketchMode).keyPressed(keyEvent);
        }
    }

    public void releaseKey(int key) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();

        // Release events are built the same way as in pressKey, so a pressReleaseKey pair reaches
        // the mode with matching events.
        if (currentSketchMode instanceof TextSketchMode) {
            KeyEvent keyEvent = new KeyEvent(this.editor, key, key, key, key, ' ');
            ((TextSketchMode) currentSketchMode).keyReleased(keyEvent);
        } else if (currentSketchMode instanceof CalloutSketchMode) {
            KeyEvent keyEvent = new KeyEvent(this.editor, key, key, key, key, ' ');
            ((CalloutSketchMode) currentSketchMode).keyReleased(keyEvent);
        }
    }

    /**
     * Types each character of s in order through onKeyTyped; an empty string types nothing, and a
     * mode that is not a text mode ignores the whole string.
     */
    public void typeStringMode(String s) {
        EditorSketchMode currentSketchMode = this.editor.getSketchManager().getCurrentMode();

        if (currentSketchMode instanceof TextSketchMode) {
            char[] characters = s.toCharArray();
            for (char character : characters) {
                ((TextSketchMode) currentSketchMode).onKeyTyped(character);
            }
        }
    }

    /**
     * Treats mousevect[0] as the pixel x and mousevect[1] as the pixel y, so the array needs at
     * least two elements; the canvas handles the conversion to inches.
     */
    public double[] getUnsnappedPositionInch(double[] mousevect) {
        double[] inchVect = CanvasCoordinateManager.fromPixelToInchCoords(editor.getCanvas(), mousevect[0], mousevect[1]);
        return inchVect;
    }

    public double fromPixelsToInches(double pixel) {
        return CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), pixel);
    }

    /**
     * Places a copy of thing in a fixed order: set the bottom-or-top view, select the thing,
     * switch to the cutout draw type, copy and then paste through dummy actions, with copy first
     * so paste has something to take. It then moves and presses the mouse at (x, y) in whatever
     * mode is current after the paste, and sends Escape, which pressKey delivers only to text or
     * callout modes.
     */
    public void place(Thing2D thing, double x, double y, boolean onBottom) {
        editor.setShowingBottomFromAction(onBottom);
        editor.getSelectionManager().setSelectedObject(thing);
        // A fresh sketch-bar interactor is built here for the same editor instead of using the
        // sketchBarInteractor field; both act on the same sketch bar.
        Editor2DSketchBarInteractor bi = new Editor2DSketchBarInteractor(this.editor);
        bi.pressCutoutType();
        editor.getActionManager().getCopyAction().onDummyAction(true);     // store it
        editor.getActionManager().getPasteAction().onDummyAction(true);    // this gets it
        moveMouse(new double[]{x, y});
        pressMouse(new double[]{x, y});
        pressKey(KeyEvent.VK_ESCAPE);
    }

    public void acceptAndClose() {
        editor.onAcceptAndClose();
    }

}
