package com.melrivel.viewer2D.modular.editor.modes;

/**
 * A mode that has an isFillable that defaults to something other than false
 */
public interface HasDefaultIsFillable {
}
