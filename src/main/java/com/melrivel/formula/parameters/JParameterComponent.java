/*
 * Keeps one Parameter and its Swing component in step in both directions. setParam stores the
 * parameter and runs setComponent, which resolves the unit, picks a component through
 * JComponentParameterMaker, loads the parameter into it and registers this wrapper with it. Edits
 * are committed through notifyListeners, which writes the value into the parameter and then
 * informs the registered listeners; onParameterChanged refreshes the component from the parameter.
 */
package com.melrivel.formula.parameters;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.Unit;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Acts as a wrapper for a swing component from a parameter and fires when its value is changed.
 */
public class JParameterComponent implements ParameterChangedListener, FocusListener, ActionListener, KeyListener {

    private Parameter param;
    /**
     * Stays null when no handler accepts this wrapper, and getComponent then returns null.
     */
    private JComponentForParameter component;
    private transient Unit unit;

    /**
     * At the beginning, param, component and unit are null; a parameter is set later through setParam.
     */
    public JParameterComponent() {
        param = null;
        component = null;
        unit = null;
        // A HashSet, so adding the same listener twice keeps one entry and each listener is called
        // once per commit, in no fixed order.
        listeners = new HashSet<>();
    }

    public void addParameterChangedListener(ParameterChangedListener pcl) {
        listeners.add(pcl);
    }

    public boolean containsParameterChangedListener(ParameterChangedListener pcl) {
        return listeners.contains(pcl);
    }
    private final transient Set<ParameterChangedListener> listeners;

    public JComponent getComponent() {
        if (component == null) {
            return null;
        }
        return component.getComponent();
    }

    public void setComponent() {

        if (param == null) {             // there can be no parameter
            param = null;
            Logger.getInstance().addEntry("minor", "Trying to set the component when there is no parameter");
        } else {
            unit = null;
            // The unit is resolved before the handler chain runs, so handlers that inspect this
            // wrapper see the unit for the current parameter.
            if (param.getUnitLabel() != null && !param.getUnitLabel().isEmpty()) {
                unit = param.getParent().getParser().getUnit(param);
            }
            // Cleared first so a component from an earlier parameter is not kept when no handler
            // matches.
            component = null;
            
            try {
                
                final Optional<JComponentForParameter> oComponent = JComponentParameterMaker
                        .processParameterComponent(this);
                if (oComponent.isPresent()) {
                    component = oComponent.get();
                }
                if(component != null) {
                    component.setParameter(param);
                }
    
            } catch (BadFormulaException ex) {
                // A bad default is only logged; the component stays assigned and is still
                // registered below.
                Logger.getInstance().addEntry("minor", "Bad Parameter Default: " + param);
            }
        }

        // Registration lets the component send its edits to this wrapper.
        if(component != null) {
            component.registerMasterListener(this);
        }
    }

    /**
     *
     * @return unit
     */
    public Unit getUnit() {
        return unit;
    }

    public ParameterSet getParameterSet() {
        if (param == null) {
            return null;
        }
        return param.getParent();
    }

    public Parser getParser() {
        if (param == null) {
            return null;
        }
        return param.getParent().getParser();
    }

    public Parameter getParam() {
        return param;
    }

    public void setParam(Parameter p) {
        param = p;
        setComponent();
    }

    @Override
    public void onParameterChanged(Parameter c) {
        if (component == null) {
            return;
        }
        component.setComponentFromParam();
        try {
            component.setVisible(param.isDisplays());
            // A hidden truth parameter is set to "0", so it cannot keep a value the user can no
            // longer see or change.
            if (!param.isDisplays() && param.isTruth()) {
                param.setFormula("0");
            }
            ((JPanel) component.getComponent().getParent()).doLayout();

        } catch (BadFormulaException ex) {
            component.setVisible(true);
            Logger.getInstance().addEntry("minor", "bad formula in displays tag of parameter " + param);
        }
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Losing focus, an action event and the Enter key are the three points where an edit is
     * committed.
     */
    public void focusLost(FocusEvent e) {
        notifyListeners();
    }

    public void actionPerformed(ActionEvent e) {
        notifyListeners();
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            notifyListeners();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void notifyListeners() {
        if (param != null && component != null) {
            try {
                // The value is written into the parameter first; listeners run only if that
                // succeeds, so they never see rejected input.
                component.setParameterDefaultFromComponent();
                if (listeners != null) {
                    for (ParameterChangedListener pcl : listeners) {
                        pcl.onParameterChanged(this.param);
                    }
                }
            } catch (ParameterOutOfBoundsException ex) {
                Parameter p = ex.getSubject();
                // If the exception flags neither bound, no dialog appears, but the component is
                // still reset below.
                if (ex.isViolatedMin()) {
                    // Dialogs are skipped while the config reports testing, so this path runs
                    // without a window.
                    if (!Config.Instance().isTesting()) {
                        DialogHelper.showMessageDialog((Window) getComponent().getTopLevelAncestor(), "Parameter " + p.getLabel() + " cannot be set to less than " + p.getMinimum(), "Parameter Out Of Bounds", JOptionPane.ERROR_MESSAGE);
                    }
                } else if (ex.isViolatedMax()) {
                    if (!Config.Instance().isTesting()) {
                        DialogHelper.showMessageDialog((Window) getComponent().getTopLevelAncestor(), "Parameter " + p.getLabel() + " cannot be set to more than " + p.getMaximum(), "Parameter Out Of Bounds", JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Puts the parameter's current value back into the component, replacing the
                // rejected input.
                component.setComponentFromParam();
            } catch (BadFormulaException ex) {
                if (!Config.Instance().isTesting()) {
                    DialogHelper.showMessageDialog((Window) getComponent().getTopLevelAncestor(), ex.getMessage(), "Parameter Type Error", JOptionPane.ERROR_MESSAGE);
                }
                // The same reset, for input rejected as a bad formula.
                component.setComponentFromParam();
            }
        }
    }
}
