package com.melrivel.formula.parameters;

import com.melrivel.formula.units.NutType;
import com.melrivel.formula.units.Unit;

import java.util.Optional;

/**
 * Offers the nut combo box only for NutType units.
 */
public class ParameterPemNutComponentHandler implements IJComponentForParameterHandler{

    @Override
    public Optional<JComponentForParameter> handle(JParameterComponent jParameterComponent) {
        Unit u = jParameterComponent.getUnit();
        if (u instanceof NutType) {
            return Optional.<JComponentForParameter>of(new ParameterPemNutComponent());
        } else {
            return Optional.empty();
        }
    }
    
}
