/*
 * Gives an object an action identifier as a string.
 */
package com.melrivel.viewer2D.modular.editor;

public interface HasActionID {
    String getActionID();
}
