/*
 * Declares no members; it only extends Selectable2DChangeListener.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.thing2d.Selectable2DChangeListener;

public interface ContextToolSelectable2DChangeListener extends Selectable2DChangeListener {

}
