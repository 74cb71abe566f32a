/*
 * Builds an axis-aligned box around 3D points. processACorner rotates each incoming point about X,
 * then Y, then Z by the stored degree amounts, keeps it in the corner list and widens six min/max
 * fields. The fields start at positive and negative infinity, so the first corner sets both ends
 * of every axis. Static helpers build boxes from point lists, snap points, solid surface vertices
 * or plane projections, or hand off to ExtentsVisitor_v2. The orientation methods replace the
 * corner list with transformed points and recompute the extrema. A rotation only affects corners
 * added after it is set, unless recalc is called.
 */
package com.melrivel.space.bounds;

import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.geometry.euclidean.threed.PolyhedronsSet;

/**
 * Class that represents 3D extents.  The extents don't include rotation. They are just a 3 dimensional block that bounds a thing.
 */
public class Bounds3D {

    /**
     * The setters below write these fields directly and leave the corner list alone, so the stored
     * corners and the extrema can disagree until setCorners or recalc runs.
     */
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    private double zMin;
    private double zMax;

    // The rot amounts are only applied to corners as they are added, to calculate the bounds.
    private double rotAroundX;
    private double rotAroundY;
    private double rotAroundZ;

    /**
     * The public getters read through getMinPt/getMaxPt, so values pass through
     * VecMath.makeDoubleArrayFinite first; getBoxCorners, contains, create3DBox and toString read
     * the raw fields instead.
     */
    public double getxMin() {
        return getMinPt()[0];
    }

    public void setxMin(double xMin) {
        this.xMin = xMin;
    }

    public double getxMax() {
        return getMaxPt()[0];
    }

    public void setxMax(double xMax) {
        this.xMax = xMax;
    }

    public double getyMin() {
        return getMinPt()[1];
    }

    public void setyMin(double yMin) {
        this.yMin = yMin;
    }

    public double getyMax() {
        return getMaxPt()[1];
    }

    public void setyMax(double yMax) {
        this.yMax = yMax;
    }

    public double getzMin() {
        return getMinPt()[2];
    }

    public void setzMin(double zMin) {
        this.zMin = zMin;
    }

    public double getzMax() {
        return getMaxPt()[2];
    }

    public void setzMax(double zMax) {
        this.zMax = zMax;
    }

    /**
     * A new array is built on each call, so callers may modify the result without affecting the
     * box.
     */
    public double[] getMinPt() {
        double[] min = new double[]{xMin, yMin, zMin};
        return VecMath.makeDoubleArrayFinite(min);
    }

    public double[] getMaxPt() {
        double[] max = new double[]{xMax, yMax, zMax};
        return VecMath.makeDoubleArrayFinite(max);
    }
    /**
     * Widths come from the finite-converted getters; for example, x spanning -1 to 3 gives a width
     * of 4.
     */
    public double getXWidth() {
        return getxMax() - getxMin();
    }

    public double getYWidth() {
        return getyMax() - getyMin();
    }

    public double getZWidth() {
        return getzMax() - getzMin();
    }

    /**
     * A flat box with zMin == zMax has a minimum width of 0 even when the other axes are wide.
     */
    public double getMaxWidth() {
        return Math.max(getXWidth(), Math.max(getYWidth(), getZWidth()));
    }

    public double getMinWidth() {
        return Math.min(getXWidth(), Math.min(getYWidth(), getZWidth()));
    }

    public double[] getWidthVector() {
        return new double[]{getXWidth(), getYWidth(), getZWidth()};
    }

    /**
     * Midpoint of the two ends; for example, -1 and 3 give 1.
     */
    public double getXCenter() {
        return (getxMin() + getxMax()) / 2.0;
    }

    public double getYCenter() {
        return (getyMin() + getyMax()) / 2.0;
    }

    public double getZCenter() {
        return (getzMin() + getzMax()) / 2.0;
    }

    public double[] getCenterVector() {
        return new double[]{ getXCenter(), getYCenter(), getZCenter() };
    }

    /**
     * Holds corners after rotation, in the order they were added. getCorners hands out this same
     * list, so outside changes to it do not update the extrema.
     */
    private final List<double[]> corners;

    /**
     * Each axis rotation is skipped when its angle is within Constants.eps of zero. With no
     * rotation, the caller's own array is the object stored, so later edits to that array change
     * the stored corner but not the extrema.
     */
    public void processACorner(double[] corner) {
        // Rotate points before adding the corners so that we get true bounding box.
        if(!ScalarMath.isZero(rotAroundX,Constants.eps)) {
            corner = VecMath.applyRotationDegrees(rotAroundX, new double[]{1.0,0,0},corner);
        }

        if(!ScalarMath.isZero(rotAroundY,Constants.eps)) {
            corner = VecMath.applyRotationDegrees(rotAroundY, new double[]{0,1.0,0},corner);
        }

        if(!ScalarMath.isZero(rotAroundZ,Constants.eps)) {
            corner = VecMath.applyRotationDegrees(rotAroundZ, new double[]{0,0,1.0},corner);
        }

        // The corner is stored before the extrema update, so recalc and combineWith can later
        // reprocess it.
        corners.add(corner);

        updateExtrema(corner);
    }

    /**
     * Each axis is tested on its own. Starting from the infinite defaults, the first corner
     * (2,5,-1) sets xMin=xMax=2, yMin=yMax=5 and zMin=zMax=-1. A NaN coordinate fails every
     * comparison and leaves that axis unchanged.
     */
    protected void updateExtrema(double[] corner) {
        if (xMin > corner[0]) xMin = corner[0];
        if (xMax < corner[0]) xMax = corner[0];

        if (yMin > corner[1]) yMin = corner[1];
        if (yMax < corner[1]) yMax = corner[1];

        if (zMin > corner[2]) zMin = corner[2];
        if (zMax < corner[2]) zMax = corner[2];
    }

    /**
     * Sets boundary to the extrema of the list of points
     */
    protected void calcExtrema(List<double[]> corners) {
        // Only the extrema are rebuilt: the corner list is left as it is, and no rotation is
        // applied to these points.
        setDefaultExtrema();
        corners.forEach(corner -> { updateExtrema(corner);});
    }

    /**
     * Each float corner is converted to double before the same per-axis comparison.
     */
    protected void calcExtremaF(List<float[]> corners) {
        setDefaultExtrema();
        corners.forEach(corner -> { updateExtrema(ArrayHelpers.asDoubleArray(corner));});
    }

    /**
     * Re-figure out the min max boundary from scratch
     */
    public void recalc() {
        // A copy is needed because the live list is cleared and then refilled by processACorner.
        // Each reprocessed corner gets the current rotations applied to its stored value.
        List<double[]> oldCorners = new ArrayList<>(corners);
        corners.clear();
        // Extrema are reset here, so the box reflects only the reprocessed corners.
        setDefaultExtrema();
        oldCorners.forEach(corner -> { processACorner(corner); });
    }

    /**
     * Returns the internal corners list (not a copy).
     *
     * @return List of double[3]. Each represents a corner of the 3DBounds
     */
    public List<double[]> getCorners() {
        return this.corners;
    }

    /**
     * Sets the corners and then calculates the max/min values.
     */
    protected void setCorners(List<double[]> corners) {
        // Unlike processACorner, the new corners are stored and measured without any rotation.
        this.corners.clear();
        this.corners.addAll(corners);
        calcExtrema(corners);
    }

    /**
     * Angles are in degrees about the world X axis. The current extrema stay as they are until new
     * corners arrive or recalc runs.
     */
    public void setRotAroundX(double rotAroundX) {
        this.rotAroundX = rotAroundX;
    }

    public void setRotAroundY(double rotAroundY) {
        this.rotAroundY = rotAroundY;
    }

    public void setRotAroundZ(double rotAroundZ) {
        this.rotAroundZ = rotAroundZ;
    }

    /**
     * An empty box has min greater than max on every axis, so contains rejects every point and the
     * widths come from whatever makeDoubleArrayFinite returns for infinities.
     */
    public Bounds3D() {
        setDefaultExtrema();
        corners = new ArrayList<>();
    }

    private void setDefaultExtrema() {
        xMin = Double.POSITIVE_INFINITY;
        xMax = Double.NEGATIVE_INFINITY;
        yMin = Double.POSITIVE_INFINITY;
        yMax = Double.NEGATIVE_INFINITY;
        zMin = Double.POSITIVE_INFINITY;
        zMax = Double.NEGATIVE_INFINITY;
    }
    
       /**
        * The corner list is copied into a new list, so combine can append to it without altering
        * the source box; the corner arrays themselves are shared.
        */
       private Bounds3D(Bounds3D other) {
	xMin=other.xMin;
	xMax=other.xMax;
	yMin=other.yMin;
	yMax=other.yMax;
	zMin=other.zMin;
	zMax=other.zMax;    
             
	rotAroundX = other.rotAroundX;
	rotAroundY = other.rotAroundY;
        rotAroundZ = other.rotAroundZ;
	   
	corners = new ArrayList<>(other.corners);
    }

    /**
     * Check all 6 values of two Bounds3Ds for equality within the specified tolerance
     * @param other another Bounds3D object to compare against
     * @param tolerance maximum separation allowable for a match
     * @return true if all min and max values match within the tolerance
     */
    public boolean equals( Bounds3D other, double tolerance ) {
        // Comparison uses the finite-converted points rather than the raw fields.
        double[] min = getMinPt();
        double[] max = getMaxPt();

        double[] otherMin = other.getMinPt();
        double[] otherMax = other.getMaxPt();

        return  ScalarMath.equal( min[0], otherMin[0], tolerance)
                && ScalarMath.equal( max[0], otherMax[0], tolerance)
                && ScalarMath.equal( min[1], otherMin[1], tolerance)
                && ScalarMath.equal( max[1], otherMax[1], tolerance)
                && ScalarMath.equal( min[2], otherMin[2], tolerance)
                && ScalarMath.equal( max[2], otherMax[2], tolerance);
    }

    /**
     * Only the other box's stored corners are read, and they pass through this box's rotations. A
     * box built by get3DBounds(List) or by the setters has no stored corners, so it adds nothing
     * here.
     */
    public void combineWith( Bounds3D bounds) {
      bounds.getCorners().forEach(corner -> processACorner(corner) );   
    }
    
    /**
     * bounds1 keeps its state because the work is done on a copy of it; bounds2's corners are then
     * added through the copy's rotations.
     */
    public static Bounds3D combine( Bounds3D bounds1, Bounds3D bounds2 ) {
      Bounds3D bounds = new Bounds3D(bounds1);
      bounds.combineWith(bounds2);
      return bounds;
    }

    public void orientToAssemblyView(Thing thingToOrient, Connectable.CONNECTION_TYPE connectionType) {
        // The corners are replaced with their orientations relative to the top assembly, always
        // with AS_IS. If the Thing has no top assembly, the box is left unchanged.
        thingToOrient.getTopAssembly().ifPresent(a -> {
            List<double[]> rotatedCorners = thingToOrient.getCoordinateTransformerD().getOrientationsRelativeTo(corners,a,Connectable.CONNECTION_TYPE.AS_IS,true);
            setCorners(rotatedCorners);
        });
    }

    public void orientCornersRelativeTo(Thing source, Thing destination, Connectable.CONNECTION_TYPE connectionType) {
        // The corners are replaced with their orientations relative to destination, always with
        // AS_IS, and the extrema are recomputed without rotation.
        List<double[]> rotatedCorners = source.getCoordinateTransformerD().getOrientationsRelativeTo(corners,destination,Connectable.CONNECTION_TYPE.AS_IS);
        setCorners(rotatedCorners);
    }

    /**
     * Calculated the corners using the relative location of the source to the top level assembly.
     */
    protected void setCornersToAssemblyView(Thing source, Connectable.CONNECTION_TYPE connectionType) {
        // Converts locations rather than orientations, and passes the given connection type
        // through; the box is unchanged when there is no top assembly.
        source.getTopAssembly().ifPresent(a -> {
            List<double[]> absCorners = source.getCoordinateTransformerD().getLocationsRelativeTo(corners,a,connectionType,true);
            setCorners(absCorners);
        });
    }

    /**
     * Calculates the corners using the relative location of the source to the destination.
     */
    protected void setCornersRelativeTo(Thing source, Thing destination, Connectable.CONNECTION_TYPE connectionType) {
        // The corners are replaced with source's locations expressed relative to destination, then
        // the extrema are recomputed.
        List<double[]> newCorners = source.getCoordinateTransformerD().getLocationsRelativeTo(corners,destination,connectionType);
        setCorners(newCorners);
    }

    public static Bounds3D get3DBounds(List<double[]> corners) {
        // Only the extrema are filled; the corner list stays empty, so getCorners returns nothing
        // and combineWith with this box has no effect.
        Bounds3D bounds = new Bounds3D();
        bounds.calcExtrema(corners);
        return bounds;
    }

    public static Bounds3D get3DBoundsF(List<float[]> corners) {
        Bounds3D bounds = new Bounds3D();
        bounds.calcExtremaF(corners);
        return bounds;
    }

    /**
     * Return extents based solely on geometry.
     */
    public static Bounds3D get3DBounds(Thing3D source, SolidsToNotDraw solidsToNotDraw) {
        return ExtentsVisitor_v2.get3DBounds(source, solidsToNotDraw);
    }

    /**
     * Return extents based on geometry + attached Things.
     */
    public static Bounds3D get3DBoundsInAssemblyView(Thing3D source, SolidsToNotDraw solidsToNotDraw){
        return ExtentsVisitor_v2.get3DBoundsInAssemblyView(source, solidsToNotDraw);
    }

    /**
     * Project a Thing onto a plane and get the bounds in 3D of the projection. The bounds are based on the underlying
     * geometry + any attached Things.
     * @param source Thing to project
     * @param plane plane to project onto
     * @return 3D bounds of the projection.
     */
    public static Bounds3D get3DProjectedBounds(Thing3D source, Plane2D plane, SolidsToNotDraw solidsToNotDraw) {
        // A null source, or one with no boundary component, yields the default empty box.
        Bounds3D projectedBounds = new Bounds3D();
        if (source == null) { return projectedBounds; }

        if ( source.getBoundaryComponent().isPresent()) {
            //Assuming boundary component returns absolute 3d points.
            List<double[]> corners = source.getBoundaryComponent().get().get3DBounds(solidsToNotDraw).getCorners();

            // Each corner is projected onto the plane and then cut or zero-padded to three
            // coordinates by Arrays.copyOf before it is added.
            corners.stream()
                    .map(corner -> plane.projectOntoOrientedSubspace(corner))
                    .map(corner -> Arrays.copyOf(corner, 3))
                    .forEach(corner -> projectedBounds.processACorner(corner));
        }

        return projectedBounds;
    }

    /**
     * Returns extents of Thing3D and any attached Things relative to the reference Thing3D. The extents are the
     * geometry, solid, and thing points expressed from the perspective of the reference.
     */
    public static Bounds3D get3DBoundsRelativeTo(Thing3D source, Thing3D destination, SolidsToNotDraw solidsToNotDraw)
    {
        return ExtentsVisitor_v2.get3DBounds( source, destination, solidsToNotDraw );
    }

    public static Bounds3D get3DBoundsRelativeTo(List<? extends Thing3D> sources, Thing3D destination, SolidsToNotDraw solidsToNotDraw)
    {
        // Sources with no boundary component are skipped, and an empty list leaves the box at its
        // infinite defaults.
        Bounds3D bounds = new Bounds3D();

        sources.forEach(source -> {
            if (source.getBoundaryComponent().isPresent()) {
                bounds.combineWith(source.getBoundaryComponent().get().get3DBoundsRelativeTo(destination,solidsToNotDraw));
            }
        });

        return bounds;
    }

    public static List<double[]> getSolid3DCornersInView(Solid solid) {
        // Returns an empty list when the solid has no top assembly; otherwise each of the eight
        // box corners is mapped into the assembly frame.
        return solid.getTopAssembly().map(a ->
                 getSolid3DCorners(solid).stream()
                        .map(corner -> solid.getCoordinateTransformerD().getLocationRelativeTo(corner,a, Connectable.CONNECTION_TYPE.AS_IS,true))
                        .collect(Collectors.toList())
        ).orElse(new ArrayList<>());
    }

    public static List<double[]> getSolid3DCorners( Solid solid) {
        List<double[]> corners = new ArrayList<>();
        {
            if ( null != solid )
            {
                // The box grows over every outer vertex of every surface, and its eight box
                // corners are returned. A solid with no geometry component still returns eight
                // corners, all built from the infinite defaults.
                Bounds3D bounds = new Bounds3D();

                solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surf -> surf.getOuterVerts().forEach( vert -> bounds.processACorner(vert))));
                corners = bounds.getBoxCorners();
            }
        }

        return corners;
    }

    public static List<float[]> getSolid3DCornersF( Solid solid) {
        List<float[]> corners = new ArrayList<>();
        {
            if ( null != solid )
            {
                // Same vertex scan as the double version, with the corners cast to float.
                Bounds3D bounds = new Bounds3D();

                solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surf -> surf.getOuterVerts().forEach( vert -> bounds.processACorner(vert))));
                corners = bounds.getBoxCornersF();
            }
        }

        return corners;
    }

    /**
     * Produces the same corners as the one-argument float version.
     */
    public static List<float[]> getSolid3DCornersF( Solid solid, GLDrawOptions gLDrawOptions, Camera camera) {
        List<float[]> corners = new ArrayList<>();
        {
            if ( null != solid )
            {
                Bounds3D bounds = new Bounds3D();

                solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surf -> surf.getOuterVerts().forEach( vert -> bounds.processACorner(vert))));
                corners = bounds.getBoxCornersF();
            }
        }

        return corners;
    }

    public static List<float[]> getSolid3DCornersInThing( Solid solid, Thing3D thingToRender ) {
        // Each float box corner of the solid is mapped into thingToRender's frame.
        return getSolid3DCornersF(solid).stream()
                .map(corner -> solid.getCoordinateTransformerF().getLocationRelativeTo(corner,thingToRender,Connectable.CONNECTION_TYPE.AS_IS,true))
                .collect(Collectors.toList());
    }

    public static List<double[]> getSolid3DCornersInThing( Solid solid, Optional<Thing3D> thingToRender ) {
        List<double[]> corners = getSolid3DCorners(solid);

        // When no Thing is given, the corners stay in the solid's own box coordinates.
        if ( thingToRender.isPresent() ) {
            return corners.stream()
                    .map(corner -> solid.getCoordinateTransformerD().getLocationRelativeTo(corner, thingToRender.get(), Connectable.CONNECTION_TYPE.AS_IS, true))
                    .collect(Collectors.toList());
        }

        return corners;
    }

    public static List<float[]> getSolid3DCornersInThing( List<float[]> relBounds, Solid solid, Thing3D thingToRender ) {
        // Maps corners the caller has already computed, so no vertex scan is repeated.
        return relBounds.stream()
                .map(corner -> solid.getCoordinateTransformerF().getLocationRelativeTo(corner,thingToRender,Connectable.CONNECTION_TYPE.AS_IS,true))
                .collect(Collectors.toList());
    }

    public static List<float[]> getSolid3DCornersFromThingToGL( Solid solid, Thing3D thingToRender, Camera camera ) {
        // The model-view matrix is read once and then applied to every corner expressed in
        // thingToRender's frame.
        float[][] modelViewMat = camera.getModelViewMatrixF();
        return getSolid3DCornersInThing(solid,thingToRender).stream()
                .map(corner -> MatrixMath.multiply(modelViewMat, corner))
                .collect(Collectors.toList());
    }

    /**
     * Returns Bounds3D in the same coordinate system as the input snap points.
     */
    public static Bounds3D getSnapPtBounds(List<SnapPoint3D> snapPts) {
        Bounds3D snapPtBounds = new Bounds3D();
        // The rotations are zero on a new box, so snap points are measured exactly as given.
        snapPts.stream().map(IsSnapPt::getPt).forEachOrdered(snapPtBounds::processACorner);
        return snapPtBounds;
    }

    public PolyhedronsSet create3DBox() {
        // Uses the raw fields, with 1e-08 passed to the commons-math PolyhedronsSet constructor as
        // its tolerance.
        return new PolyhedronsSet(xMin,xMax,yMin,yMax,zMin,zMax,1e-08);
    }

    /**
     * The order follows three bits: y is the lowest bit, then x, then z. Index 5, for example, is
     * (xMin, yMax, zMax). The values come from the raw fields, so an empty box yields infinite
     * coordinates.
     */
    public List<double[]> getBoxCorners() {
        List<double[]> boxCorners = new ArrayList<>();
        boxCorners.add(new double[]{xMin, yMin, zMin});
        boxCorners.add(new double[]{xMin, yMax, zMin});
        boxCorners.add(new double[]{xMax, yMin, zMin});
        boxCorners.add(new double[]{xMax, yMax, zMin});
        boxCorners.add(new double[]{xMin, yMin, zMax});
        boxCorners.add(new double[]{xMin, yMax, zMax});
        boxCorners.add(new double[]{xMax, yMin, zMax});
        boxCorners.add(new double[]{xMax, yMax, zMax});
        return boxCorners;
    }

    public List<float[]> getBoxCornersF() {
        List<float[]> boxCorners = new ArrayList<>();
        // Casting to float can round large or very precise coordinates.
        boxCorners.add(new float[]{(float)xMin, (float)yMin, (float)zMin});
        boxCorners.add(new float[]{(float)xMin, (float)yMax, (float)zMin});
        boxCorners.add(new float[]{(float)xMax, (float)yMin, (float)zMin});
        boxCorners.add(new float[]{(float)xMax, (float)yMax, (float)zMin});
        boxCorners.add(new float[]{(float)xMin, (float)yMin, (float)zMax});
        boxCorners.add(new float[]{(float)xMin, (float)yMax, (float)zMax});
        boxCorners.add(new float[]{(float)xMax, (float)yMin, (float)zMax});
        boxCorners.add(new float[]{(float)xMax, (float)yMax, (float)zMax});
        return boxCorners;
    }

    public boolean contains(Stream<double[]> points, double tolerance) {
        // Consumes the stream and returns true for an empty stream.
        return points.allMatch(p -> contains(p, tolerance));
    }

    public boolean contains(double[] point, double tolerance) {
        // Bounds are inclusive and widened by the tolerance on each side; with xMax 3 and a
        // tolerance of 0.01, an x of 3.005 still counts as inside.
        boolean inX = ( xMin - tolerance <= point[0] && point[0] <= xMax + tolerance );
        boolean inY = ( yMin - tolerance <= point[1] && point[1] <= yMax + tolerance );
        boolean inZ = ( zMin - tolerance <= point[2] && point[2] <= zMax + tolerance );
        return (inX && inY && inZ);
    }

    // useful for debugging
    public String toString() {
    	// Prints the raw fields, so an empty box shows its infinite defaults.
    	return "min=[" + xMin + ", " + yMin + ", " + zMin + "] max=[" + xMax + ", " + yMax + ", " + zMax + "] rots=[" + rotAroundX + ", " + rotAroundY + ", " + rotAroundZ + "]";
    }

}
