/*
 * Static entry points that run a BaseProfileGeneratorStrategy over a solid or a part and return
 * its profile segments. Each call visits the thing, then calls regenerateProfile before
 * getProfile, so the profile is read only after it has been rebuilt from the collected data.
 * Overloads without a connection type use CONNECTION_TYPE.AS_IS.
 */
package com.melrivel.things.models;

import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class BaseProfileGenerator {


    public static List<PathSegmentAbsolute> performOn(Solid solid) {
        return performOn(solid, Connectable.CONNECTION_TYPE.AS_IS);
    }

    /**
     * A fresh strategy is created per call, so no collected state carries over between calls.
     */
    public static List<PathSegmentAbsolute> performOn(Solid solid, Connectable.CONNECTION_TYPE connectionType) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType);
        Thing3DVisitor.visit(generator, solid);
        generator.regenerateProfile();
        return generator.getProfile();
    }

    public static List<PathSegmentAbsolute> performOn(Part part) {
        return performOn(part, Connectable.CONNECTION_TYPE.AS_IS);
    }

    public static List<PathSegmentAbsolute> performOn(Part part, Connectable.CONNECTION_TYPE connectionType) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType);
        Thing3DVisitor.visit(generator, part);
        generator.regenerateProfile();
        return generator.getProfile();
    }

    /**
     * Only this overload passes combineSegments. The others use the strategy's single-argument
     * constructor and whatever default it applies.
     */
    public static List<PathSegmentAbsolute> performOn(Part part,
                                                      Connectable.CONNECTION_TYPE connectionType,
                                                      boolean combineSegments) {
        BaseProfileGeneratorStrategy generator = new BaseProfileGeneratorStrategy(connectionType, combineSegments);
        Thing3DVisitor.visit(generator, part);
        generator.regenerateProfile();
        return generator.getProfile();
    }
}
