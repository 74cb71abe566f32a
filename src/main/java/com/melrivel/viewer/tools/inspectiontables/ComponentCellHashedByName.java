/*
 * Holds a table cell's displayed text, an id that starts equal to that text, a colour, and a flag
 * that overrides the colour with cyan. Equality and hashing use only the text and the stored
 * colour, so cells with the same text and colour collapse to one map key in FeatureTable.
 */
package com.melrivel.viewer.tools.inspectiontables;

import java.awt.Color;
import java.util.Objects;

// Extra data for a displayed cell in the table
public class ComponentCellHashedByName {
	private String cellName;
	private String id;
	private Color cellColor;
	/**
	 * When true, getCellColor reports cyan whatever cellColor holds; equals and hashCode ignore
	 * this flag.
	 */
	private boolean hasCutColor;

	public ComponentCellHashedByName(String cellName, Color cellColor) {
		this.cellName = cellName;
		this.id = cellName;
		this.cellColor = cellColor;
	}

	public String getCellName() {
		return this.cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public Color getCellColor() {
		if (this.hasCutColor) {
			return Color.CYAN;
		}
		return this.cellColor;
	}

	public void setCellColor(Color cellColor) {
		this.cellColor = cellColor;
	}

	public boolean isHasCutColor() {
		return this.hasCutColor;
	}

	public void setHasCutColor(boolean hasCutColor) {
		this.hasCutColor = hasCutColor;
	}

    @Override
    public String toString() {
        return this.cellName;
    }

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

    /**
     * Changing cellName or cellColor while the object is a map key changes this hash, so that
     * entry can no longer be found by lookup.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 31 * hash + Objects.hashCode(this.cellName);
        hash = 31 * hash + Objects.hashCode(this.cellColor);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((null == obj) || (getClass() != obj.getClass())) {
            return false;
        }
        ComponentCellHashedByName other = (ComponentCellHashedByName)obj;
        return Objects.equals(this.cellName, other.cellName) &&
                Objects.equals(this.cellColor, other.cellColor);
    }
}
