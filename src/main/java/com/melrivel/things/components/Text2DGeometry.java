/*
 * Converts a Text2D's string into flat, filled polygons for display. The font's glyph outline is
 * flattened into straight pieces, and each closed contour becomes a CompositePath of line segments
 * measured in inches. Contours lying inside an earlier contour are grouped as that contour's
 * cutouts. Each group becomes one GLSelectableSurface at z=0, whose vertices are rebuilt by
 * walking the path segments. The finished set is then shifted so the centre of its outer-vertex
 * bounds sits at the origin; wire and dynamic surfaces are always empty.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.formula.Parser;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Text2D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class Text2DGeometry implements ISurfaceFactory<Text2D> {
    @Override
    public Stream<GLSurface> regenerateFillSurfaces(Text2D text2D) {
        List<GLSurface> surfs = createTextSurfaces(text2D);
        return surfs.stream();
    }

    /**
     * Only outer vertices feed the bounds, so cutouts do not move the centre. Every surface gets
     * the same translation, which keeps the glyphs in their relative places. For example, bounds
     * of x 0..2 and y -1..0 give a centre of (1,-0.5,0) and a shift of (-1,0.5,0).
     */
    private void orientateText(List<GLSurface> textSurfs) {
        Bounds3D textBounds = new Bounds3D();
        for (GLSurface textSurface : textSurfs) {
            for (double[] textOuterVert : textSurface.getOuterVerts()) {
                double[] textOuterPoint = Arrays.copyOf(textOuterVert, 3);
                textBounds.processACorner(textOuterPoint);
            }
        }
        Translation3D textTransform = new Translation3D(VecMath.scale(textBounds.getCenterVector(), -1));
        textSurfs.forEach(textSurf -> textSurf.applyTransform(textTransform));
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(Text2D text2D) {
        List<GLSurface> surfs = new ArrayList<>();
        return surfs.stream();
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(Text2D text2D, Matrix M) {
        return new HashSet<>();
    }

    /**
     * Centring has to come after creation, because the positions built at origin are relative to
     * the first contour's start and not to the middle of the text.
     */
    private List<GLSurface> createTextSurfaces(Text2D text2D) {
        List<GLSurface> textSurfs = createTextSurfacesAtOrigin(text2D);
        orientateText(textSurfs);
        return textSurfs;
    }

    private List<GLSurface> createTextSurfacesAtOrigin(Text2D text2D) {
        List<GLSurface> textSurfs = new ArrayList<>();
        List<double[]> outline = new ArrayList<>();
        Font font = text2D.getTextFont();
        AffineTransform at = new AffineTransform();
        // The identity transform means the glyph outline comes out in the font's own point space
        // with no device scaling; antialiasing and fractional metrics are both switched on.
        FontRenderContext frc = new FontRenderContext(at, true, true);
        GlyphVector gv = font.createGlyphVector(frc, text2D.getText());
        double[] coords = new double[6];
        List<Integer> types = new ArrayList<>();
        GeneralPath gp = (GeneralPath) gv.getOutline();
        PathIterator pathIter = gp.getPathIterator(null);
        // Flattening with a flatness of 0.1 and a recursion limit of 100 replaces curves with
        // straight pieces. Only SEG_MOVETO, SEG_LINETO and SEG_CLOSE can then come out, which are
        // the only types the loop below handles.
        FlatteningPathIterator flatPathIter = new FlatteningPathIterator(pathIter, .1, 100);
        while (!flatPathIter.isDone()) {
            // currentSegment writes no coordinates for SEG_CLOSE, so a close entry repeats the
            // previous point's x,y still held in coords. The outline and types lists stay aligned
            // by index.
            types.add(flatPathIter.currentSegment(coords));
            outline.add(new double[]{coords[0], coords[1]});
            flatPathIter.next();
        }
        List<CompositePath> textPaths = new ArrayList<>();
        // start holds the MOVETO point of the contour being built. x and y hold that contour's
        // start relative to the first contour's start, in inches.
        double[] start = {0, 0};
        double x = 0;
        double y = 0;
        CompositePath textPath = new CompositePath();
        // The first path's attachment stays at (0,0), so the first contour's own start becomes the
        // reference point for every later contour.
        textPath.setAttach2D(new Attachment2D(x, y, 0, new Parser()));
        for (int i=0; i < outline.size(); i++) {
            double[] current = outline.get(i);
            int currentType = types.get(i);
            double[] next;
            int nextType;
            // The last entry wraps round to start and takes the type of entry 0, which is a
            // MOVETO. Since next equals start, the MOVETO branch adds zero and only resets the
            // attachment of a fresh path that is never kept.
            if (i == outline.size()-1) {//for last point
                next = start;
                nextType = types.get(0);
            } else {//for all non-last points
                next = outline.get(i+1);
                nextType = types.get(i+1);
            }
            if (currentType == PathIterator.SEG_MOVETO) {
                start = current;
            }
            // Differences between successive MOVETO points telescope, so after the k-th contour x
            // equals that contour's start minus the first contour's start. For example, starts at
            // (10,-50) and then (40,-50) points give x = 30/72 ≈ 0.417 inches.
            if (nextType == PathIterator.SEG_MOVETO) {
                // outline coordinates are in points, 72 per inch
                x += (next[0] - start[0]) / 72.0;
                y += (next[1] - start[1]) / 72.0;
                textPath.setAttach2D(new Attachment2D(x, y, 0, new Parser()));
            }
            // Segments store relative moves: going from current (10,-50) to next (10,-20) points
            // gives a LineSegment of (0, 30/72). The quiet add is followed by regenerateSegments
            // on every pass.
            if (nextType == PathIterator.SEG_LINETO) {
                double[] end = VecMath.subtract(next, current);
                end = VecMath.scale(end, 1 / 72.0);
                textPath.addSegmentQuietly(new LineSegment(end[0], end[1], new Parser()));
            }
            textPath.regenerateSegments();
            // The close entry repeats the last LINETO point, so here current is the final drawn
            // point and the closing segment runs from it back to start.
            if (nextType == PathIterator.SEG_CLOSE) {
                double[] end = VecMath.subtract(start, current);
                end = VecMath.scale(end, 1 / 72.0);
                textPath.addSegment(new LineSegment(end[0], end[1], new Parser()));
                // Only a path with adjusted segments is stored. The path that replaces it is
                // created as a CONSTRUCT path.
                if (!textPath.getAdjustedSegments().isEmpty()) { //if the path isn't a zero-length line
                    textPaths.add(textPath);
                    textPath = new CompositePath();
                    textPath.setType(PathType.CONSTRUCT);
                }
            }
        }
        // Each pass takes the first remaining contour as an outer boundary and claims every
        // remaining contour inside it, nested ones included, as its cutouts. A contour is
        // therefore only treated as a hole of a contour listed before it.
        while (!textPaths.isEmpty()) {
            CompositePath currentPath = textPaths.remove(0);
            List<CompositePath> innerPaths = getInnerPaths(currentPath, textPaths);
            for (CompositePath innerPath : innerPaths) {
                textPaths.remove(innerPath);
            }
            textSurfs.add(createTextSurfaceFrom(text2D, currentPath, innerPaths));
        }
        Bounds3D textBounds = new Bounds3D();
        for (GLSurface textSurface : textSurfs) {
            for (double[] textOuterVert : textSurface.getOuterVerts()) {
                double[] textOuterPoint = Arrays.copyOf(textOuterVert, 3);
                textBounds.processACorner(textOuterPoint);
            }
        }
        return textSurfs;
    }

    /**
     * Opposite windings are set before the walk: clockwise for the outline and counter-clockwise
     * for each cutout.
     */
    private static GLSurface createTextSurfaceFrom(Text2D text2D, CompositePath outerPath, List<CompositePath> innerPaths) {
        outerPath.orientCW();
        for (CompositePath innerPath : innerPaths) {
            innerPath.orientCCW();
        }
        List<double[]> verts = new ArrayList<>();
        // Vertices are absolute: the walk starts at the path's attachment location and adds each
        // piece's relative x,y delta.
        double[] accumulatedPoint = Arrays.copyOf(outerPath.getAttach2D().getDLocation(), 3); //start accumulated at the path location
        double[] bottomNormal = {0,0,0};
        
        for (int i = 0; i < outerPath.getNumberOfExistingBaseSegments(); i++) {
            PathSegment pathSegment = outerPath.getExistingBaseSegmentByIndex(i);
            pathSegment.setIterator(Constants.PointsInPathFaceSeg);
            //add the points to loop
            double[] pathSegmentPieceDeltaPoint = {0, 0, 0};
            // The zero starting delta makes the first vertex the start point itself. Each pass
            // adds the delta fetched on the previous pass, fetches the next one, then emits the
            // point reached. The pass on which getNextPathPiece returns null still emits the
            // segment's end point.
            boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
            while (hasNextPiece) {
                accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
                pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece(); //the next pathSegment[0]=x, [1]=y
                // Every vertex lies on z=0 with a zero normal appended, giving six values: x, y,
                // z, nx, ny, nz.
                double[] bottomVert = {accumulatedPoint[0], accumulatedPoint[1], 0};
                bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);  //[0]=x, [1]=y, [2]=z, [3]=xn [4]=yn, [5]=zn                    
                // The end point of one segment is also the start of the next, so without this
                // check every joint would appear twice.
                if ( verts.isEmpty() || !VecMath.equal2D(bottomVert, verts.get(verts.size() - 1))) {  //only add if the 2d coords are new
                    verts.add(bottomVert);
                }
                hasNextPiece = pathSegmentPieceDeltaPoint != null;
            }
        }
        // When the Text2D has a parent, that parent (cast to Thing3D) owns the surface instead of
        // the text itself.
        Thing3D surfaceThing = text2D;
        if (text2D.hasParent())
            surfaceThing = (Thing3D) text2D.getParent();
        GLSelectableSurface surf = new GLSelectableSurface(new ArrayList(verts), surfaceThing, Solid.EDGE_TYPE.SIDE, text2D.getColorComponent().getVisibleLineColor(true), GLSurface.PolyType.POLYGON);
        if (!innerPaths.isEmpty()) {
            for (CompositePath innerPath : innerPaths) {
                verts = new ArrayList<>();
                // Each cutout is walked the same way from its own attachment location, reuses the
                // zero normal, and is added to the same surface as a separate hole loop.
                accumulatedPoint = Arrays.copyOf(innerPath.getAttach2D().getDLocation(), 3); //start accumulated at the path location
                for (int i = 0; i < innerPath.getNumberOfExistingBaseSegments(); i++) {
                    PathSegment pathSegment = innerPath.getExistingBaseSegmentByIndex(i);
                    pathSegment.setIterator(Constants.PointsInPathFaceSeg);
                    //add the points to loop
                    double[] pathSegmentPieceDeltaPoint = {0, 0, 0};
                    boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
                    while (hasNextPiece) {
                        accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                        accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
                        pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece(); //the next pathSegment[0]=x, [1]=y
                        double[] bottomVert = {accumulatedPoint[0], accumulatedPoint[1], 0};
                        bottomVert = VecMath.concatArrays(bottomVert, bottomNormal); //[0]=x, [1]=y, [2]=z, [3]=xn [4]=yn, [5]=zn                    
                        if (verts.isEmpty() || !VecMath.equal2D(bottomVert, verts.get(verts.size() - 1))) {  //only add if the 2d coords are new
                            verts.add(bottomVert);
                        }
                        hasNextPiece = pathSegmentPieceDeltaPoint != null;
                    }
                }
                surf.addCutoutVerts(verts);
            }
            
            
        }
        return surf;
        
    }

    /**
     * containedIn is tested against every remaining path, so a path lying inside a hole of the
     * outer path is returned as well.
     */
    private static List<CompositePath> getInnerPaths(CompositePath outerPath, List<CompositePath> textPaths) {
        List<CompositePath> innerPaths = new ArrayList<>();
        for (CompositePath innerPath : textPaths) {
            if (Thing2DGeometryInterrogator.containedIn(innerPath, outerPath))
                innerPaths.add(innerPath);
        }
        return innerPaths;
    }
}
