/*
 * Holds one powder-coat entry in final fields: a database id, a description, a part number, a
 * DesignerColor and a stocked flag. Equality and hashing compare all five fields together and
 * tolerate null fields through Objects, so instances can serve as map keys or set members.
 */
package com.melrivel.utils.colors;

import com.melrivel.things.DesignerColor;

import java.util.Objects;

public class PowderCoat {
    public final String dataBaseID;
    public final String externalDescription;
    public final String partnumber;
    public final DesignerColor color;
    public final boolean stocked;

    public PowderCoat(String dataBaseID, String externalDescription, String partnumber, DesignerColor color, boolean stocked) {
        this.dataBaseID = dataBaseID;
        this.externalDescription = externalDescription;
        this.partnumber = partnumber;
        this.color = color;
        this.stocked = stocked;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // This needs an exact class match rather than instanceof, so a subclass instance never
        // equals a plain PowderCoat.
        if (null == o || getClass() != o.getClass()) return false;
        PowderCoat that = (PowderCoat) o;
        return stocked == that.stocked &&
                Objects.equals(dataBaseID, that.dataBaseID) &&
                Objects.equals(externalDescription, that.externalDescription) &&
                Objects.equals(partnumber, that.partnumber) &&
                Objects.equals(color, that.color);
    }

    public int hashCode() {
        // It uses the same five fields as equals, which keeps equal objects' hashes equal.
        return Objects.hash(dataBaseID, externalDescription, partnumber, color, stocked);
    }
}
