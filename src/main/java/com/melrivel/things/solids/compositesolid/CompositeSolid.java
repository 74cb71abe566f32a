/*
 * Groups solids into one composite, each held as a SubSolid that pairs the solid with an ordered
 * list of transforms. The addSolid overloads skip null solids and any solid equal to one already
 * held. addTransform finds its target by reference identity instead. Both minima queries take the
 * per-coordinate smallest value over the children's own minima. Copying deep-copies every SubSolid
 * and gives the copy a fresh random ID.
 */
package com.melrivel.things.solids.compositesolid;

import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

public class CompositeSolid extends Solid
{
    /**
     * Kept in insertion order; no two entries hold solids that are equal by equals(), because
     * every addSolid overload checks this first.
     */
    private final List<SubSolid> subSolids;

    public CompositeSolid(String name, Parser parser)
    {
        this.setName(name);
        this.setParser(parser, true);
        this.subSolids = new ArrayList<>();
        // A random UUID string, so every composite built here gets its own ID.
        this.setID(UUID.randomUUID().toString());
    }

    /**
     * from another CompositeSolid, for copying purposes
     * @param other
     */
    public CompositeSolid(CompositeSolid other)
    {
        super(other);
        this.subSolids = new ArrayList<>();
        for (SubSolid solid : other.subSolids)
        {
            this.subSolids.add(solid.copy());
        }
        // The copy does not share the source's ID; it gets a new random one.
        this.setID(UUID.randomUUID().toString());
    }

    @Override
    public Point3D getViewMinima()
    {
        Point3D viewMin = new Point3D();
        // The children's view minima are reduced to one point. For example, children at {1, 5, 2}
        // and {3, 0, 4} give {1, 0, 2}.
        viewMin.setFromArray(smallestOfEach(this.subSolids.stream().map(subSolid -> subSolid.getSolid().getViewMinima().getArray())));
        return viewMin;
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType)
    {
        return smallestOfEach(this.subSolids.stream().map(subSolid -> subSolid.getSolid().getRealMinima(connectionType)));
    }

    /**
     * The smallest value of each coordinate over the sub-solids' minima; an empty composite gives
     * the origin, {0, 0, 0}.
     */
    private static double[] smallestOfEach(Stream<double[]> minima)
    {
        // Each array is cut or zero-padded to length 3 before the component-wise min, so the
        // lambda can index 0 to 2 safely. Example: {2, 7, 1} and {4, 3, 9} reduce to {2, 3, 1}.
        return minima.map(min -> Arrays.copyOf(min, 3))
                .reduce((a, b) -> new double[]{Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2])})
                .orElse(new double[3]);
    }

    @Override
    public CompositeSolid copy()
    {
        return new CompositeSolid(this);
    }

    @Override
    public String getDescriptiveLabel()
    {
        return "CompositeSolid";
    }

    /**
     * Adds a solid with no initial transforms
     * @param solid
     */
    public void addSolid(Solid solid)
    {
        // An equal solid already present means the call does nothing, and no error is raised.
        if ((null != solid) && !(this.subSolids.stream().anyMatch((subSolid) -> (subSolid.getSolid().equals(solid)))))
        {
            this.subSolids.add(new SubSolid(solid, new ArrayList<>()));
        }
    }

    /**
     * Adds a solid with a list of transforms
     * @param solid
     * @param transforms
     */
    public void addSolid(Solid solid, List<Transform3D> transforms)
    {
        if ((null != solid) && !(this.subSolids.stream().anyMatch((subSolid) -> (subSolid.getSolid().equals(solid)))))
        {
            // The list is handed to SubSolid unchanged and stored as is, so the caller's list
            // becomes the sub-solid's transform list.
            this.subSolids.add(new SubSolid(solid, transforms));
        }
    }

    /**
     * Adds a solid with a single initial transform
     * @param solid
     * @param transform
     */
    public void addSolid(Solid solid, Transform3D transform)
    {
        if ((null != solid) && !(this.subSolids.stream().anyMatch((subSolid) -> (subSolid.getSolid().equals(solid)))))
        {
            SubSolid subSolid = new SubSolid(solid);
            // SubSolid.addTransform drops null, duplicate and identity transforms, so this
            // sub-solid may end up with no transforms.
            subSolid.addTransform(transform);
            this.subSolids.add(subSolid);
        }
    }

    public void clearSolids()
    {
        for (SubSolid subSolid : this.subSolids)
        {
            // Each child is detached through removeFromParent before the list is emptied.
            subSolid.getSolid().removeFromParent();
        }
        this.subSolids.clear();
    }

    public void addTransform(Solid solid, Transform3D transform)
    {
        // Matches with == rather than equals(), unlike the addSolid checks. If the solid is not
        // held, the transform is ignored.
        this.subSolids.stream().filter((subSolid) -> (subSolid.getSolid() == solid))
            .findFirst()
            .ifPresent((subSolidOfSolid) -> subSolidOfSolid.addTransform(transform));
    }

    public void addTransforms(Solid solid, List<? extends Transform3D> transforms)
    {
        for (Transform3D transform : transforms)
        {
            this.addTransform(solid, transform);
        }
    }

    public boolean isEmpty()
    {
        return this.subSolids.isEmpty();
    }

    public Stream<Solid> getSolids()
    {
        // The stream is lazy and reads the live list, so the list should not be changed while the
        // stream is consumed.
        return this.subSolids.stream().map((subSolid) -> subSolid.getSolid());
    }
}
