/*
 * Edits the starting angle of the current selection from the context toolbar, showing it in the
 * editor's view frame rather than the local frame it is stored in. The target is looked up again
 * on each call, first from the selection manager's other selection and then from the selected
 * thing's path object. getVal converts the stored angle through the reference thing into view
 * degrees. Edits come back through ValueTool and are wrapped in setValStrViaUnits. setValStr then
 * converts them back to the local frame before storing them.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

import java.util.Optional;

/**
 * Tool for editing of HasStartingAngle-interface objects
 */
public class StartingAngleTool extends ValueTool
{
    public StartingAngleTool(Editor editor)
    {
        // Unitless is false here, yet no length conversion happens, because
        // ValueTool.onRefreshTool formats this class by type and setValStrViaUnits is overridden.
        super(editor, "Starting Angle", false, true);
    }

    public StartingAngleTool(Editor editor, boolean autoUpdate)
    {
        super(editor, "Starting Angle", false, autoUpdate);
    }

    @Override
    public Double getVal()
    {
        HasStartingAngle hasStartingAngle = getHasStartingAngle();
        if (null != hasStartingAngle) {
            double localStartingAngle = hasStartingAngle.getStartingAngle();
            Optional<Thing2D> reference = hasStartingAngle.getReference();
            // Without a reference no frame conversion is possible, so the stored local angle is
            // shown as is, only wrapped.
            if (!reference.isPresent()) {
                Logger.getInstance().addEntry("error", "No reference on this HasStartingAngle");
                return ScalarMath.modulo(localStartingAngle, 360.0);
            }
            return ScalarMath.modulo(EditorCoordinateInterrogator.convertRotationToEditorViewFrom(editor, reference.get(),
                    localStartingAngle, true), 360.0);
        }

        // NaN means nothing selected has a starting angle.
        return Double.NaN;
    }

    @Override
    public void setValStr(String value)
    {
        HasStartingAngle hasStartingAngle = getHasStartingAngle();
        if (hasStartingAngle != null) {
            // The text comes from Double.toString in setValStrViaUnits, so plain Double parsing is
            // enough here.
            double viewStartingAngle = Double.parseDouble(value);
            Optional<Thing2D> reference = hasStartingAngle.getReference();
            if (!reference.isPresent()) {
                Logger.getInstance().addEntry("error", "No reference on this HasStartingAngle");
                // Unlike getVal, a missing reference leaves the stored angle unchanged.
                return;
            }
            double localStartingAngle = EditorCoordinateInterrogator.convertRotationFromEditorViewTo(editor, reference.get(), viewStartingAngle, true);
            hasStartingAngle.setStartingAngle(ScalarMath.modulo(localStartingAngle, 360.0));
        }
    }

    public HasStartingAngle getHasStartingAngle()
    {
        HasStartingAngle ha = null;
        // The other selection takes priority over the path object of the selected thing.
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasStartingAngle)
            ha = (HasStartingAngle) s;
        else
        {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null)
            {
                t = t.getPathObject().orElse(null);
                if (t instanceof HasStartingAngle)
                    ha = (HasStartingAngle) t;
            }
        }
        return ha;
    }

    /**
     * Show the tool only when the selection has a starting angle.
     */
    @Override
    public void checkVisible()
    {
        getComponent().setVisible(false);
        if (getHasStartingAngle() != null)
        {
            getComponent().setVisible(true);
        }
    }

    /**
     * Angles are unitless; the entered value is only wrapped into [0, 360).
     */
    @Override
    protected void setValStrViaUnits(Double newVal) throws CustomCSKNTappedHoleException
    {
        double mod360Val = ScalarMath.modulo(newVal, 360.0);
        setValStr(Double.toString(mod360Val));
    }
}
