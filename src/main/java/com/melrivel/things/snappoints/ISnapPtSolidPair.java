/*
 * Exposes a group of 2D snap points and whether the group holds none.
 */
package com.melrivel.things.snappoints;

import java.util.List;

public interface ISnapPtSolidPair {
    public List<SnapPoint2D> getSnapPts();
    public boolean isEmpty();
}
