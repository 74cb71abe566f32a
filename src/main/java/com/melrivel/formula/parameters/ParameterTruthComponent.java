/*
 * Shows a true/false parameter as a check box labelled with the parameter's label. setParameter
 * binds a Value to the parameter when it has both a label and a parent, and the box's selection
 * follows that Value's truth. On commit the formula becomes "1" or "0", but only when the box
 * disagrees with the current value.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class ParameterTruthComponent extends JCheckBox implements JComponentForParameter {

    private Parameter parameter;
    private Value truthVal;

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setComponentFromParam() {
        if (truthVal != null) {
            setSelected(truthVal.getTruth());
        }
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        // A null parameter is ignored, leaving any earlier binding in place.
        if (param == null) {
            return;
        }
        setText(param.getLabel());
        parameter = param;
        if (parameter.getLabel() != null && parameter.getParent() != null) {
            truthVal = new Value(parameter.getLabel(), parameter.getParent());
        } else {
            // Without a label or parent there is no Value, so later refreshes leave the box as it
            // is.
            truthVal = null;
        }
        setComponentFromParam();
    }

    @Override
    public void onParameterChanged(Parameter p) {
        try {
            // Nothing is recalculated while truthVal is null, that is, before a parameter with a
            // label and parent has been set.
            if (truthVal != null) {
                truthVal.ReCalc();
            }
            setComponentFromParam();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "Unable to recalculate parameter " + parameter);
        }
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException {
        if (truthVal.getTruth() != isSelected()) {
            // setFormula writes directly rather than through setFormulaIfAllowed.
            parameter.setFormula((isSelected()) ? "1" : "0");
        }
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        // A check box fires an action event when toggled, and that event reaches the master
        // listener.
        addActionListener(masterListener);
    }
}
