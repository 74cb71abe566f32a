package com.melrivel.iges.objects.internal;

import Jama.Matrix;

import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Translation3D;
import com.melrivel.utils.Constants;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * IGES transformation matrix.
 */
public class IgesTransform extends IgesEntity {

    // Rotation matrix 3x3
    private final PaddedVariable R11;
    private final PaddedVariable R12;
    private final PaddedVariable R13;
    private final PaddedVariable T1; // matrix elelemnt at (0,3).
    private final PaddedVariable R21;
    private final PaddedVariable R22;
    private final PaddedVariable R23;
    private final PaddedVariable T2; // matrix elelemnt at (1,3).
    private final PaddedVariable R31;
    private final PaddedVariable R32;
    private final PaddedVariable R33;
    private final PaddedVariable T3; // matrix elelemnt at (2,3).

    /**
     * Initializes this transfrom instance, does not set as a transform for any instace entities.
     */
    public IgesTransform() {
        // Entity type 124. Defaults to the identity with zero translation, which gives form 0
        // below.
        super(new PaddedVariable("124"));// Transformation matrix
        // Identity Matrix
        // Rotation matrix 3x3
        R11 = new PaddedVariable("1");
        R12 = new PaddedVariable("0");
        R13 = new PaddedVariable("0");
        T1 = new PaddedVariable("0"); // matrix elelemnt at (0,3).
        R21 = new PaddedVariable("0");
        R22 = new PaddedVariable("1");
        R23 = new PaddedVariable("0");
        T2 = new PaddedVariable("0"); // matrix elelemnt at (1,3).
        R31 = new PaddedVariable("0");
        R32 = new PaddedVariable("0");
        R33 = new PaddedVariable("1");
        T3 = new PaddedVariable("0"); // matrix elelemnt at (2,3).

        // Must run after all matrix fields are set, because it reads them back.
        initFormNumber();
        initStatusNumber();
    }

    /**
     * Initializes this transfrom instance, does not set as a transform for any instace entities.
     *
     * @param rotation    Rotation 3x3 matrix taken the object to be transformed by the IGES instance.
     * @param translation Translation (X,Y,Z) from origin.
     */
    public IgesTransform(Matrix rotation, Translation3D translation) {
        // Rotation fills the 3x3 block and the translation fills the fourth column.
        super(new PaddedVariable("124"));// Transformation matrix

        // Rotation matrix 3x3
        R11 = new PaddedVariable(rotation.get(0, 0));
        R12 = new PaddedVariable(rotation.get(0, 1));
        R13 = new PaddedVariable(rotation.get(0, 2));
        T1 = new PaddedVariable(translation.getX());
        R21 = new PaddedVariable(rotation.get(1, 0));
        R22 = new PaddedVariable(rotation.get(1, 1));
        R23 = new PaddedVariable(rotation.get(1, 2));
        T2 = new PaddedVariable(translation.getY());
        R31 = new PaddedVariable(rotation.get(2, 0));
        R32 = new PaddedVariable(rotation.get(2, 1));
        R33 = new PaddedVariable(rotation.get(2, 2));
        T3 = new PaddedVariable(translation.getZ());

        initFormNumber();
        initStatusNumber();
    }

    /**
     * The matrix is taken from the object to be transformed.
     *
     * @param transformation 3x4 matrix: R11 R12 R13 T1 R21 R22 R23 T2 R31 R32 R33 T3
     */
    public IgesTransform(Matrix transformation) {
        // Needs at least 3 rows and 4 columns; a smaller matrix throws while reading the elements.
        super(new PaddedVariable("124"));// Transformation matrix
        // Rotation matrix 3x3
        R11 = new PaddedVariable(transformation.get(0, 0));
        R12 = new PaddedVariable(transformation.get(0, 1));
        R13 = new PaddedVariable(transformation.get(0, 2));
        T1 = new PaddedVariable(transformation.get(0, 3));
        R21 = new PaddedVariable(transformation.get(1, 0));
        R22 = new PaddedVariable(transformation.get(1, 1));
        R23 = new PaddedVariable(transformation.get(1, 2));
        T2 = new PaddedVariable(transformation.get(1, 3));
        R31 = new PaddedVariable(transformation.get(2, 0));
        R32 = new PaddedVariable(transformation.get(2, 1));
        R33 = new PaddedVariable(transformation.get(2, 2));
        T3 = new PaddedVariable(transformation.get(2, 3));

        initFormNumber();
        initStatusNumber();
    }

    /**
     * The matrix is taken from the object to be transformed.
     *
     * @param transformation 3X4 matrix: R11 R12 R13 T1 R21 R22 R23 T2 R31 R32 R33 T3
     */
    public IgesTransform(double[][] transformation) {
        // Needs at least 3 rows of 4 columns; shorter arrays throw ArrayIndexOutOfBoundsException.
        super(new PaddedVariable("124"));// Transformation matrix
        // Rotation matrix 3x3
        R11 = new PaddedVariable(transformation[0][0]);
        R12 = new PaddedVariable(transformation[0][1]);
        R13 = new PaddedVariable(transformation[0][2]);
        T1 = new PaddedVariable(transformation[0][3]);
        R21 = new PaddedVariable(transformation[1][0]);
        R22 = new PaddedVariable(transformation[1][1]);
        R23 = new PaddedVariable(transformation[1][2]);
        T2 = new PaddedVariable(transformation[1][3]);
        R31 = new PaddedVariable(transformation[2][0]);
        R32 = new PaddedVariable(transformation[2][1]);
        R33 = new PaddedVariable(transformation[2][2]);
        T3 = new PaddedVariable(transformation[2][3]);

        initFormNumber();
        initStatusNumber();
    }

    private void initStatusNumber() {
        // Entity use flag: geometry
        getDirectoryEntry().getStatus().setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
    }

    private void initFormNumber() {
        // getAsDouble throws if a value cannot be read as a number.
        double R11V = R11.getValDouble().getAsDouble();
        double R12V = R12.getValDouble().getAsDouble();
        double R13V = R13.getValDouble().getAsDouble();
        double R21V = R21.getValDouble().getAsDouble();
        double R22V = R22.getValDouble().getAsDouble();
        double R23V = R23.getValDouble().getAsDouble();
        double R31V = R31.getValDouble().getAsDouble();
        double R32V = R32.getValDouble().getAsDouble();
        double R33V = R33.getValDouble().getAsDouble();

        Matrix M = new Matrix(new double[][]{{R11V, R12V, R13V},
                {R21V, R22V, R23V},
                {R31V, R32V, R33V}});

        // Only the rotation block sets the form: a positive determinant gives 0, and zero or
        // negative gives 1. For example, a mirror diag(1,1,-1) has det -1, so it gets form 1.
        directoryEntry.setForm(M.det() > 0 ? 0 : 1); // positive determinate is form 0.
    }

    /**
     * Gets r 11.
     *
     * @return the r 11
     */
    public PaddedVariable getR11() {
        return R11;
    }

    /**
     * Gets r 12.
     *
     * @return the r 12
     */
    public PaddedVariable getR12() {
        return R12;
    }

    /**
     * Gets r 13.
     *
     * @return the r 13
     */
    public PaddedVariable getR13() {
        return R13;
    }

    /**
     * Gets t 1.
     *
     * @return the t 1
     */
    public PaddedVariable getT1() {
        return T1;
    }

    /**
     * Gets r 21.
     *
     * @return the r 21
     */
    public PaddedVariable getR21() {
        return R21;
    }

    /**
     * Gets r 22.
     *
     * @return the r 22
     */
    public PaddedVariable getR22() {
        return R22;
    }

    /**
     * Gets r 23.
     *
     * @return the r 23
     */
    public PaddedVariable getR23() {
        return R23;
    }

    /**
     * Gets t 2.
     *
     * @return the t 2
     */
    public PaddedVariable getT2() {
        return T2;
    }

    /**
     * Gets r 31.
     *
     * @return the r 31
     */
    public PaddedVariable getR31() {
        return R31;
    }

    /**
     * Gets r 32.
     *
     * @return the r 32
     */
    public PaddedVariable getR32() {
        return R32;
    }

    /**
     * Gets r 33.
     *
     * @return the r 33
     */
    public PaddedVariable getR33() {
        return R33;
    }

    /**
     * Gets t 3.
     *
     * @return the t 3
     */
    public PaddedVariable getT3() {
        return T3;
    }

    @Override
    public void validateParameterData() {
        // The twelve values are written row by row, each rotation row followed by its translation
        // term, e.g. R11 R12 R13 T1.
        getParameterData().clearEntityParamVars(); // needed in case entity modified (no leftover values).
        // Rotation matrix 3x3
        getParameterData().addEntityParamVar(R11);
        getParameterData().addEntityParamVar(R12);
        getParameterData().addEntityParamVar(R13);
        getParameterData().addEntityParamVar(T1);
        getParameterData().addEntityParamVar(R21);
        getParameterData().addEntityParamVar(R22);
        getParameterData().addEntityParamVar(R23);
        getParameterData().addEntityParamVar(T2);
        getParameterData().addEntityParamVar(R31);
        getParameterData().addEntityParamVar(R32);
        getParameterData().addEntityParamVar(R33);
        getParameterData().addEntityParamVar(T3);
    }

    /**
     * Is identity boolean. (The transformation does not change the coordinate system, object remains unmoved.)
     *
     * @return the boolean
     */
    public boolean isIdentity() {
        // Each of the twelve values is compared with the identity within Constants.eps, so a tiny
        // leftover translation still counts as identity.
        return ScalarMath.equal(Double.valueOf(R11.getValDouble().getAsDouble()), Double.valueOf(1.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R12.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R13.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(T1.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&


                ScalarMath.equal(Double.valueOf(R21.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R22.getValDouble().getAsDouble()), Double.valueOf(1.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R23.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(T2.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&


                ScalarMath.equal(Double.valueOf(R31.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R32.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(R33.getValDouble().getAsDouble()), Double.valueOf(1.0), Constants.eps) &&
                ScalarMath.equal(Double.valueOf(T3.getValDouble().getAsDouble()), Double.valueOf(0.0), Constants.eps);
    }

    @Override
    public void writeParameterData(BufferedWriter iges) throws IOException {
        super.writeParameterData(iges);
    }

}
