/*
 * Callback interface for code that reacts when a parameter changes.
 */
package com.melrivel.formula.parameters;

public interface ParameterChangedListener {
	public void onParameterChanged(Parameter parameter);
        
}
