/*
 * Pairs one solid with its ordered transform list. Copying clones the solid and builds a new list
 * that holds the same transform objects.
 */
package com.melrivel.things.solids.compositesolid;

import com.melrivel.space.Transform3D;
import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.List;

public class SubSolid
{
    private final Solid solid;
    private final List<Transform3D> transforms;

    public SubSolid(Solid solid)
    {
        this.solid = solid;
        this.transforms = new ArrayList<>();
    }

    public SubSolid(Solid solid, List<Transform3D> transforms)
    {
        this.solid = solid;
        // The list is stored as given, so later changes through either reference affect both.
        this.transforms = transforms;
    }

    public SubSolid(SubSolid other)
    {
        this.solid = (Solid) other.solid.copy();
        this.transforms = new ArrayList<>(other.transforms);
    }

    public SubSolid copy()
    {
        return new SubSolid(this);
    }

    public Solid getSolid()
    {
        return this.solid;
    }

    public List<Transform3D> getTransforms()
    {
        return this.transforms;
    }

    public void addTransform(Transform3D transform)
    {
        // Null transforms, transforms already in the list (by equals) and identity transforms are
        // skipped.
        if ((null != transform) && !this.transforms.contains(transform) && !transform.isIdentity())
        {
            this.transforms.add(transform);
        }
    }
}
