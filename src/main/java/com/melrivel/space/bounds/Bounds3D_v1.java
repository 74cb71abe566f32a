/*
 * Keeps an axis-aligned box that grows as points are fed to processACorner, which rotates each
 * point by the stored X, Y and Z angles, records it, then widens the six min/max fields. Getters
 * derive widths, centres and the eight box corners from those fields, and create3DBox turns them
 * into a commons-math PolyhedronsSet. The static methods build such boxes for things, parts and
 * solids, either by handing off to ExtentsVisitor_v1 or by feeding solid surface vertices through
 * processACorner. Some then move the box corners into an assembly's, another thing's or the
 * camera's model-view coordinates. Rotation setters must be called before the corners they should
 * affect.
 */
package com.melrivel.space.bounds;

import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.geometry.euclidean.threed.PolyhedronsSet;

@Deprecated
public class Bounds3D_v1{
    
    public double getxMin() {
        return xMin;
    }
    public void setxMin(double xMin) {
        this.xMin = xMin;
    }
    public double getxMax() {
        return xMax;
    }
    public void setxMax(double xMax) {
        this.xMax = xMax;
    }
    public double getyMin() {
        return yMin;
    }
    public void setyMin(double yMin) {
        this.yMin = yMin;
    }
    public double getyMax() {
        return yMax;
    }
    public void setyMax(double yMax) {
        this.yMax = yMax;
    }
    public double getzMin() {
        return zMin;
    }
    public void setzMin(double zMin) {
        this.zMin = zMin;
    }
    public double getzMax() {
        return zMax;
    }
    public void setzMax(double zMax) {
        this.zMax = zMax;
    }
    
    public double[] getMinPt(){
        return new double[] {xMin, yMin, zMin};
    }
    
    public double[] getMaxPt(){
        return new double[] {xMax, yMax, zMax};
    }
    
    public double getXWidth(){
        return xMax-xMin;
    }
    public double getYWidth(){
        return yMax-yMin;
    }
    public double getZWidth(){
        return zMax-zMin;
    }
    
    /**
     * Taken over the three widths; on a box that has seen no corner every width is
     * NEGATIVE_INFINITY minus POSITIVE_INFINITY, so this returns negative infinity.
     */
    public double getMaxWidth(){
        return Math.max(getXWidth(), Math.max(getYWidth(), getZWidth()));
    }
    
    public double[] getWidthVector(){
        return new double[] {getXWidth(), getYWidth(), getZWidth()};
    }
    
    /**
     * Before any corner is processed the sum is positive plus negative infinity, so every centre
     * is NaN; after makeEmpty3DBounds or one processed corner it is finite.
     */
    public double getXCenter() {
        return (xMin+xMax)/2.0;
    }

    public double getYCenter() {
        return (yMin+yMax)/2.0;
    }

    public double getZCenter() {
        return (zMin+zMax)/2.0;
    }
    
    public double[] getCenterVector(){
        return new double[] {getXCenter(), getYCenter(), getZCenter()};
    }
    
    /**
     * Rotates about X, then Y, then Z, in degrees, skipping any angle within Constants.eps of
     * zero; the order matters because rotations about different axes do not commute. When no angle
     * applies, the caller's own array is stored, so later changes to it show up in getCorners.
     * Example: corners (1,2,3) then (-1,5,0) with no rotation give x in [-1,1], y in [2,5], z in
     * [0,3].
     */
    public void processACorner(double[] corner){
        if (ScalarMath.isZero(rotAroundX, Constants.eps) == false) {
            corner = VecMath.applyRotationDegrees(rotAroundX, new double[]{1, 0, 0}, corner);
        }

        if (ScalarMath.isZero(rotAroundY, Constants.eps) == false) {
            corner = VecMath.applyRotationDegrees(rotAroundY, new double[]{0, 1, 0}, corner);
        }

        if (ScalarMath.isZero(rotAroundZ, Constants.eps) == false) {
            corner = VecMath.applyRotationDegrees(rotAroundZ, new double[]{0, 0, 1}, corner);
        }

        corners.add(corner);
        
        // The infinite starting values make the first corner set both min and max on each axis.
        if(xMin > corner[0]) xMin = corner[0];
        if(xMax < corner[0]) xMax = corner[0];
        
        if(yMin > corner[1]) yMin = corner[1];
        if(yMax < corner[1]) yMax = corner[1];
        
        if(zMin > corner[2]) zMin = corner[2];
        if(zMax < corner[2]) zMax = corner[2];
    }
    
    /**
     * Returns the internal list itself, so callers that add or remove entries change this box's
     * record of corners but not its min/max fields.
     */
    public List<double[]> getCorners() {
        return corners;
    }
        
    /**
     * Only corners processed after this call are rotated; earlier corners and the min/max values
     * they set stay as they were.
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
     * Start at opposite infinities so any real coordinate replaces them; a box that never sees a
     * corner keeps them and yields infinite box corners.
     */
    private double xMin = Double.POSITIVE_INFINITY;
    private double xMax = Double.NEGATIVE_INFINITY;
    
    private double yMin = Double.POSITIVE_INFINITY;
    private double yMax = Double.NEGATIVE_INFINITY;
    
    private double zMin = Double.POSITIVE_INFINITY;
    private double zMax = Double.NEGATIVE_INFINITY;

    /**
     * Every point passed to processACorner, after rotation, in arrival order; the min/max fields
     * are the running bounds of this list.
     */
    private final List<double[]> corners = new ArrayList<>();

    /**
     * Angles in degrees; the default zero means no rotation about that axis.
     */
    private double rotAroundX;
    private double rotAroundY;
    private double rotAroundZ;
    
    public static Bounds3D_v1 getFlatBounds(Thing3D topLevelThing3D) {
        return ExtentsVisitor_v1.getFlatBounds(topLevelThing3D);
    }

    public static Rectangle2D.Double getFlatViewBounds(Thing3D thingToCheck) {
        //this method gets flat bounds in view coordinates -- that is x,y only.
        boolean isNonAssembly = thingToCheck instanceof Assembly == false;
        // The first argument is true exactly when the thing is not an Assembly; corners are
        // gathered with the FLAT connection type.
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(isNonAssembly, Connectable.CONNECTION_TYPE.FLAT);
        visitor.visitThing3Ds(thingToCheck);
        List<double[]> bounds = visitor.getCorners();
        ToViewCoordinateTransform faceTrans = thingToCheck.getFaceTrans();
        if (faceTrans != null) {
            // Converts each corner in turn: every pass removes the head and appends its
            // view-coordinate version, so after size passes all corners are converted and their
            // order is unchanged.
            int idx = bounds.size();
            while (--idx >= 0) {
                bounds.add(faceTrans.convertCoordinateFromRootToView(bounds.remove(0)));
            }
        }
        // The first corner gives x and y, and the third corner minus the first gives width and
        // height; z is dropped. With no corners an empty rectangle at the origin is returned.
        if (!bounds.isEmpty()) {
            Double x = bounds.get(0)[0];
            Double y = bounds.get(0)[1];
            Double w = bounds.get(2)[0] - x;
            Double h = bounds.get(2)[1] - y;
            return new Rectangle2D.Double(x, y, w, h);
        }
        return new Rectangle2D.Double();
    }

    public static Bounds3D_v1 get3DBounds(Thing3D topLevelThing3D) {
        return get3DBounds(topLevelThing3D, false);
    }
    
    /**
     * Projects each corner from get3DCorners with view transforms onto the plane's oriented
     * subspace and writes the 2D result back into that same array with z set to 0, so the result
     * is flat with zMin and zMax both 0.
     */
    public static Bounds3D_v1 get3DProjectedBounds(Thing3D thing3D, Plane2D plane) {
        Bounds3D_v1 projectedBounds = new Bounds3D_v1();
        List<double[]> corners = get3DCorners(thing3D, true);
        for (double[] corner : corners) {
            double[] cornerTemp = plane.projectOntoOrientedSubspace(corner);
            corner[0] = cornerTemp[0];
            corner[1] = cornerTemp[1];
            corner[2] = 0;
            projectedBounds.processACorner(corner);
        }
        return projectedBounds;
    }
    
    /**
     * Bounding box corners of the solid's outer surface vertices, expressed relative to its top assembly.
     * 
     * @param solid
     * @return 
     */
    public static List<double[]> getSolid3DCornersInView(Solid solid) {
        Bounds3D_v1 bounds = new Bounds3D_v1();
        List<GLSurface> surfs = new ArrayList<>();

        if(null != solid) {
            // Surfaces are collected only when the solid has a geometry component; otherwise the
            // box keeps its infinite start values.
            solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surface -> surfs.add(surface)));

            for(GLSurface surf : surfs) {
                for(double[] vert : surf.getOuterVerts()) {
                    bounds.processACorner(vert);
                }
            }
        }
        
        List<double[]> relativeCorners = new ArrayList<>();
        Optional<Assembly> topAssembly = null != solid ? solid.getTopAssembly() : Optional.empty();
        // A null solid or one with no top assembly yields an empty list, while a solid with a top
        // assembly but no surfaces has its eight infinite corners transformed.
        if(topAssembly.isPresent()) {
            List<double[]> corners = bounds.getBoxCorners();
            for(double[] corner : corners) {
                // Each of the eight corners, in getBoxCorners order, is moved with the AS_IS
                // connection type into the top assembly's coordinates.
                corner = solid.getCoordinateTransformerD().getLocationRelativeTo(corner, topAssembly.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
                relativeCorners.add(corner);
            }
        }

        return relativeCorners;
    }
    
    /**
    * Bounding box corners of the solid's outer surface vertices, in the solid's own coordinates.
    *  
    * @param solid
    * @return 
    */
    public static List<double[]> getSolid3DCorners(Solid solid) {
        Bounds3D_v1 bounds = new Bounds3D_v1();
        List<GLSurface> surfs = new ArrayList<>();

        if(null != solid) {
            solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surface -> surfs.add(surface)));

            for(GLSurface surf : surfs) {
               for(double[] vert : surf.getOuterVerts()) {
                   bounds.processACorner(vert);
               }
            }  
        }
        
        // A null solid or one without geometry gives eight corners built from the infinite start
        // values, not an empty list.
        List<double[]> corners = bounds.getBoxCorners();

        return corners;
    }

    public static List<float[]> getSolid3DCornersF(Solid solid, GLDrawOptions gLDrawOptions, Camera camera) {
        Bounds3D_v1 bounds = new Bounds3D_v1();
        List<GLSurface> surfs = new ArrayList<>();

        if(null != solid)
        {
            solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surface -> surfs.add(surface)));
            for(GLSurface surf : surfs) {
                // Float vertices are widened to double for processACorner, and getBoxCornersF
                // narrows the finished box back to float.
                for(float[] vert : surf.getOuterVertsF()) {
                   bounds.processACorner(new double[] {vert[0], vert[1], vert[2]});
                }
            }           
        }
        
        return bounds.getBoxCornersF();
    }
    
    /**
     * Gets corners relative to thingToRender
     * 
     * @param solid
     * @param thingToRender 
     * @return  
     */
    public static List<float[]> getSolid3DCornersInThing(Solid solid, Thing3D thingToRender) {
        // The corners passed on are the bounding box corners of the solid's outer surface vertices.
        List<float[]> cornersToThing = new ArrayList<>();

        // Solid must be non-null here, because its float coordinate transformer is called for each
        // of the eight returned corners.
        List<float[]> corners = getSolid3DCornersF(solid, null, null);
        for(float[] corner : corners) {
            corner = solid.getCoordinateTransformerF().getLocationRelativeTo(corner, thingToRender, Connectable.CONNECTION_TYPE.AS_IS, true);
            cornersToThing.add(corner);
        }
        
        return cornersToThing;
    }
    
    /**
     * Same transform as the overload above but applied to corners the caller already holds, such
     * as a kept result of getSolid3DCornersF, so the surfaces are not walked again.
     */
    public static List<float[]> getSolid3DCornersInThing(List<float[]> relBounds, Solid solid, Thing3D thingToRender) {
        List<float[]> cornersToThing = new ArrayList<>();

        for(float[] corner : relBounds) {
            corner = solid.getCoordinateTransformerF().getLocationRelativeTo(corner, thingToRender, Connectable.CONNECTION_TYPE.AS_IS, true);
            cornersToThing.add(corner);
        }
        
        return cornersToThing;
    }
    
    /**
     * Chains two steps: box corners moved into thingToRender's coordinates, then each multiplied
     * by the camera's model-view matrix.
     */
    public static List<float[]> getSolid3DCornersFromThingToGL(Solid solid, Thing3D thingToRender, Camera camera) {
        // As above, the transformed corners are the bounding box corners of the solid's outer surface vertices.
        return getSolid3DCornersInGL(getSolid3DCornersInThing(solid, thingToRender), camera);
    }
    
    public static float[] getPointInGL(float[] relBounds, Camera camera) {
        float[][] modelViewMat = camera.getModelViewMatrixF();
        // Extends the point to homogeneous form with w = 1 so the matrix's translation column
        // applies; only the first three entries of relBounds are read.
        return MatrixMath.multiply(modelViewMat, new float[]{relBounds[0], relBounds[1], relBounds[2], 1f});
    }
    
    public static List<float[]> getSolid3DCornersInGL(List<float[]> relBounds, Camera camera) {
        List<float[]> glCorners = new ArrayList<>();

        for(float[] corner : relBounds) {
            glCorners.add(getPointInGL(corner, camera));      }
        
        return glCorners;
    }
    
    public static Bounds3D_v1 getPartBoundsInAssemblyCoords(Part part) {
        return ExtentsVisitor_v1.getPartBoundsInAssemblyCoords(part, true);
    }
    
    public static List<double[]> getPartCornersInAssemblyCoords(Part part) {
        return ExtentsVisitor_v1.getPartCornersInAssemblyCoords(part, true);
    }

    public static Bounds3D_v1 get3DBounds(Thing3D topLevelThing3D, boolean applyViewTransforms, double rotAroundX, double rotAroundY, double rotAroundZ) {
        return ExtentsVisitor_v1.get3DBounds(topLevelThing3D, applyViewTransforms, rotAroundX, rotAroundY, rotAroundZ);
    }
    
    public static Bounds3D_v1 get3DBoundsInAssemblyViewCoords(Thing3D topLevelThing3D) {
        return ExtentsVisitor_v1.get3DBoundsInAssemblyViewCoords(topLevelThing3D);
    }
    
    public static Bounds3D_v1 get3DBounds(Thing topLevelThing) {
        return get3DBounds(topLevelThing, false);
    }

    /**
     * A Thing that is not a Thing3D gets a zero-size box at the origin instead of infinite bounds,
     * so its widths and centres are all 0.
     */
    public static Bounds3D_v1 get3DBounds(Thing topLevelThing, boolean applyViewTransforms) {
        if (topLevelThing instanceof Thing3D) {
            Thing3D topLevelThing3D = (Thing3D) topLevelThing;
            return ExtentsVisitor_v1.get3DBounds(topLevelThing3D, applyViewTransforms);
        }
        return makeEmpty3DBounds();
    }
    
    public static List<double[]> get3DCorners(Thing3D topLevelThing3D) {
        return ExtentsVisitor_v1.get3DCorners(topLevelThing3D);
    }
    
    public static List<double[]> get3DCorners(Thing3D topLevelThing3D, boolean applyViewTransforms) {
        return ExtentsVisitor_v1.get3DCorners(topLevelThing3D, applyViewTransforms);
    }
    
    /**
     * This is the raw data for a thing without any transforms applied.
     * 
     * @param topLevelThing3D
     * @return 
     */
    public static List<double[]> get3DCornersAsIs(Thing3D topLevelThing3D) {
        return ExtentsVisitor_v1.get3DCornersAsIs(topLevelThing3D);
    }

    private static Bounds3D_v1 makeEmpty3DBounds(){
        Bounds3D_v1 bounds = new Bounds3D_v1();
        bounds.xMin = 0;
        bounds.xMax = 0;
        
        bounds.yMin = 0;
        bounds.yMax = 0;
        
        bounds.zMin = 0;
        bounds.zMax = 0;

        return bounds;
    }
    
    //call only after set bounds otherwise stuff will be infinite
    public PolyhedronsSet create3DBox(){
        // The last argument is the commons-math tolerance, 1e-8, used when the box boundary is
        // built.
        return new PolyhedronsSet(xMin, xMax, yMin, yMax, zMin, zMax, 0.00000001);
    }
    
    /**
     * Corner index bits: bit 0 picks yMax, bit 1 picks xMax, bit 2 picks zMax; for example index 6
     * is (xMax, yMin, zMax). Indices 0 to 3 lie on the zMin face and 4 to 7 on the zMax face, and
     * each call builds new arrays.
     */
    public List<double[]> getBoxCorners(){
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

    /**
     * Same order as getBoxCorners with each value cast to float, so coordinates lose precision
     * beyond float range; infinite values stay infinite.
     */
    public List<float[]> getBoxCornersF() {
        List<float[]> boxCorners = new ArrayList<>();
        boxCorners.add(new float[]{(float) xMin, (float) yMin, (float) zMin});
        boxCorners.add(new float[]{(float) xMin, (float) yMax, (float) zMin});
        boxCorners.add(new float[]{(float) xMax, (float) yMin, (float) zMin});
        boxCorners.add(new float[]{(float) xMax, (float) yMax, (float) zMin});
        boxCorners.add(new float[]{(float) xMin, (float) yMin, (float) zMax});
        boxCorners.add(new float[]{(float) xMin, (float) yMax, (float) zMax});
        boxCorners.add(new float[]{(float) xMax, (float) yMin, (float) zMax});
        boxCorners.add(new float[]{(float) xMax, (float) yMax, (float) zMax});
        return boxCorners;
    }
}
