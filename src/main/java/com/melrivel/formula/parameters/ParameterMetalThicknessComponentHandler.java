/*
 * Picks ParameterMetalThicknessComponent for MetalThickness units and builds it through
 * Guicer.make, so its @Inject constructor receives an AdminPreferenceProvider. Other units get an
 * empty Optional.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.Unit;
import com.melrivel.guice.Guicer;

import java.util.Optional;

public class ParameterMetalThicknessComponentHandler implements IJComponentForParameterHandler {

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Unit u = jParameterComponent.getUnit();
        if (u instanceof MetalThickness) {
            return Optional.of(Guicer.make(ParameterMetalThicknessComponent.class));
        } else {
            return Optional.empty();
        }
    }
    
}
