/*
 * Shows a row of status entries for a 2D editor: mode, help text, mouse position, root thing name,
 * visible side, hovered object, focus owner and canvas rotation. The add methods each create one
 * StatusBarEntry and append it in the order they are called. Each setter does nothing until its
 * entry exists, so a bar built without some entries ignores those updates. Updates come from
 * listener lambdas that the getStatusBar methods create once and reuse, and from the hover and
 * dimension-state callbacks the class implements itself. Mouse moves pass through the canvas
 * transform, optional grid snapping and unit conversion before they are shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.Units;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.IStatusBar;
import com.melrivel.viewer2D.Hover;
import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeStateChangedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * The class implements the hover and dimension-state listener interfaces itself, so it can be
 * registered directly; the other listener kinds are handed out by the getStatusBar getters below.
 */
public class EditorStatusBar extends JPanel implements IStatusBar, HoverObjectChangedListener, DimensionSketchModeStateChangedListener {

    private final Editor editor;

    // mode entry
    private StatusBarEntry modeHelpTextEntry;
    /**
     * Each entry field stays null until its add method runs, and every update path checks for null
     * first.
     */
    private StatusBarEntry modeEntry;
    private StatusBarEntry mousePositionEntry;
    private StatusBarEntry rootThingNameEntry;
    private StatusBarEntry showingBottomEntry;
    private StatusBarEntry hoverObjEntry;
    private StatusBarEntry focusOwnerEntry;
    private StatusBarEntry canvasRotationEntry;


    /**
     * These fields cache the listener objects, so repeated calls to a getter return the same
     * instance, and identity-based duplicate checks such as EditorToolBar.addSideChangedListener
     * see it as one listener.
     */
    private SketchModeChangedListener modeChangedListener;
    private UnsnappedMouseMovedListener unsnappedMouseMovedListener;
    private EditorRootThingChangedListener rootThingChangedListener;
    private EditorSideChangedListener sideChangedListener;

    public EditorStatusBar(Editor editor) {
        super();
        // LEADING alignment packs the entries from the start edge in the order they were added.
        this.setLayout(new FlowLayout(FlowLayout.LEADING));
        this.editor = editor;
        modeChangedListener = null;
        unsnappedMouseMovedListener = null;
        rootThingChangedListener = null;
        sideChangedListener = null;
    }

    public StatusBarEntry getMode() {
        return modeEntry;
    }

    /**
     * Calling an add method twice appends a second entry, but the field points only at the newest
     * one, so only that entry receives later updates.
     */
    public void addMode(String modeStr) {
        modeEntry = new StatusBarEntry(modeStr);
        this.add(modeEntry);
    }

    public void addModeHelpText(String modeHelpStr) {
        modeHelpTextEntry = new StatusBarEntry(modeHelpStr);
        this.add(modeHelpTextEntry);
    }

    public void addMousePosition(String mousePositionStr) {
        mousePositionEntry = new StatusBarEntry(mousePositionStr);
        this.add(mousePositionEntry);
    }

    public void addRootThingName(String statusStr) {
        rootThingNameEntry = new StatusBarEntry(statusStr);
        this.add(rootThingNameEntry);
    }

    public void addShowingBottom(String showingBottomStr) {
        showingBottomEntry = new StatusBarEntry(showingBottomStr);
        this.add(showingBottomEntry);
    }

    public void addHoverObj(String hoverObjStr) {
        hoverObjEntry = new StatusBarEntry(hoverObjStr);
        this.add(hoverObjEntry);
    }

    public void addFocusOwner(String focusOwner) {
        focusOwnerEntry = new StatusBarEntry(focusOwner);
        this.add(focusOwnerEntry);
    }

    public void addCanvasRotation(String canvasRotation) {
        canvasRotationEntry = new StatusBarEntry(canvasRotation);
        this.add(canvasRotationEntry);
    }

    public void setModeText(String message) {
        // if the mode hasn't been set yet, return without action
        if (null != modeEntry) {
            modeEntry.setMessage(message);
        }
    }

    public void setModeHelpText(String modeHelpText) {
        if (null != modeHelpTextEntry) {
            modeHelpTextEntry.setMessage(modeHelpText);
        }
    }

    public StatusBarEntry getShowingBottom() {
        return showingBottomEntry;
    }

    public void setShowingSideText(String message) {
        if (null != showingBottomEntry) {
            showingBottomEntry.setMessage(message);
        }
    }

    public StatusBarEntry getRootThingName() {
        return rootThingNameEntry;
    }

    public void setRootThingName(String message) {
        if (null != rootThingNameEntry) {
            rootThingNameEntry.setMessage(message);
        }
    }

    /**
     * Takes x and y in inches and converts each to the configured display units with the
     * configured number of decimal digits; if either value is infinite or NaN, the entry shows the
     * placeholder "( , )" instead.
     */
    public void setMousePosition(Double x, Double y) {
        Config c = Config.Instance();
        Units.UNITS dUnits = c.getDisplayUnits();
        if (null != mousePositionEntry) {
            if (x.isInfinite() || x.isNaN() || y.isInfinite() || y.isNaN()) {
                mousePositionEntry.setMessage("( , )");
            } else {
                mousePositionEntry.setMessage(String.format("(%s,%s)",
                                                            dUnits.convertAndFormat(x, Units.UNITS.INCHES, c.getDecimalDigitsForDisplay()),
                                                            dUnits.convertAndFormat(y, Units.UNITS.INCHES, c.getDecimalDigitsForDisplay())
                ));
            }
        }
    }


    /**
     * The array needs at least two elements. The position is snapped only when snap-to-grid and
     * show-grid are both on; otherwise the raw values are shown.
     */
    public void setMousePosition(double[] mousePosition) {

        GridManager gridManager = editor.getCanvas().getGridManager();
        if (gridManager.isSnapToGrid() && gridManager.isShowGrid()) {

            // maybe normalize so that we always show a grid point at 0,0
            gridManager.normalizeToGridIfNeeded(editor.getSelectionManager().getSelectedThing2Ds(), editor.getThing2DToDraw());
            mousePosition = gridManager.getGrid().snapToGrid(mousePosition, editor.getThing2DToDraw());
        }
        setMousePosition(mousePosition[0], mousePosition[1]);
    }

    /**
     * A null hover object leaves the previous text in place, so the entry keeps naming the last
     * hovered object instead of clearing.
     */
    public void updateHoverObj(Selectable2D hoverObj) {
        if (hoverObjEntry == null) {
            return;
        }
        if (hoverObj != null) {
            hoverObjEntry.setMessage(hoverObj.getHoverObjDisplayName());
        }
    }

    /**
     * Shows the component's name; a null focus owner leaves the old text unchanged.
     */
    public void setFocusOwner(Component focusOwner) {
        if (null == focusOwnerEntry) {
            return;
        }
        if (null != focusOwner) {
            focusOwnerEntry.setMessage(focusOwner.getName());
        }
    }

    public void setCanvasRotation(double canvasRotation) {
        if (null == canvasRotationEntry) {
            return;
        }
        canvasRotationEntry.setMessage(Double.toString(canvasRotation));
    }

    public Editor getEditor() {
        return editor;
    }

    public SketchModeChangedListener getStatusBarModeChangedListener() {
        if (modeChangedListener == null) {
            // This listener ignores a null new mode and writes with setText, unlike setModeText,
            // which uses setMessage.
            modeChangedListener = (EditorSketchMode oldMode, EditorSketchMode newMode) -> {
                if (null == newMode || null == modeEntry) {
                    return;
                }
                modeEntry.setText(newMode.getModeName());
            };
        }
        return modeChangedListener;
    }

    public UnsnappedMouseMovedListener getStatusBarUnsnappedMouseMovedListener() {
        if (unsnappedMouseMovedListener == null) {
            unsnappedMouseMovedListener = (double[] mousePosInches, boolean quietly) -> {

                // Arrays.copyOf takes the first two values and pads with zeros if the input is
                // shorter, so the transform and snapping never modify the caller's array.
                double[] mousePos = Arrays.copyOf(mousePosInches, 2);
                if (EditorStatusBar.this.editor != null) {
                    // Maps the unsnapped position through the canvas's applyFCTAffineTransform
                    // before display; this step is skipped when there is no editor.
                    mousePos = EditorStatusBar.this.editor.getCanvas().applyFCTAffineTransform(mousePos);
                }

                EditorStatusBar.this.setMousePosition(mousePos);
                // The focus owner entry is refreshed on every mouse move, because this class
                // observes no focus events itself.
                EditorStatusBar.this.setFocusOwner(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            };
        }
        return unsnappedMouseMovedListener;
    }

    public EditorRootThingChangedListener getStatusBarRootThingChangedListener() {
        if (rootThingChangedListener == null) {
            rootThingChangedListener = (Thing newRootThing) -> {
                if (null == rootThingNameEntry) {
                    return;
                }
                // A null root thing is shown as "No Thing".
                String newName = (null == newRootThing) ? "No Thing" : newRootThing.getDisplayName();
                rootThingNameEntry.setText(newName);
            };
        }
        return rootThingChangedListener;
    }

    public EditorSideChangedListener getStatusBarSideChangedListener() {
        if (sideChangedListener == null) {
            sideChangedListener = (boolean showingBottom) -> {
                // The default wording is Inside/Outside. A flat pattern editor, or a face whose
                // parent part is a panel, switches to Back/Front. For example, showingBottom true
                // on a panel face shows "Front".
                String insideWords = "Inside";
                String outsideWords = "Outside";

                ThickFace f = editor.getFace();
                if (f != null && (editor instanceof FlatpatternEditor || isPanel(f))) {
                    insideWords = "Back";
                    outsideWords = "Front";
                }

                setShowingSideText(showingBottom ? outsideWords : insideWords);
            };
        }
        return sideChangedListener;
    }

    private static boolean isPanel(ThickFace f) {
        // A face with no parent part counts as not a panel.
        return f.getParentPart().map(ThingInterrogator::isPanel).orElse(false);
    }

    @Override
    public void onHoverObjChanged(Hover hover) {
        // Only the topmost hover is used; an empty hover leaves the entry unchanged.
        hover.getTopHover().ifPresent(h -> updateHoverObj(h));
    }

    @Override
    public void onStateChanged(final DimensionSketchModeState newState) {
        setModeHelpText(newState.getStateHelpStr());
        // Requests a relayout after the help text changes, because the entry's width may change
        // with the new text.
        AWTUtils.revalidateComponent(this);
    }
}
