/*
 * Edits a parameter whose unit maps stored values to display labels, using a non-editable combo
 * box. Each refresh rebuilds the choices from the unit the parent set's parser reports, then
 * selects the label for the parameter's parsed value. On commit the chosen label is mapped back to
 * a stored value. It is written as the formula only if it parses to something different from the
 * current formula. Subclasses override updateUnits to change which choices are offered.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.units.MappedUnit;
import com.melrivel.formula.units.Unit;
import com.melrivel.logger.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ParameterMappedComponent extends JComboBox implements JComponentForParameter {

    protected Parameter parameter = null;
    protected MappedUnit unit;

    public ParameterMappedComponent() {
        setEditable(false);
    }

    @Override
    public JComboBox getComponent() {
        return this;
    }

    @Override
    public void setComponentFromParam() {
        // Choices are rebuilt before selecting, so a unit change since the last refresh is
        // reflected in the list.
        updateUnits();
        if (unit != null && parameter != null) {
            try {
                // The parsed value is turned into its display label; a parse error is logged and
                // the previous selection stays.
                setSelectedItem(unit.getDisplayLabel(parameter.getParent().parseParams(parameter.getLabel(), false, false)));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Unable to set selected item because failed to parse " + parameter.getLabel());
            }
        }
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        parameter = param;
        setComponentFromParam();
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        Object item = this.getSelectedItem();
        if (item != null) {
            String itemStr = item.toString();
            String valStr = unit.getLabelForDisplayLabel(itemStr);
            ParameterSet parameterSet = parameter.getParent();
            // Both the current formula and the new value are parsed with the same flags, the last
            // being false for units whose results are strings. A formula that already evaluates to
            // the chosen value is therefore not replaced.
            if (!parameterSet.parseParams(parameter.getFormula(), true, unit.unitResultsIn() != Unit.DATA_TYPE.STRING).equals(parameterSet.parseParams(valStr, true, unit.unitResultsIn() != Unit.DATA_TYPE.STRING))) {
                parameter.setFormulaIfAllowed(valStr);
            }
        }
    }

    public void updateUnits() {
        // The model is replaced on every call; when the parser reports no unit for the parameter,
        // the existing choices are kept.
        unit = (MappedUnit) parameter.getParent().getParser().getUnit(parameter);
        if (unit != null) {
            this.setModel(new DefaultComboBoxModel(unit.getLabelsForDisplay().toArray()));

            if (getComponent() != null) {
                // The box is invalidated and repainted so layout and display pick up the new
                // choices.
                getComponent().invalidate();
                getComponent().repaint();
            }
        }
    }

    @Override
    public void onParameterChanged(Parameter p) {
        setComponentFromParam();
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        // Combo boxes report selection through action events, so only an action listener is
        // registered.
        addActionListener(masterListener);
    }
}
