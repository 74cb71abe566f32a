/*
 * An Editor3D that only passes its parent window to the base constructor.
 */
package com.melrivel.viewer3D.modular.editor;

import com.melrivel.viewer3D.modular.Viewer3DParent;

public class DesignerEditor3D extends Editor3D {
	
    public DesignerEditor3D(Viewer3DParent parentWindow) {
        super(parentWindow);
    }

}
