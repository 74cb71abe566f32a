/*
 * Describes a plane, entity type 190, by a point on it and a normal direction, each held as its
 * own entity. Building the parameter data refreshes both child entities and then lists the
 * entities themselves, point first.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

/**
 * Entity Type 190, Plane Surface
 *
 */
public class IgesPlaneSurface extends IgesEntity {
    private final IgesPoint pointOnPlane;
    private final IgesDirection normal;

    public IgesPlaneSurface() {
        super(new PaddedVariable("190"));
        pointOnPlane = new IgesPoint();
        normal = new IgesDirection();
    }

    /**
     * Keeps the caller's point and direction objects, so later changes to them show up in this
     * plane's output.
     */
    public IgesPlaneSurface(final IgesPoint pointOnPlane, final IgesDirection normal) {
        super(new PaddedVariable("190"));
        this.pointOnPlane = pointOnPlane;
        this.normal = normal;
    }

    public IgesPoint getPointOnPlane() {
        return pointOnPlane;
    }

    public IgesDirection getNormal() {
        return normal;
    }

    @Override
    public void validateParameterData() {
        pointOnPlane.validateParameterData();
        normal.validateParameterData();

        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(pointOnPlane);
        getParameterData().addEntityParamVar(normal);
    }

}
