/*
 * Abstract base for 3D editor modes that turns mouse, keyboard, touch-gesture, focus, hover and
 * display events into camera moves, selection changes, deletions and solid-edit bookkeeping.
 * Press, drag and release share per-mode input state: the pressed button, Shift, the drag flags,
 * the press location and the last mouse event. Press records the button, location and undo
 * entries. Drag rotates or pans the camera, or flags a selection drag. Release then decides from
 * that state whether the selection changes. Key and GL-drag handling is also forwarded to behavior
 * objects found by reflection, and subclasses supply mode-specific rules through the abstract
 * methods and hooks.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.ReflectionHelpers;
import com.melrivel.config.ConfigBasedAdminPreferenceProvider;
import com.melrivel.files.FileHelpers;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.ModifiedTapGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.TapGestureEvent;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.listeners.DragGestureListener;
import com.melrivel.viewer.events.listeners.ModifiedTapGestureListener;
import com.melrivel.viewer.events.listeners.PinchGestureListener;
import com.melrivel.viewer.events.listeners.TapGestureListener;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.DisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.KeyListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

public abstract class Editor3DMode
  implements IMode, HoverObjectChangedListener, 
  MouseMovedListener, MousePressedListener, MouseReleasedListener, MouseWheelMovedListener, MouseDraggedListener, MouseEnteredListener, MouseExitedListener,
  FocusGainedListener, FocusLostListener, KeyListener, DisplayListener,
  DragGestureListener, PinchGestureListener, ModifiedTapGestureListener, TapGestureListener {

  /**
   * Built once, when the class loads, by scanning the modes package for KeyBehavior subtypes and
   * creating instances of them; every mode shares this list, and each key press and release is
   * forwarded to every entry.
   */
  private final static List<KeyBehavior> KEY_BEHAVIORS = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.viewer3D.modular.editor.modes", KeyBehavior.class);
  /**
   * Found the same way as the key behaviors; every entry is run by onGLDrag.
   */
  private final static List<MouseBehavior> MOUSE_BEHAVIORS = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.viewer3D.modular.editor.modes", MouseBehavior.class);

  /**
   * Taken from the press event and set back to -1 on release; it decides whether a drag rotates,
   * pans or flags a selection drag.
   */
  protected int mouseButtonPressed;
  protected boolean shiftDown;
  /**
   * When true, any drag button pans and selectionsNeedUpdate returns false, so release never
   * changes the selection.
   */
  protected boolean panOnly = false;
  /**
   * Set by handleSelectionOnDrag for button 1 and cleared on release; onDisplay reads it to decide
   * whether to run the mouse behaviors.
   */
  protected boolean draggingMouseLeft;
  protected boolean draggingMouseRight;
  /**
   * Always set together with snappedLocation in onHoverObjChanged; snappedLocation is null
   * whenever this is false.
   */
  protected boolean snapped;
  protected double[] snappedLocation;
  /**
   * Screen x,y of the press in pixels, or an empty array when the press had no source event.
   */
  protected double[] pressedLocation;
  /**
   * Replaced by move, press, drag and release; selectionsNeedUpdate reads it before release
   * replaces it, so its event ID shows whether the gesture ended with a drag or directly after the
   * press.
   */
  protected MouseActionEvent<MouseEvent> lastMouseEvent;
  
  private final EDITOR_MODES modeType;
  
  protected final ActionEventNotifier notifier;
  


  public Editor3DMode(ActionEventNotifier notifier, EDITOR_MODES modeType)
  {
    this.notifier = notifier;
    this.modeType = modeType;
  }
  
  @Override
  public void onDisplay(DesignerActionEvent evt) {
    // The mouse behaviors run only on a frame drawn in selection render state while a left-button
    // selection drag is active; the mode hook then runs on every display.
    if ( evt.getCanvas().getRenderer().isSelectionRenderState() && draggingMouseLeft ) {
      onGLDrag(evt);
    }
    updateModeReDisplay(evt);
  }

  /**
   * Hook called on every display event; subclasses override it to refresh mode-specific drawing.
   */
  public void updateModeReDisplay(DesignerActionEvent evt) {
    // NOP for default
  }

  public void onGLDrag(DesignerActionEvent evt)
  {
    MOUSE_BEHAVIORS.forEach(thingMoveBehavior -> thingMoveBehavior.onDrag(evt));
  }

  @Override
  public void onHoverObjChanged(DesignerActionEvent evt) {
    // Cleared first, so hovering a thing without a snap point, or a mode that cannot use the
    // snap-point decorator, leaves the mode unsnapped.
    this.snappedLocation = null;
    this.snapped = false;
    if ( canUseDecorator(GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT) ) {
      evt.getCanvas()
         .getRenderer()
         .getThingToRender()
         .map(thing -> evt.getSelectionManager().getSnapPointLocation(thing))
         .filter(opPoint -> opPoint.isPresent())
         .map(opPoint -> opPoint.get())
         .ifPresent(point -> {
           this.snappedLocation = point;
           this.snapped = true;
         });
    }
  }

  @Override
  public void onDrag(DesignerActionEvent<DragGestureEvent> evt) {
    evt.getSourceEvent().ifPresent(drag -> {
      // Two or more touches pan; a single touch rotates by the negated amounts, cut to int.
      if (drag.getTouchCount() > 1) {
        evt.getCanvas().getRenderer().panByGesture(drag);
      } else {
        evt.getCanvas().getRenderer().rotate((int) -drag.getXAmount(), (int)-drag.getYAmount());
      }
    });
  }

  @Override
  public void onPinch(DesignerActionEvent<PinchGestureEvent> evt) {
    evt.getSourceEvent().ifPresent(pinch -> evt.getCanvas().getRenderer().zoomByGesture(pinch));
  }

  @Override
  public void onModTap(DesignerActionEvent<ModifiedTapGestureEvent> evt)
  {
    // A modified tap adds to the current selection without clearing it; the held item is cleared
    // and listeners are notified only when something was added.
    if (evt.getSelectionManager().addPossibleSelection()) {
      evt.getSource().clearHeldItem();
      notifier.onSelectionChangedNotification();
    }
  }
  
  @Override
  public void onTap(DesignerActionEvent<TapGestureEvent> evt)
  {
    ISelectionManager selectionManager = evt.getSelectionManager();
    // Both calls run every time, so a tap on empty space still clears the selection; the
    // notification fires if either call changed anything.
    boolean selectionCleared = selectionManager.clearSelections();
    boolean selecitonAdded = selectionManager.addPossibleSelection();
    boolean selectionChanged = selecitonAdded || selectionCleared;
    if (selectionChanged) { 
      evt.getSource().clearHeldItem();
      notifier.onSelectionChangedNotification();
    }
  }
  
  @Override
  public void onMouseMoved(MouseActionEvent<MouseEvent> evt)
  {
    // Focus follows the pointer so that the Shift and Delete key handlers receive key events.
    evt.getCanvas().requestFocusInWindow();
    this.lastMouseEvent = evt;
  }

  @Override
  public void onMousePressed(MouseActionEvent<MouseEvent> evt) 
  {
    mouseButtonPressed = evt.getButton();
    pressedLocation = getMousePosition(evt);
    lastMouseEvent = evt;
    ISelectionManager selectionManager = evt.getSelectionManager();
    IHover hover = evt.getHover();
    // The hovered thing becomes the candidate that release may add to the selection.
    selectionManager.setPossiblySelected(hover.getHoverThing());
    // MODIFIED undo entries for all current selections are recorded at press time, before a drag
    // can change them.
    addAllSelectionsModifiedUndo(evt);
  }

  private double[] getMousePosition(MouseActionEvent<MouseEvent> evt) {
    return evt.getSourceEvent().map(MouseEvent::getPoint).map(pt -> new double[]{pt.getX(), pt.getY()}).orElse(new double[]{});
  }

  @Override
  public void onMouseReleased(MouseActionEvent<MouseEvent> evt) 
  {
    // Computed before mouseButtonPressed is reset, because the drag case inside
    // selectionsNeedUpdate still reads the pressed button.
    boolean selectionsNeedUpdate = selectionsNeedUpdate(evt);
    mouseButtonPressed = -1;
    draggingMouseLeft = false;
    draggingMouseRight = false;
    if (selectionsNeedUpdate
        && evt.buttonPressed(MouseEvent.BUTTON1) )
    {
      updateSelections(evt);
    }
    lastMouseEvent = evt;
  }

  /**
   * Example: press at (100,100) and release at (100.3,100) with no drag between them: the last
   * event is the press and the points lie within 0.5 px, so this returns true. After a drag it
   * returns true only for button 1 with Shift or mechanical-admin. Otherwise it returns true only
   * when nothing is hovered, which lets a click on empty space clear the selection.
   */
  private boolean selectionsNeedUpdate(MouseActionEvent<MouseEvent> evt)
  {
    if (isPanOnly()) return false;
    Optional<MouseEvent> mouseEventOp = lastMouseEvent.getSourceEvent();
    // A last event without a source event is treated as a click.
    if ( !mouseEventOp.isPresent() ) return true;
    MouseEvent mouseEvent = mouseEventOp.get();
    if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
      return 
        mouseButtonPressed == MouseEvent.BUTTON1 
        && (shiftDown || Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin());
    }
    double[] mousePosition = getMousePosition(evt);
    if ( mouseEvent.getID() == MouseEvent.MOUSE_PRESSED 
        && VecMath.equal2D(mousePosition, pressedLocation, .5) ) {
      return true;
    }
    return ! evt.getHover().getHoverThing().isPresent();
  }

  @Override
  public void onMouseWheelMoved(MouseWheelActionEvent evt) {
    evt.getCanvas().getRenderer().zoom(evt.getWheelNotchesMoved());
  }

  /**
   * Shift without mechanical-admin only flags the selection drag and leaves the camera still.
   * Mechanical-admin always flags it and then still rotates or pans. The deltas come from the
   * event in pixels.
   */
  @Override
  public void onMouseDragged(MouseActionEvent evt) {
    lastMouseEvent = evt;
    int[] mouseDiff = evt.getMouseDeltaPosPixels();
    if (shiftDown && ! Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin()) {
      handleSelectionOnDrag();
      return;
    }
    if (Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin()) {
      handleSelectionOnDrag();
    }
    // Return keeps rotate and pan exclusive, since a right-button or panOnly drag would otherwise
    // also meet panOnDrag.
    if (rotateOnDrag()) {
      evt.getCanvas().getRenderer().rotate(mouseDiff[0], mouseDiff[1]);
      return;
    }
    if (panOnDrag()) {
      evt.getCanvas().getRenderer().pan(mouseDiff[0], mouseDiff[1]);
    }
  }

  /**
   * Buttons other than 1 and 3 set neither flag.
   */
  private void handleSelectionOnDrag()
  {
    if (mouseButtonPressed == MouseEvent.BUTTON1)
    {
      draggingMouseLeft = true;
    }
    else if (mouseButtonPressed == MouseEvent.BUTTON3)
    {
      draggingMouseRight = true;
    }
    
  }

  private boolean panOnDrag()
  {
    // panOnly makes any button pan; rotateOnDrag is checked first and excludes panOnly, so the two
    // never both apply.
    return mouseButtonPressed == MouseEvent.BUTTON3 || panOnly;
  }

  private boolean rotateOnDrag()
  {
    // Mechanical-admin users rotate with the middle button and keep the left button for selection
    // drags; other users rotate with the left button unless Shift is held.
    if (Guicer.make(ConfigBasedAdminPreferenceProvider.class).isMechanicalAdmin()) 
    {
      return mouseButtonPressed == MouseEvent.BUTTON2 && ! shiftDown && ! panOnly;
    } else {
      return (mouseButtonPressed == MouseEvent.BUTTON1 && ! shiftDown && ! panOnly);
    }
  }

  @Override
  public void onMouseEntered(MouseActionEvent evt) {
    // Clearing on enter and exit means a Shift release missed while the pointer was outside the
    // canvas cannot leave shiftDown set.
    shiftDown = false;
  }

  @Override
  public void onMouseExited(MouseActionEvent evt) {
    shiftDown = false;
  }

  @Override
  public void onFocusGained(DesignerActionEvent<FocusEvent> evt) {
  }

  @Override
  public void onFocusLost(DesignerActionEvent<FocusEvent> evt) {
  }

  @Override
  public void keyPressed(DesignerActionEvent<KeyEvent> evt)
  {
    evt.getSourceEvent().ifPresent(keyEvent -> {
      if ( keyEvent.getKeyCode() == KeyEvent.VK_SHIFT ) shiftDown = true;
      if ( keyEvent.getKeyCode() == KeyEvent.VK_A ) {
        // The A key is marked consumed, but the key behaviors below still receive the same event.
        keyEvent.consume();
      }
      KEY_BEHAVIORS.forEach(keyBehavior -> keyBehavior.onKeyPressed(evt));
    });
  }

  @Override
  public void keyReleased(DesignerActionEvent<KeyEvent> evt)
  {
    evt.getSourceEvent().ifPresent(keyEvent -> {
      if ( keyEvent.getKeyCode() == KeyEvent.VK_SHIFT ) shiftDown = false;
      // Delete acts on release and matches the extended key code; selections are deleted before
      // the key behaviors run.
      if ( keyEvent.getExtendedKeyCode() == KeyEvent.VK_DELETE )
      {
        deleteSelections(evt);
      }
      KEY_BEHAVIORS.forEach(keyBehavior -> keyBehavior.onKeyReleased(evt));
    });
  }

  @Override
  public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
  }

  /**
   * The held item is accepted first. The possibly-selected solid is then edited, followed by each
   * selected Solid; other selection types are skipped.
   */
  protected void acceptSolids(MouseActionEvent evt)
  {
    ISelectionManager selectionManager = evt.getSelectionManager();
    evt.getSource().acceptHeldItem();
    selectionManager.getPossiblySelected3D()
      .filter(Solid.class::isInstance)
      .map(Solid.class::cast)
      .ifPresent(possibleSelectedSolid -> {
        ThickFace containingFace = possibleSelectedSolid.getContainingFace();
        onSelectable3DEdit(evt, containingFace, possibleSelectedSolid);
      });
    for ( Selectable3D selection : selectionManager.getSelectable3Ds() ) {
      if ( selection instanceof Solid )
      {
        onSelectable3DEdit(evt, ((Solid)selection).getContainingFace(), selection);
      }
    }
  }

  /**
   * Screen things are passed with a null face; the base onSelectable3DEdit acts only on Solid, so
   * other types are no-ops unless a subclass overrides it.
   */
  protected void acceptScreenThings(MouseActionEvent evt)
  {
    ISelectionManager selectionManager = evt.getSelectionManager();
    evt.getSource().acceptHeldItem();
    selectionManager.getPossiblySelectedScreenThing()
      .ifPresent(possibleSelectedScreenThing -> {
        onSelectable3DEdit(evt, null, possibleSelectedScreenThing);
      });
    for ( Selectable selection : selectionManager.getScreenThingSelections() ) {
        onSelectable3DEdit(evt, null, selection);
    }
  }

  protected void updateSelections(DesignerActionEvent evt)
  {
    ISelectionManager selectionManager = evt.getSelectionManager();
    boolean selectionChanged;
    // With Shift held the candidate is added to the current selection; without it the selection is
    // replaced.
    if (shiftDown) {
      selectionChanged = selectionManager.addPossibleSelection();
    } else {
      boolean selectionCleared = selectionManager.clearSelections();
      boolean selecitonAdded = selectionManager.addPossibleSelection();
      selectionChanged = selecitonAdded || selectionCleared;
     
    }
    if (selectionChanged)
    {
      evt.getSource().clearHeldItem();
      notifier.onSelectionChangedNotification();
    }
  }

  /**
   * After the deletion attempts, the selection is cleared, the held item accepted and listeners
   * notified, even when some items could not be deleted.
   */
  protected void deleteSelections(DesignerActionEvent<KeyEvent> evt)
  {
    ISelectionManager selectionManger = evt.getSelectionManager();
    if ( selectionManger.hasSelections() )
    {
      tryToDelete(selectionManger.getSelected3Ds(), evt);
      tryToDelete(selectionManger.getScreenThingSelections(), evt);
      selectionManger.clearSelections();
      evt.getSource().acceptHeldItem();
      notifier.onSelectionChangedNotification();
    }
  }

  private void tryToDelete(Iterable<? extends Selectable3D> selections, DesignerActionEvent<KeyEvent> evt)
  {
    for (Selectable3D selectable3D : selections)
    {
      // For an editable item, a DELETED undo entry is recorded before delete runs. A failed delete
      // is only logged, and its decorations are still cleared. A non-editable item shows a dialog
      // and the loop goes on to the next item.
      if ( evt.getSource().checkIfUserEditable(selectable3D) )
      {
        evt.getSource().addUndo(selectable3D,
                                UndoItem.UNDO_ACTION_TYPE.DELETED);

        if ( ! selectable3D.delete(evt.getCanvas().getRenderer().getGLInstance()) )
        {
          Logger.getInstance().addEntry("silly","User tried to delete " + selectable3D.getSelectableID() + " but the deletion failed.");
        }
        clearDeletedSelectableDecorations(evt, selectable3D);
      }
      else
      {
        DialogHelper.showMessageDialog(evt.getSource().getParentAwtWindow(),
                                       "Unable to delete " + selectable3D.getDisplayName() + " because you are unable to delete user features.");
      }
    }
  }

  /**
   * The renderer is cast to Renderer3D. When the rendered thing is a Thing3D, a destroy of its
   * selection decoration is queued, and a destroy of its hover decoration too, but only if the
   * hovered thing is the very same object as the deleted one.
   */
  protected void clearDeletedSelectableDecorations(DesignerActionEvent evt, Selectable3D selectable3D)
  {
    GLInstance glInstance = evt.getSource().getCanvas().getRenderer().getGLInstance();
    IHover hoverer = evt.getSource().getHover();
    Renderer3D renderer3D = (Renderer3D) evt.getSource().getCanvas().getRenderer();
    evt.getSource().getCanvas().getRenderer().getThingToRender()
      .filter(Thing3D.class::isInstance)
      .map(Thing3D.class::cast)
      .ifPresent(thing -> {
        GLDecorations glDecorations = renderer3D.getGLDecorations();
        glDecorations.getDecorator(GLDecorations.GLDECORATOR_TYPE.SELECTION)
          .addDecorationDestroy(thing, glInstance);
        hoverer.getHoverThing()
          .filter(hoverThing -> hoverThing == selectable3D)
          .ifPresent(hoverThing -> {
            glDecorations.getDecorator(GLDecorations.GLDECORATOR_TYPE.HOVER)
              .addDecorationDestroy(thing, glInstance);
          });
      });
  }
  
  protected void addAllSelectionsModifiedUndo(DesignerActionEvent evt)
  {
    ISelectionManager selectionManager = evt.getSelectionManager();
    // Each selection is cast to UnCloneable; a selection that does not implement it throws
    // ClassCastException here.
    selectionManager.getAllSelections()
      .forEach(selection -> evt.getSource().addUndo((UnCloneable) selection,
                                                    UndoItem.UNDO_ACTION_TYPE.MODIFIED));
  }

  /**
   * Only Solid selections are handled in the base class; the face may be null, which onSolidEdit
   * ignores.
   */
  protected void onSelectable3DEdit(DesignerActionEvent evt, ThickFace containingFace, Selectable selection)
  {
    if ( selection instanceof Solid ) {
      onSolidEdit(evt, containingFace, (Solid) selection);
    }
  }

  /**
   * For a non-null face: the parent viewer is told of the edit if one exists. New version IDs are
   * then made for the face, its part (whose symmetries are cleared first) and its assembly, and
   * the solid's stored bounds are removed.
   */
  private void onSolidEdit(DesignerActionEvent evt, ThickFace containingFace, Solid solid)
  {
    if (null != containingFace)
    {
      containingFace.getParentConnection();
      Viewer3DParent viewer3DParent = evt.getViewer3DParent();
      if ( null != viewer3DParent)
      {
        viewer3DParent.onEdited(containingFace);
      }
      containingFace.makeNewVersionID();
      Optional<Part> part = containingFace.getParentPart();
      part.ifPresent(p -> {
        p.clearSymmetries();
        p.makeNewVersionID();
      });
      containingFace.getParentAssembly().ifPresent(Thing::makeNewVersionID);
      SolidBoundaryManager.RemoveBoundsFor(solid);
    }
  }
  
  @Override
  public EDITOR_MODES getModeType()
  {
    return modeType;
  }
  
  @Override
  public boolean isMode(EDITOR_MODES modeType) {
    // Plain reference comparison, which is exact for enum constants.
    return this.modeType == modeType;
  }

  public abstract void closeMode();

  public boolean isPanOnly() {
    return panOnly;
  }

  public void setPanOnly(boolean panOnly) {
    this.panOnly = panOnly;
  }
  
  @Override
  public abstract boolean shouldHaveTool(Tool.TOOL_TYPE toolType);
  @Override
  public abstract boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType);

  /**
   * @return the mouseButtonPressed
   */
  public int getMouseButtonPressed() {
    return mouseButtonPressed;
  }

  /**
   * @return the shiftDown
   */
  public boolean isShiftDown() {
    return shiftDown;
  }

  /**
   * @return the draggingMouseLeft
   */
  public boolean isDraggingMouseLeft() {
    return draggingMouseLeft;
  }

  /**
   * @return the draggingMouseRight
   */
  public boolean isDraggingMouseRight() {
    return draggingMouseRight;
  }
  
  public boolean isSnapped() {
    return snapped;
  }

  public double[] getSnappedLocation() {
    return snappedLocation;
  }

  /**
   * Returns a new three-element array, so callers may change it without touching snappedLocation.
   * It holds the snap point when snapped, otherwise the selection manager's current object
   * position, and only the first three coordinates are copied.
   */
  public double[] getCorrectedLocation(ISelectionManager selectionManager) 
  {
    double[] p = new double[3];
    if (snapped) {
      p[0] = snappedLocation[0];
      p[1] = snappedLocation[1];
      p[2] = snappedLocation[2];
    } else {
      double[] currentPos = selectionManager.getCurrentObjectPosition();
      p[0] = currentPos[0];
      p[1] = currentPos[1];
      p[2] = currentPos[2];
    }
    return p;
  }

  public Font getDefaultModeFont() {
    // A new font object is created on each call.
    return new Font("Arial", Font.PLAIN, 18); 
  }

  @Override
  public abstract String toString();

  /**
   * Defaults to false; subclasses that snap override it.
   */
  public boolean usesSnapPoints() { return false; }
  
  /**
   * When the icon fails to load with an IOException, the event is logged and the wait cursor is
   * returned instead. Otherwise a cursor is built from the image with its hotspot at pixel
   * (16,16).
   */
  public Cursor createCustomCrosshair()
  {
    Image img = null;
    Cursor c = null;
    try {
      img = FileHelpers.loadImageFromPath("com/melrivel/icons/3D_edit_crosshair.png").get();
    } catch (IOException ex) {
      Logger.getInstance().addEntry("debug", "Editor3D crosshair not loaded");
      return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }
    Point p = new Point(16, 16);
    c = Toolkit.getDefaultToolkit().createCustomCursor(img, p, "img");
    return c;
  }
}
