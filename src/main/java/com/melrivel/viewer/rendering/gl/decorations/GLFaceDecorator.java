/*
 * Builds dimension markings for the bottom face of a ThickFace. For the width and for the height
 * it draws two closed bracket shapes at the face's ends, plus the rounded value as glyph outlines,
 * all as flat CompositePaths. getSurfsFor extrudes each closed path into a slab of the metal's
 * thickness (0.048 when the face has no metal), giving one side wall per path segment plus a
 * bottom and a top polygon. Paths enclosed by another path become cutouts in that path's bottom
 * and top. All results are black GLDecorationSurfaces owned by the face.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLFaceDecorator implements GLDecorator{

    @Override
    public boolean canDecorate(GLSelectableSurface surf) {
        // make sure we have a bottom face
        return (surf.getEdgeType() == Solid.EDGE_TYPE.BOTTOM);
    }

    /**
     * Returns an empty list when the surface's parent is not a ThickFace. D is the length of the
     * ticks reaching out from the face and d, half of it, is how far out the dimension bar sits;
     * e.g. a 10 by 4 face gives D = 1.25 and d = 0.625.
     */
    @Override
    public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf) {
        List<GLDecorationSurface> surfs = new ArrayList<>();
        Thing3D solid = surf.getParent();
        if(solid instanceof ThickFace){
            ThickFace face = (ThickFace)solid;
            double w = face.getWidth();
            double h = face.getHeight();
            double D = 0.125 * Math.max(w, h);
            double d = D/2;
            surfs.addAll(getWidthSurfs(face, D, d));
            surfs.addAll(getHeightSurfs(face, D, d));
        }
        return surfs;
    }

    /**
     * Draws the width dimension under the face's minimum corner (x, y) as a left and a right
     * bracket. Each bracket is a tick of thickness T running D down from its corner, plus a bar of
     * thickness T centred d below y that reaches m toward the middle, leaving a gap for the label.
     */
    private List<GLDecorationSurface>getWidthSurfs(ThickFace face, double D, double d){
        List<GLDecorationSurface> surfs = new ArrayList<>();
        double w = face.getWidth();
        double h = face.getHeight();
        double T = (face.getMetal() != null) ? (face.getMetal().getThickness()) : .048;
        double t = T/2;
        // Font size scales with the larger side and is truncated: max(w, h) = 10 gives 48 * 10 /
        // 20 = 24.
        Integer fontSize = new Double(48.0 * (Math.max(w, h) / 20.)).intValue(); //This determines the font size
        Font font = FontFamilies.getFont("Times New Roman", Font.PLAIN, fontSize);
        AffineTransform at = new AffineTransform();
        FontRenderContext frc = new FontRenderContext(at, true, true);
        // The label is the width rounded to four places; its string bounds are scaled by 1/72, the
        // same factor getTextSurfaces applies to the glyph outline.
        String widthStr = Double.toString(Conversions.round(w, 4));
        GlyphVector gv = font.createGlyphVector(frc, widthStr);
        FontMetrics fm = new FontMetrics(font) {};
        Rectangle2D r = fm.getStringBounds(widthStr, null);
        double fontWidth = r.getWidth() / 72.0;
        double fontHeight = r.getHeight() / 72.0;

        // Only x and y of the AS_IS minimum corner are used as the anchor.
        double [] loc = face.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        double x = loc[0];
        double y = loc[1];

        Parser parser = new Parser();
        CompositePath leftPath = new CompositePath();
        leftPath.setType(PathType.CONSTRUCT);
        leftPath.setParser(parser, true);
        leftPath.setParentFace(face);
        leftPath.setAttach2D(new Attachment2D(x, y, 0, parser));
        // margin left on each side of the text
        double m = (w - fontWidth)/2.0;
        // Traced from (x, y) with t = T/2: (x - t, y), (x - t, y - D), (x + t, y - D), (x + t, y -
        // d - t), (x + t + m, y - d - t), (x + t + m, y - d + t), (x + t, y - d + t), (x + t, y),
        // then back to (x, y), so the path closes.
        leftPath.addSegment(new LineSegment(-t, 0.0, parser));
        leftPath.addSegment(new LineSegment(0.0, -D, parser));
        leftPath.addSegment(new LineSegment(T, 0.0, parser));
        leftPath.addSegment(new LineSegment(0.0, d-t, parser));
        leftPath.addSegment(new LineSegment(m, 0.0, parser));
        leftPath.addSegment(new LineSegment(0.0, T, parser));
        leftPath.addSegment(new LineSegment(-m, 0.0, parser));
        leftPath.addSegment(new LineSegment(0.0, d-t, parser));
        leftPath.addSegment(new LineSegment(-t, 0.0, parser));

        CompositePath rightPath = new CompositePath();
        rightPath.setType(PathType.CONSTRUCT);
        rightPath.setParser(parser, true);
        rightPath.setParentFace(face);
        rightPath.setAttach2D(new Attachment2D(x+w, y, 0, parser));
        // Mirror of the left bracket anchored at x + w, with every x step negated so its bar
        // reaches left toward the label.
        rightPath.addSegment(new LineSegment(t, 0.0, parser));
        rightPath.addSegment(new LineSegment(0.0, -D, parser));
        rightPath.addSegment(new LineSegment(-T, 0.0, parser));
        rightPath.addSegment(new LineSegment(0.0, d-t, parser));
        rightPath.addSegment(new LineSegment(-m, 0.0, parser));
        rightPath.addSegment(new LineSegment(0.0, T, parser));
        rightPath.addSegment(new LineSegment(m, 0.0, parser));
        rightPath.addSegment(new LineSegment(0.0, d-t, parser));
        rightPath.addSegment(new LineSegment(t, 0.0, parser));

        surfs.addAll(getSurfsFor(leftPath, face));
        surfs.addAll(getSurfsFor(rightPath, face));
        // The label start is shifted right of x by the margin and the bounds' x offset, and placed
        // relative to the bar line at y - d by half the label height.
        surfs.addAll(getTextSurfaces(face, gv, x + m + r.getX(), y - d + (fontHeight/2.0)));
        return surfs;
    }

    /**
     * The same construction as getWidthSurfs turned a quarter turn. The brackets sit left of the
     * face at its bottom (y) and top (y + h) edges, with horizontal ticks of length D and a
     * vertical bar centred d left of x. Here m splits the face height around the label height.
     */
    private List<GLDecorationSurface>getHeightSurfs(ThickFace face, double D, double d){
        List<GLDecorationSurface> surfs = new ArrayList<>();
        double w = face.getWidth();
        double h = face.getHeight();
        double T = (face.getMetal() != null) ? (face.getMetal().getThickness()) : .048;
        double t = T/2;
        Integer fontSize = new Double(48.0 * (Math.max(w, h)/20.)).intValue(); //This determines the font size
        Font font = FontFamilies.getFont("Times New Roman", Font.PLAIN, fontSize);
        AffineTransform at = new AffineTransform();
        FontRenderContext frc = new FontRenderContext(at, true, true);
        String heightStr = Double.toString(Conversions.round(h, 4));
        GlyphVector gv = font.createGlyphVector(frc, heightStr);
        FontMetrics fm = new FontMetrics(font) {};
        Rectangle2D r = fm.getStringBounds(heightStr, null);
        double fontWidth = r.getWidth() / 72.0;
        double fontHeight = r.getHeight() / 72.0;

        double [] loc = face.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        double x = loc[0];
        double y = loc[1];

        Parser parser = face.getParser();

        CompositePath lowerPath = new CompositePath();
        lowerPath.setType(PathType.CONSTRUCT);
        lowerPath.setParser(parser, true);
        lowerPath.setParentFace(face);
        lowerPath.setAttach2D(new Attachment2D(x, y, 0, parser));
        // margin left above and below the text
        double m = (h - fontHeight) / 2.0;

        // Traced from (x, y): (x, y - t), (x - D, y - t), (x - D, y + t), (x - d - t, y + t), (x -
        // d - t, y + t + m), (x - d + t, y + t + m), (x - d + t, y + t), (x, y + t), then back to
        // (x, y).
        lowerPath.addSegment(new LineSegment(0.0, -t, parser));
        lowerPath.addSegment(new LineSegment(-D, 0.0, parser));
        lowerPath.addSegment(new LineSegment(0.0, T, parser));
        lowerPath.addSegment(new LineSegment(d-t, 0.0, parser));
        lowerPath.addSegment(new LineSegment(0.0, m, parser));
        lowerPath.addSegment(new LineSegment(T, 0.0, parser));
        lowerPath.addSegment(new LineSegment(0.0, -m, parser));
        lowerPath.addSegment(new LineSegment(d-t, 0.0, parser));
        lowerPath.addSegment(new LineSegment(0.0, -t, parser));

        CompositePath upperPath = new CompositePath();
        upperPath.setType(PathType.CONSTRUCT);
        upperPath.setParser(parser, true);
        upperPath.setParentFace(face);
        upperPath.setAttach2D(new Attachment2D(x, y + h, 0, parser));
        // Mirror of the lower bracket anchored at y + h, with every y step negated so its bar
        // reaches down toward the label.
        upperPath.addSegment(new LineSegment(0.0, t, parser));
        upperPath.addSegment(new LineSegment(-D, 0.0, parser));
        upperPath.addSegment(new LineSegment(0.0, -T, parser));
        upperPath.addSegment(new LineSegment(d-t, 0.0, parser));
        upperPath.addSegment(new LineSegment(0.0, -m, parser));
        upperPath.addSegment(new LineSegment(T, 0.0, parser));
        upperPath.addSegment(new LineSegment(0.0, m, parser));
        upperPath.addSegment(new LineSegment(d-t, 0.0, parser));
        upperPath.addSegment(new LineSegment(0.0, t, parser));

        surfs.addAll(getSurfsFor(lowerPath, face));
        surfs.addAll(getSurfsFor(upperPath, face));
        // The label is centred on the bar line at x - d and starts m above y, offset by half its
        // height.
        surfs.addAll(getTextSurfaces(face, gv, x - d - fontWidth/2.0,  y + m + fontHeight/2.0));
        return surfs;
    }

    /**
     * Extrudes one path with no holes; the empty list skips the cutout pass.
     */
    private List<GLDecorationSurface> getSurfsFor(CompositePath path, ThickFace face) {
        return getSurfsFor(path, new ArrayList<>(), face);
    }

    private List<GLDecorationSurface> getSurfsFor(CompositePath outerPath, CompositePath innerPath, ThickFace face) {
        List<CompositePath> innerPaths = new ArrayList<>();
        innerPaths.add(innerPath);
        return getSurfsFor(outerPath, innerPaths, face);
    }

    /**
     * Walks each segment piece by piece. accumulatedPoint starts at the attach location and
     * carries over between segments, so each segment continues where the previous one ended. Each
     * point yields a bottom vertex at z = 0 and a top vertex at z = T, each joined with a normal
     * through VecMath.concatArrays.
     */
    private List<GLDecorationSurface> getSurfsFor(CompositePath outerPath, List<CompositePath> innerPaths, ThickFace face){
        List<GLDecorationSurface> surfs = new ArrayList<>();
        List<double[]> bottomVerts = new ArrayList<>();
        List<double[]> topVerts = new ArrayList<>();
        // Arrays.copyOf fits the attach location to three values; only the first two are moved and
        // read.
        double [] accumulatedPoint = Arrays.copyOf(outerPath.getAttach2D().getDLocation(), 3);
        double [] bottomNormal = new double[]{0, 0, -1};
        double [] topNormal = new double[]{0, 0, 1};
        double T =  (face.getMetal() != null) ? (face.getMetal().getThickness()) : .048;
        for (int i = 0; i < outerPath.getNumberOfExistingBaseSegments(); i++) {
            List<double[]> sideBottomVerts = new ArrayList<>();
            List<double[]> sideTopVerts = new ArrayList<>();
            PathSegment pathSegment = outerPath.getExistingBaseSegmentByIndex(i);
            pathSegment.setIterator(Constants.PointsInPathFaceSeg);
            // The zero start delta records the segment's start point before any piece is read. The
            // loop ends after the pass in which getNextPathPiece returns null, once the last delta
            // has been applied.
            double [] pathSegmentPieceDeltaPoint = new double[]{0, 0, 0};
            while(null != pathSegmentPieceDeltaPoint) {
                accumulatedPoint[0] = accumulatedPoint[0] + pathSegmentPieceDeltaPoint[0];
                accumulatedPoint[1] = accumulatedPoint[1] + pathSegmentPieceDeltaPoint[1];
                pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
                // the side face has a normal based on the small path piece atop it
                double [] sideNormal = pathSegment.getThisPathNormal();
                // A point whose normal is null is only logged; it is left out of every vertex
                // list.
                if(null == sideNormal) {Logger.getInstance().addEntry("debug", "side normal is null for face " + face.getName() + " and segment " + Integer.toString(i));}
                else {
                    double[] bottomVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], 0};
                    sideBottomVerts.add(VecMath.concatArrays(bottomVert, sideNormal));
                    bottomVert = VecMath.concatArrays(bottomVert, bottomNormal);
                    double[] topVert = new double[]{accumulatedPoint[0], accumulatedPoint[1], T};
                    sideTopVerts.add(VecMath.concatArrays(topVert, sideNormal));
                    topVert = VecMath.concatArrays(topVert, topNormal);
                    // When a point repeats the previous x and y, such as one segment's end and the
                    // next one's start, the bottom and top outlines keep it once; the per-segment
                    // side lists keep both.
                    if (bottomVerts.isEmpty() || !VecMath.equal2D(bottomVert, bottomVerts.get(bottomVerts.size() - 1))) {
                        bottomVerts.add(bottomVert);
                        topVerts.add(topVert);
                    }
                }
            }
            // The segment's side wall is one loop of bottoms in order, tops reversed, then the
            // first bottom again; e.g. b0 b1 b2 and t0 t1 t2 give b0 b1 b2 t2 t1 t0 b0.
            List<double[]> sideLoop = new ArrayList<>();
            sideBottomVerts.stream().forEach((v) -> sideLoop.add(v));
            int idx = sideTopVerts.size();
            while(--idx >= 0) { sideLoop.add(sideTopVerts.get(idx)); }
            if (!sideBottomVerts.isEmpty()) {sideLoop.add(sideBottomVerts.get(0));}
            addSurface(surfs, new GLDecorationSurface(new ArrayList<>(sideLoop), face, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.POLYGON));
        }

        // Built before the inner paths are walked so their outlines can be attached as cutouts.
        GLDecorationSurface bottomSurf = new GLDecorationSurface(new ArrayList<>(bottomVerts), face, Solid.EDGE_TYPE.BOTTOM, Color.BLACK, GLSurface.PolyType.POLYGON);
        GLDecorationSurface topSurf = new GLDecorationSurface(new ArrayList<>(topVerts), face, Solid.EDGE_TYPE.TOP, Color.BLACK, GLSurface.PolyType.POLYGON);

        if(!innerPaths.isEmpty()) {
            for(CompositePath innerPath : innerPaths) {
                // Each inner path is extruded like the outer one: its side walls join the result,
                // but its bottom and top outlines serve only as cutouts.
                bottomVerts = new ArrayList<>();
                topVerts = new ArrayList<>();
                accumulatedPoint = Arrays.copyOf(innerPath.getAttach2D().getDLocation(), 3);
                for (int i = 0; i < innerPath.getNumberOfExistingBaseSegments(); i++) {
                    List<double[]> sideBottomVerts = new ArrayList<>();
                    List<double[]> sideTopVerts = new ArrayList<>();
                    PathSegment pathSegment = innerPath.getExistingBaseSegmentByIndex(i);
                    pathSegment.setIterator(Constants.PointsInPathFaceSeg);
                    double[] pathSegmentPieceDeltaPoint = new double[]{0, 0, 0};
                    while (null != pathSegmentPieceDeltaPoint) {
                        accumulatedPoint[0] = accumulatedPoint[0] + pathSegmentPieceDeltaPoint[0];
                        accumulatedPoint[1] = accumulatedPoint[1] + pathSegmentPieceDeltaPoint[1];
                        pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();
                        // the side face has a normal based on the small path piece atop it
                        double[] sideNormal = pathSegment.getThisPathNormal();
                        if(null == sideNormal) {Logger.getInstance().addEntry("debug", "side normal is null for face " + face.getName() + " and segment " + Integer.toString(i));}
                        else {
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
                    }
                    List<double[]> sideLoop = new ArrayList<>();
                    sideBottomVerts.stream().forEach((v) -> sideLoop.add(v));
                    int idx = sideTopVerts.size();
                    while (--idx >= 0) {
                        sideLoop.add(sideTopVerts.get(idx));
                    }
                    if (!sideBottomVerts.isEmpty()) {
                        sideLoop.add(sideBottomVerts.get(0));
                    }
                    addSurface(surfs, new GLDecorationSurface(new ArrayList<>(sideLoop), face, Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.POLYGON));
                }
                bottomSurf.addCutoutVerts(bottomVerts);
                topSurf.addCutoutVerts(topVerts);
            }
        }
        // do this after is all done so that the cutouts can be taken into account
        addSurface(surfs, bottomSurf);
        addSurface(surfs, topSurf);
        return surfs;
    }

    /**
     * Flattens the glyph outline into straight pieces (flatness 1.0, recursion limit 100),
     * recording each point with its segment type. It then rebuilds each closed contour as a
     * CompositePath, scaled by 1/72 with y flipped, and extrudes it.
     */
    private List<GLDecorationSurface> getTextSurfaces(ThickFace face, GlyphVector gv, double x, double y){
        List<GLDecorationSurface> textSurfs = new ArrayList<>();

        Parser parser = face.getParser();
        CompositePath textPath = new CompositePath();
        textPath.setType(PathType.CONSTRUCT);
        textPath.setParser(parser, true);
        textPath.setParentFace(face);
        textPath.setAttach2D(new Attachment2D(x, y, 0, parser));
        List<double[]> outline = new ArrayList<>();
        double[] coords = new double[6];
        List<Integer> types = new ArrayList<>();
        GeneralPath gp = (GeneralPath) gv.getOutline(); // change to visual bounds for real position rect
        PathIterator pathIter = gp.getPathIterator(null);
        FlatteningPathIterator flatPathIter = new FlatteningPathIterator(pathIter, 1.0, 100);
        while (!flatPathIter.isDone()) {
            // For SEG_CLOSE, currentSegment fills no coordinates, so that entry repeats the
            // previous point.
            types.add(flatPathIter.currentSegment(coords));
            outline.add(new double[]{coords[0], coords[1]});
            flatPathIter.next();
        }
        List<CompositePath> textPaths = new ArrayList<>();
        double [] start = new double[]{0,0};
        // Each entry is handled by the type of the entry after it; the last wraps to the first,
        // whose MOVETO adds a zero offset.
        for (int i = 0; i < outline.size(); i++) {
            double [] current = outline.get(i);
            int currentType = types.get(i);
            double [] next;
            int nextType;
            if (i == outline.size() - 1) {
                next = start;
                nextType = types.get(0);
            } else {
                next = outline.get(i + 1);
                nextType = types.get(i + 1);
            }
            // start holds the current contour's first point, used to close it and to place the
            // next contour.
            if (currentType == PathIterator.SEG_MOVETO) {
                start = current;
            }
            // A new contour's attach point moves from the previous one by the offset between their
            // start points, scaled by 1/72 with y negated. This keeps all contours laid out
            // relative to the first, which starts at (x, y).
            if (nextType == PathIterator.SEG_MOVETO) {
                x = x + (next[0] - start[0]) / 72.0;
                y = y - (next[1] - start[1]) / 72.0;
                textPath.setAttach2D(new Attachment2D(x, y, 0, parser));
            }
            if (nextType == PathIterator.SEG_LINETO) {
                double [] end = VecMath.subtract(next, current);
                end = VecMath.scale(end, 1 / 72.0);
                textPath.addSegment(new LineSegment(end[0], -end[1], parser));
            }
            // Closing adds the piece back to start. A path with segments is then oriented
            // counter-clockwise, kept and replaced by a fresh path, whose attach point the
            // following MOVETO sets.
            if (nextType == PathIterator.SEG_CLOSE) {
                double [] end = VecMath.subtract(start, current);
                end = VecMath.scale(end, 1 / 72.0);
                textPath.addSegment(new LineSegment(end[0], -end[1], parser));
                if (!textPath.getAdjustedSegments().isEmpty())
                {
                    textPath.orientCCW();
                    textPaths.add(textPath);
                    textPath = new CompositePath();
                    textPath.setType(PathType.CONSTRUCT);
                    textPath.setParser(parser, true);
                    textPath.setParentFace(face);
                }
            }
        }
        //Sort the text path segments into inner and outer segements
        while(!textPaths.isEmpty()) {
            // The first remaining path is taken as an outline. Remaining paths inside it, such as
            // the hole of a 0 or 8, become its cutouts and are removed so they are not extruded
            // again.
            CompositePath currentPath = textPaths.remove(0);
            List<CompositePath> innerPaths = getInnerPaths(currentPath, textPaths);
            for(CompositePath innerPath : innerPaths) {
                textPaths.remove(innerPath);
            }
            textSurfs.addAll(getSurfsFor(currentPath, innerPaths, face));
        }
        return textSurfs;
    }

    /**
     * Returns every path in textPaths that containedIn reports as lying inside outerPath;
     * textPaths itself is left unchanged.
     */
    private static List<CompositePath> getInnerPaths(CompositePath outerPath, List<CompositePath> textPaths) {
        List<CompositePath> innerPaths = new ArrayList<>();
        for(CompositePath innerPath : textPaths) {
            if(Thing2DGeometryInterrogator.containedIn(innerPath, outerPath)) {
                innerPaths.add(innerPath);
            }
        }
        return innerPaths;
    }

    /**
     * Skips null. Bottom and top polygons get their points ordered, passing true only for the top;
     * side loops are added as built.
     */
    private static void addSurface(List<GLDecorationSurface> surfaces, GLDecorationSurface surface) {
        if(null != surface) {
            Solid.EDGE_TYPE edgeType = surface.getEdgeType();
            // this is assumed for side surfaces, but must be done by hand for the bottom or top
            if(edgeType != Solid.EDGE_TYPE.SIDE) {
                // ordering is flipped for the bottom faces
                surface.ensureOrderOfPoints(surface.getEdgeType() == Solid.EDGE_TYPE.TOP);
            }
			surfaces.add(surface);
        }
    }
}
