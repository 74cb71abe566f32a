/*
 * Holds a cylinder's height, outer and top diameters and a blind or through hole. It builds its
 * IGES sub-entities once, at construction, through a revolution-based strategy that is handed this
 * object.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.subobjectcreator.IgesCylinderFromRevolutionsStrategy;
import com.melrivel.iges.objects.subobjectcreator.IgesRepresentationSubEntityCreator;

public class IgesCylinder extends IgesRepresentationEntity {
    public double height;
    public double diam;
    public double topDiam;
    public double holeDiam;
    public boolean blindHole;

    public IgesCylinder(String name, double height, double diam, double topDiam, double holeDiam, boolean blindHole) {
        super(name);

        this.height = height;
        this.diam = diam;
        this.topDiam = topDiam;
        this.holeDiam = holeDiam;
        this.blindHole = blindHole;

        // The creator must be set before createSubEntities runs, because the inherited method
        // calls it whenever the entity list is still empty. Every field is already assigned at
        // this point, so the strategy sees the final values.
        subEntityCreator = new IgesRepresentationSubEntityCreator(new IgesCylinderFromRevolutionsStrategy(this));
        createSubEntities();
    }

    public double getHeight() {
        return height;
    }

    /**
     * Setters change only the field. Sub-entities already built stay as they are, because
     * createSubEntities does nothing once the entity list is non-empty.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    public double getDiam() {
        return diam;
    }

    public void setDiam(double diam) {
        this.diam = diam;
    }

    public double getTopDiam() {
        return topDiam;
    }

    public void setTopDiam(double topDiam) {
        this.topDiam = topDiam;
    }

    public double getHoleDiam() {
        return holeDiam;
    }

    public void setHoleDiam(double holeDiam) {
        this.holeDiam = holeDiam;
    }

    public boolean isBlindHole() {
        return blindHole;
    }

    public void setBlindHole(boolean blindHole) {
        this.blindHole = blindHole;
    }
}
