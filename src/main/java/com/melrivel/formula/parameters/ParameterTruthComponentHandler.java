/*
 * Chooses the check box editor by the parameter's own truth flag rather than by its unit,
 * returning ParameterTruthComponent for truth parameters and an empty Optional otherwise.
 */
package com.melrivel.formula.parameters;

import java.util.Optional;

public class ParameterTruthComponentHandler implements IJComponentForParameterHandler{

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Parameter jParameter = jParameterComponent.getParam();
        if (jParameter.isTruth() ) {
            return Optional.<JComponentForParameter>of(new ParameterTruthComponent());
        } else {
            return Optional.empty();
        }
    }
    
}
