/*
 * Builds a polygon from the composite path that the owning thing observes, returning an empty
 * polygon when no such path is observed. An open path whose brush has point thickness is first
 * traced into an outline by PathExpander, and that outline replaces it only when tracing yields
 * exactly one path. Vertices are then collected segment by segment, offset by the path's adjusted
 * translation, and reversed if needed so they run clockwise.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.components.calculators.local.ILocalPolygonCalculator;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.mods.PathExpander;

import java.util.ArrayList;
import java.util.List;

public class CompositePathPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

    public CompositePathPolygonCalculator(Thing2D thing) { super(thing); }

    @Override
    public Polygon calcPolygon(boolean isOnBottom) {

        // Anything observed that is not a CompositePath becomes null here, which leads to an empty
        // polygon.
        CompositePath path = 
            thingRef.getObserver().filter(CompositePath.class::isInstance)
            .map(CompositePath.class::cast)
            .orElse(null);

        if (null == path) { return new Polygon(); }

        if (path.getBrush().hasPointThickness() && !path.isClosed()) {
            // The brush thickness is divided by 72 before tracing; for example, a thickness of 9
            // passes 0.125.
            List<CompositePath> listOfPaths = PathExpander.tracePath(path, path.getBrush().getLineThicknessDouble()/72);
            // If tracing yields zero paths or several, the untraced path is kept.
            if (listOfPaths.size() == 1) {
                path = listOfPaths.get(0);
            }
        }

        return new Polygon(getPolyVerts(path));
    }


    /**
     * Each returned vertex is {x, y, 0}.
     */
    private List<double[]> getPolyVerts(CompositePath path) {

        List<double[]> verts = new ArrayList<double[]>();
        List<double[]> vertsCW = new ArrayList<double[]>();

        double[] vert = new double[] {0.0d,0.0d};
        double[] adjustedTranslation = path.getAdjustedTranslation();

        // The first vertex is the origin with the start offset added, like every later vertex.
        verts.add(new double[] {vert[0]+adjustedTranslation[0], vert[1]+adjustedTranslation[1], 0.0d});

        for (PathSegment ps : path.getAdjustedSegments()) {
            if (ps.isExist()) {
                // Each segment starts from the previous segment's end, and index 0 repeats that
                // start, so the loop below skips it to avoid duplicate vertices.
                List<double[]> verts2D = ps.getVertices(vert);
                for (int i=1; i<verts2D.size(); i++) {
                    double[] v = verts2D.get(i);
                    verts.add(new double[] {v[0]+adjustedTranslation[0], v[1]+adjustedTranslation[1], 0.0d});
                } 
                // The untranslated end point is carried forward, so the translation is added to
                // each vertex exactly once. Segments that do not exist leave it unchanged.
                vert = verts2D.get(verts2D.size()-1);
            }
        }

        // Counter-clockwise paths are reversed so the vertices are always clockwise
        if (path.isCCW()) {
            for (int i=verts.size()-1; i>=0; i--) {
                vertsCW.add(verts.get(i));
            }
        } else {
            vertsCW = verts;
        }

        return vertsCW;
    }

}
