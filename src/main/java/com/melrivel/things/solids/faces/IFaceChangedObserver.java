/*
 * A callback that is given the ThickFace that changed.
 */
package com.melrivel.things.solids.faces;

public interface IFaceChangedObserver {
        public void onChanged(ThickFace thickFace);
}
