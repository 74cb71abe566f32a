/*
 * Holds body and insert diameters, body height, insert thickness and a blind or through hole. It
 * builds its IGES sub-entities once, when constructed, through a revolution-based strategy that is
 * handed this object.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.subobjectcreator.IgesPemFromRevolutionsStrategy;
import com.melrivel.iges.objects.subobjectcreator.IgesRepresentationSubEntityCreator;

public class IgesPem extends IgesRepresentationEntity {
    private double insertThickness;
    public double diamBody;
    public double diamInsert;
    public boolean blindHole;
    public double heightBody;
    public double holeDiam;

    /**
     * The parameter order differs from the field order: insertThickness, diamInsert, holeDiam,
     * blindHole, heightBody, diamBody. The doubles are interchangeable at compile time, so a
     * caller who swaps two of them gets no error, only wrong geometry.
     */
    public IgesPem(String name, double insertThickness, double diamInsert, double holeDiam, boolean blindHole, double heightBody, double diamBody) {
        super(name);
        this.insertThickness = insertThickness;
        this.diamInsert = diamInsert;
        this.holeDiam = holeDiam;
        this.blindHole = blindHole;
        this.heightBody = heightBody;
        this.diamBody = diamBody;

        // Runs after every field is assigned, so the strategy sees the final values when
        // createSubEntities invokes it on the empty entity list.
        subEntityCreator = new IgesRepresentationSubEntityCreator(new IgesPemFromRevolutionsStrategy(this));
        createSubEntities();
    }

    public double getInsertThickness() {
        return insertThickness;
    }

    /**
     * Setters change only the field. Built sub-entities are not rebuilt, because createSubEntities
     * does nothing once the entity list is non-empty.
     */
    public void setInsertThickness(double insertThickness) {
        this.insertThickness = insertThickness;
    }

    public double getDiamBody() {
        return diamBody;
    }

    public void setDiamBody(double diamBody) {
        this.diamBody = diamBody;
    }

    public double getDiamInsert() {
        return diamInsert;
    }

    public void setDiamInsert(double diamInsert) {
        this.diamInsert = diamInsert;
    }

    public boolean isBlindHole() {
        return blindHole;
    }

    public void setBlindHole(boolean blindHoleInsert) {
        this.blindHole = blindHoleInsert;
    }

    public double getHeightBody() {
        return heightBody;
    }

    public void setHeightBody(double heightBody) {
        this.heightBody = heightBody;
    }

    public double getHoleDiam() {
        return holeDiam;
    }

    public void setHoleDiam(double holeDiam) {
        this.holeDiam = holeDiam;
    }
}
