/*
 * Stores a cross-section path object and a path to sweep it along, and builds its IGES
 * sub-entities at construction through a strategy that is handed this object.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.subobjectcreator.IgesRepresentationSubEntityCreator;
import com.melrivel.iges.objects.subobjectcreator.IgesSweepFromRBS_Form0;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.PathObject;

public class IgesSweep extends IgesRepresentationEntity {
    private PathObject area;
    private PathObject path;
    /**
     * The constructor does not set this, so it is still null when the constructor builds the
     * sub-entities.
     */
    private Value sweepRotation;

    public IgesSweep(String name, PathObject area, PathObject path) {
        super(name);
        this.area = area;
        this.path = path;

        subEntityCreator = new IgesRepresentationSubEntityCreator(new IgesSweepFromRBS_Form0(this));
        createSubEntities();
    }

    public PathObject getArea() {
        return area;
    }

    /**
     * Changing the area or the path after construction does not rebuild the sub-entities.
     */
    public void setArea(PathObject area) {
        this.area = area;
    }

    public PathObject getPath() {
        return path;
    }

    public void setPath(PathObject path) {
        this.path = path;
    }

    public Value getSweepRotation() {
        return sweepRotation;
    }

    public void setSweepRotation(Value sweepRotation) {
        this.sweepRotation = sweepRotation;
    }
}
