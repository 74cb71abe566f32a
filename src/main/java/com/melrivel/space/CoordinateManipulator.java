package com.melrivel.space;

/**
 * Interface for classes that define a change of coordinates.
 * Methods for transforming vectors to new coordinates
 * and reversing that transformation. A method to get a property of the transformation,
 * whether or not the transform changes the orientation of another object,
 * lets that object know when it might need to take compensation steps to make
 * up for a change in orientation.
 * 
 */
public interface CoordinateManipulator {
    /**
     * The arrays are coordinate vectors; applyInverseToVector should undo applyToVector.
     */
    public double[] applyToVector(double[] vectorMatrix);
    public float[] applyToVector(float[] vectorMatrix);
    public double[] applyInverseToVector(double[] vectorMatrix);
    public float[] applyInverseToVector(float[] vectorMatrix);
    /**
     * True when the transform flips handedness, so dependent objects can compensate.
     */
    public boolean affectsOrientation();
}
