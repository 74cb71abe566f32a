/*
 * Builds a toolbar panel with a Filled check box and an editable line-thickness combo. It applies
 * both to the selected path objects, or in popup use to the one under the mouse, and also sets the
 * sketch manager's defaults for new drawing. checkVisible decides whether the panel shows at all,
 * from the selection or else from the current sketch mode, and setIndividualComponentsVisibleOrNot
 * then shows each control only where it can matter. onRefreshTool copies brush values from the
 * selection into the controls, doUpdateToSelectedObject pushes control values back out and gathers
 * design-check results, and the focus methods swap key bindings while the combo text is being
 * typed.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.LineSizablePathCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.HasDefaultIsFillable;
import com.melrivel.viewer2D.modular.editor.modes.HasDefaultLineSize;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class FillOrSizeTool extends ContextPanelTool implements FocusListener {

    /**
     * Set by checkVisible only when no selected object takes fill or thickness and the sketch mode
     * has a default line size; OnSelection then writes the thickness to the sketch manager a
     * second time for the next line drawn.
     */
    private boolean defaultLineSizeSelected;
    private JCheckBox filledChk;
    private JComboBox lineSizeCombo;

    public FillOrSizeTool(Editor editor) {
        this(editor, true);
    }

    public FillOrSizeTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);

        getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        filledChk = new JCheckBox("Filled");
        // The check box listener is attached only if NotPopupMenu holds at construction time; in
        // popup use the fill is applied through doUpdateToSelectedObject instead.
        if (NotPopupMenu) {
            filledChk.addActionListener((ActionEvent evt) -> {
                onSelection();
            });
        }
        filledChk.setAlignmentX(0.0F);
        getComponent().add(filledChk);
        filledChk.setFont(new Font("SansSerif", Font.PLAIN, 10));

        // Preset entries run from 1pt to 10pt in whole points, so index 1 selects the "2.0pt
        // (...)" entry.
        String[] sizes = new String[10];
        for (int size = 1; size <= sizes.length; size++) {
            sizes[size - 1] = createEntryFromSize((double) size);
        }
        lineSizeCombo = new JComboBox(sizes);
        lineSizeCombo.setSelectedIndex(1);
        lineSizeCombo.addActionListener(e -> {
            onSelection();
        });
        lineSizeCombo.addActionListener(new UserUsageEventHandler());
        // Editable so the user can type a size, which OnSelection parses either as points or as
        // display units.
        lineSizeCombo.setEditable(true);
        lineSizeCombo.setAlignmentX(0.0F);
        // The listener goes on the editor's text component rather than the combo itself, so typing
        // switches the editor into text-entry key bindings and a permanent focus loss commits the
        // value.
        lineSizeCombo.getEditor().getEditorComponent().addFocusListener(this);
        getComponent().add(lineSizeCombo);

        
    }
    
    /**
     * Formats a point size as the combo label, followed by the same length in display units, with
     * 72 points to the inch; for example 2.0 becomes "2.0pt (" plus the display form of 2/72 ≈
     * 0.0278 in plus ")". OnSelection reads the number back from before the "p".
     */
    private String createEntryFromSize(double size) {
        DisplayUnitProvider displayUnitProvider = Guicer.getInjector().getInstance(DisplayUnitProvider.class);
        return String.format("%2.1fpt (%s)", size, 
                displayUnitProvider.units().convertAndFormat(size / 72.0, Units.UNITS.INCHES, displayUnitProvider.displayDigits()));
    }

    /**
     * Called by both controls' listeners; outside popup use it hands off to the base class
     * update().
     */
    public void onSelection() {
        if (NotPopupMenu) {
            update();
        }
    }

    public boolean isSelected() {
        return filledChk.isSelected();
    }

    public void setSelected(boolean selected) {
        filledChk.setSelected(selected);
    }

    /**
     * Order matters: fill and thickness are applied first, visibility is recomputed from the new
     * fill state, and only then are the changed objects design-checked.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (filledChk.isVisible()) {
            onPressed(filledChk.isSelected());
        }

        if (lineSizeCombo.isVisible()) {
            OnSelection();
        }

        setIndividualComponentsVisibleOrNot();

        if (NotPopupMenu) {
            for ( Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                t = getPathObjectOrThing(t);
                designCheckResults.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
            }
        } else if (underMouse != null) {
            designCheckResults.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(),
                    underMouse.getThing2DOfInterest(), false));
        }

        return designCheckResults;
    }

    @Override   
    public void onRefreshTool(){
        setIndividualComponentsVisibleOrNot();
        
        // With several selected path objects each one overwrites the controls in turn, so the last
        // one in the selection decides what is shown.
        if (!getSelectionManager().getSelectedThing2Ds().isEmpty() ) {
            getSelectionManager().getSelectedThing2Ds().stream().
                    map(this::getPathObjectOrThing).
                    filter(PathObject.class::isInstance).
                    map(PathObject.class::cast).
                    forEach(po -> {
                List<PathObject> lineSizablePaths = LineSizablePathCollector.getLineSizablePathsIn(po);
                // Uses the first line-sizable path's thickness, formatted the same way as the
                // presets so that a matching entry can be selected.
                PathObject lineSizable = lineSizablePaths.get(0);
                AWTUtils.setSelectedNoFireListeners(
                        createEntryFromSize(lineSizable.getBrush().getLineThicknessDouble()),
                        lineSizeCombo);
                List<PathObject> fillablePaths = ThingExplorer.getFillablePathsIn(po);
                if (!fillablePaths.isEmpty()) {
                    filledChk.setSelected(fillablePaths.get(0).getBrush().isFilled());
                }
            });
        } else {
            // With nothing selected the combo shows the sketch manager's current default
            // thickness, through the plain setter rather than setSelectedNoFireListeners.
            lineSizeCombo.setSelectedItem(createEntryFromSize(editor.getSketchManager().getLineThickness()));
        }
    }
    
    /**
     * Hides the combo only when stroke width cannot matter: no open path, Line or Arc is selected,
     * and the fill is either unavailable or switched on. For example, one closed rectangle with
     * Filled ticked hides the combo, and unticking Filled shows it again.
     */
    private void setIndividualComponentsVisibleOrNot() {
        if (!getSelectionManager().getSelectedThing2Ds().isEmpty()) {
            boolean foundLines = false;
            boolean foundFillables = false;
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                t = getPathObjectOrThing(t);
                if (t instanceof PathObject) {
                    PathObject po = (PathObject) t;
                    // Lines, arcs and any open path count as strokes whose width is visible.
                    if (po instanceof Line || po instanceof Arc || !po.isClosed()) {
                        foundLines = true;
                    }
                }

                if (t instanceof PathObject) {
                    List<PathObject> fillablePaths = ThingExplorer.getFillablePathsIn(t);
                    if (!fillablePaths.isEmpty()) {
                        foundFillables = true;
                    }
                }

                // Both flags are final once true, so the scan can stop early.
                if (foundLines && foundFillables) {
                    break;
                }
            }

            filledChk.setVisible(foundFillables);
            if (!foundLines && (!filledChk.isVisible() || filledChk.isSelected())) {
                lineSizeCombo.setVisible(false);
            } else {
                lineSizeCombo.setVisible(true);
            }
        } else if (editor == null) {
            filledChk.setVisible(true);
            lineSizeCombo.setVisible(true);
        } else if (editor.getSketchManager().isModeFillable()) {
            filledChk.setVisible(true);
            lineSizeCombo.setVisible(!filledChk.isSelected());
        } else {
            filledChk.setVisible(false);
            lineSizeCombo.setVisible(editor.getSketchManager().isModeLineSizeable());
        }
        editor.repaint();
    }

    /**
     * Updates the sketch manager's fill default first, then sets the fill flag on every fillable
     * sub-path brush of each target.
     */
    public void onPressed(boolean isSelected) {
        editor.getSketchManager().setFilled(isSelected);
        if (NotPopupMenu ) {
            for ( Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                t = getPathObjectOrThing(t);
                ThingExplorer.streamFillablePathsIn(t).map(PathObject::getBrush).forEach( brush -> brush.setFilled(isSelected));
            }
        } else if (underMouse != null) {
            ThingExplorer.streamFillablePathsIn(underMouse.getThing2DOfInterest()).map(PathObject::getBrush).forEach( brush -> brush.setFilled(isSelected));
        }
    }

    /**
     * Parses the combo text into points. Text containing "p" is read up to the first "p", so
     * "2.0pt (...)" gives 2.0. Any other text is taken as a length in display units, converted
     * back and multiplied by 72. For example, a display value that converts to 0.05 gives 3.6pt.
     */
    public void OnSelection() {
        String selection = (String) lineSizeCombo.getSelectedItem();

        // If parsing fails, this 4.0pt fallback is still applied by the block below.
        double newThickness = 4.0;

        try {
            //determine how to decode the combo box...
            if (selection.contains("p")) {
                newThickness = Double.parseDouble(selection.substring(0, selection.indexOf("p")));
            } else {
                newThickness = Double.parseDouble(selection);
                newThickness = getUserUnitConverter().fromDisplay(newThickness);
                newThickness *= 72.0;
            }
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "could not decode line thickness: " + selection);
        }


        // Zero or negative entries leave both the default and the selection unchanged.
        if (newThickness > 0.0) {
            editor.getSketchManager().setLineThickness(newThickness);
            for ( Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                 t = getPathObjectOrThing(t);
                if (t instanceof PathObject) {
                    PathObject po = (PathObject) t;
                    // Brushes that forbid a thickness change are skipped without notice.
                    if (po.getBrush().canChangeLineThickness()) {
                        po.getBrush().setLineThicknessDouble(newThickness);
                        
                    }
                }
            }
            editor.repaint();
            if (defaultLineSizeSelected) {
                // move on to the next line to draw with the same thickness
                editor.getSketchManager().setLineThickness(newThickness);
            }
        }
    }

    /**
     * Shows the panel when any selected path object's brush allows a fill or thickness change.
     * When nothing qualifies, the sketch mode's default-size and default-fill interfaces decide
     * the panel and each control.
     */
    @Override
    public void checkVisible() {
        defaultLineSizeSelected = false;
        

        // if any selected object is fillable or line sizeable, then put up
        // this toolBar

        getComponent().setVisible(false);

        for(Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            PathObject po = getPathObjectOrThing(t);
            if((null != po) && 
                    (po.getBrush().canChangeFill() || po.getBrush().canChangeLineThickness())) {
                getComponent().setVisible(true);
                //a matching selection skips the sketch mode defaults below
                return;
            }
        }

        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        if (mode instanceof HasDefaultLineSize) {
            getComponent().setVisible(true);
            defaultLineSizeSelected = true;
            lineSizeCombo.setVisible(true);
        } else {
            lineSizeCombo.setVisible(false);
        }
        if (mode instanceof HasDefaultIsFillable) {
            getComponent().setVisible(true);
            filledChk.setVisible(true);
        } else {
            filledChk.setVisible(false);
        }
    }
    
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void focusGained(FocusEvent e) {
        editor.setKeyBindingsForTextEntry();
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus losses, such as those caused by a popup, are ignored; only a permanent
        // loss commits the typed size and restores the normal key bindings.
        if (!e.isTemporary() && NotPopupMenu) {
            update();
            editor.setKeyBindingsForNonTextEntry();
        }
    }
    

    @Override
    public void updateToolFont(Font font){
        filledChk.setFont(font);
        lineSizeCombo.setFont(font);
        // Revalidates so the panel lays out again for the new font metrics.
        getComponent().revalidate();
    }

    /**
     * Returns the Thing2D's path object, or null when there is none; callers use instanceof or a
     * null check before touching the result.
     */
    private PathObject getPathObjectOrThing(Thing2D t) {
        if (t != null && t.getPathObject().isPresent()) {
            return t.getPathObject().get();
        }
        return null;
    }
}
