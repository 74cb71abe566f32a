package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;

import javax.swing.JComponent;

/**
 * JComponentForParameter An object contained by JParameterComponent which handles what specific component should actually be placed in a parameter panel.
 */
public interface JComponentForParameter extends ParameterChangedListener {

    /**
     * Returns the component from the param. For many parameter types, returns a generic text component. For types like boolean or mapped, returns separate components.
     *
     * @return JComponent
     */
    JComponent getComponent();

    /**
     * When a listener is registered, the implementation connects to the appropriate
     * method in mc in order to fire the listeners method whenever the component has its value changed.
     *
     * @param mc JParameterComponent
     */
    void registerMasterListener(JParameterComponent mc);

    /**
     * Pushes the component's current value into the parameter; out-of-range values throw
     * ParameterOutOfBoundsException instead.
     */
    void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException;
    
    void setVisible(boolean visible);
    
    /**
     * Binds the parameter to this component; a bad default formula throws BadFormulaException.
     */
    void setParameter(Parameter param) throws BadFormulaException;
    
    /**
     * Refreshes the displayed value from the parameter, used after an outside change or to undo
     * rejected input.
     */
    void setComponentFromParam();
}
