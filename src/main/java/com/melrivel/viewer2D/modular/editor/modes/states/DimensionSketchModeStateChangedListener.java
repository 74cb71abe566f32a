/*
 * Callback that receives the new state whenever dimension sketch mode changes state.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

public interface DimensionSketchModeStateChangedListener {
	public void onStateChanged(DimensionSketchModeState state);
}
