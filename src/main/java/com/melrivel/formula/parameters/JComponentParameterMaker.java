/*
 * Picks the Swing component for a parameter wrapper by offering it to a fixed chain of handlers
 * that is built once, when the class loads.
 */
package com.melrivel.formula.parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class JComponentParameterMaker {
    
    private static final List<IJComponentForParameterHandler> handlerChain;
    static {
        handlerChain = new ArrayList<>();
        handlerChain.add(new ParameterTruthComponentHandler());
        handlerChain.add(new ParameterMetalThicknessComponentHandler());
        handlerChain.add(new ParameterMetalColorComponentHandler());
        handlerChain.add(new ParameterMappedComponentHandler());
        handlerChain.add(new ParameterDoubleWithUnitsComponentHandler());
        handlerChain.add(new ParameterPemNutComponentHandler());
        handlerChain.add(new ParameterDoubleComponentHandler());
    }

    /**
     * Handlers are asked lazily, and the search stops once one returns a component; an empty
     * result means no handler accepted the wrapper, and setComponent then leaves its component
     * null.
     */
    public static Optional<JComponentForParameter> processParameterComponent(final JParameterComponent parameterComponent) {
        return handlerChain.stream()
                .map(handler -> handler.handle(parameterComponent))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findAny();
    }
    
}
