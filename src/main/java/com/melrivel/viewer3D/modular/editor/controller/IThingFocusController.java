/*
 * Contract for moving the view so that a given thing is in focus.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing;

public interface IThingFocusController {    
    void focusOn(Thing t);
    
}
