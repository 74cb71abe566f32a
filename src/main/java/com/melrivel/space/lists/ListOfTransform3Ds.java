/*
 * Holds a list of Transform3D objects and compares two such lists without regard to order,
 * matching elements through Transform3D.equivalent within a tolerance. The no-argument equals uses
 * a tolerance of 1e-09. The static getInverseList builds the inverse sequence of a transform list.
 */
package com.melrivel.space.lists;

import com.melrivel.space.Transform3D;

import java.util.ArrayList;
import java.util.List;

public class ListOfTransform3Ds
{

    private List<Transform3D> transforms;

    public List<Transform3D> getTransforms()
    {
        return transforms;
    }

    public void setTransforms(List<Transform3D> transforms)
    {
        this.transforms = transforms;
    }

    public ListOfTransform3Ds(List<Transform3D> transforms)
    {
        this.transforms = transforms;
    }

    @Override
    public boolean equals(Object obj)
    {
        return equals(obj, 1e-09);
    }

    /**
     * Two lists are equal only when both are non-null, have the same size, and each element of
     * either side has an equivalent element on the other side. For example, [A, B] equals [B, A].
     * Because only mutual containment is checked, [A, A, B] also equals [A, B, B].
     */
    public boolean equals(Object obj, double tolerance)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ListOfTransform3Ds other = (ListOfTransform3Ds) obj;
        return transforms != null
            && other.transforms != null
            && transforms.size() == other.transforms.size()
            && contains(other, tolerance)
            && other.contains(this, tolerance);
    }

    /**
     * Returns true when every transform in other has an equivalent here. An empty other yields
     * true, but a non-empty other against an empty list yields false.
     */
    private boolean contains(ListOfTransform3Ds other, double tolerance)
    {
        if (other == null || other.transforms == null)
        {
            return false;
        }
        for (Transform3D transform : other.transforms)
        {
            if (containsTransform(transform, tolerance) == false)
            {
                return false;
            }
        }
        return true;
    }

    private boolean containsTransform(Transform3D other, double tolerance)
    {
        if (transforms == null || transforms.isEmpty())
        {
            return false;
        }
        for (Transform3D transform : transforms)
        {
            if (transform.equivalent(other, tolerance))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        hash = 41 * hash + (this.transforms != null ? this.transforms.hashCode() : 0);
        return hash;
    }

    /**
     * Walks the list from last to first, so [T1, T2, T3] gives [inv T3, inv T2, inv T1]. A
     * transform whose getInverseTransform is empty is skipped, so the result can be shorter than
     * the input.
     */
    public static List<Transform3D> getInverseList(List<Transform3D> transform3Ds)
    {
        List<Transform3D> inverseList = new ArrayList<>();
        int idx = transform3Ds.size();
        while (--idx >= 0)
        {
            transform3Ds.get(idx)
                .getInverseTransform()
                .ifPresent(inverse -> inverseList.add(inverse));
        }
        return inverseList;
    }
}
