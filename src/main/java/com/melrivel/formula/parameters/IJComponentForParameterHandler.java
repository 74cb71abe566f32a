/*
 * Returns a component for a parameter wrapper, or an empty Optional to decline it.
 */
package com.melrivel.formula.parameters;

import java.util.Optional;

public interface IJComponentForParameterHandler {
    
    Optional<JComponentForParameter> handle(final JParameterComponent jpc);
    
}
