package com.melrivel.viewer.tools.inspectiontables;

import java.awt.Color;
import java.util.Objects;

/**
 * Description cell of a 2D thing: the side it is on is part of its identity, so the same
 * description on the two sides of a face makes two rows.
 */
public class FeatureTableCell extends ComponentCellHashedByName {

    private final boolean onBottom;

    public FeatureTableCell(String cellName, Color cellColor, boolean onBottom) {
        super(cellName, cellColor);
        this.onBottom = onBottom;
    }

    @Override
    public int hashCode() {
        // Mixes the side into the parent hash, so cells that are equal, including their side, also
        // hash alike.
        return 31 * super.hashCode() + Boolean.hashCode(onBottom);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && onBottom == ((FeatureTableCell) obj).onBottom;
    }
}
