/*
 * Selects ParameterMappedComponent for parameters whose unit is a MappedUnit. Any other unit, or a
 * null one, yields an empty Optional.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.units.MappedUnit;
import com.melrivel.formula.units.Unit;

import java.util.Optional;

public class ParameterMappedComponentHandler implements IJComponentForParameterHandler{

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Unit u = jParameterComponent.getUnit();
        if (u instanceof MappedUnit) {
            return Optional.<JComponentForParameter>of(new ParameterMappedComponent());
        } else {
            return Optional.empty();
        }
    }
    
}
