/*
 * Builds 4x4 Jama projection matrices from the bounds of a view volume: perspectiveMatrix for a
 * frustum given by its near-plane rectangle and far distance, and orthographicMatrix for a box.
 * Each starts from the identity and overwrites only the entries it needs.
 */
package com.melrivel.space;

import Jama.Matrix;

/**
 * Used to define the type of projection we are using - Orthographic or Perspective.
 */
public class Projection {

    public static Matrix perspectiveMatrix(double left, double right,
                                           double bottom, double top,
                                           double near, double far){
        Matrix matrix = Matrix.identity(4, 4);

        matrix.set(0, 0, (2 * near)/(right-left));
        matrix.set(0, 2, (right+left)/(right-left));

        matrix.set(1, 1, (2 * near)/(top-bottom));
        matrix.set(1, 2, (top+bottom)/(top-bottom));

        matrix.set(2, 2, -(far+near)/(far-near));
        matrix.set(2, 3, -( (2*far*near)/(far-near) ));

        // Setting row 3 to (0, 0, -1, 0) makes the output w equal to -z, so the later divide by w
        // gives perspective; for example, left=-1, right=1, near=1 puts 1 at (0,0) and 0 at (0,2).
        matrix.set(3, 2, -1);
        matrix.set(3, 3, 0);

        return matrix;
    }

    public static Matrix orthographicMatrix(double left, double right,
                                            double bottom, double top,
                                            double near, double far){
        Matrix matrix = Matrix.identity(4, 4);

        matrix.set(0, 0, 2/(right-left));
        matrix.set(0, 3, -(right+left)/(right-left));

        matrix.set(1, 1, 2/(top-bottom));
        matrix.set(1, 3, -(top+bottom)/(top-bottom));

        matrix.set(2, 2, 2/(far-near));
        matrix.set(2, 3, -(far+near)/(far-near));

        return matrix;
    }
}
