/*
 * Declares what a reconciliation exposes: one main thing, the modified things compared against it,
 * and part lists drawn from both.
 */
package com.melrivel.things.reconciliation.model;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

import java.util.Collection;
import java.util.List;

public interface IsReconciliationModel 
{
    Thing3D getMainThing();
    Collection<Thing3D> getModifiedThings();
    List<Part> getAddedParts();
    List<Part> getMainParts();
    List<Part> getPartsFromModifiedThings();
}
