/*
 * Turns AWT mouse, keyboard and focus events and SMT4J touch gestures on a component into editor
 * action events, and also relays editor-side changes such as view, face, selection, mode and bend
 * updates. Every notification method wraps its input in an event that names the current editor as
 * source and hands it to the matching fire method of that editor's event router. When no editor is
 * set, each notification does nothing. The subscribe methods attach listeners that call back into
 * these methods. Mouse press, release and drag also update three shared position arrays that are
 * attached to every mouse event.
 */
package com.melrivel.viewer.events;

import com.melrivel.smt4j.SMT4J;
import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.GestureListener;
import com.melrivel.smt4j.event.gesture.HoldReleaseGestureEvent;
import com.melrivel.smt4j.event.gesture.ModifiedTapGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.RotateGestureEvent;
import com.melrivel.smt4j.event.gesture.TapGestureEvent;
import com.melrivel.smt4j.touchables.ComponentZoneWrapper;
import com.melrivel.space.VecMath;
import com.melrivel.things.Selectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.DimensionedViewChangedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.FaceEditedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModelBendsChangedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.NewSketchedSelectableEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ViewChangedActionEvent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.Set;

//Manages the generation of ActionEvents based on mouse-keyboard events
public class ActionEventNotifier {

    /**
     * Editor named as the source of every event and whose router delivers it; may be null, in
     * which case every notification is skipped.
     */
    private IEditor sourcePublisher;

    /**
     * Current minus last position as computed by VecMath.subtract; stays null until the second
     * position update, because the first one has no last position to subtract.
     */
    private int[] mouseDeltaPosPixels;
    /**
     * The position that was current before the latest press, release or drag; null until the
     * second such update.
     */
    private int[] lastMousePosPixels;
    /**
     * Position of the latest press, release or drag as {x, y}; a new array is made each time, so
     * arrays already handed out are not changed by this class later.
     */
    private int[] currentMousePosPixels;

    /**
     * Constant false, passed unchanged as the quiet flag of every mouse event this class builds.
     */
    private final boolean mouseMovedQuietly = false;

    /**
     * The editor may be null here; notifications stay silent until setSourcePublisher supplies
     * one.
     */
    public ActionEventNotifier(IEditor source) {
        sourcePublisher = source;
    }

    ////////////////////////////////////////////////////////////////
    //////////Methods Invoked by Source////////////////////////////
////////////////////////////////////////////////////////////////
    /**
     * Replaces the editor that events are published for.
     */
    public void setSourcePublisher(IEditor sourcePublisher) {
        // Listeners already attached by subscribe call back through this object, so swapping the
        // editor also redirects events from components subscribed earlier.
        this.sourcePublisher = sourcePublisher;
    }

    public void onViewChanged(ViewPoint viewPoint) {
        //notify listeners
        if (null != sourcePublisher) {
            // The null check comes first because the router is reached through the editor; the
            // same guard is used by every notification below.
            sourcePublisher.getEventRouter().fireViewChangedListeners(new ViewChangedActionEvent(sourcePublisher, viewPoint));
        }
    }

    public void onDimensionedViewChanged(List<IsDimensionedView> viewsSaved, List<IsDimensionedView> viewsDeleted, List<IsDimensionedView> viewsModified) {
        //notify listeners
        if (null != sourcePublisher) {
            // The saved, deleted and modified lists go into a single event, so listeners see all
            // three kinds of change together.
            sourcePublisher.getEventRouter().fireDimensionedViewCreationListeners(new DimensionedViewChangedActionEvent(sourcePublisher, viewsSaved, viewsDeleted, viewsModified));
        }
    }

    public void onFaceEdited(ThickFace face) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireFaceEditedListeners(new FaceEditedActionEvent(sourcePublisher, face));
        }
    }

    public void onHoverObjChangedNotification() {
        //notify listeners
        if (null != sourcePublisher) {
            // Hover, selection and display events carry only the editor as source; listeners must
            // ask the editor for the new state.
            sourcePublisher.getEventRouter().fireHoverObjectChangedListeners(new DesignerActionEvent<>(sourcePublisher));
        }
    }

    public void onSelectionChangedNotification() {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireSelectionChangedListeners(new DesignerActionEvent<>(sourcePublisher));
        }
    }

    public void onDisplayNotification() {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireGLDisplayListeners(new DesignerActionEvent<>(sourcePublisher));
        }
    }
    
    /**
     * Callers pass the position arrays explicitly; the subscribed listeners pass this object's
     * fields, which for a plain move still hold the position from the latest press, release or
     * drag, so the move's own coordinates are only in evt.
     */
    public void onMouseMovedCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMouseMovedCanvasListeners(mouseEvent);
        }
    }

    public void onMousePressedCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMousePressedCanvasListeners(mouseEvent);
        }
    }

    public void onMouseReleasedCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMouseReleasedCanvasListeners(mouseEvent);
        }
    }

    public void onMouseDraggedCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMouseDraggedCanvasListeners(mouseEvent);
        }
    }

    public void onMouseEnteredCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMouseEnteredCanvasListeners(mouseEvent);
        }
    }

    public void onMouseExitedCanvasNotification(MouseEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            MouseActionEvent mouseEvent = new MouseActionEvent<>(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt);
            sourcePublisher.getEventRouter().fireMouseExitedCanvasListeners(mouseEvent);
        }
    }

    public void onMouseWheelMovedCanvasNotification(MouseWheelEvent evt, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean mouseMovedQuietly) {
        //notify listeners
        if (null != sourcePublisher) {
            // The wheel event also carries the rotation count, which AWT reports as negative when
            // the wheel turns up or away from the user.
            MouseWheelActionEvent mouseEvent = new MouseWheelActionEvent(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, mouseMovedQuietly, evt, evt.getWheelRotation());
            sourcePublisher.getEventRouter().fireMouseWheelMovedCanvasListeners(mouseEvent);
        }
    }

    public void onFocusGainedCanvasNotification(FocusEvent e) {
        //notify listeners
        if (null != sourcePublisher) {
            // Focus and key events are wrapped unchanged with the editor as source, and no
            // position data is attached.
            sourcePublisher.getEventRouter().fireFocusGainedCanvasListeners(new DesignerActionEvent<>(sourcePublisher, e));
        }
    }

    public void onFocusLostCanvasNotification(FocusEvent e) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireFocusLostCanvasListeners(new DesignerActionEvent<>(sourcePublisher, e));
        }
    }

    public void onKeyPressedCanvasNotification(KeyEvent e) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireKeyPressedCanvasListeners(new DesignerActionEvent<>(sourcePublisher, e));
        }
    }

    public void onKeyReleasedCanvasNotification(KeyEvent e) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireKeyReleasedCanvasListeners(new DesignerActionEvent<>(sourcePublisher, e));
        }
    }

    public void onKeyTypedCanvasNotification(KeyEvent e) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireKeyTypedCanvasListeners(new DesignerActionEvent<>(sourcePublisher, e));
        }
    }

    public void onModeChangeNotification(IMode newMode, IMode oldMode) {
        //notify listeners
        if (null != sourcePublisher) {
            // The new mode is passed before the old one, matching the order of this method's
            // parameters.
            ModeChangeActionEvent evt = new ModeChangeActionEvent(sourcePublisher, newMode, oldMode);
            sourcePublisher.getEventRouter().fireModeChangeListeners(evt);
        }
    }

    public void onNewSketchedSelectable(Selectable newSketchSelectable) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireNewSketchedObjectListeners(new NewSketchedSelectableEvent(sourcePublisher, newSketchSelectable));
        }
    }

    //////////END: Methods Invoked by Source////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void onModifiedTapCanvasNotification(ModifiedTapGestureEvent mtge) {
        //notify listeners
        if (null != sourcePublisher) {
            // The gesture methods below are called by the touch listener from
            // subscribeForTouchEvents, each wrapping its SMT4J event with the editor as source.
            sourcePublisher.getEventRouter().fireModTapListeners(new DesignerActionEvent<>(sourcePublisher, mtge));
        }
    }

    public void onDragCanvasNotification(DragGestureEvent dge) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireDragListeners(new DesignerActionEvent<>(sourcePublisher, dge));
        }
    }

    public void onPinchCanvasNotification(PinchGestureEvent pge) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().firePinchListeners(new DesignerActionEvent<>(sourcePublisher, pge));
        }
    }

    public void onTapCanvasNotification(TapGestureEvent evt) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireTapListeners(new DesignerActionEvent<>(sourcePublisher, evt));
        }
    }

    public void onHoldReleaseCanvasNotification(HoldReleaseGestureEvent pge) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireHoldReleaseListeners(new DesignerActionEvent<>(sourcePublisher, pge));
        }
    }

    public void onRotateCanvasNotification(RotateGestureEvent pge) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireRotateListeners(new DesignerActionEvent<>(sourcePublisher, pge));
        }
    }

    public void onTouchMovedCanvasNotification(TouchEvent touchEvent) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireTouchMovedListeners(new DesignerActionEvent<>(sourcePublisher, touchEvent));
        }
    }

    public void onTouchUpCanvasNotification(TouchEvent touchEvent) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireTouchUpListeners(new DesignerActionEvent<>(sourcePublisher, touchEvent));
        }
    }

    public void onTouchDownCanvasNotification(TouchEvent touchEvent) {
        //notify listeners
        if (null != sourcePublisher) {
            sourcePublisher.getEventRouter().fireTouchDownListeners(new DesignerActionEvent<>(sourcePublisher, touchEvent));
        }
    }

    public void onModelBendsChangedNotification(Set<PathBend> newBentBends, Set<PathBend> oldBentBends) {
        //notify listeners
        if (null != sourcePublisher) {
            // Listeners are fired before the repaint is requested, so any change they make to the
            // model is already in place when the canvas repaints.
            sourcePublisher.getEventRouter().fireModelBendsChangedListeners(new ModelBendsChangedActionEvent(sourcePublisher, newBentBends, oldBentBends));
            // This is the only notification that also asks the canvas to repaint.
            sourcePublisher.getCanvas().repaintCanvas();
        }
    }

    public Window getParentAwtWindow() {
        // Returns null when no editor is set, rather than failing.
        return null == sourcePublisher ? null : sourcePublisher.getParentAwtWindow();
    }

    public IEditor getSourcePublisher() {
        return sourcePublisher;
    }

    /**
     * Each call makes new listener objects, so subscribing the same component twice delivers every
     * event twice.
     */
    public void subscribe(Component component) {
        this.subscribeForMouseListenerEvents(component);
        this.subscribeForMouseDraggedListenerOnCanvas(component);
        this.subscribeForMouseWheelListenerOnCanvas(component);
        this.subscribeForKeyCanvasEvents(component);
        this.subscribeForFocuseEvents(component);
        this.subscribeForTouchEvents(component);
    }

    //GestureListener for Surface Touch
    public void subscribeForTouchEvents(Component component) {
        // create a touchable zone that will constrain all touch interactions
        ComponentZoneWrapper zone = new ComponentZoneWrapper(component, "Zone " + component.getName());

        // forward gestures and touches on the zone to the matching notifications
        SMT4J.addGestureListener(zone, new GestureListener() {
            // Each gesture or touch is printed to standard output before it is forwarded.
            public void onPinch(PinchGestureEvent pge) {
                System.out.println(pge);
                onPinchCanvasNotification(pge);
            }

            public void onDrag(DragGestureEvent dge) {
                System.out.println(dge);
                onDragCanvasNotification(dge);
            }

            public void onModifiedTap(ModifiedTapGestureEvent mtge) {
                System.out.println(mtge);
                onModifiedTapCanvasNotification(mtge);
            }

            public void onHoldRelease(HoldReleaseGestureEvent hrge) {
                System.out.println(hrge);
                onHoldReleaseCanvasNotification(hrge);
            }

            public void onTap(TapGestureEvent evt) {
                System.out.println(evt);
                onTapCanvasNotification(evt);
            }

            public void onRotate(RotateGestureEvent rotateEvent) {
                System.out.println(rotateEvent);
                onRotateCanvasNotification(rotateEvent);
            }

            // Raw touch down, up and move events are forwarded as well as the recognised gestures,
            // so listeners for both kinds can react to the same contact.
            public void handleTouchDown(TouchEvent touchEvent) {
                System.out.println(touchEvent);
                onTouchDownCanvasNotification(touchEvent);
            }

            public void handleTouchUp(TouchEvent touchEvent) {
                System.out.println(touchEvent);
                onTouchUpCanvasNotification(touchEvent);
            }

            public void handleTouchMoved(TouchEvent touchEvent) {
                System.out.println(touchEvent);
                onTouchMovedCanvasNotification(touchEvent);
            }
        });
    }

    private void subscribeForMouseDraggedListenerOnCanvas(Component component) {
        component.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(final MouseEvent evt) {
                // The position is updated before the check, so on a drag after a press the delta
                // already holds the step from the press or the previous drag.
                ActionEventNotifier.this.updateMousePosition(evt);
                // The delta is null only when this drag is the very first position update, and
                // such a drag is not forwarded.
                if (ActionEventNotifier.this.mouseDeltaPosPixels != null) {
                    ActionEventNotifier.this.onMouseDraggedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
                }
            }

            @Override
            public void mouseMoved(final MouseEvent evt) {
                // A plain move does not update the stored positions, so the arrays still describe
                // the latest press, release or drag.
                ActionEventNotifier.this.onMouseMovedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
            }
        });
    }

    public void subscribeForMouseListenerEvents(Component component) {
        component.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent evt) {
                // Press and release update the positions first, so their events carry the fresh
                // position as current and the previous one as last.
                updateMousePosition(evt);
                onMousePressedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
            }

            @Override
            public void mouseReleased(final MouseEvent evt) {
                updateMousePosition(evt);
                onMouseReleasedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
            }

            @Override
            public void mouseExited(final MouseEvent evt) {
                // Enter and exit pass the stored arrays without updating them; before any press or
                // drag, all three arrays are null.
                onMouseExitedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);

            }

            @Override
            public void mouseEntered(final MouseEvent evt) {
                onMouseEnteredCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
            }
        });
    }

    public void subscribeForMouseWheelListenerOnCanvas(Component component) {
        component.addMouseWheelListener((final MouseWheelEvent evt) -> {
            // Wheel events also leave the stored positions unchanged and reuse the latest ones.
            ActionEventNotifier.this.onMouseWheelMovedCanvasNotification(evt, ActionEventNotifier.this.currentMousePosPixels, ActionEventNotifier.this.lastMousePosPixels, ActionEventNotifier.this.mouseDeltaPosPixels, mouseMovedQuietly);
        });
    }

    public void subscribeForKeyCanvasEvents(Component component) {
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                onKeyTypedCanvasNotification(e);
            }

            @Override
            public void keyPressed(KeyEvent e) {
                onKeyPressedCanvasNotification(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                onKeyReleasedCanvasNotification(e);
            }
        });
    }

    public void subscribeForFocuseEvents(Component component) {
        component.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                onFocusGainedCanvasNotification(e);
            }

            @Override
            public void focusLost(FocusEvent e) {
                onFocusLostCanvasNotification(e);
            }
        });
    }

    /**
     * Moves the current position to the last position, records the event's
     * position as current and recomputes the delta between them.
     */
    private void updateMousePosition(MouseEvent evt) {
        // Example: a press at (10,20) followed by a drag to (13,25) leaves last as {10,20} and
        // current as {13,25}, and VecMath.subtract takes current first and last second.
        lastMousePosPixels = currentMousePosPixels;
        currentMousePosPixels = new int[]{evt.getX(), evt.getY()};
        // After the assignment above current is never null, so the check really depends on last,
        // which is null only on the very first update; in that case the delta keeps its earlier
        // value, which is null.
        if (currentMousePosPixels != null && lastMousePosPixels != null) {
            mouseDeltaPosPixels = VecMath.subtract(currentMousePosPixels, lastMousePosPixels);
        }
    }
}
