/*
 * Builds OpenGL surface geometry for solid parts: extruded text, rectangular prisms, cylinders (a
 * fixed set of surfaces plus camera-dependent silhouette lines) and sheet-metal path bends.
 * Vertices are built as x, y, z followed by a normal and gathered into loops or strips that are
 * wrapped in GLSelectableSurface, GLDegenerateSurface or GLDynamicSurface objects. Most surfaces
 * are added through addSurface, which makes top and bottom surfaces fix their point order. Colours
 * come from getFillColor or getLineColor, driven by the GLDrawOptions flags. Text is handled in
 * three stages: the glyph outline is turned into composite paths, the paths are grouped into
 * outers and holes, and each group is extruded.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Pyramid;
import com.melrivel.things.solids.RectPrism;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.SolidText;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state: every member is static, so calls can come in any order and need no shared setup.
 */
public class GLSurfaceFactory {

    

    /**
     * Builds one flat triangle in the z=0 plane with its apex at the origin and its base at
     * x=length; for example length 2 and width 1 give (0,0), (2,-1) and (2,1), so the base is
     * 2*width wide. The normal slots stay zero, and the colour is taken from the parent's colour
     * component.
     */
    public static GLSurface createTriangle(double length, double width, Thing3D parent) {
        List<double[]> verts = new ArrayList<>();
        // A fresh double[6] is all zeros, giving the apex position with a zero normal.
        verts.add(new double[6]);
        verts.add(new double[]{length, -width, 0, 0, 0, 0});
        verts.add(new double[]{length, width, 0, 0, 0, 0});
        return new GLSelectableSurface(verts, parent, Solid.EDGE_TYPE.SIDE, parent.getColorComponent().getColor(), GLSurface.PolyType.TRIANGLES);
    }

    /**
     * Turns the string into extruded solids in three stages: flatten the glyph outline into
     * points, cut those points into closed CompositePaths measured in inches, then group each
     * outer path with the paths it contains and extrude each group through getTextSurfsFor.
     */
    public static List<GLSurface> creatTextSurfaces(SolidText text, GLDrawOptions gLDrawOptions) {
        Parser parser = text.getParser();
        List<GLSurface> textSurfs = new ArrayList<>();

        List<double[]> outline = new ArrayList<>();
        //create text surfaces
        Font font = text.getTextAttrib().getTextFont();
        AffineTransform at = new AffineTransform();
        // Uses an identity transform with anti-aliasing and fractional metrics turned on, so the
        // outline keeps sub-point glyph positions.
        FontRenderContext frc = new FontRenderContext(at, true, true);
        GlyphVector gv = font.createGlyphVector(frc, text.getTextAttrib().getText());

        //pull out the text coordinates and types for the text
        double[] coords = new double[6];
        List<Integer> types = new ArrayList<>();
        GeneralPath gp = (GeneralPath) gv.getOutline(); //(1/72 inches)
        PathIterator pathIter = gp.getPathIterator(null);
        // Flattening replaces curves with straight pieces, using a flatness of 0.1 and a
        // subdivision limit of 100, so only move, line and close segment types reach the loop
        // below.
        FlatteningPathIterator flatPathIter = new FlatteningPathIterator(pathIter, .1, 100);
        while (!flatPathIter.isDone()) {
            // The coords array is reused, so an entry whose segment writes no points (a close)
            // keeps the previous values. The types and outline lists therefore stay index-aligned,
            // one entry per segment.
            types.add(flatPathIter.currentSegment(coords));
            outline.add(new double[]{coords[0], coords[1]});
            flatPathIter.next();
        }

        //create composite paths from the text outline
        List<CompositePath> textPaths = new ArrayList<>();
        // Holds the first point of the subpath being walked; a move-to replaces it, and close
        // segments draw their final line back to it.
        double[] start = new double[]{0, 0};
        // Running attachment offset in inches for the next subpath, measured from the start of the
        // first subpath, which is attached at (0,0).
        double x = 0;
        double y = 0;
        CompositePath textPath = new CompositePath();
        textPath.setParser(parser, true);
        textPath.setAttach2D(new Attachment2D(x, y, 0d, parser));
        // Each outline point is paired with its successor, and the successor's type decides what
        // is added: a new attachment for a move, a relative line for a line-to, and a closing line
        // plus path hand-off for a close.
        for (int i = 0; i < outline.size(); i++) {
            double[] current = outline.get(i);
            int currentType = types.get(i);
            double[] next;
            int nextType;
            // The last point wraps around to the current subpath start and to the type of the
            // first entry, which is normally a move-to.
            if (i == outline.size() - 1) {
                next = start;
                nextType = types.get(0);
            } else {
                next = outline.get(i + 1);
                nextType = types.get(i + 1);
            }

            //set the start point
            if (currentType == PathIterator.SEG_MOVETO) {
                start = current;
            }

            //move
            if (nextType == PathIterator.SEG_MOVETO) {
                // The offset grows by the gap between subpath starts, converted from points to
                // inches: a subpath starting at (10,-50) followed by one at (82,-50) moves x by
                // 72/72 = 1 inch.
                x += (next[0] - start[0]) / 72;
                y += (next[1] - start[1]) / 72;
                textPath.setAttach2D(new Attachment2D(x, y, 0d, new Parser()));
            }

            //line
            if (nextType == PathIterator.SEG_LINETO) {
                // Segments are stored as relative displacements, not absolute points: from (10,0)
                // to (46,0) gives a segment of (0.5, 0) inches.
                double[] end = VecMath.subtract(next, current);
                end = VecMath.scale(end, 1d / 72d);
                textPath.addSegmentQuietly(new LineSegment(end[0], end[1], new Parser()));
            }

            // Called after every step, so the adjusted segments checked on a close include the
            // segments added so far.
            textPath.regenerateSegments();

            //closed?
            if (nextType == PathIterator.SEG_CLOSE) {
                // The closing segment runs from the current point back to the subpath start, so
                // the path ends where it began.
                double[] end = VecMath.subtract(start, current);
                end = VecMath.scale(end, 1d / 72d);
                textPath.addSegment(new LineSegment(end[0], end[1], new Parser()));
                // A path is kept only when it has adjusted segments; it is oriented
                // counter-clockwise first. Otherwise the same path object keeps collecting the
                // following segments.
                if (!textPath.getAdjustedSegments().isEmpty()) {
                    textPath.orientCCW();
                    textPaths.add(textPath);
                    textPath = new CompositePath();
                    textPath.setType(PathType.CONSTRUCT);
                    textPath.setParser(parser, true);
                }
            }
        }
        // Groups paths into outer boundaries with holes. The first remaining path is taken as an
        // outer, and every remaining path inside it becomes one of its holes and is removed, so it
        // is never extruded as an outer. This depends on list order: a path that comes before the
        // path enclosing it is treated as an outer itself.
        while (!textPaths.isEmpty()) {
            CompositePath currentPath = textPaths.remove(0);
            List<CompositePath> innerPaths = getInnerPaths(currentPath, textPaths);
            for (CompositePath innerPath : innerPaths) {
                textPaths.remove(innerPath);
            }
            textSurfs.addAll(getTextSurfsFor(currentPath, innerPaths, text, gLDrawOptions));
        }
        return textSurfs;
    }

    /**
     * Extrudes one outer path, and its holes, to the text thickness T. It emits one side polygon
     * per path segment, plus one bottom surface at z=0 and one top surface at z=T. The holes'
     * points are attached to the top and bottom surfaces as cutouts rather than as separate
     * surfaces.
     */
    private static List<GLSurface> getTextSurfsFor(CompositePath outerPath, List<CompositePath> innerPaths, SolidText text, GLDrawOptions gLDrawOptions) {
        Color surfColor = getFillColor(text, gLDrawOptions);
        List<GLSurface> surfs = new ArrayList<>();
        List<double[]> bottomVerts = new ArrayList<>();
        List<double[]> topVerts = new ArrayList<>();
        // copyOf pads the 2D attachment location with a zero z, and this point is then moved along
        // by each segment's piece deltas.
        double[] accumulatedPoint = Arrays.copyOf(outerPath.getAttach2D().getDLocation(), 3);
        double[] pathSegmentPieceDeltaPoint;
        double[] sideNormal;
        double[] bottomNormal = new double[]{0, 0, -1};
        double[] topNormal = new double[]{0, 0, 1};
        double T = text.getThickness();

        //side
        for (int i = 0; i < outerPath.getNumberOfExistingBaseSegments(); i++) {
            List<double[]> sideBottomVerts = new ArrayList<>();
            List<double[]> sideTopVerts = new ArrayList<>();
            PathSegment pathSegment = outerPath.getExistingBaseSegmentByIndex(i);
            //    and for each segment in the curve                    
            pathSegment.setIterator(Constants.PointsInPathFaceSeg);
            // A zero first delta makes the first vertex of each segment its start point, before
            // any piece delta is applied.
            pathSegmentPieceDeltaPoint = new double[]{0, 0, 0};
            //        for each piece of the segment
            boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
            // A delta fetched in one pass is applied in the next pass, so k pieces followed by
            // null give k+1 vertices: start, start+d1, and so on up to start+d1+...+dk.
            while (hasNextPiece) {
                //        get the delta deltaPt for the piece
                //        add the deltaPoint to the accumulatedPoint
                accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
                pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
                sideNormal = pathSegment.getThisPathNormal();
                // A vertex with no normal is skipped and logged, so that segment's side polygon
                // and the top and bottom outlines simply lack that point.
                if (sideNormal == null) {
                    Logger.getInstance().addEntry("debug", "side normal is null for face " + text.getName() + " and segment " + Integer.toString(i));
                } else {
                    //add 3d point to surface (x, y, 0, n)
                    double[] bottomVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], 0};
                    sideBottomVerts.add(VecMath.concatArrays(bottomVert, sideNormal));
                    bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);
                    double[] topVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], T};
                    sideTopVerts.add(VecMath.concatArrays(topVert, sideNormal));
                    topVert = VecMath.concatArrays(topVert, topNormal);
                    // The end of one segment and the start of the next land on the same 2D point;
                    // only the side polygons keep both copies, while the top and bottom outlines
                    // drop repeated consecutive points.
                    if (bottomVerts.isEmpty() || !VecMath.equal2D(bottomVert, bottomVerts.get(bottomVerts.size() - 1))) {
                        bottomVerts.add(bottomVert);
                        topVerts.add(topVert);
                    }
                }
                hasNextPiece = pathSegmentPieceDeltaPoint != null;
            }
            //build side surfaces
            List<double[]> sideLoop = new ArrayList<>();
            //add the bottomVerts
            for (double[] v : sideBottomVerts) {
                sideLoop.add(v);
            }
            //add the topVerts in reverse order
            int idx = sideTopVerts.size();
            while (--idx >= 0) {
                sideLoop.add(sideTopVerts.get(idx));
            }
            //add first bottom again
            if (!sideBottomVerts.isEmpty()) {
                sideLoop.add(sideBottomVerts.get(0));
            }
            // The side loop goes along the bottom edge, back along the top edge in reverse, and
            // closes on the first bottom vertex; for vertices b0,b1,b2 and t0,t1,t2 that is b0 b1
            // b2 t2 t1 t0 b0.
            addSurface(surfs, new GLSelectableSurface(new ArrayList<>(sideLoop), text, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        }

        //create bottom and top surfaces
        GLSelectableSurface bottomSurf = new GLSelectableSurface(new ArrayList<>(bottomVerts), text, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.POLYGON);
        // Built from copies of the outer vertex lists, because bottomVerts and topVerts are
        // replaced by new lists for each hole below.
        GLSelectableSurface topSurf = new GLSelectableSurface(new ArrayList<>(topVerts), text, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.POLYGON);
        // Each hole is walked with the same piece logic as the outer path. It adds its own wall
        // polygons, and its outline becomes a cutout in both the top and the bottom surfaces.
        if (!innerPaths.isEmpty()) {
            for (CompositePath innerPath : innerPaths) {
                //build side surfaces
                bottomVerts = new ArrayList<>();
                topVerts = new ArrayList<>();
                // Restarts the running point at the hole's own attachment, since its segments are
                // relative to that point.
                accumulatedPoint = Arrays.copyOf(innerPath.getAttach2D().getDLocation(), 3);

                //side
                for (int i = 0; i < innerPath.getNumberOfExistingBaseSegments(); i++) {
                    List<double[]> sideBottomVerts = new ArrayList<>();
                    List<double[]> sideTopVerts = new ArrayList<>();
                    PathSegment pathSegment = innerPath.getExistingBaseSegmentByIndex(i);
                    //    and for each segment in the curve                    
                    pathSegment.setIterator(Constants.PointsInPathFaceSeg);
                    pathSegmentPieceDeltaPoint = new double[]{0, 0, 0};
                    //        for each piece of the segment
                    boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
                    while (hasNextPiece) {
                        //        get the delta deltaPt for the piece
                        //        add the deltaPoint to the accumulatedPoint
                        accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                        accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];
                        pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
                        sideNormal = pathSegment.getThisPathNormal();
                        if (sideNormal == null) {
                            Logger.getInstance().addEntry("debug", "side normal is null for face " + text.getName() + " and segment " + Integer.toString(i));
                        } else {
                            //add 3d point to surface (x, y, 0, n)
                            double[] bottomVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], 0};
                            sideBottomVerts.add(VecMath.concatArrays(bottomVert, sideNormal));
                            bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);
                            double[] topVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], T};
                            sideTopVerts.add(VecMath.concatArrays(topVert, sideNormal));
                            topVert = VecMath.concatArrays(topVert, topNormal);
                            if (bottomVerts.isEmpty() || !VecMath.equal2D(bottomVert, bottomVerts.get(bottomVerts.size() - 1))) {
                                bottomVerts.add(bottomVert);
                                topVerts.add(topVert);
                            }
                        }
                        hasNextPiece = pathSegmentPieceDeltaPoint != null;
                    }
                    //build side surfaces
                    List<double[]> sideLoop = new ArrayList<>();
                    //add the bottomVerts
                    for (double[] v : sideBottomVerts) {
                        sideLoop.add(v);
                    }
                    //add the topVerts in reverse order
                    int idx = sideTopVerts.size();
                    while (--idx >= 0) {
                        sideLoop.add(sideTopVerts.get(idx));
                    }
                    //add first bottom again
                    if (!sideBottomVerts.isEmpty()) {
                        sideLoop.add(sideBottomVerts.get(0));
                    }
                    addSurface(surfs, new GLSelectableSurface(new ArrayList<>(sideLoop), text, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
                }

                //add bottom and top as cutout verts
                bottomSurf.addCutoutVerts(bottomVerts);
                topSurf.addCutoutVerts(topVerts);
            }
        }
        // Top and bottom are added last, after every hole cutout has been attached; addSurface
        // then asks them to fix their point order.
        addSurface(surfs, bottomSurf);
        addSurface(surfs, topSurf);

        return surfs;

    }

    /**
     * Returns, in list order, the candidate paths that the geometry interrogator reports as
     * contained in outerPath. The input list is not modified here; the caller removes the returned
     * paths itself.
     */
    private static List<CompositePath> getInnerPaths(CompositePath outerPath, List<CompositePath> textPaths) {
        List<CompositePath> innerPaths = new ArrayList<>();
        for (CompositePath innerPath : textPaths) {
            if (Thing2DGeometryInterrogator.containedIn(innerPath, outerPath)) {
                innerPaths.add(innerPath);
            }
        }
        return innerPaths;
    }

    /**
     * Builds six closed quads for a box centred on the origin in x and y. It spans z=0 down to
     * z=-height, so a box of width 2, length 4 and height 1 has corners at x ±1, y ±2, z 0 and -1.
     */
    public static List<GLSurface> createSurfacesFromRectangularPrism(RectPrism rect, GLDrawOptions gLDrawOptions) {
        Color surfColor = getFillColor(rect, gLDrawOptions);
        // In wireframe mode the fill colour is replaced by black.
        if (!gLDrawOptions.isFillState()) {
            surfColor = Color.black;
        }
        List<GLSurface> surfs = new ArrayList<>();

        double width = rect.getWidth().getVal();
        double height = rect.getHeight().getVal();//thickness
        double length = rect.getLength().getVal();
        // Every vertex of a face carries the same normal, giving flat shading per face.
        double[] bottomNormal = new double[]{0, 0, -1};
        double[] topNormal = new double[]{0, 0, 1};
        double[] frontNormal = new double[]{0, 1, 0};
        double[] backNormal = new double[]{0, -1, 0};
        double[] leftNormal = new double[]{-1, 0, 0};
        double[] rightNormal = new double[]{1, 0, 0};
        //build the surface loops
        List<double[]> topLoop = new ArrayList<>();
        List<double[]> bottomLoop = new ArrayList<>();
        List<double[]> frontLoop = new ArrayList<>();
        List<double[]> backLoop = new ArrayList<>();
        List<double[]> leftLoop = new ArrayList<>();
        List<double[]> rightLoop = new ArrayList<>();

        // The loop labelled top lies at z=-height with a +z normal. Each loop repeats its first
        // corner to close, giving five vertices.
        topLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, -height}, topNormal));
        topLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, -height}, topNormal));
        topLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, -height}, topNormal));
        topLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, -height}, topNormal));
        topLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, -height}, topNormal));

        // The loop labelled bottom lies at z=0 with a -z normal.
        bottomLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, bottomNormal));
        bottomLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, 0}, bottomNormal));
        bottomLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, 0}, bottomNormal));
        bottomLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, 0}, bottomNormal));
        bottomLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, bottomNormal));

        // The front face lies at y=-length/2 and the back face at y=+length/2; the left and right
        // faces sit at x=-width/2 and x=+width/2.
        frontLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, frontNormal));
        frontLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, 0}, frontNormal));
        frontLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, -height}, frontNormal));
        frontLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, -height}, frontNormal));
        frontLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, frontNormal));

        backLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, 0}, backNormal));
        backLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, 0}, backNormal));
        backLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, -height}, backNormal));
        backLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, -height}, backNormal));
        backLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, 0}, backNormal));

        leftLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, leftNormal));
        leftLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, 0}, leftNormal));
        leftLoop.add(VecMath.concatArrays(new double[]{-width / 2d, length / 2d, -height}, leftNormal));
        leftLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, -height}, leftNormal));
        leftLoop.add(VecMath.concatArrays(new double[]{-width / 2d, -length / 2d, 0}, leftNormal));

        rightLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, 0}, rightNormal));
        rightLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, 0}, rightNormal));
        rightLoop.add(VecMath.concatArrays(new double[]{width / 2d, length / 2d, -height}, rightNormal));
        rightLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, -height}, rightNormal));
        rightLoop.add(VecMath.concatArrays(new double[]{width / 2d, -length / 2d, 0}, rightNormal));

        //Add the surfaces to the array list
        addSurface(surfs, new GLSelectableSurface(topLoop, rect, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.POLYGON));
        // Only the top and bottom surfaces pass through the point-order fix in addSurface; the
        // four sides keep the order written here.
        addSurface(surfs, new GLSelectableSurface(bottomLoop, rect, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.POLYGON));
        addSurface(surfs, new GLSelectableSurface(frontLoop, rect, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        addSurface(surfs, new GLSelectableSurface(backLoop, rect, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        addSurface(surfs, new GLSelectableSurface(leftLoop, rect, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        addSurface(surfs, new GLSelectableSurface(rightLoop, rect, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));

        return surfs;
    }

    /**
     * Picks the cylinder colour and then delegates. Filled callouts use the colour override, other
     * filled cylinders use the fill colour, and the wireframe mode uses the line colour.
     */
    public static List<GLSurface> createSurfacesFromCylinder(Cylinder cylinder, GLDrawOptions gLDrawOptions) {
        Color surfColor;
        if (gLDrawOptions.isFillState()) {
            if (cylinder instanceof SimpleCallout3D) {
                surfColor = cylinder.getColorComponent().getColorOverride();
            } else {
                surfColor = getFillColor(cylinder, gLDrawOptions);
            }
        } else {
            surfColor = getLineColor(cylinder, gLDrawOptions);
        }
        return createSurfacesFromCylinder(cylinder, surfColor, gLDrawOptions);
    }

    /**
     * Builds the cylinder from rings of numPts sample points. These give the bottom and top caps
     * (with hole cutouts when needed), plus, when filled, an outer side strip and an inner hole
     * strip. When not filled, a degenerate side surface is added instead. The top radius can
     * differ from the bottom one, giving a cone.
     */
    public static List<GLSurface> createSurfacesFromCylinder(Cylinder cylinder, Color surfColor, GLDrawOptions gLDrawOptions) {
        List<GLSurface> surfs = new ArrayList<>();
        // When the cylinder reports that it cannot create surface VBOs, an empty list is returned.
        if (cylinder.canCreateSurfaceVBOs()) {
            int numPts = Constants.PointsInCylinder;
            double height = cylinder.height;

            double[] xOuter = new double[numPts];
            double[] yOuter = new double[numPts];
            double[] xOuterTop = new double[numPts];
            double[] yOuterTop = new double[numPts];
            double[] xInner = new double[numPts];
            double[] yInner = new double[numPts];
            double[] xNormal = new double[numPts];
            double[] yNormal = new double[numPts];
            List<double[]> normals = new ArrayList<>();

            // The angle step splits the circle evenly: with 4 points the samples fall at 0, 90,
            // 180 and 270 degrees. Each ring array holds one point per angle at that ring's
            // radius, and the normal arrays hold the unit radial direction.
            double q = 2 * Math.PI / ((double) numPts);
            double r;
            for (int idx = 0; idx < numPts; idx++) {
                double theta = idx * q;
                r = 0.5 * cylinder.diam;
                xOuter[idx] = r * Math.cos(theta);
                yOuter[idx] = r * Math.sin(theta);
                r = 0.5 * cylinder.topDiam;
                xOuterTop[idx] = r * Math.cos(theta);
                yOuterTop[idx] = r * Math.sin(theta);
                r = 0.5 * cylinder.holeDiam;
                xInner[idx] = r * Math.cos(theta);
                yInner[idx] = r * Math.sin(theta);
                xNormal[idx] = Math.cos(theta);
                yNormal[idx] = Math.sin(theta);
            }
            // Radii used to size the cutout circle and the outer arc that describe the cap
            // outline.
            double outerRad = cylinder.diam / 2;
            double innerRad = cylinder.holeDiam / 2;
            // A temporary cutout circle centred at the origin; its path profiles supply the hole
            // cutouts in the caps.
            Circle innerHole = new Circle(innerRad, new Parser());
            innerHole.setType(PathType.CUTOUT);
            innerHole.setAttach2D(new Attachment2D(0d, 0d, 0d, new Parser()));
            double[] m = new double[]{0.0, 0.0};
            double[] e = new double[]{2 * outerRad, 0.0};
            // A full-arc segment passed with each cap ring to addSegmentCurve, so the cap outline
            // is tied to a curve as well as to its sampled points.
            ArcSegment outerHole = new ArcSegment(e[0], e[1], m[0], m[1], new Parser());
            outerHole.setFullArc(true);

            //build side normals
            double[] v1;
            double[] v2;
            // Side normals use the neighbouring ring points around each index, together with the
            // slanted edge from the bottom ring to the top ring. The first and last indices wrap
            // around to neighbours across the seam.
            v1 = new double[]{xOuter[numPts - 1] - xOuter[1], yOuter[1] - yOuter[numPts - 1], 0};
            v2 = new double[]{xOuterTop[0] - xOuter[0], yOuterTop[0] - yOuter[0], height};
            normals.add(VecMath.normalVector(v2, v1));
            // Together with the two end cases this makes numPts normals, matched by index to the
            // ring points in the side strip below.
            for (int idx = 1; idx < numPts - 1; idx++) {
                v1 = new double[]{xOuter[idx + 1] - xOuter[idx - 1], yOuter[idx + 1] - yOuter[idx - 1], 0};
                v2 = new double[]{xOuterTop[idx] - xOuter[idx], yOuterTop[idx] - yOuter[idx], height};
                normals.add(VecMath.normalVector(v2, v1));
            }
            v1 = new double[]{xOuter[0] - xOuter[numPts - 2], yOuter[0] - yOuter[numPts - 2], 0};
            v2 = new double[]{xOuterTop[numPts - 1] - xOuter[numPts - 1], yOuterTop[numPts - 1] - yOuter[numPts - 1], height};
            normals.add(VecMath.normalVector(v2, v1));

            // A positive offset distance lowers the cylinder: an offset of 0.25 with height 2 puts
            // the bottom at z=-0.25 and the top at z=1.75.
            double offsetZ = 0;
            if (cylinder.getOffsetDistance() != null) {
                offsetZ = -cylinder.getOffsetDistance().getVal();
            }
            //build surfaces and loops at lower and upper extent for bottom and top and holes          
            GLSelectableSurface bottomSurface = new GLSelectableSurface(cylinder, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.POLYGON);
            // Cap normals are fixed at -z for the bottom and +z for the top, the same values
            // written into each cap vertex.
            bottomSurface.setNormal(new double[]{0d, 0d, -1d});
            GLSelectableSurface topSurface = new GLSelectableSurface(cylinder, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.POLYGON);
            topSurface.setNormal(new double[]{0d, 0d, 1d});

            //bottom  
            List<double[]> aLoop = new ArrayList<>();
            // The bottom cap outline is the outer ring at the offset height.
            for (int idx = 0; idx < numPts; idx++) {
                aLoop.add(new double[]{xOuter[idx], yOuter[idx], offsetZ, 0, 0, -1});
            }
            bottomSurface.addSegmentCurve(outerHole, aLoop);
            // The bottom hole is cut only when there is a hole and it is not blind; the top hole
            // below ignores the blind flag.
            if (cylinder.holeDiam > 0 && !cylinder.blindHole) {
                //bottom hole
                aLoop = new ArrayList<>();
                for (int idx = 0; idx < numPts; idx++) {
                    aLoop.add(new double[]{xInner[idx], yInner[idx], offsetZ, 0, 0, -1});
                }
                bottomSurface.addGLSurfaceCutoutProfile(innerHole.getBottomGLSurfacePathProfile());
            }
            addSurface(surfs, bottomSurface);

            //top
            aLoop = new ArrayList<>();
            for (int idx = 0; idx < numPts; idx++) {
                aLoop.add(new double[]{xOuterTop[idx], yOuterTop[idx], height + offsetZ, 0, 0, 1});
            }
            topSurface.addSegmentCurve(outerHole, aLoop);
            // A top diameter of zero, within eps, collapses the top ring to the centre. The top is
            // then added as a degenerate surface, built from that ring, instead of a selectable
            // cap.
            if (!ScalarMath.isZero(cylinder.topDiam, Constants.eps)) {
                if (cylinder.holeDiam > 0) {
                    //add top hole
                    aLoop = new ArrayList<>();
                    for (int idx = 0; idx < numPts; idx++) {
                        aLoop.add(new double[]{xInner[idx], yInner[idx], height + offsetZ, 0, 0, 1});
                    }
                    topSurface.addGLSurfaceCutoutProfile(innerHole.getTopGLSurfacePathProfile(height + offsetZ));
                }
                addSurface(surfs, topSurface);
            } else {
                // aLoop still holds the top ring here, because the hole branch that would replace
                // it is skipped in this case.
                addSurface(surfs, new GLDegenerateSurface(aLoop, cylinder, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.POLYGON));
            }

            //if we are filled - build sides and holes and surfaces from the loops
            if (gLDrawOptions.isFillState()) {
                //outer - bottom to top facing out
                aLoop = new ArrayList<>();
                GLSurface surf;
                // The quad strip alternates bottom and top points at the same angle, so each
                // adjacent pair of angles forms one side quad.
                for (int idx = 0; idx < numPts; idx++) {
                    aLoop.add(new double[]{xOuter[idx], yOuter[idx], offsetZ, normals.get(idx)[0], normals.get(idx)[1], normals.get(idx)[2]});
                    aLoop.add(new double[]{xOuterTop[idx], yOuterTop[idx], height + offsetZ, normals.get(idx)[0], normals.get(idx)[1], normals.get(idx)[2]});
                }
                // Repeating the first bottom/top pair closes the strip across the seam, giving
                // 2*numPts+2 vertices.
                aLoop.add(new double[]{xOuter[0], yOuter[0], offsetZ, normals.get(0)[0], normals.get(0)[1], normals.get(0)[2]});
                aLoop.add(new double[]{xOuterTop[0], yOuterTop[0], height + offsetZ, normals.get(0)[0], normals.get(0)[1], normals.get(0)[2]});
                surf = new GLSelectableSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
                addSurface(surfs, surf);

                //hole  - top to bottom facing into                
                if (cylinder.holeDiam > 0) {
                    aLoop = new ArrayList<>();
                    for (int idx = 0; idx < numPts; idx++) {
                        // The hole strip runs top then bottom and uses negated radial normals,
                        // which point toward the axis.
                        aLoop.add(new double[]{xInner[idx], yInner[idx], height + offsetZ, -xNormal[idx], -yNormal[idx], 0});
                        aLoop.add(new double[]{xInner[idx], yInner[idx], offsetZ, -xNormal[idx], -yNormal[idx], 0});
                    }
                    aLoop.add(new double[]{xInner[0], yInner[0], height + offsetZ, -xNormal[0], -yNormal[0], 0});
                    aLoop.add(new double[]{xInner[0], yInner[0], offsetZ, -xNormal[0], -yNormal[0], 0});
                    surf = new GLSelectableSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
                    addSurface(surfs, surf);
                }
            } else {
                //wire frame image -- add degenerate surfaces for the side
                addSurfaces(surfs, createSideSurfacesFromCylinder(cylinder, gLDrawOptions));
            }
            // The temporary cutout circle is detached after its profiles have been taken.
            innerHole.removeFromParent();
        }
        return surfs;
    }

    /**
     * Returns an empty list; no pyramid surfaces are built here.
     */
    public static List<GLSurface> createSurfacesFromPyramid(Pyramid pyramid, GLDrawOptions gLDrawOptions) {
        List<GLSurface> surfaces = new ArrayList<>();
        return surfaces;
    }

    /**
     * Returns an empty list; no camera-dependent pyramid surfaces are built here.
     */
    public static List<GLSurface> createDynamicSurfacesFromPyramid(Pyramid pyramid, GLDrawOptions gLDrawOptions) {
        List<GLSurface> surfaces = new ArrayList<>();
        return surfaces;
    }

    /**
     * Returns a single black side surface of quad-strip type with no vertices.
     */
    public static List<GLSurface> createSideSurfacesFromCylinder(Cylinder cylinder, GLDrawOptions gLDrawOptions) {
        List<GLSurface> surfs = new ArrayList<>();
        GLSurface surf = new GLDegenerateSurface(new ArrayList<>(), cylinder, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.QUADSTRIP);
        surfs.add(surf);
        return surfs;
    }

    /**
     * Builds the two silhouette lines of a cylinder's side for the current view. They are rebuilt
     * from the camera matrix, so they follow the camera as it moves.
     */
    public static List<GLSurface> createDynamicSurfacesFromCylinder(Cylinder cylinder, Camera camera, GLDrawOptions gLDrawOptions) {
        List<GLSurface> dynamicSurfaces = new ArrayList<>();
        double height = cylinder.height;

        // Nothing is built for a cylinder of zero height or when no camera is given.
        if ((height != 0) && (camera != null)) {
            Matrix M = camera.getTransformationMatrix();

            List<double[]> verts = getCylinderWireframeSideVerts(cylinder, M);
            // Each silhouette line is a bottom/top vertex pair written twice, so a four-vertex
            // quad strip collapses to a line. The check also covers the null result for an
            // undefined direction.
            if (verts != null && verts.size() == 4) {
                List<double[]> aLoop = new ArrayList<double[]>();
                aLoop.add(verts.get(0));
                aLoop.add(verts.get(1));
                aLoop.add(verts.get(0));
                aLoop.add(verts.get(1));
                Color surfColor = getLineColor(cylinder, gLDrawOptions);
                GLDynamicSurface dynamicSurface = new GLDynamicSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
                dynamicSurfaces.add(dynamicSurface);

                aLoop = new ArrayList<double[]>();
                aLoop.add(verts.get(2));
                aLoop.add(verts.get(3));
                aLoop.add(verts.get(2));
                aLoop.add(verts.get(3));
                dynamicSurface = new GLDynamicSurface(aLoop, cylinder, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
                dynamicSurfaces.add(dynamicSurface);
            }
        }
        return dynamicSurfaces;
    }

    /**
     * Returns four vertices (near bottom, near top, far bottom, far top) for two opposite side
     * lines. They lie on a horizontal direction perpendicular to the one toward the camera point
     * found below.
     */
    private static List<double[]> getCylinderWireframeSideVerts(Cylinder cylinder, Matrix M) {
        // The GL-space origin is mapped into the cylinder's own coordinates using the camera
        // matrix.
        double[] bottomCenter = GLMath.fromGLSpaceCoords(new double[]{0, 0, 0}, M, cylinder);
        // Rotating the point's x, y by 90 degrees gives the direction across the view: a point at
        // (0,5) gives (-5,0), which normalizes to (-1,0).
        double[] bottomCross = VecMath.normalize(new double[]{-bottomCenter[1], bottomCenter[0], 0});
        if (bottomCross == null) {
            return null;
        }

        double height = cylinder.height;
        // As in the surface builder, the offset moves the cylinder down; without an offset it
        // sits at z=0.
        double offsetZ = 0;
        if (cylinder.getOffsetDistance() != null) {
            offsetZ = -cylinder.getOffsetDistance().getVal();
        }

        List<double[]> verts = new ArrayList<double[]>();
        // The near bottom vertex carries the cross direction as its normal and the near top vertex
        // the opposite; the far pair flips both in x and y.
        double[] n = bottomCross;    //top and bottom normal
        double[] m = new double[]{-n[0], -n[1], -n[2]};
        double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
        // The bottom and top radii may differ; diameters 2 and 1 put the bottom points 1 from the
        // axis and the top points 0.5 from it.
        double rb = 0.5 * cylinder.diam;
        double rt = 0.5 * cylinder.topDiam;

        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        //near bottom
        double[] u = new double[]{rb * cos, rb * sin, offsetZ};
        verts.add(new double[]{u[0], u[1], u[2], n[0], n[1], n[2]});
        //near top
        double[] v = new double[]{rt * cos, rt * sin, offsetZ + height};
        verts.add(new double[]{v[0], v[1], v[2], m[0], m[1], m[2]});
        //far bottom
        u = new double[]{-u[0], -u[1], u[2]};
        // The far side mirrors the near points and normals through the axis by negating x and y
        // while keeping z.
        n = new double[]{-n[0], -n[1], n[2]};
        verts.add(new double[]{u[0], u[1], u[2], n[0], n[1], n[2]});
        //far top
        v = new double[]{-v[0], -v[1], v[2]};
        m = new double[]{-m[0], -m[1], m[2]};
        verts.add(new double[]{v[0], v[1], v[2], m[0], m[1], m[2]});

        return verts;
    }

    /**
     * Wraps the bend's flattened profile around the bend radius. The profile is sampled at a few y
     * stations; each station gives a near and a far edge point, which are lifted onto the inner
     * and outer radius. The results are joined into top and bottom quad strips and two side
     * triangle strips. In wireframe mode it switches to polygon outlines.
     */
    public static List<GLSurface> createSurfacesFromPathBend(PathBend bend, GLDrawOptions gLDrawOptions) {
        if (gLDrawOptions.isFillState() == false) {
            return createWireframeSurfacesFromPathBend(bend, gLDrawOptions);
        }
        List<GLSurface> surfs = new ArrayList<>();
        // A missing metal, an empty, missing or open profile, or a missing incoming or outgoing
        // edge all give an empty list.
        MetalInfo metal = bend.getMetal();
        if (metal == null) {
            Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
            return surfs;
        }

        CompositePath profile = bend.getProfileComponent().getAdjustedProfile();
        if (profile == null || profile.isEmpty() || !profile.isClosed()) {
            Logger.getInstance().addEntry("debug", "should not have an empty path");
            return surfs;
        }
        if ((bend.getIncomingEdge() == null) || (bend.getOutgoingEdge() == null)) {
            return surfs;
        }
        boolean isCCW = profile.isCCW();

        //get the end extrema for the bend        
        double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0})[1];
        // maxY, the y of the outgoing edge origin, is the length of the bend along y; positions
        // are scaled against it, so y=maxY gets the full bend angle.
        double thickness = bend.getMetal().getThickness();
        // The outer radius is the inner radius plus the metal thickness: an inner radius of 1 with
        // thickness 0.5 gives 1.5.
        double oRad = bend.getIRad().getVal() + thickness;

        /* we need:
         * a list of point pairs for the bend
         * a list of normals
         *      all of these should be 3d or 6d if they have normals
         * loops for the top and side and bottom and then the the surfaces        
         */
        double dy;
        double[] bottomNormal = new double[]{0, 0, -1};
        double[] topNormal = new double[]{0, 0, 1};

        List<double[]> topLoop = new ArrayList<>();
        List<double[]> bottomLoop = new ArrayList<>();
        List<double[]> sideLoopNear = new ArrayList<>();
        List<double[]> sideLoopFar = new ArrayList<>();

        //add top and bottom for the next edge segment
            //list of the next list of points to add to the paths
            int numSurfs = 5;
            // Five even stations are used: with maxY 10 the profile is sampled at y = 2, 4, 6 and
            // 8, between the fixed end points.
            dy = maxY / numSurfs;

            List<double[]> nearEdge = new ArrayList<>();
            List<double[]> farEdge = new ArrayList<>();
            // The incoming and outgoing edges supply the first and last near and far points, so
            // both edges hold at least two points.
            nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
            farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getPt()));
            for (int i = 1; i < numSurfs; i++) {
                List<double[]> points = profile.getPointsAtY(dy * i);
                // At each station the first crossing point goes to the far edge and the last to
                // the near edge. Stations with fewer than two crossings are skipped, so the near
                // and far lists stay the same length.
                if (points.size() > 1) {
                    farEdge.add(points.get(0));
                    nearEdge.add(points.get(points.size() - 1));
                }
            }
            farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
            nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getPt()));

            //add the points to the paths
            double[] bottomPtNear;
            double[] topPtNear;
            double[] bottomPtFar;
            double[] topPtFar;

            for (int i = 0; i < nearEdge.size(); i++) {
                if (bend.isFlat() == false) {
                    // The angle grows in proportion to y, in degrees: a bend of 90 at y = maxY/2
                    // gives 45.
                    double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;
                    double s = Math.sin(Conversions.deg2rad(ang));
                    double c = Math.cos(Conversions.deg2rad(ang));

                    //update the bottom and top normals
                    bottomNormal = new double[]{0, s, -c};
                    // The normals follow the rotated surface and are set from s before any sign
                    // change below.
                    topNormal = new double[]{0, -s, c};

                    if (bend.getbAng().getVal() >= 0) {
                        // For a positive bend the bottom lies on the outer radius and the top on
                        // the inner radius. At angle 0 the bottom is at z=0 and the top at oRad -
                        // iRad = thickness; at 90 degrees the bottom is at y=oRad, z=oRad.
                        bottomPtNear = new double[]{nearEdge.get(i)[0], s * (oRad), (oRad) - c * (oRad)};
                        topPtNear = new double[]{nearEdge.get(i)[0], s * (bend.getIRad().getVal()), (oRad) - c * bend.getIRad().getVal()};
                        bottomPtFar = new double[]{farEdge.get(i)[0], s * (oRad), (oRad) - c * (oRad)};
                        topPtFar = new double[]{farEdge.get(i)[0], s * (bend.getIRad().getVal()), (oRad) - c * bend.getIRad().getVal()};
                    } else {
                        // For a negative bend the sine is negated, and the bottom follows the
                        // inner radius and the top the outer one, curving about -iRad. At angle 0
                        // this again gives z=0 for the bottom and oRad - iRad = thickness for the
                        // top.
                        s = -s;
                        bottomPtNear = new double[]{nearEdge.get(i)[0], s * (bend.getIRad().getVal()), (-bend.getIRad().getVal()) + c * (bend.getIRad().getVal())};
                        topPtNear = new double[]{nearEdge.get(i)[0], s * (oRad), (-bend.getIRad().getVal()) + c * (oRad)};
                        bottomPtFar = new double[]{farEdge.get(i)[0], s * (bend.getIRad().getVal()), (-bend.getIRad().getVal()) + c * (bend.getIRad().getVal())};
                        topPtFar = new double[]{farEdge.get(i)[0], s * (oRad), (-bend.getIRad().getVal()) + c * (oRad)};
                    }
                } else {
                    //flat surface
                    bottomPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], 0};
                    // A flat bend keeps the profile's x and y and simply stacks top at thickness
                    // over bottom at zero; the normals stay at their initial -z and +z values.
                    topPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};
                    bottomPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], 0};
                    topPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], thickness};
                }

                //add the 3d x,y,z and the normal                    
                bottomLoop.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
                // Far and near points alternate in the order each quad strip expects, so every
                // station adds one rung across the width.
                bottomLoop.add(VecMath.concatArrays(bottomPtNear, bottomNormal));
                topLoop.add(VecMath.concatArrays(topPtFar, topNormal));
                topLoop.add(VecMath.concatArrays(topPtNear, topNormal));

                //calculate the side normals for the point
                List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

                // The near side strip alternates bottom then top, while the far side strip uses
                // top then bottom, so the two walls are wound in opposite order.
                sideLoopNear.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
                sideLoopNear.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));
                sideLoopFar.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));
                sideLoopFar.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));
            }

        Color surfColor = getFillColor(bend, gLDrawOptions);
        // Top and bottom are quad strips and the sides are triangle strips; all four use the fill
        // colour.
        addSurface(surfs, new GLSelectableSurface(topLoop, bend, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.QUADSTRIP));
        addSurface(surfs, new GLSelectableSurface(bottomLoop, bend, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.QUADSTRIP));
        addSurface(surfs, new GLSelectableSurface(sideLoopNear, bend, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.TRISTRIP));
        addSurface(surfs, new GLSelectableSurface(sideLoopFar, bend, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.TRISTRIP));

        return surfs;
    }

    /**
     * Builds closed polygon outlines for the bend with the same station sampling and radius
     * lifting as the filled version. It uses Constants.PointsInBend stations and the line colour.
     */
    private static List<GLSurface> createWireframeSurfacesFromPathBend(PathBend bend, GLDrawOptions gLDrawOptions) {
        List<GLSurface> surfs = new ArrayList<>();
        MetalInfo metal = bend.getMetal();
        if (metal == null) {
            Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
            return surfs;
        }

        CompositePath profile = bend.getProfileComponent().getAdjustedProfile();
        if (profile == null || profile.isEmpty() || !profile.isClosed()) {
            Logger.getInstance().addEntry("debug", "should not have an empty path");
            return surfs;
        }
        if ((bend.getIncomingEdge() == null) || (bend.getOutgoingEdge() == null)) {
            return surfs;
        }
        boolean isCCW = profile.isCCW();

        //get the end extrema for the bend        
        double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0})[1];
        double thickness = bend.getMetal().getThickness();
        double oRad = bend.getIRad().getVal() + thickness;

        /* we need:
         * a list of point pairs for the bend
         * a list of normals
         *      all of these should be 3d or 6d if they have normals
         * loops for the top and side and bottom and then the the surfaces        
         */
        double dy;
        double[] bottomNormal = new double[]{0, 0, -1};
        double[] topNormal = new double[]{0, 0, 1};

        List<double[]> topLoopNear = new ArrayList<>();
        List<double[]> bottomLoopNear = new ArrayList<>();
        List<double[]> topLoopFar = new ArrayList<>();
        List<double[]> bottomLoopFar = new ArrayList<>();

        List<double[]> sideLoopNearBottomPts = new ArrayList<>();
        List<double[]> sideLoopNearTopPts = new ArrayList<>();
        List<double[]> sideLoopFarBottomPts = new ArrayList<>();
        List<double[]> sideLoopFarTopPts = new ArrayList<>();

        //add top and bottom for the next edge segment
            //list of the next list of points to add to the paths
            int numSurfs = Constants.PointsInBend;
            // The station count here comes from Constants.PointsInBend rather than the fixed five
            // of the filled version.
            dy = maxY / numSurfs;

            List<double[]> nearEdge = new ArrayList<>();
            List<double[]> farEdge = new ArrayList<>();
            nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
            farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getPt()));
            for (int i = 1; i < numSurfs; i++) {
                List<double[]> points = profile.getPointsAtY(dy * i);
                if (points.size() > 1) {
                    farEdge.add(points.get(0));
                    nearEdge.add(points.get(points.size() - 1));
                }
            }
            farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
            nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getPt()));

            //add the points to the paths
            double[] bottomPtNear;
            double[] topPtNear;
            double[] bottomPtFar;
            double[] topPtFar;

            for (int i = 0; i < nearEdge.size(); i++) {
                if (bend.isFlat() == false) {
                    double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;
                    double s = Math.sin(Conversions.deg2rad(ang));
                    double c = Math.cos(Conversions.deg2rad(ang));

                    //update the bottom and top normals
                    bottomNormal = new double[]{0, s, -c};
                    topNormal = new double[]{0, -s, c};

                    if (bend.getbAng().getVal() >= 0) {
                        bottomPtNear = new double[]{nearEdge.get(i)[0], s * (oRad), (oRad) - c * (oRad)};
                        topPtNear = new double[]{nearEdge.get(i)[0], s * (bend.getIRad().getVal()), (oRad) - c * bend.getIRad().getVal()};
                        bottomPtFar = new double[]{farEdge.get(i)[0], s * (oRad), (oRad) - c * (oRad)};
                        topPtFar = new double[]{farEdge.get(i)[0], s * (bend.getIRad().getVal()), (oRad) - c * bend.getIRad().getVal()};
                    } else {
                        s = -s;
                        bottomPtNear = new double[]{nearEdge.get(i)[0], s * (bend.getIRad().getVal()), (-bend.getIRad().getVal()) + c * (bend.getIRad().getVal())};
                        topPtNear = new double[]{nearEdge.get(i)[0], s * (oRad), (-bend.getIRad().getVal()) + c * (oRad)};
                        bottomPtFar = new double[]{farEdge.get(i)[0], s * (bend.getIRad().getVal()), (-bend.getIRad().getVal()) + c * (bend.getIRad().getVal())};
                        topPtFar = new double[]{farEdge.get(i)[0], s * (oRad), (-bend.getIRad().getVal()) + c * (oRad)};
                    }
                } else {
                    //flat surface
                    bottomPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], 0};
                    topPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};
                    bottomPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], 0};
                    topPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], thickness};
                }

                //add the 3d x,y,z and the normal                    
                bottomLoopFar.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
                bottomLoopNear.add(VecMath.concatArrays(bottomPtNear, bottomNormal));
                topLoopFar.add(VecMath.concatArrays(topPtFar, topNormal));
                topLoopNear.add(VecMath.concatArrays(topPtNear, topNormal));

                //calculate the side normals for the point
                List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

                sideLoopNearBottomPts.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
                sideLoopNearTopPts.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));
                sideLoopFarBottomPts.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));
                sideLoopFarTopPts.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));

            }
        //top
        List<double[]> topLoop = new ArrayList<>();
        // The outline runs from near[0] to far[0], along the far edge, then back along the near
        // edge in reverse, so it ends on near[0] again and closes.
        topLoop.add(topLoopNear.get(0));
        topLoop.add(topLoopFar.get(0));
        for (int i = 1; i < topLoopFar.size(); i++) {
            topLoop.add(topLoopFar.get(i));
        }
        int idx = topLoopNear.size();
        while (--idx >= 0) {
            topLoop.add(topLoopNear.get(idx));
        }

        // Wireframe outlines use the line colour, which follows the hidden-line and decoration
        // settings.
        Color surfColor = getLineColor(bend, gLDrawOptions);

        addSurface(surfs, new GLSelectableSurface(topLoop, bend, Solid.EDGE_TYPE.TOP, surfColor, GLSurface.PolyType.POLYGON));
        //bottom
        List<double[]> bottomLoop = new ArrayList<>();
        bottomLoop.add(bottomLoopNear.get(0));
        bottomLoop.add(bottomLoopFar.get(0));
        for (int i = 1; i < bottomLoopFar.size(); i++) {
            bottomLoop.add(bottomLoopFar.get(i));
        }
        idx = bottomLoopNear.size();
        while (--idx >= 0) {
            bottomLoop.add(bottomLoopNear.get(idx));
        }

        addSurface(surfs, new GLSelectableSurface(bottomLoop, bend, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.POLYGON));

        //side
        List<double[]> sideLoop = new ArrayList<>();
        //make the near surface        
        int size = sideLoopNearBottomPts.size();
        // A side wall is drawn only when its edge has more than three points; fewer would give too
        // thin a polygon.
        if (size > 3) {
            sideLoop.clear();
            //add the bottomVerts
            for (double[] v : sideLoopNearBottomPts) {
                sideLoop.add(v);
            }
            //add the topVerts in reverse order
            idx = sideLoopNearTopPts.size();
            while (--idx >= 0) {
                sideLoop.add(sideLoopNearTopPts.get(idx));
            }
            //close loop
            sideLoop.add(sideLoopNearBottomPts.get(0));        
        
            addSurface(surfs, new GLSelectableSurface(sideLoop, bend, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        }
        size = sideLoopFarBottomPts.size();
        if (size > 3) {
            sideLoop.clear();
            //add the bottomVerts
            for (double[] v : sideLoopFarBottomPts) {
                sideLoop.add(v);
            }
            //add the topVerts in reverse order
            idx = sideLoopFarTopPts.size();
            while (--idx >= 0) {
                sideLoop.add(sideLoopFarTopPts.get(idx));
            }
            //close loop
            sideLoop.add(sideLoopFarBottomPts.get(0));        
            addSurface(surfs, new GLSelectableSurface(sideLoop, bend, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON));
        }

        return surfs;
    }

    /**
     * Returns two unit side normals in the z=0 plane for one station: index 0 for the near edge,
     * index 1 for the far edge. Interior stations use the points on either side, and the two ends
     * use their single neighbour; both lists need at least two points.
     */
    private static List<double[]> getNormalsBetween(List<double[]> nearEdge, List<double[]> farEdge, int edgeIndex, boolean isCCW) {
        List<double[]> sideNormals = new ArrayList<double[]>();
        // At the first station, with near points (0,0) then (0,1) and a CCW profile, the near
        // normal is (0-1, 0-0, 0) = (-1, 0, 0); a clockwise profile flips it to (1, 0, 0).
        if (edgeIndex == 0) {
            double[] tmp1 = nearEdge.get(1);
            double[] tmp0 = nearEdge.get(0);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0}));
            }
            tmp1 = farEdge.get(1);
            tmp0 = farEdge.get(0);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0}));
            }
        } else if (edgeIndex == nearEdge.size() - 1) {
            double[] tmp1 = nearEdge.get(nearEdge.size() - 1);
            double[] tmp0 = nearEdge.get(nearEdge.size() - 2);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0}));
            }
            tmp1 = farEdge.get(farEdge.size() - 1);
            tmp0 = farEdge.get(farEdge.size() - 2);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0}));
            }
        } else {
            // Interior stations take the difference between the next and the previous point,
            // skipping the station itself.
            double[] tmp1 = nearEdge.get(edgeIndex + 1);
            double[] tmp0 = nearEdge.get(edgeIndex - 1);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp0[0] - tmp1[0], 0}));
            }
            tmp1 = farEdge.get(edgeIndex + 1);
            tmp0 = farEdge.get(edgeIndex - 1);
            if (isCCW) {
                sideNormals.add(VecMath.normalize(new double[]{tmp1[1] - tmp0[1], tmp1[0] - tmp0[0], 0}));
            } else {
                sideNormals.add(VecMath.normalize(new double[]{tmp0[1] - tmp1[1], tmp0[0] - tmp1[0], 0}));
            }
        }
        return sideNormals;
    }

    /**
     * Ignores null surfaces. Top and bottom surfaces are asked to fix their point order (true for
     * top, false for bottom) before being added; side surfaces are added as built.
     */
    private static <T extends GLSurface> void addSurface(List<T> surfaces, T surface) {
        if (surface != null) {
            Solid.EDGE_TYPE edgeType = surface.getEdgeType();
            if (edgeType != Solid.EDGE_TYPE.SIDE) {
                surface.ensureOrderOfPoints(surface.getEdgeType() == Solid.EDGE_TYPE.TOP);
            }
            surfaces.add(surface);
        }
    }

    /**
     * Adds surfaces one by one through addSurface, so the same null check and point-order rule
     * apply.
     */
    private static <T extends GLSurface> void addSurfaces(List<T> surfaces, List<T> surfsToAdd) {
        for (T surface : surfsToAdd) {
            addSurface(surfaces, surface);
        }
    }

    /**
     * Hidden-line mode takes priority and uses its own colour. Otherwise decoration mode uses the
     * colour override, and the default is the visible line colour, which depends on the
     * metal-colour flag.
     */
    private static Color getLineColor(Solid solid, GLDrawOptions gLDrawOptions) {
        if (gLDrawOptions.isHiddenLinesState()) {
            return gLDrawOptions.getHiddenLinesColor();
        } else {
            if (gLDrawOptions.isDecorateCreation()) {
                return solid.getColorComponent().getColorOverride();
            }
            return solid.getColorComponent().getVisibleLineColor(gLDrawOptions.isUseMetalColor());
        }

    }

    /**
     * The colour override is used when decoration is on or the solid asks for its override as
     * fill; otherwise the fill colour depends on the metal-colour flag.
     */
    private static Color getFillColor(Solid solid, GLDrawOptions gLDrawOptions) {
        if (gLDrawOptions.isDecorateCreation() || solid.getColorComponent().isUseOverrideColorForFill()) {
            return solid.getColorComponent().getColorOverride();
        }
        return solid.getColorComponent().getFillColor(gLDrawOptions.isUseMetalColor());
    }
}
