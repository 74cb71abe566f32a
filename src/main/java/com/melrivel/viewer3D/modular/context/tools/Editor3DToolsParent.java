package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.things.Selectable3D;

/**
 * Lets a caller request a repaint and read the current 3D selection.
 */
public interface Editor3DToolsParent {
    public void repaint();
    public Selectable3D getCurrentSelection();
}
