package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.states.CalloutSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The callout mode is an example of how a mode can use substates:
 * drawing, mouse and key events are handed to the current state.
 */
public abstract class AbstractCalloutSketchMode extends EditorSketchMode implements KeyListener {

  public enum CALLOUT_STATE {

    ELEMENT_SELECTION, PLACEMENT, ENTERING_TEXT
  };
  /**
   * Element IDs the callout refers to, held in insertion order with no nulls or duplicates.
   */
  private final List<String> calloutElementIDs;
  // keeps track of the thing that the callout belongs to
  // this thing goes with the elements (which are not necessarily the root thing)
  private Thing2D rootThing2DOfElement;
  private boolean updateText;
  private boolean shiftDown;
  // mode has a state, which dictates how the mode draws, behaves and responds to UI events
  protected CalloutSketchModeState currentState;

  /**
   * Starts with no draw object; currentState stays null until a subclass calls setState, and every
   * event handler dereferences it.
   */
  public AbstractCalloutSketchMode(IEditor2D editor) {
    this(editor, null);
  }

  public AbstractCalloutSketchMode(IEditor2D editor, Thing2D drawObj) {
    super((Editor) editor, drawObj);
    editor.getSelectionManager().clearSelectionQuietly();
    // Listens for keys on the canvas component here, so onExitMode must remove this listener or
    // it keeps getting keystrokes after the mode ends.
    getEditor().getCanvas().getComponent().addKeyListener(this);
    rootThing2DOfElement = null;
    calloutElementIDs = new ArrayList<>();
    updateText = false;
    shiftDown = false;
  }

  @Override
  public InteractiveCallout getDrawObj() {
    return (InteractiveCallout) drawObj;
  }

  @Override
  public void draw(CanvasDrawAction drawAction) {
    currentState.draw(drawAction);
  }

  @Override
  public void mouseReleased(double[] mousePosInches) {
    currentState.mouseReleased(mousePosInches);
  }

  /**
   * Runs the base mode handling, then hands the press to the current state.
   * @param mousePosInches 
   */
  @Override
  public void mousePressed(double[] mousePosInches) {
    super.mousePressed(mousePosInches);
    currentState.mousePressed(mousePosInches);
  }

  @Override
  public void mouseMoved(double[] mousePosInches, boolean quietly) {
    super.mouseMoved(mousePosInches, quietly);
    currentState.mouseMoved(mousePosInches, quietly);
   }
  
  /**
   * Lets a state run only the base mode's move handling without the state's own mouseMoved being
   * called again.
   */
  public void mouseMovedSuper(double[] mousePosInches, boolean quietly) {
    super.mouseMoved(mousePosInches, quietly);
  }

  @Override
  public boolean drawsSnapPts() {
    return true;
  }

  @Override
  public boolean isPotentiallyFillable() {
    return false;
  }

  @Override
  public boolean isLineSizable() {
    return false;
  }

  @Override
  public abstract String getModeName();

  @Override
  public void keyTyped(KeyEvent e) {
    currentState.keyTyped(e);
  }

  @Override
  public void keyPressed(KeyEvent e) {
    currentState.keyPressed(e);
  }

  @Override
  public void keyReleased(KeyEvent e) {
    currentState.keyReleased(e);
  }

  @Override
  public boolean onExitMode() {
    // Finishes the current callout before detaching key handling, so no keystroke arrives
    // mid-finish; key bindings go back to non-text entry.
    currentState.finishThisCallout();
    getEditor().getCanvas().getComponent().removeKeyListener(this);
    editor.setKeyBindingsForNonTextEntry();
    return true;
  }
  
  public CalloutSketchModeState getState(){
    return currentState;
  }
  
  public abstract void setState(CALLOUT_STATE calloutState);

  /**
   * Returns the live list, so callers' changes bypass the null and duplicate checks.
   */
  public List<String> getCalloutElementIDs() {
    return calloutElementIDs;
  }

  public void addCalloutElementID(String calloutElementID) {
    if (calloutElementID != null && !calloutElementIDs.contains(calloutElementID)) {
      calloutElementIDs.add(calloutElementID);
    }
  }

  public void addCalloutElementIDs(List<String> calloutElementIDs) {
    // null and duplicate IDs are skipped by addCalloutElementID
    for (String calloutElementID : calloutElementIDs) {
      addCalloutElementID(calloutElementID);
    }
  }

  /**
   * Appends to the IDs already held rather than replacing them.
   */
  public void setCalloutElementIDs(List<String> calloutElementIDs) {
    addCalloutElementIDs(calloutElementIDs);
  }

  public Thing2D getRootThing2DOfElement() {
    return rootThing2DOfElement;
  }

  public void setRootThing2DOfElement(Thing2D rootThing2DOfElement) {
    this.rootThing2DOfElement = rootThing2DOfElement;
  }

  public boolean isUpdateText() {
    return updateText;
  }

  public void setUpdateText(boolean updateText) {
    this.updateText = updateText;
  }

  public boolean isShiftDown() {
    return shiftDown;
  }

  public void setShiftDown(boolean shiftDown) {
    this.shiftDown = shiftDown;
  }
  
  public InteractiveCallout createCallout(Parser parser){
    return new InteractiveCallout(parser);
  }

}
