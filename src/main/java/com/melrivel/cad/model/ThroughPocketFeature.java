/*
 * Models a through pocket as side faces plus inner and outer boundary edge sets. The inherited
 * shape stream and contains check are both extended with these edges. The depth, width, height and
 * corner radius are stored values rather than being computed from geometry. accept passes this
 * object to the visitor's matching overload.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

public class ThroughPocketFeature extends Feature
{
    public HashSet<CadEdge> inBoundary;
    public HashSet<CadEdge> outBoundary;

    public CadWire baseWire;
    public CadWire endWire;

    /**
     * The four dimensions are plain fields read back by the getters; they stay 0.0 unless
     * something assigns them.
     */
    double depth;
    double width;
    double height;
    double cornerRadius;


    @Override
    public Stream<CadShape> streamShapes()
    {
        // Both boundary sets are optional, as in contains; a missing set contributes no shapes.
        return Stream.concat(
                Stream.concat(
                        super.streamShapes(),
                        null != inBoundary ? inBoundary.stream() : Stream.<CadEdge>empty()),
                null != outBoundary ? outBoundary.stream() : Stream.<CadEdge>empty());
    }

    @Override
    public Stream<CadFace> streamJustThisFaces()
    {
        // Starts empty rather than from super.streamJustThisFaces(), so only sideFaces are listed
        // as this feature's faces.
        Stream<CadFace> streamShapes = Stream.empty();
        if(null != sideFaces) {
            streamShapes = Stream.concat(streamShapes, sideFaces.stream());
        }
        return streamShapes.filter(Objects::nonNull);
    }

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces()
    {
        return sideFaces.stream();
    }

    @Override
    public boolean contains(CadShape shape)
    {
        if(super.contains(shape)) {
            return true;
        }

        // Only a CadEdge is looked up in the boundary sets, and a null set counts as not
        // containing it. For example, an edge found only in outBoundary gives true.
        return shape instanceof CadEdge && (null != inBoundary && inBoundary.contains(shape) ||
                    null != outBoundary && outBoundary.contains(shape));
    }

    @Override
    public void accept(Visitator visitor)
    {
        visitor.visit(this);
    }

    /**
     * Returns the stored depth field unchanged, with no geometry lookup.
     */
    @Override
    public double getPocketDepth()
    {
        return depth;
    }

    @Override
    public double getPocketWidth()
    {
        return width;
    }

    @Override
    public double getPocketHeight()
    {
        return height;
    }

    @Override
    public double getPocketCornerRadius()
    {
        return cornerRadius;
    }
}
