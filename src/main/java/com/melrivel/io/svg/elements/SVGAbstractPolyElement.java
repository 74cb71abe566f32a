/*
 * Serves as the base for SVG elements defined by an ordered list of vertices. processProperties
 * parses a points attribute into vertices in inches, and equals compares vertex lists within a
 * tolerance. makeThing2D turns the list into a chain of line segments starting at the first
 * vertex. Subclasses decide through needsClosed whether a closing line is added.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.svg.elements.lists.ListOfSVGVertices;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.Element;

public abstract class SVGAbstractPolyElement extends SVGElement
{
    /**
     * Holds positions in inches when filled by processProperties. getVertices returns this list
     * itself, so changes made through it show up here.
     */
    private final List<SVGVertex> vertices;

    public List<SVGVertex> getVertices()
    {
        return vertices;
    }

    /**
     * Null vertices are dropped without notice.
     */
    public void addVertex(SVGVertex vertex)
    {
        if(vertex != null)
        {
            this.vertices.add(vertex);
        }
    }

    public void addVertices(List<SVGVertex> vertices)
    {
        for(SVGVertex vertex : vertices)
        {
            addVertex(vertex);
        }
    }

    /**
     * this does not generate a valid SVGPolyLine. Start with at least one point.
     */
    public SVGAbstractPolyElement()
    {
        this.vertices = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller and this element share it.
     */
    public SVGAbstractPolyElement(List<SVGVertex> vertices)
    {
        this.vertices = vertices;
    }

    /**
     * deep copy
     */
    public SVGAbstractPolyElement(SVGAbstractPolyElement other)
    {
        super(other);
        vertices = new ArrayList<>();
        for(SVGVertex vertex : other.vertices)
        {
            vertices.add(vertex.copy());
        }
    }

    @Override
    public void processProperties(Element element)
    {
        super.processProperties(element);

        // Commas and whitespace both separate numbers. An odd count, including the single empty
        // token a blank attribute splits into, leaves the vertices unchanged. New vertices are
        // appended after any already present. A non-numeric value throws NumberFormatException
        // before any vertex is added.
        if(element.hasAttribute("points"))
        {
            String pointsStr = element.getAttribute("points");
            pointsStr = pointsStr.replaceAll(",", " ");
            String[] points = pointsStr.trim().split("\\s+");
            if (points.length % 2 == 0)
            {
                List<Double> pointList = new ArrayList<>();
                for (String p : points)
                {
                    pointList.add(Conversions.ptsToInches(Double.parseDouble(p)));
                }
                while (!pointList.isEmpty())
                {
                    Double x = pointList.remove(0);
                    Double y = pointList.remove(0);
                    vertices.add((new SVGVertex(x, y)));
                }
            }
        }
    }

    @Override
    public boolean equals(SVGElement svgElement, double tolerance)
    {
        // The instanceof test runs before the cast, so another element type yields false rather
        // than a ClassCastException.
        return super.equals(svgElement, tolerance)
                && svgElement instanceof SVGAbstractPolyElement
                && equalPolyElements((SVGAbstractPolyElement) svgElement, tolerance);
    }

    private boolean equalPolyElements(SVGAbstractPolyElement other, double tolerance)
    {
        return equalVertices(other.vertices, tolerance);
    }

    private boolean equalVertices(List<SVGVertex> other, double tolerance)
    {
        ListOfSVGVertices list1 = new ListOfSVGVertices(vertices);
        ListOfSVGVertices list2 = new ListOfSVGVertices(other);

        return list1.equals(list2, tolerance);
    }

    public abstract boolean needsClosed();

    @Override
    public Thing2D makeThing2D(Parser p, Optional<IStatusCollector> stptr)
    {
        // For example, vertices (0,0), (2,0), (2,1) give an attachment at (0,0) and segments (2,0)
        // then (0,1), each the offset from the previous vertex. With no vertices the path sits at
        // the origin with no segments.
        CompositePath cp = new CompositePath();
        cp.setParser(p, false);
        cp.setType(PathType.GRAPHIC);

        if (vertices.isEmpty())
        {
            cp.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, p));
        }
        else
        {
            // Reads the vertex list without changing it, so every call builds the same path.
            SVGVertex first = vertices.get(0);
            cp.setAttach2D(new Attachment2D(first.getX(), first.getY(), 0.0, p));

            SVGVertex prev = first;
            for (int i = 1; i < vertices.size(); i++)
            {
                SVGVertex next = vertices.get(i);
                double[] end = VecMath.subtract(next.getVertex(), prev.getVertex());
                cp.addSegment(new LineSegment(end[0], end[1], p));
                prev = next;
            }
        }
        // Closing is the subclass's choice, and orientCCW is applied last, to the finished path
        // including any closing line.
        if(needsClosed())
        {
            cp.closeWithLine();
        }
        cp.orientCCW();
        return cp;
    }
}
