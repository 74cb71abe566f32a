/*
 * Subclass of Editor3D that adds and overrides nothing.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer3D.modular.editor.Editor3D;

public class WIEditor3D extends Editor3D {

}
