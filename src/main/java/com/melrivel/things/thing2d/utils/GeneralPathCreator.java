/*
 * Static entry points that build java.awt outlines. For a 2D thing, a GeneralPathCreatorStrategy2D
 * is run over the thing tree by Thing2DVisitor.visitNonSnapPt. It gathers the paths of the allowed
 * path types, which default to CUTOUT alone. For 3D things, a GeneralPathCreatorStrategy3D wraps
 * the 2D strategy and is driven by a GeneralPathCreatorVisitor. That visitor collects face and
 * bend outlines, with each face's flats drawn into it. Every call makes its own strategies, so
 * nothing carries over between calls.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class GeneralPathCreator {

    /**
     * A null or empty list gives an empty path. The moveTo to the first segment's start gives the
     * path a current point, because Path2D rejects a lineTo or curveTo when there is none. Each
     * segment then adds its own shape in list order.
     */
    public static Path2D.Double createFrom(List<PathSegmentAbsolute> segments) {
        Path2D.Double gp = new Path2D.Double();
        if (null != segments && !segments.isEmpty()) {
            double[] s = segments.get(0).getStart();
            gp.moveTo(s[0], s[1]);
            for (PathSegmentAbsolute seg : segments) {
                seg.addShapeToGeneralPath(gp);
            }
        }

        return gp;
    }

    /**
     * Uses the default strategy, so only things of type CUTOUT contribute.
     */
    public static Path2D.Double createFor(Thing2D thing2D) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D();
        Thing2DVisitor.visitNonSnapPt(strategy2D, thing2D);
        return strategy2D.getMainPath2D();
    }

    public static Path2D.Double createFor(Thing2D thing2D, PathType typeToCheck) {
        List<PathType> allowablePathTypes = new ArrayList<>();
        allowablePathTypes.add(typeToCheck);
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D(allowablePathTypes);
        Thing2DVisitor.visitNonSnapPt(strategy2D, thing2D);
        return strategy2D.getMainPath2D();
    }

    /**
     * A Selectable2D that is not a Thing2D is never visited. It gets back the strategy's fresh,
     * empty even-odd path.
     */
    public static Path2D.Double createFor(Selectable2D thing2D, List<PathType> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D(allowablePathTypes);
        if (thing2D instanceof Thing2D) {
            Thing2DVisitor.visitNonSnapPt(strategy2D, (Thing2D) thing2D);
        }
        return strategy2D.getMainPath2D();
    }

    /**
     * The face and bend split that the 3D strategy records is thrown away here; only the combined
     * full path is returned.
     */
    public static Path2D.Double createFor(ThickFace f) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D();
        GeneralPathCreatorStrategy3D strategy3D = new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor = new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(f);
        return strategy3D.getCreatedPaths().getFullPath();
    }

    public static Path2D.Double createFor(ThickFace f, List<PathType> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D(allowablePathTypes);
        GeneralPathCreatorStrategy3D strategy3D = new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor = new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(f);
        return strategy3D.getCreatedPaths().getFullPath();
    }

    /**
     * Returns all three paths, so callers can tell faces from bends, for example through
     * CreatedPaths.getFacesArea.
     */
    public static CreatedPaths createFor(Thing3D thing3D) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D();
        GeneralPathCreatorStrategy3D strategy3D = new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor = new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(thing3D);
        return strategy3D.getCreatedPaths();
    }

    public static CreatedPaths createFor(Thing3D thing3D, List<PathType> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D = new GeneralPathCreatorStrategy2D(allowablePathTypes);
        GeneralPathCreatorStrategy3D strategy3D = new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor = new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(thing3D);
        return strategy3D.getCreatedPaths();
    }

    public static CreatedPaths create3DFlatPathFor(Part part) {
        // With a null 2D strategy, the 3D strategy skips drawing flats into faces. The result
        // holds only face and bend outlines.
        GeneralPathCreatorStrategy3D strategy3D = new GeneralPathCreatorStrategy3D(null);
        GeneralPathCreatorVisitor visitor = new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(part);
        return strategy3D.getCreatedPaths();
    }

}
