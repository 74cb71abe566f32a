package com.melrivel.things.thing2d.pathtype;

/**
 * Path type of a body projected into a sketch once it is known (SketchMode makes an unknown
 * projected body one): drawn like the unknown projected body.
 */
public class ProjectedBodyType extends UnknownProjectedBodyType {

    protected ProjectedBodyType() {
        super();
    }

    /**
     * Final and distinct from UNKNOWN_PROJECTED_BODY, so station IDs separate known bodies from
     * unknown ones.
     */
    public final String nameForStationIDs() {
        return "PROJECTED_BODY";
    }
}
