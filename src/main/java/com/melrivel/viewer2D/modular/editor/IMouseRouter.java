/*
 * Routes mouse and focus input for a 2D canvas: the router itself implements every mouse and focus
 * listener interface, so it can be the single target for canvas events. Other listeners register
 * through matching add methods, and most types also have a remove method. Besides routing, it
 * holds pointer state as double arrays: a corrected position, an uncorrected position and an
 * original location. setCanvas and setEditor wire in the surface and the editor it serves.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer.IEditor;
import com.melrivel.viewer2D.modular.canvas.ICanvas2D;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;

public interface IMouseRouter extends MouseMovedListener, MouseDraggedListener, MousePressedListener, MouseReleasedListener, MouseWheelMovedListener, MouseEnteredListener, MouseExitedListener, FocusLostListener, FocusGainedListener {

    /**
     * Removal methods exist for the moved, dragged, pressed, released, focus-gained and focus-lost
     * listener types.
     */
    void removeMouseMovedListener(MouseMovedListener mouseMovedListener);

    void removeMouseDraggedListener(MouseDraggedListener mouseListener);

    void removeMousePressedListener(MousePressedListener pressedState);

    void removeMouseReleasedListener(MouseReleasedListener selectState);

    void removeFocusGainedListener(FocusGainedListener focusListener);

    void removeFocusLostListener(FocusLostListener focusListener);

    void addMouseMovedListener(MouseMovedListener mouseMovedListener);

    void addMouseDraggedListener(MouseDraggedListener mouseListener);

    void addMousePressedListener(MousePressedListener state);

    void addMouseReleasedListener(MouseReleasedListener eventListener);

    void addFocusGainedListener(FocusGainedListener focusListener);

    void addFocusLostListener(FocusLostListener focusListener);

    /**
     * The corrected and uncorrected positions have separate setters and getters, so code can read
     * both the adjusted point and the raw one.
     */
    void setCorrectedMousePos(double[] ds);

    void setUncorrectedMousePos(double[] eAdj);

    double[] getCorrectedMousePos();

    /**
     * The original location is stored apart from the live positions and can be read back later
     * through getOrigLoc.
     */
    double[] getOrigLoc();

    void setOrigLoc(double[] origLoc);

    double[] getUncorrectedMousePos();

    /**
     * Registers a listener for selectable-under-mouse changes, the interface IEditorPopupMenu
     * extends.
     */
    void addSelectableUnderMouseChangedListener(SelectableUnderMouseChangedListener selectableUnderMouseChangedListener);

    void setCanvas(ICanvas2D canvas);

    void addMouseWheelMovedListener(MouseWheelMovedListener eventListener);

    void setEditor(IEditor editor);

    void setInWindow(boolean b);

    /**
     * Builds a MouseActionEvent from a position given as two doubles and two separate modifier
     * ints, so callers must supply both modifier values.
     */
    MouseActionEvent makeMouseEvent(double mousex, double mousey, int modifiers, int modifiersEx);

}
