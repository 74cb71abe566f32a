/*
 * Shows one dimension line's per-axis extent in three read-only fields, computed once in init as
 * P2 minus P1. Each component is formatted with Units.formatedUnitsInches and suffixed with the
 * configured display unit's label. For example, P1 at (0,0,0) and P2 at (2,-1,0) give the
 * components 2, -1 and 0. Nothing here updates the fields after init.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.config.Config;
import com.melrivel.space.VecMath;
import com.melrivel.things.Units;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.viewer3D.modular.View3DManipulator;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class DimensionLine3DTreeItemExpandedController {
    @FXML
    private TextField xField;

    @FXML
    private TextField yField;

    @FXML
    private TextField zField;

    private DimensionLine3D dimensionLine3D;
    private View3DManipulator view3DManipulator;


    void init(View3DManipulator view3DManipulator, DimensionLine3D dimensionLine3D) {
        this.dimensionLine3D = dimensionLine3D;
        this.view3DManipulator = view3DManipulator;
        final double[] p1 = dimensionLine3D.getP1();
        final double[] p2 = dimensionLine3D.getP2();
        double[] delta = VecMath.subtract(p2, p1);
        xField.setEditable(false);
        yField.setEditable(false);
        zField.setEditable(false);
        final Config config = Config.Instance();
        final Units.UNITS displayUnits = config.getDisplayUnits();
        xField.setText(Units.formatedUnitsInches(delta[0]) + displayUnits.getLabel());
        yField.setText(Units.formatedUnitsInches(delta[1]) + displayUnits.getLabel());
        zField.setText(Units.formatedUnitsInches(delta[2]) + displayUnits.getLabel());

    }
}
