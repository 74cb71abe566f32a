/*
 * Collects a main thing, any number of modified things and an AWI flag, then passes them to a
 * ReconciliationModel.
 */
package com.melrivel.things.reconciliation.model;

import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

public class ReconcilliationModelBuilder
{

    private Thing3D mainThing;
    private final List<Thing3D> modifiedThings;
    private boolean includeAWI = false;

    public ReconcilliationModelBuilder()
    {
        this.modifiedThings = new ArrayList<>();
    }

    public ReconcilliationModelBuilder withModifiedThing(Thing3D modifiedThing)
    {
        // Null arguments are ignored, so the list never receives null from this method.
        if (modifiedThing != null)
        {
            this.modifiedThings.add(modifiedThing);
        }
        return this;
    }

    public ReconcilliationModelBuilder withMainThing(Thing3D mainThing)
    {
        this.mainThing = mainThing;
        return this;
    }

    public ReconcilliationModelBuilder includeAWI()
    {
        this.includeAWI = true;
        return this;
    }

    public ReconciliationModel build()
    {
        // The builder's own list is passed in, not a copy, so modified things added after build
        // also appear in models already built. mainThing stays null if withMainThing was never
        // called.
        return new ReconciliationModel(this.mainThing, this.modifiedThings, includeAWI);
    }

}
