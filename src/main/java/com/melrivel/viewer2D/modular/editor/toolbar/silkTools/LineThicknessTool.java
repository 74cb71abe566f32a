/*
 * Combo box tool that sets line thickness in points for paths in the selection, or for the one
 * under the mouse in a popup, and for the sketch manager's default. Entries read like "1.0pt"
 * followed by the same width in display units in brackets. Picking one parses the number back and
 * stores it on the sketch manager. It then writes the value to each targeted PathObject's brush,
 * repaints, and returns design check results. checkVisible decides both whether the tool is
 * visible and whether the pick only serves as the mode's default, which setNewLineThickness reads.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.LineSizablePathCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.HasDefaultLineSize;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * When the user clicks on a line Thickness, set it as the default line
 * thickness and apply it to the currently selected paths, if there are any
 */
public class LineThicknessTool extends ComboSelectTool {

    /**
     * Set by checkVisible when nothing line-sizable is targeted but the current mode implements
     * HasDefaultLineSize.
     */
    private boolean defaultLineSizeSelected;

    public LineThicknessTool(Editor editor) {
        this(editor, true);
    }

    public LineThicknessTool(Editor editor, boolean autoUpdate) {
        super(editor, getDefaultLineThicknesses(), autoUpdate);
    }

    /**
     * Ten entries, for 1 to 10 points.
     */
    private static String[] getDefaultLineThicknesses() {
        String[] sizes = new String[10];
        for (int i = 1; i <= sizes.length; i++) {
            sizes[i - 1] = createEntryFromSize(i);
        }
        return sizes;
    }

    /**
     * Divides by 72 to turn points into inches before converting to display units; e.g. 1 becomes
     * "1.0pt (" then 1/72 inch in those units and ")".
     */
    private static String createEntryFromSize(double size) {
        return String.format("%2.1fpt (%s)", size, Config.Instance().getDisplayUnits().convertAndFormat(size / 72.0, Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay()));
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        setNewLineThickness();
        return runDesignChecks();
    }

    /**
     * Zero or negative values change nothing; a positive one reaches the sketch manager default
     * and every targeted path, followed by a repaint.
     */
    private void setNewLineThickness() {
        double newThickness = getNewLineThickness();
        if (newThickness > 0) {
            editor.getSketchManager().setLineThickness(newThickness);
            streamLineSizables().filter(PathObject.class::isInstance)
                                .map(PathObject.class::cast)
                                .forEach((lineSizable) -> lineSizable.getBrush().setLineThicknessDouble(newThickness));
            editor.repaint();
            if (this.defaultLineSizeSelected) editor.getSketchManager().setLineThickness(newThickness);
        }
    }

    /**
     * Text containing "p" is read as points up to the first "p", e.g. "2.0pt (...)" gives 2.0;
     * other text is a length in display units turned into inches and multiplied by 72. An
     * unparsable entry is logged and the fallback of 4 is returned, which is positive and so is
     * still applied.
     */
    private double getNewLineThickness() {
        String selection = (String) getSelectedItem();
        double newThickness = 4;
        try {
            if (selection.contains("p")) {
                //Entry already in points, take the number before "pt"
                newThickness = Double.parseDouble(selection.substring(0, selection.indexOf("p")));
            } else {
                //Parse user input as numerical value
                newThickness = Double.parseDouble(selection);
                //Project to inches
                newThickness = userUnitConverter.fromDisplay(newThickness);
                //Convert inches to points
                newThickness *= 72.0;
            }
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "could not decode line thickness: " + selection);
        }
        return newThickness;
    }

    @Override
    public void onRefreshTool() {
        List<PathObject> lineSizables = streamLineSizables()
          .collect(Collectors.toCollection(ArrayList::new));

        if (!lineSizables.isEmpty()) {
            PathObject po = lineSizables.get(0);
            AWTUtils.setSelectedNoFireListeners(createEntryFromSize(po.getBrush().getLineThicknessDouble()), getComponent());
        } else {
            AWTUtils.setSelectedNoFireListeners(createEntryFromSize(editor.getSketchManager().getLineThickness()), getComponent());
        }
    }

    /**
     * Flattens each source thing into the line-sizable paths LineSizablePathCollector finds in it;
     * the stream is empty when nothing is under the mouse or it has no path object.
     */
    private Stream<PathObject> streamLineSizables() {
        if (NotPopupMenu) {
            return getSelectionManager().getSelectedThing2Ds()
              .stream()
              .flatMap(LineSizablePathCollector::streamLineSizablePathsIn);
        } else if (underMouse != null) {
            Optional<PathObject> pathObject = underMouse.getThing2DOfInterest().getPathObject();
            if (pathObject.isPresent()) {
                return LineSizablePathCollector.streamLineSizablePathsIn(pathObject.get());
            }
        }

        return Stream.empty();
    }

    /**
     * Stops at the first path found instead of collecting them all.
     */
    private boolean hasLineSizables() {
        return streamLineSizables().findFirst().isPresent();
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        defaultLineSizeSelected = false;
        if (hasLineSizables()) {
            getComponent().setVisible(true);
        } else if (hasLineSizableMode()) {
            defaultLineSizeSelected = true;
            getComponent().setVisible(true);
        }
    }

    private boolean hasLineSizableMode() {
        return editor.getSketchManager().getCurrentMode() instanceof HasDefaultLineSize;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

}
