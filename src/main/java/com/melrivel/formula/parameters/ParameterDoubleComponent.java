/*
 * Edits a numeric parameter in a text field. It shows the parameter's computed value in the user's
 * display units and writes typed numbers back as the parameter's formula. setParameter binds a
 * Value to the parameter's label and parent set, then fills the field. setComponentFromParam and
 * onParameterChanged recalculate that Value and redisplay it. setParameterDefaultFromComponent
 * parses the text, converts it out of display units and stores it only when the change is visible
 * at the configured display digits. Unitless parameters skip unit conversion in both directions.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.Constants;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ParameterDoubleComponent extends JTextField implements JComponentForParameter {

    /**
     * Bound by setParameter; every other method except the constructor and getComponent
     * dereferences it without a null check.
     */
    private Parameter parameter;
    /**
     * Value that follows the parameter's formula; it stays null until setParameter runs, so
     * setComponentFromParam does nothing before then.
     */
    private Value doubleVal;
    private ConfigBasedUserUnitConverter userUnitConverter;

    public ParameterDoubleComponent() {
        setMaximumSize(new java.awt.Dimension(400, 25));
        setMinimumSize(new java.awt.Dimension(100, 25));
        setPreferredSize(new java.awt.Dimension(400, 25));
        // Converter taken from the Guice injector; it converts to and from display units and
        // rounds to the display digits.
        userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);
    }



    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setComponentFromParam() {
        if (doubleVal != null) {
            try {
                doubleVal.ReCalc();
                Double val = getToDisplayVal();
                // Rounding happens after conversion, so the text carries only the display digits
                // of the display-unit value.
                val = userUnitConverter.roundToDisplayDigits(val);
                setText(val.toString());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "could not calculate the value for parameter " + parameter);
                Logger.getInstance().addEntry("silly", "formula: " + doubleVal.getValStr());
                Logger.getInstance().addEntry("silly", "exception: " + ex.getMessage());
            }

        }
    }

    private Double getToDisplayVal() {
        if (parameter.isUnitless()) {
            return doubleVal.getVal();
        }
        return userUnitConverter.toDisplay(doubleVal.getVal());
    }

    private Double getToDisplayVal(double d) {
        if (parameter.isUnitless()) {
            return d;
        }
        return userUnitConverter.toDisplay(d);
    }

    /**
     * Non-numeric text throws NumberFormatException here, which setParameterDefaultFromComponent
     * turns into a BadFormulaException.
     */
    private Double getFromDisplayVal() {
        Double val = Double.parseDouble(getText());
        if (parameter.isUnitless()) {
            return val;
        }
        return userUnitConverter.fromDisplay(val);
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        parameter = param;
        doubleVal = new Value(param.getLabel(), param.getParent());
        setToolTipText(param.getDescription());
        setComponentFromParam();
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {

        try {
            Double val = getFromDisplayVal();
            Value tmpVal = new Value(val, parameter.getParent());
            // The comparison runs in internal units: tmpVal holds the converted entry and
            // doubleVal the current value. Only the absolute difference is converted back to
            // display units for the tolerance check.
            double absDiffTmpAndOldVal = Math.abs(tmpVal.getVal() - doubleVal.getVal());
            double diffInDisplayUnits = getToDisplayVal(absDiffTmpAndOldVal);

            // only update the formula when the change is visible at the display precision
            if (ScalarMath.greaterThanEqual(diffInDisplayUnits, makeToleranceFromDigits(), Constants.eps)) {
                // With three display digits the tolerance is 0.001, so changing a shown 2.000 to
                // 2.0004 keeps the formula, while 2.002 replaces it with the converted number. The
                // change check is not passed, and the formula is kept, if the typed value is equal
                // to the displayed value.
                parameter.setFormulaIfAllowed(val.toString());
                setComponentFromParam();
            }
            // tmpVal is taken off the parent parser's listeners whether or not the formula
            // changed, so the temporary Value is not left among them.
            parameter.getParent().getParser().removeListener(tmpVal);

        } catch (NumberFormatException nex) {
            throw new BadFormulaException("Please enter a decimal number for " + parameter);
        }
    }

    /**
     * The tolerance is 0.1 raised to the display digit count, for example 0.01 for two digits.
     */
    public static double makeToleranceFromDigits() {
        return Math.pow(0.1, Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits());
    }

    @Override
    public void onParameterChanged(Parameter p) {
        try {
            doubleVal.ReCalc();
            setComponentFromParam();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to recalculate double value from parameter: " + parameter);
        }
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        // Both focus and key events go to the master listener, so it is notified of keystrokes as
        // well as focus changes.
        addFocusListener(masterListener);
        addKeyListener(masterListener);
    }
}
