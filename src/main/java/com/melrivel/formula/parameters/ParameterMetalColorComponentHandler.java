/*
 * Picks ParameterMetalColorComponent when the component's unit is a MetalColor, so these
 * parameters get the filtered color list; otherwise it returns an empty Optional.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.units.MetalColor;
import com.melrivel.formula.units.Unit;

import java.util.Optional;

public class ParameterMetalColorComponentHandler implements IJComponentForParameterHandler{

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Unit u = jParameterComponent.getUnit();
        if (u instanceof MetalColor) {
            return Optional.<JComponentForParameter>of(new ParameterMetalColorComponent());
        } else {
            return Optional.empty();
        }
    }
    
}
