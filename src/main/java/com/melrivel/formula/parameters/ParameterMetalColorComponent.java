/*
 * Narrows the mapped combo box for metal color units. For the parameter labelled "Default Color"
 * the "Use Default" entry is removed from the choices; every other parameter gets the unit's full
 * label list. Selection, refresh and commit are inherited from ParameterMappedComponent.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.units.MetalColor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

public class ParameterMetalColorComponent extends ParameterMappedComponent{
    @Override    
    public void updateUnits() {
        ParameterSet parameterSet = parameter.getParent();
        unit = (MetalColor) parameterSet.getParser().getUnit(parameter);
        List<String> colors = new ArrayList<>();
        // The label match is exact and case-sensitive; filtering builds a new list rather than
        // changing the unit's own list.
        if (parameter != null && unit != null && unit instanceof MetalColor && parameter.getLabel().equals("Default Color")) {
            colors = unit.getLabelsForDisplay().stream().filter(f -> !f.equals("Use Default")).collect(Collectors.toList());
        } else {
            colors = unit.getLabelsForDisplay();
        }
        this.setModel(new DefaultComboBoxModel(colors.toArray()));

        if (getComponent() != null) {
            getComponent().invalidate();
            getComponent().repaint();
        }
    }
}
