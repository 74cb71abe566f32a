/*
 * Describes the same flat-sided circular cutout as DPort_v5: a circle of radius `radius` about the
 * local origin, with its left side removed by a vertical chord of length `edgeLength`. The port is
 * itself a Thing2D_v6, so its name, CUTOUT type and attachment are set on it directly.
 * getUpperRightCorner turns the two Values into the chord offset and half-height, from which the
 * corners, sampled polygon, line-plus-arc path and snap points are derived. Instances come from
 * XML via importPD or importVer3PD, or from a DPort_v5, and upgradeFromV6 converts to DPort.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DPort_v6 extends PathObject_v6 implements HasRadius
{
    private Value radius;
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
        this.radius.setValStr(val);
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(Value radius)
    {
        this.radius = radius;
        setParser(radius.getParser(), true);
    }

    public void setRadius(double radius)
    {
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
        setParser(edgeLength.getParser(), true);
    }

    public void setEdgeLength(String edgeLength) throws BadFormulaException
    {
        this.edgeLength.setValStr(edgeLength);
    }

    /**
     * Equal only when the inherited checks pass, the other object is a DPort_v6, all four Values
     * exist, and radius and edge length each duplicate; a null Value on either side gives false.
     */
    @Override
    public boolean duplicates(Thing2D_v6 t)
    {
        if(!super.duplicates(t))
            return false;

        if(!(t instanceof DPort_v6))
            return false;

        DPort_v6 dp = (DPort_v6)t;
        if((radius == null) || (dp.radius == null) || (edgeLength == null) || (dp.edgeLength == null)) return false;
        return (radius.duplicates(dp.radius) && edgeLength.duplicates(dp.edgeLength));
    }


    /**
     * Every constructor except the one taking a DPort_v5 sets the name to DPort before filling in
     * the Values.
     */
    public DPort_v6(String RadStr, String edgeLengthStr, Parser parser) throws BadFormulaException
    {
        setName("DPort");
        this.radius = new Value(RadStr, parser);
        this.edgeLength = new Value(edgeLengthStr, parser);
        this.setParser(parser,true);
    }

    public DPort_v6(Value radius, Value edgeLength)
    {
        setName("DPort");
        this.radius = radius;
        this.edgeLength = edgeLength;
        this.setParser(radius.getParser(),true);
    }

    public DPort_v6(double Rad, double edgeLength, Parser parser)
    {
        setName("DPort");
        this.radius = new Value(Rad, parser);
        this.edgeLength = new Value(edgeLength, parser);
        this.setParser(parser,true);
    }

    /**
     * Runs the superclass copy and copyGenericParts, and builds new Values with Value's copy
     * constructor.
     */
    public DPort_v6(DPort_v6 oldPort)
    {
        super(oldPort);
        setName("DPort");
        this.radius = new Value(oldPort.radius);
        this.edgeLength = new Value(oldPort.edgeLength);
        this.copyGenericParts(oldPort);
    }

        /**
         * Upgrades from version 5: the superclass takes inherited state from the old object, then
         * both Values are rebuilt from the old port's getters.
         */
        public DPort_v6(DPort_v5 oldPort)
    {
        super(oldPort);
        radius = new Value(oldPort.getRadius());
        edgeLength = new Value(oldPort.getEdgeLength());
    }

    /**
     * Builds the port from the radius and edgeLength attributes and has PathObject_v6.importHelper
     * read the shared parts. On a bad formula it logs two entries and returns null instead of
     * throwing.
     */
    public static DPort_v6 importPD(Element element, Parser parser)
    {
        try {
            DPort_v6 dPort=new DPort_v6(element.getAttribute("radius"), element.getAttribute("edgeLength"), parser);
            PathObject_v6.importHelper(dPort, element, parser);
            return dPort;
        } catch (BadFormulaException ex ) {
            // Each new Object(){} is an anonymous class declared inside this method, so its
            // enclosing class and enclosing method supply the source class name and importPD for
            // the log entry.
            Logger.getInstance().addEntry("silly", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "could not import DPort");
            Logger.getInstance().addEntry("silly", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), ex.getMessage());
        }
        return null;
    }

    @Override
    public DPort upgradeFromV6()
    {
        return new DPort(this);
    }

    
    /**
     * It will return null if the Thing2D has no DPort to import.
     */
    public static Thing2D_v6 importVer3PD(Element e, Parser p, boolean []partFlips)
    {
        // Remains null unless fromTemplate is exactly "False"; the method also returns null when
        // any required child is missing, and a repeated child name keeps its last occurrence.
        DPort_v6 c = null;
        if(e.getAttribute("fromTemplate").equals("False"))
        {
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

            // Lengths and origin come in centimetres and are converted to inches; non-numeric text
            // throws an uncaught NumberFormatException.
            double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl))); // cm
            double length = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(lengthEl))); // cm

            c = new DPort_v6(radius, length, p);
            c.setName("DPort");
            c.setType(Thing2D_v6.PATH_TYPE.CUTOUT);

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))); //cm
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))); //cm
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl))); // deg not rad

            Attachment2D_v6 a = new Attachment2D_v6(originX, originY, rotation, p);
            c.setAttach2D(a);
        }
        return c;
    }

    /**
     * Lists the lower chord end and the upper chord end, then circle samples taken clockwise from
     * (-r, 0), over the top, to the bottom. Samples within minAng of (-r, 0) are skipped, because
     * the chord removes them.
     */
    @Override
    public List<Polygon>getPolygons()
    {
        List<Polygon> polys = new ArrayList<Polygon>();
        List<double[]> verts = new ArrayList<double[]>();
        double r = radius.getVal();
        double [][]tmp = { {-r}, {0.0}, {0.0} };
        int npts = Circle_v6.PointsInCircle(r);
        double dAng = 2.0*Math.PI/npts;
        double []urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        double minAng = java.lang.Math.asin(halfL/r);
        double maxAng = 2.0*Math.PI-minAng;

        double [] vert = {-x, -halfL, 0.0};
        verts.add(vert);
        vert = new double[] {-x, halfL, 0.0};
        verts.add(vert);

        // R turns a column vector clockwise by dAng: (x, y) becomes (x cos + y sin, -x sin + y
        // cos).
        Matrix R = new Matrix( new double[][] {
                {java.lang.Math.cos(dAng), java.lang.Math.sin(dAng), 0},
                {-java.lang.Math.sin(dAng), java.lang.Math.cos(dAng), 0},
                {0, 0, 1}
            } );
        // Example: r = 2, edgeLength = 2 and 10 points give dAng = 36°, minAng = 30° and maxAng =
        // 330°. i = 0 is skipped and i = 1 to 9 (36° to 324°) are kept, so the polygon has 11
        // vertices.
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
     * Square around the full circle; the chord is ignored, so the box reaches -r on the left even
     * though the shape stops at -x.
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
     * Empty means a null or non-positive radius; the edge length plays no part.
     */
    @Override
    public boolean isEmpty()
    {
        return ((radius == null) || (radius.getVal() <= 0));
    }

    /**
     * Returns {x, halfL} with x = sqrt(r² - halfL²); r = 2 and edgeLength = 2 give {1.732, 1}. An
     * edgeLength above 2r makes x NaN.
     */
    public double [] getUpperRightCorner()
    {
        double r = radius.getVal();
        double halfL = edgeLength.getVal()/2.0;
        double x = java.lang.Math.sqrt((r*r)-(halfL*halfL));
        return new double[]{x, halfL};

    }

    /**
     * Start angle and extent for Arc2D, in degrees. With halfL/r = 0.5, asin gives 30°, so the
     * start is 210 and the extent 300, leaving out the 60° the chord spans.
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
        // In Arc2D's y-down convention, the arc starts at (-x, halfL), where lineTo ended, and
        // ends at (-x, -halfL), so the outline finishes where moveTo began.
        arc.setArcByCenter(0.0,0.0,r,th0,th,Arc2D.OPEN);
        g.append(arc, true);
        return g;

    }
 
    @Override
    public GeneralPath getGeneralPathForDialog() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * After the inherited points, adds snap points through fromLocalCoords. These are the chord
     * ends, the chord midpoint, the right, top and bottom extremes of the circle, the two
     * right-hand 45° points, and the left-hand 45° points when the arc still reaches them.
     */
    public void AddImportantPointsToList(List<double[]> pts)
    {
        super.AddImportantPointsToList(pts);

        for(double []v : getCorners())
            pts.add(fromLocalCoords(v));

        double r = radius.getVal();


        double []urc = this.getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];

        // Uses x while it still holds the chord offset; x is overwritten below with r·cos 45°.
        pts.add(fromLocalCoords(new double[] {-x, 0.0}));
        pts.add(fromLocalCoords(new double[] {radius.getVal(), 0.0}));
        pts.add(fromLocalCoords(new double[] {0.0, radius.getVal()}));
        pts.add(fromLocalCoords(new double[] {0.0, -radius.getVal()}));

        x= java.lang.Math.cos(java.lang.Math.PI/4.0)*r;
        pts.add(fromLocalCoords(new double[]{x, x}));
        pts.add(fromLocalCoords(new double[]{x, -x}));

        // gamma is the half-angle the chord subtends at the centre. Below 45°, the chord ends lie
        // nearer (-r, 0) than the left diagonals, so (-x, ±x) sit on the arc. With r = 2, an
        // edgeLength of 2 gives 30° and adds them, while 3 gives about 48.6° and does not.
        double gamma = Conversions.rad2deg(java.lang.Math.asin(halfL/r));
        if(gamma < 45.0)
        {
            pts.add(fromLocalCoords(new double[]{-x, x}));
            pts.add(fromLocalCoords(new double[]{-x, -x}));

        }

    }

    /**
     * Mirroring across the local y axis turns a heading θ into 180 - θ. Because the shape is
     * symmetric about its own x axis, rewriting the rotation alone reflects it about the
     * attachment origin; for example, 30 becomes 150. reflectFormulaX performs the same steps.
     */
    public void reflectX()
    {
        if (this.getAttach2D() != null)
        {
            double r = this.getAttach2D().getRotCCW().getVal();
            r = Conversions.mod360(180 - r);
            this.getAttach2D().getRotCCW().setValStr(r);
        }
    }
    public void reflectY(){}

    public void reflectFormulaX()
    {
        if (this.getAttach2D() != null)
        {
            double r = this.getAttach2D().getRotCCW().getVal();
            r = Conversions.mod360(180 - r);
            this.getAttach2D().getRotCCW().setValStr(r);
        }
    }
    public void reflectFormulaY(){}

    public PathObject_v6 copy()
    {
        return new DPort_v6(this);
    }
    
    /**
     * After the inherited copy, takes new copies of the other port's edge length and radius, or
     * nulls where the other port has none. An argument that is not a DPort_v6 leaves both fields
     * unchanged.
     */
    @Override
    public void copyNonThingAttributes(Thing_v6 t)
    {
        super.copyNonThingAttributes(t);

        if(t instanceof DPort_v6)
        {
            DPort_v6 dp = (DPort_v6)t;
            if(dp.edgeLength != null)
                this.edgeLength = new Value(dp.edgeLength);
            else
                this.edgeLength = null;

            if(dp.radius != null)
                this.radius = new Value(dp.radius);
            else
                this.radius = null;
        }
    }
}
