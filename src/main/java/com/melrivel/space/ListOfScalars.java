/*
 * Keeps a list of doubles in insertion order, dropping any value that ScalarMath.equalAsPrimitives
 * matches to one already stored; both add methods go through that check. getScalars returns the
 * backing list itself, so adding through it skips the check.
 */
package com.melrivel.space;

import java.util.ArrayList;
import java.util.List;

public class ListOfScalars {
    private final List<Double> scalars = new ArrayList<>();

    public List<Double> getScalars() {
        return scalars;
    }

    
    public ListOfScalars() {
    }

    public void addScalar(double scalar) {
        if (!hasScalar(scalar)) {
            scalars.add(scalar);
        }
    }

    public void addScalars(List<Double> scalarsToAdd) {
        scalarsToAdd.stream().forEach(scalarToAdd -> addScalar(scalarToAdd));
    }

    public boolean hasScalar(double scalarToCheck) {
        return scalars.stream().anyMatch(scalar -> ScalarMath.equalAsPrimitives(scalar, scalarToCheck));
    }
}
