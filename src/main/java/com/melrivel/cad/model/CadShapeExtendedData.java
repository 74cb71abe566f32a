package com.melrivel.cad.model;

import com.melrivel.things.DesignerColor;

/**
 * Extra display data attached to a shape.
 */
public interface CadShapeExtendedData {
    // TODO create an enum class for cadcolorortheory
    DesignerColor getColor();
    String getName();
}
