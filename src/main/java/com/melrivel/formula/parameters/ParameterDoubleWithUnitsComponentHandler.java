/*
 * Chooses the free-text ParameterDoubleWithUnitsComponent when the component's unit is Unitless,
 * RackU, FormulaicAngleUnit or DegreesUnit, and returns an empty Optional for every other unit.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.units.DegreesUnit;
import com.melrivel.formula.units.FormulaicAngleUnit;
import com.melrivel.formula.units.RackU;
import com.melrivel.formula.units.Unit;
import com.melrivel.formula.units.Unitless;

import java.util.Optional;

public class ParameterDoubleWithUnitsComponentHandler implements IJComponentForParameterHandler{

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Unit u = jParameterComponent.getUnit();
        // A null unit fails every instanceof test and so also gets an empty Optional.
        if (u instanceof Unitless ||
                u instanceof RackU ||
                u instanceof FormulaicAngleUnit ||
                u instanceof DegreesUnit
                ) {
            return Optional.<JComponentForParameter>of(new ParameterDoubleWithUnitsComponent());
        } else {
            return Optional.empty();
        }
    }
    
}
