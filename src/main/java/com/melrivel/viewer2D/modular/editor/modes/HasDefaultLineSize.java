package com.melrivel.viewer2D.modular.editor.modes;

/**
 * Indicates that the mode has a preferred line size other than
 * PathType.getDefaultLineThickness();
 */
public interface HasDefaultLineSize {
}
