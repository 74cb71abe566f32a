/*
 * Static helpers that evaluate lists of Transform3D objects: applying them to a vertex,
 * multiplying their 4x4 matrices, building a Java2D AffineTransform, or splitting a product into
 * translation, scale and rotation parts. The matrix and AffineTransform builders multiply left to
 * right starting from identity, so an empty list yields identity. Further helpers fetch the
 * inverse transforms that lead through a footprint's attachment point and push a 2D attachment
 * through a list.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Transform3DHelpers {

    /**
     * apply the transforms in order of the array (not the array backwards)
     *
     * @param vert
     * @param transform
     * @return the vector after the transforms are applied
     */
    public static double[] applyEachToVert(double[] vert, List<Transform3D> transform) {
        // Each transform receives the output of the one before it, so the first element of the
        // list acts first.
        for (Transform3D tran : transform) {
            vert = tran.applyToVector(vert);
        }
        return vert;
    }

    /**
     * takes a list of transforms and attempts to re-factor them into a list
     * of 3 transforms: translation, scale, rotation
     *
     * @param transforms
     * @return
     */
    public static List<Transform3D> tryToCollapse(List<Transform3D> transforms) {
        List<Transform3D> collpasedTransforms = new ArrayList<>();
        // All pieces are read from the combined 4x4 matrix: the last column gives the translation,
        // MatrixMath supplies the per-axis scales, and the upper-left 3x3 block is passed to
        // calcAxisRotation.
        double[][] combinedMatrix = getMatrixTransform(transforms);
        Translation3D translation = new Translation3D(combinedMatrix[0][3], combinedMatrix[1][3], combinedMatrix[2][3]);
        collpasedTransforms.add(translation);
        Scale3D scale = new Scale3D(MatrixMath.calcScaleX(combinedMatrix), MatrixMath.calcScaleY(combinedMatrix), MatrixMath.calcScaleZ(combinedMatrix));
        collpasedTransforms.add(scale);
        double[][] combindedMatrix3x3 = new double[][]{//this is the rotation
            {combinedMatrix[0][0], combinedMatrix[0][1], combinedMatrix[0][2]},
            {combinedMatrix[1][0], combinedMatrix[1][1], combinedMatrix[1][2]},
            {combinedMatrix[2][0], combinedMatrix[2][1], combinedMatrix[2][2]}
        };
        double[] rotationData = MatrixMath.calcAxisRotation(combindedMatrix3x3);
        // calcAxisRotation returns the axis followed by the angle, so the last element is the
        // angle and the elements before it form the axis.
        Rotation3D rotation = new Rotation3D(rotationData[rotationData.length - 1], Arrays.copyOf(rotationData, rotationData.length - 1));
        collpasedTransforms.add(rotation);
        // The result always has three entries, in the order translation, scale, rotation.
        return collpasedTransforms;
    }

    /**
     * gets the full matrix transform (does not take care of order, just multiplies them all together)
     *
     * @param transforms
     * @return
     */
    public static double[][] getMatrixTransform(List<Transform3D> transforms) {
        // Gives T0·T1·…·Tn. With the column-vector layout of Transform3D, the last matrix in the
        // list acts on a point first, which is the opposite order to applyEachToVert.
        return transforms.stream()
                .map(Transform3D::getMatrixArray)
                .reduce(MatrixMath.identity(4, 4), (m1, m2) -> MatrixMath.multiply(m1, m2));
    }

    public static double[][] getMatrixTransform(Transform3D... transforms) {
        double[][] M = MatrixMath.identity(4, 4);
        for (Transform3D tran : transforms) {
            M = MatrixMath.multiply(M, tran.getMatrixArray());
        }
        return M;
    }

    public static AffineTransform getTransform(List<Transform3D> transforms) {
        AffineTransform trans = new AffineTransform();
        // concatenate post-multiplies, matching the matrix order of getMatrixTransform; transforms
        // that have no AffineTransform are skipped rather than causing a failure.
        transforms.stream()
                .map(transform -> transform.getAffineTransform())
                .filter(oat -> oat.isPresent())
                .map(oat -> oat.get())
                .forEachOrdered(at -> trans.concatenate(at));
        return trans;
    }

    public static Matrix getRotationMatrixTransform(List<Transform3D> transforms) {
        Matrix fullRotationTrans = Matrix.identity(4, 4);
        // Only Rotation3D entries are multiplied, in list order, and everything else is ignored,
        // so rotations separated by other transforms are treated as if they were adjacent. A list
        // with no rotations gives identity.
        List<Transform3D> rotations = transforms.stream()
                .filter(tran -> tran instanceof Rotation3D)
                .collect(Collectors.toList());
        for (Transform3D tran : rotations) {
            fullRotationTrans = fullRotationTrans.times(tran.getMatrix());
        }
        return fullRotationTrans;
    }

    public static Matrix getTranslationMatrixTransform(List<Transform3D> transforms) {
        Matrix fullTranslation = Matrix.identity(4, 4);
        // Same pattern as the rotation variant, keeping only Translation3D entries.
        List<Transform3D> translations = transforms.stream()
                .filter(tran -> tran instanceof Translation3D)
                .collect(Collectors.toList());
        for (Transform3D tran : translations) {
            fullTranslation = fullTranslation.times(tran.getMatrix());
        }
        return fullTranslation;
    }

    public static Matrix getScaleMatrixTransform(List<Transform3D> transforms) {
        Matrix fullScale = Matrix.identity(4, 4);
        List<Transform3D> scales = transforms.stream()
                .filter(tran -> tran instanceof Scale3D)
                .collect(Collectors.toList());
        for (Transform3D tran : scales) {
            fullScale = fullScale.times(tran.getMatrix());
        }
        return fullScale;
    }

    public static List<Transform3D> getTransformsThroughFootprint(Footprint footprint) {
        List<Transform3D> transforms = new ArrayList<>();
        Optional<InFacePt> ofp = footprint.findAttachmentPoint();
        // Without an attachment point the result is empty. Otherwise nulls and identities are
        // filtered out of the inverse transforms into the footprint's assembly, and the remaining
        // transforms keep their order.
        if (ofp.isPresent()) {
            ofp.get().getInverseTransformsIn(footprint.getAssembly(), Connectable.CONNECTION_TYPE.AS_IS).stream()
                    .filter(transform -> (null != transform) && (!transform.isIdentity()))
                    .forEachOrdered(transform -> transforms.add(transform));
        }
        return transforms;
    }

    public static void pushAttachment2DThroughTransforms(Attachment2D a, List<Transform3D> transforms) {
        // Applied in list order; each transform mutates the same attachment in place.
        for (Transform3D transform : transforms) {
            transform.pushAttachment2DThrough(a);
        }
    }
}
