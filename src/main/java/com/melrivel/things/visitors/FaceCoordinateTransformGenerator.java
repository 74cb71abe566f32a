/*
 * Builds a ThickFace's 2D coordinate transform from the parent assembly's coordinate transformer:
 * its origin, x and y directions and axis inversions. Positions are taken relative to the face
 * under a chosen connection type. generateFaceCoordinateTransform runs the steps in a fixed order:
 * origin, local axis, directions, inverts. In normal mode each step writes into the face's
 * existing transform and listeners fire at the end. In calculate-only mode results stay in fields,
 * and calculateFCTForFace copies them into a transform. The static entry points reuse one
 * generator across all faces of a path.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.camera.Camera;

public class FaceCoordinateTransformGenerator {
    private final Connectable.CONNECTION_TYPE connectionType;
    /**
     * When true, no step touches the face's transform, so the face may lack one; when false, the
     * face must already have a transform.
     */
    private final boolean justCalculate;
    /**
     * origin, xDir and yDir stay null until a face with a parent assembly is processed, and
     * otherwise keep the previous face's values.
     */
    private double[] origin;
    private double[] xDir;
    private double[] yDir;
    private boolean invertX;
    private boolean invertY;

    private FaceCoordinateTransformGenerator() {
        this.connectionType = Connectable.CONNECTION_TYPE.AS_IS;
        this.justCalculate = false;
    }

    private FaceCoordinateTransformGenerator(Connectable.CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
        this.justCalculate = false;
    }
    
     private FaceCoordinateTransformGenerator(Connectable.CONNECTION_TYPE connectionType, boolean justCalculate) {
        this.connectionType = connectionType;
        this.justCalculate = justCalculate;
    }

    private void generateFaceCoordinateTransform(ThickFace f)
    {
        try {
            generateOrigin(f);
            ThickFace.LOCAL_AXIS localAxis = ThickFace.LOCAL_AXIS.getLocalAxis(f);
            generateXYDir(f, localAxis);
            generateInverts(f, localAxis);
            // In calculate-only mode the caller populates the transform and fires its listeners.
            if (!justCalculate) {
                f.getFaceTrans().fireFaceCoordinateTransformChangedListeners();
            }
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    private void generateOrigin(ThickFace f) throws ObjectNotFoundException {
        f.getParentAssembly().ifPresent((a) -> {
            origin = a
                    .getCoordinateTransformerD()
                    .getLocationRelativeTo(new double[]{0.0, 0.0, 0.0}, f, connectionType, true);
            if (!justCalculate) {
                // Only x and y of the transformed origin are written; z is dropped.
                f.getFaceTrans().getOrigin().getX().setValStr(origin[0]);
                f.getFaceTrans().getOrigin().getY().setValStr(origin[1]);
            }
        });
    }

    private void generateXYDir(ThickFace f, ThickFace.LOCAL_AXIS localAxis) throws ObjectNotFoundException {
        f.getParentAssembly().ifPresent((a) -> {
            double[] x = a
                    .getCoordinateTransformerD()
                    .getOrientationRelativeTo(new double[]{1.0, 0.0, 0.0}, f, connectionType, true);

            double[] y = a
                    .getCoordinateTransformerD()
                    .getOrientationRelativeTo(new double[]{0.0, 1.0, 0.0}, f, connectionType, true);
            double[] z = a
                    .getCoordinateTransformerD()
                    .getOrientationRelativeTo(new double[]{0.0, 0.0, 1.0}, f, connectionType, true);

            Parser p = f.getParser();
            // Picks which two transformed axes span the face plane and keeps their first two
            // components; under XZ, with x transformed to (0.6, 0, 0.8), xDir becomes (0.6, 0) and
            // normalizes to (1, 0).
            switch (localAxis) {
                case XY:
                    xDir = new double[]{x[0], x[1]};
                    yDir = new double[]{y[0], y[1]};
                    break;
                case YZ:
                    xDir = new double[]{y[0], y[1]};
                    yDir = new double[]{z[0], z[1]};
                    break;
                case XZ:
                    xDir = new double[]{x[0], x[1]};
                    yDir = new double[]{z[0], z[1]};
                    break;
                default:
                    xDir = new double[]{1.0, 0.0};
                    yDir = new double[]{0.0, 1.0};
                    break;
            }
            // Normalizing is required because dropping the third component shortens any axis that
            // has a nonzero third component.
            xDir = VecMath.normalize(xDir);
            yDir = VecMath.normalize(yDir);
            if (!justCalculate) {
                f.getFaceTrans().setxDir(new ValuePoint2D(xDir[0], xDir[1], p));
                f.getFaceTrans().setyDir(new ValuePoint2D(yDir[0], yDir[1], p));
            }
        });
    }

    private void generateInverts(ThickFace f, ThickFace.LOCAL_AXIS localAxis) {
        // Reset first so a face without a parent assembly gets no inversion and a reused generator
        // does not carry the previous face's flags.
        invertX = false;
        invertY = false;
        f.getParentAssembly().ifPresent((a) -> {
            Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.getViewPoint(f, localAxis);
            invertX = viewPoint.isInvertX();
            invertY = viewPoint.isInvertY();
        });
        // Written even when there is no parent assembly, unlike the origin and directions.
        if (!justCalculate) {
            f.getFaceTrans().setInvertX(invertX);
            f.getFaceTrans().setInvertY(invertY);
        }
    }

    public double[] getOrigin() {
        return origin;
    }

    public double[] getxDir() {
        return xDir;
    }

    public double[] getyDir() {
        return yDir;
    }

    public boolean isInvertX() {
        return invertX;
    }

    public boolean isInvertY() {
        return invertY;
    }

    /*
     * use this when we don't want to add a listener
     */
    public static ToViewCoordinateTransform calculateFCTForFace(ThickFace face, Connectable.CONNECTION_TYPE connectionType) {
        // calculate
        FaceCoordinateTransformGenerator generator = new FaceCoordinateTransformGenerator(connectionType, true);
        generator.generateFaceCoordinateTransform(face);
        
        // populate the FCT
        Parser p = face.getParser();
        ToViewCoordinateTransform faceTrans = face.getFaceTrans();
        // A face with no transform gets a new one, which this method only returns and does not
        // attach to the face.
        if (faceTrans == null) {
            faceTrans = new ToViewCoordinateTransform(p);
        }
        faceTrans.setAutogenerated(true);
        double[] origin = generator.origin;
        faceTrans.setOrigin(new ValuePoint2D(origin[0], origin[1], p));
        double[] xDir = generator.xDir;
        faceTrans.setxDir(new ValuePoint2D(xDir[0], xDir[1], p));
        double[] yDir = generator.yDir;
        faceTrans.setyDir(new ValuePoint2D(yDir[0], yDir[1], p));
        
        boolean invertX = generator.invertX;
        faceTrans.setInvertX(invertX);
        boolean invertY = generator.invertY;
        faceTrans.setInvertY(invertY);
        // Listeners fire once, after every value is set.
        faceTrans.fireFaceCoordinateTransformChangedListeners();
        return faceTrans;
    }

    /*
     * if changes are permitted, we will change the underlying variables to reflect the changes
     */
    public static void generateFaceCoordinateTransforms(Thing3D thing3DToCheck) {
        FaceCoordinateTransformGenerator generator = new FaceCoordinateTransformGenerator();
        // One generator serves every face on the path; each call overwrites the fields and writes
        // that face's transform before the next face.
        ThingExplorer.getPathFaces(thing3DToCheck).forEach((face) -> {
            generator.generateFaceCoordinateTransform(face);
        });

    }

    /**
     * Same as the overload above, but with a chosen connection type instead of AS_IS.
     */
    public static void generateFaceCoordinateTransforms(Thing3D thing3DToCheck, Connectable.CONNECTION_TYPE connectionType ) {
        FaceCoordinateTransformGenerator generator = new FaceCoordinateTransformGenerator(connectionType);
        ThingExplorer.getPathFaces(thing3DToCheck).forEach((face) -> {
            generator.generateFaceCoordinateTransform(face);
        });

    }

    public static void generateForFaceOnly(ThickFace f) {
        FaceCoordinateTransformGenerator generator = new FaceCoordinateTransformGenerator();
        generator.generateFaceCoordinateTransform(f);
        // Registers the face's change listener after the write, which calculateFCTForFace does not
        // do.
        f.addFCTChangeListener();
    }
    
}
