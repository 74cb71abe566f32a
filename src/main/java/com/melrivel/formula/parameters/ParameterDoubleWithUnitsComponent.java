/*
 * Edits a parameter as free text. The field shows the parameter's value as parsed by its parent
 * set, with parentheses trimmed, and stores whatever text the user enters as the new formula.
 * setParameter must run first, because it fills value, and without it setComponentFromParam does
 * nothing.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.logger.Logger;
import com.melrivel.utils.StringHelpers;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ParameterDoubleWithUnitsComponent extends JTextField implements JComponentForParameter {

    private transient Parameter parameter;
    /**
     * Last parsed text; it is non-null only after setParameter and serves as the guard in
     * setComponentFromParam.
     */
    private transient String value;

    public ParameterDoubleWithUnitsComponent() {
        setMaximumSize(new java.awt.Dimension(400, 25));
        setPreferredSize(new java.awt.Dimension(400, 25));
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setComponentFromParam() {
        if (value != null) {
            try {
                // The value is re-parsed on every refresh so the field follows changes in other
                // parameters; a parse failure is logged and leaves the text unchanged.
                value = parameter.getParent().parseParams(parameter.getLabel(), false, true);
                value = StringHelpers.trimParenthesis(value);
                setText(value);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad parameter in " + parameter);
            }
        }
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        parameter = param;
        value = parameter.getParent().parseParams(parameter.getLabel(), false, true);
        setToolTipText(param.getDescription());
        setComponentFromParam();
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        // The text is stored unparsed as the formula, so any units typed with the number stay in
        // it.
        parameter.setFormulaIfAllowed(this.getText());
    }

    @Override
    public void onParameterChanged(Parameter p) {
        setComponentFromParam();
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        addFocusListener(masterListener);
        addKeyListener(masterListener);
    }
}
