package com.melrivel.things.thing2d.pathtype;

/**
 * Path type of a hole of a body projected into a sketch once it is known: drawn like the unknown
 * projected body hole.
 */
public class ProjectedBodyHoleType extends UnknownProjectedBodyHoleType {

    /**
     * Final, so no subclass can change it; it differs from UNKNOWN_PROJECTED_BODY_HOLE, so station
     * IDs tell a known hole from an unknown one although both draw alike.
     */
    public final String nameForStationIDs() {
        return "PROJECTED_BODY_HOLE";
    }
}
