/*
 * Supplies a new ParameterDoubleComponent for any parameter component; unlike the other handlers
 * it never checks a unit or flag and never returns an empty Optional.
 */
package com.melrivel.formula.parameters;

import java.util.Optional;

public class ParameterDoubleComponentHandler implements IJComponentForParameterHandler {

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        return Optional.<JComponentForParameter>of(new ParameterDoubleComponent());
    }

}
