/*
 * Models a flat-sided circular cutout: a circle of radius `radius` centred on the local origin,
 * with its left side cut off by a vertical chord of length `edgeLength`. getUpperRightCorner turns
 * the two Values into the chord's distance from the centre and its half-height. getCorners,
 * getPolygons, getThetas and getGeneralPath build the chord ends, a sampled polygon and a
 * line-plus-arc path from that pair. Static importers build instances from older XML layouts, and
 * upgradeV5 converts the result to DPort_v6.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DPort_v5 extends PathObject_v5 implements HasRadius
{
    private Value radius;
    /**
     * Full chord length. It must not exceed twice the radius, or getUpperRightCorner takes the
     * square root of a negative number and every derived coordinate becomes NaN.
     */
    private Value edgeLength;

    /**
     * @return the radius
     */
    public Value getRadius()
    {
        return radius;
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc)
    {
        return this.radius.getVal();
    }

    @Override
    public void setRadiusD(double val)
    {
        // Rewrites the existing radius Value in place instead of replacing it, so radius must
        // already be non-null.
        this.radius.setValStr(val);
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(Value radius)
    {
        this.radius = radius;
        // Storing a new Value also makes its parser this object's parser.
        setParser(radius.getParser());
    }

    public void setRadius(double radius)
    {
        // Does nothing until a parser is set, because the new Value needs one; the String overload
        // below follows the same rule.
        if(this.getParser() != null)
            this.radius = new Value(radius, this.getParser());
    }

    /**
     * @throws com.melrivel.exceptions.BadFormulaException
     */
    public void setRadius(String radius) throws BadFormulaException
    {
        if(this.getParser() != null)
            this.radius = new Value(radius, this.getParser());
    }

    /**
     * @return the edgeLength
     */
    public Value getEdgeLength()
    {
        return edgeLength;
    }

    /**
     * @param edgeLength the edgeLength to set
     */
    public void setEdgeLength(Value edgeLength)
    {
        this.edgeLength = edgeLength;
        setParser(edgeLength.getParser());
    }

    public void setEdgeLength(String edgeLength) throws BadFormulaException
    {
        // Changes the existing Value's text rather than replacing it; a formula that does not
        // parse throws BadFormulaException.
        this.edgeLength.setValStr(edgeLength);
    }

    /**
     * True only when the inherited checks pass, the other object is a DPort_v5, all four Values
     * are present, and both radius and edge length duplicate pairwise; any null Value gives false.
     */
    @Override
    public boolean duplicates(PathObject_v5 po)
    {
        if(!super.duplicates(po))
            return false;
        
        if(po instanceof DPort_v5)
        {
            DPort_v5 dp = (DPort_v5)po;
            if((radius == null) || (dp.radius == null) || (edgeLength == null) || (dp.edgeLength == null)) return false;
            return (radius.duplicates(dp.radius) && edgeLength.duplicates(dp.edgeLength));
        }
        return false;
    }


    /**
     * Parsing either string can throw BadFormulaException; the given parser becomes the object's
     * parser.
     */
    public DPort_v5(String RadStr, String edgeLengthStr, Parser parser) throws BadFormulaException
    {
        this.radius = new Value(RadStr, parser);
        this.edgeLength = new Value(edgeLengthStr, parser);
        this.setParser(parser);
    }

    public DPort_v5(Value radius, Value edgeLength)
    {
        this.radius = radius;
        this.edgeLength = edgeLength;
        this.setParser(radius.getParser());
    }

    public DPort_v5(double Rad, double edgeLength, Parser parser)
    {
        this.radius = new Value(Rad, parser);
        this.edgeLength = new Value(edgeLength, parser);
        this.setParser(parser);
    }

    public DPort_v5(DPort_v5 oldPort)
    {
        this.radius = new Value(oldPort.radius);
        this.edgeLength = new Value(oldPort.edgeLength);
        this.copyGenericParts(oldPort);
    }

    @Override
    public PathObject_v6 upgradeV5()
    {
        return new DPort_v6(this);
    }

    /**
     * Reads the radius and edgeLength attributes, then runs the fill and thickness readers for
     * that file version; importV4 and importV5 repeat these steps with their own readers.
     */
    public static DPort_v5 importV3(Element doc, Parser parser) throws BadFormulaException
    {
        DPort_v5 c = new DPort_v5(doc.getAttribute("radius"), doc.getAttribute("edgeLength"), parser);
        c.importFilledV3(doc, parser);
        c.importThicknessV3(doc, parser);
        return c;
    }

    public static DPort_v5 importV4(Element doc, Parser parser) throws BadFormulaException
    {
        DPort_v5 c = new DPort_v5(doc.getAttribute("radius"), doc.getAttribute("edgeLength"), parser);
        c.importFilledV4(doc, parser);
        c.importThicknessV4(doc, parser);
        return c;
    }

    public static DPort_v5 importV5(Element doc, Parser parser) throws BadFormulaException
    {
        DPort_v5 c = new DPort_v5(doc.getAttribute("radius"), doc.getAttribute("edgeLength"), parser);
        c.importFilledV5(doc, parser);
        c.importThicknessV5(doc, parser);
        return c;
    }


    
    /**
     * It will return null if the Thing2D has no DPort to import.
     */
    public static Thing2D_v5 importVer3PD(Element e, Parser p, boolean []partFlips)
    {
        // Stays null unless fromTemplate is exactly "False", and the method returns null when any
        // of the origin, radius, length or rotation children is missing; if a child name repeats,
        // the last one wins. Otherwise the port is wrapped in a new Thing2D_v5 named DPort of type
        // CUTOUT, whose attachment carries the origin and rotation.
        Thing2D_v5 t = null;
        if(e.getAttribute("fromTemplate").equals("False"))
        {
            t = new Thing2D_v5();
            t.setName("DPort");
            t.setType(Thing2D_v5.PATH_TYPE.CUTOUT);

            
            NodeList nodes = e.getChildNodes();
            Element originEl = null, radEl = null, lengthEl = null, rotationEl = null;
            for(int i=0; i<nodes.getLength(); i++)
            {
                Node n = nodes.item(i);
                if(n.getNodeName().equals("origin"))
                    originEl = (Element)n;
                else if(n.getNodeName().equals("radius"))
                    radEl = (Element)n;
                else if(n.getNodeName().equals("length"))
                    lengthEl = (Element)n;
                else if(n.getNodeName().equals("rotation"))
                    rotationEl = (Element)n;
            }

            if((radEl == null) || (originEl == null) || (lengthEl == null) || (rotationEl == null))
                return null;

            // Lengths arrive in centimetres and are stored in inches; non-numeric text throws a
            // NumberFormatException, which is not caught here.
            double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl))); // cm
            double length = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(lengthEl))); // cm

            DPort_v5 c = new DPort_v5(radius, length, p);

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))); //cm
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))); //cm
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl))); // deg not rad

            t.setPath(c);
            Attachment2D_v5 a = new Attachment2D_v5(originX, originY, rotation, p);
            t.setAttach2D(a);
        }
        return t;
    }

    /**
     * Vertex order: lower chord end, upper chord end, then circle samples walking clockwise from
     * the left, over the top and round to the bottom.
     */
    @Override
    public List<Polygon>getPolygons()
    {
        List<Polygon> polys = new ArrayList<Polygon>();
        List<double[]> verts = new ArrayList<double[]>();
        double r = radius.getVal();
        double [][]tmp = { {-r}, {0.0}, {0.0} };
        int npts = Circle_v5.PointsInCircle(r);
        double dAng = 2.0*Math.PI/npts;
        double []urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        // Angle from the leftmost point (-r, 0) to a chord end. Samples closer than this to (-r,
        // 0), on either side, fall in the cut-off region and are skipped.
        double minAng = java.lang.Math.asin(halfL/r);
        double maxAng = 2.0*Math.PI-minAng;

        double [] vert = {-x, -halfL, 0.0};
        verts.add(vert);
        vert = new double[] {-x, halfL, 0.0};
        verts.add(vert);

        // R maps (x, y) to (x cos + y sin, -x sin + y cos), which is a clockwise turn by dAng, so
        // the walk from (-r, 0) goes upward first.
        Matrix R = new Matrix( new double[][] {
                {java.lang.Math.cos(dAng), java.lang.Math.sin(dAng), 0},
                {-java.lang.Math.sin(dAng), java.lang.Math.cos(dAng), 0},
                {0, 0, 1}
            } );
        // Example: r = 1, edgeLength = 1 and 8 points give dAng = 45°, minAng = 30° and maxAng =
        // 330°. i = 0 is skipped and i = 1 to 7 are kept, so the polygon has 9 vertices in all.
        for(int i=0; i<npts; i++)
        {
            if((i*dAng>minAng) && (i*dAng<maxAng))
            {
                vert = new double[]{ tmp[0][0], tmp[1][0], tmp[2][0] };
                verts.add(vert);
            }
            if(i*dAng>=maxAng)
                break;
            tmp = (R.times(new Matrix(tmp))).getArray();
        }
        polys.add(new Polygon(verts));
        
        return polys;
    }

    @Override
    public List<double[]> getCorners()
    {
        List<double[]> corners = new ArrayList<double[]>();
        double r = this.radius.getVal();

        double []urc = this.getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];

        double[] vert = {-x, -halfL, 0.0};
        corners.add(vert);
        vert = new double[] {-x, halfL, 0.0};
        corners.add(vert);
        return corners;
    }

    /**
     * Box of the whole circle, listed counterclockwise from (-r, -r); it ignores the chord, so on
     * the left it reaches -r while the shape stops at -x.
     */
    @Override
    public List<double[]> getBounds()
    {
        double r = radius.getVal();
        List<double[]> b = new ArrayList<double[]>();
        b.add(new double[] {-r, -r});
        b.add(new double[] {r, -r});
        b.add(new double[] {r, r});
        b.add(new double[] {-r, r});
        return b;
    }

    @Override
    public boolean isClosed()
    {
        return true;
    }

    /**
     * A null or non-positive radius counts as empty; the edge length is not checked.
     */
    @Override
    public boolean isEmpty()
    {
        return ((radius == null) || (radius.getVal() <= 0));
    }

    /**
     * Returns {x, halfL}, where x = sqrt(r² - halfL²) is the centre-to-chord distance; r = 1 and
     * edgeLength = 1 give {0.866, 0.5}. The chord itself lies at -x.
     */
    public double [] getUpperRightCorner()
    {
        double r = radius.getVal();
        double halfL = edgeLength.getVal()/2.0;
        double x = java.lang.Math.sqrt((r*r)-(halfL*halfL));
        return new double[]{x, halfL};

    }

    /**
     * Gives the Arc2D start angle and extent in degrees: the start is 180 + asin(halfL/r), and the
     * extent is 360 minus twice that angle. r = 1 and edgeLength = 1 give 210 and 300.
     */
    public double [] getThetas()
    {
        double [] urc = getUpperRightCorner();
        double th0 = 180.0+Conversions.rad2deg(java.lang.Math.asin(urc[1]/radius.getVal()));
        double th = 360.0-Conversions.rad2deg(2.0*java.lang.Math.asin(urc[1]/radius.getVal()));
        return new double [] {th0, th};
    }
    
    @Override
    public GeneralPath getGeneralPath()
    {
        GeneralPath g = new GeneralPath();
        double r = radius.getVal();

        double []urc = this.getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];

        double []thetas = getThetas();
        double th0 = thetas[0];
        double th = thetas[1];


        g.moveTo((float)-x, (float)-halfL);
        g.lineTo((float)-x, (float)halfL);
        Arc2D.Double arc = new Arc2D.Double();
        // In Arc2D's y-down angle convention, the arc starts at the upper chord end (-x, halfL),
        // where lineTo stopped, and ends at (-x, -halfL), so the appended connection adds no stray
        // segment.
        arc.setArcByCenter(0.0,0.0,r,th0,th,Arc2D.OPEN);
        g.append(arc, true);
        return g;

    }

    /**
     * Applies reflectX and reflectY as the flags ask; toFace makes the same calls.
     */
    public void fromFace(boolean invertX, boolean invertY) 
    {
        if(invertX) reflectX();
        if(invertY) reflectY();
    }

    public void toFace(boolean invertX, boolean invertY) 
    {
        if(invertX) reflectX();
        if(invertY) reflectY();
    }

    public void reflectX(){}
    public void reflectY(){}
    public void reflectFormulaX(){}
    public void reflectFormulaY(){}

    public PathObject_v5 copy()
    {
        return new DPort_v5(this);
    }
}
