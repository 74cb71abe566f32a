/*
 * Holds a polygonal face as an ordered list of formula-backed 3D points, builds it from XML face
 * elements of several file versions, and answers geometric queries from the points whose isExist
 * flag is set. importVAny picks the importer for the element's version. Each importer chooses a
 * parser, reads the Vertices child into the point list, and then hands the rest of the element to
 * the matching Face_v6 helper. The edge queries treat the existing points as a closed loop: edge i
 * runs from point i to point i+1, and the last edge runs back to point 0. upgradeFromV6 turns the
 * legacy face into the current PolyFace.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.PolyFace;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolyFace_v6 extends Face_v6 implements ParserChangedListener {
    
    /**
     * May hold points whose isExist flag is false; every geometric method filters them out, so
     * edge numbers count existing points only.
     */
    private List<ValuePoint3D> verts;
    static private int ver = 5;
    
    /**
     * Returns the existing points, each converted from root coordinates into the face's own
     * coordinate space when a face transform is set, and unchanged when it is not. These are the
     * coordinates AddImportantPointsToList works in.
     */
    public List<double[]> getVertsInFace() {
        List<double[]> vs = new ArrayList<double[]>();
        for (ValuePoint3D p : verts) {
            if (p.isExist()) {
                if (getFaceTrans() != null) {
                    vs.add(getFaceTrans().convertCoordinateFromRootToView(p.getDPoint())); //transform coordinate into face space
                } else {
                    vs.add(p.getDPoint());
                }
            }
        }
        return vs;
    }
    
    /**
     * Returns the existing points in root coordinates, in list order; a null list gives an empty
     * result. The edge, corner and path methods all build on this list.
     */
    public List<double[]> getVerts() {
        List<double[]> vs = new ArrayList<double[]>();
        if (verts != null) {
            for (ValuePoint3D p : verts) {
                if (p.isExist()) {
                    vs.add(p.getDPoint());
                }
            }
        }
        return vs;
    }

    /**
     * Returns the stored list itself, including points that do not exist, so changes made through
     * it change this face.
     */
    public List<ValuePoint3D> getVertsPure() {
        return verts;
    }

    /**
     * Keeps the given list as this face's point list without copying it.
     */
    public void setVerts(List<ValuePoint3D> verts) {
        this.verts = verts;
    }
    
    /**
     * Used by every importer; the empty list is replaced once a Vertices element is read.
     */
    public PolyFace_v6() {
        this.setName("New Polygonal Face");
        verts = new ArrayList<ValuePoint3D>();
    }

    /**
     * The given list becomes this face's point list directly, so the caller and the face share it.
     */
    public PolyFace_v6(String name, Parser parser, ArrayList<ValuePoint3D> verts) {
        super(parser);
        this.verts = verts;
        setName(name);
    }

    /**
     * Each point is duplicated with the ValuePoint3D copy constructor, so the copy does not share
     * point objects with the source. Connections are handled separately in copy().
     */
    protected PolyFace_v6(PolyFace_v6 f) {
        super(f);
        verts = new ArrayList<ValuePoint3D>();
        for (ValuePoint3D p : f.verts) {
            verts.add(new ValuePoint3D(p));
        }
    }

    @Override
    public PolyFace upgradeFromV6() {
        return new PolyFace(this);
    }

    /**
     * Unlike the later importers, this loop has no break, so if several Vertices children exist
     * the last one wins. Any exception from the version-2 helper reaches the caller.
     */
    public static PolyFace_v6 importV2(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        // An imported parser is used only if it defines parameters; otherwise the face uses the
        // caller's parser. The vertex formulas are then parsed against whichever one f ends up
        // with.
        Parser p = Parser.importV2(doc, parser);
        if (p.getParameterSet().size() > 0)
            f.setParser(p, true);
        else
            f.setParser(parser, true);

        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV2((Element) n, f.getParser());
            }
        }

        Face_v6.importHelperV2(parent, f, doc, f.getParser(), metal);
        return f;
    }

    /**
     * Only the first Vertices child is read. A BadFormulaException from the helper is logged and
     * the partly filled face is still returned.
     */
    public static PolyFace_v6 importV3(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        Parser p = Parser.importV3(doc, parser);
        if (p.getParameterSet().size() > 0)
            f.setParser(p, true);
        else
            f.setParser(parser, true);
       
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV3((Element) n, f.getParser());
                break;
            }
        }

        try {
            Face_v6.importHelperV3(parent, f, doc, f.getParser(), metal);
        } catch (BadFormulaException ex) {
            // The anonymous subclass exists only to get the enclosing method's name for the log
            // entry.
            Logger.getInstance().addEntry("minor", "PolyFace", new Object() {
            }.getClass().getEnclosingMethod().getName(), "some parts of import failed for face " + f.getName());
        }
        return f;
    }

    public static PolyFace_v6 importV4(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        Parser p = Parser.importV4(doc, parser);
        if (p.getParameterSet().size() > 0) { //if we imported a parser...
            f.setParser(p, true); //we want to keep that parser but listen to it's parent
        } else { //otherwise, we want to use the parents parser and listen to that
            f.setParser(parser, true);
        }
        for (int i = 0; i < nodes.getLength();  ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV4((Element) n, f.getParser());
                break;
            }
        }

        try {
            Face_v6.importHelperV4(parent, f, doc, f.getParser(), metal);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "PolyFace", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Failed on some parts of import for face " + f.getName());
        }
        return f;
    }
    
    /**
     * Vertices are read with the version-4 point importer; only the parser import and the Face_v6
     * helper are version-5 specific.
     */
    public static PolyFace_v6 importV5(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        Parser p = Parser.importV5(doc, parser);
        if (p.getParameterSet().size() > 0) { //if we imported a parser...
            f.setParser(p, true); //we want to keep that parser but listen to it's parent
        } else { //otherwise, we want to use the parents parser and listen to that
            f.setParser(parser, true);
        }
        for (int i = 0; i < nodes.getLength();  ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV4((Element) n, f.getParser());
                break;
            }
        }
        Face_v6.importHelperV5(parent, f, doc, f.getParser(), metal);
        return f;
    }
    
    /**
     * Uses the version-5 parser import and the version-4 point import, so only the Face_v6 helper
     * call is version-6 specific.
     */
    public static PolyFace_v6 importV6(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PolyFace_v6 f = new PolyFace_v6();
        Parser p = Parser.importV5(doc, parser);
        if (p.getParameterSet().size() > 0) { //if we imported a parser...
            f.setParser(p, true); //we want to keep that parser but listen to it's parent
        } else { //otherwise, we want to use the parents parser and listen to that
            f.setParser(parser, true);
        }
        for (int i = 0; i < nodes.getLength();  ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPointsV4((Element) n, f.getParser());
                break;
            }
        }
        Face_v6.importHelperV6(parent, f, doc, f.getParser(), metal);
        return f;
    }

    /**
     * A version of 0 means the element does not state its own version, so the parent's version is
     * used. For example, an unversioned face inside a version-4 parent goes to importV4. Any
     * version outside 2 to 6 is logged and yields null, so callers must handle a null result.
     */
    public static PolyFace_v6 importVAny(Thing3D_v6 parent, Element element, Parser parser, MetalInfo metal, int parentVer) {
        int version = Thing3D_v6.getFileVersion(element);
        PolyFace_v6 pf = null;
        if (version == 0) version = parentVer;
        if (version == 2) {
            pf = importV2(parent, element, parser, metal);
        } else if (version == 3) {
            pf = importV3(parent, element, parser, metal);
        } else if (version == 4) {
            pf = importV4(parent, element, parser, metal);
        } else if (version == 5) {
            pf = importV5(parent, element, parser, metal);
        } else if (version == 6) {
            pf = importV6(parent, element, parser, metal);
        } else {
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(),"missing version import");
        }
        return pf;
    }

    /**
     * Collects one point per Vertex child, in document order. A point whose formula fails is
     * logged and skipped, so the list can be shorter than the number of Vertex children, and later
     * edge numbers shift down.
     */
    private static ArrayList<ValuePoint3D> importPointsV1(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    points.add(ValuePoint3D.importV1((Element) n, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV1", "Failed to import a point3D");
                }
            }
        }
        return points;
    }
    /**
     * Same pattern as importPointsV1, using the version-2 point reader.
     */
    private static ArrayList<ValuePoint3D> importPointsV2(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    points.add(ValuePoint3D.importV2((Element) n, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV2", "Failed to import a point3D");
                }
            }
        }
        return points;
    }
    /**
     * Same pattern, using the version-3 point reader.
     */
    private static ArrayList<ValuePoint3D> importPointsV3(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    points.add(ValuePoint3D.importV3((Element) n, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV3", "Failed to import a point3D");
                }
            }
        }
        return points;
    }
    /**
     * Same pattern, using the version-4 point reader; importV5 and importV6 also use it.
     */
    private static ArrayList<ValuePoint3D> importPointsV4(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); ++i) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertex")) {
                try {
                    points.add(ValuePoint3D.importV4((Element) n, parser));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV4", "Failed to import a point3D");
                }
            }
        }
        return points;
    }

    /**
     * Edge numbers wrap by repeated subtraction of the vertex count. For example, with 4 vertices,
     * edge 9 becomes 5 and then 1, which is the edge from vertex 1 to vertex 2. A negative edge
     * number is not wrapped, and the list lookup throws.
     */
    public Double getEdgeLength(Integer edgeNum) {
        List<double[]> vs = getVerts();
        // With no existing vertices this loop is skipped and the lookup below throws.
        while (!vs.isEmpty() && edgeNum >= vs.size()) {
            edgeNum -= vs.size();
        }
        double[] v0 = vs.get(edgeNum);
        double[] v1 = null;
        // The last vertex's edge closes the loop back to vertex 0.
        if (edgeNum == (vs.size() - 1)) {
            v1 = vs.get(0);
        } else {
            v1 = vs.get(edgeNum + 1);
        }
        v1 = VecMath.subtract(v1, v0);
        return VecMath.magnitude(v1);
    }

    /**
     * Uses the same wrapping as getEdgeLength. The sign comes from the z component of cross(edge,
     * axis): the angle stays positive when z is 0 or below and is negated when z is above 0. For
     * example, edge (0,1,0) against axis (-1,0,0) gives a cross z of 0*0 - 1*(-1) = 1, so the
     * angle is negated.
     */
    public double getEdgeAngle(Integer edgeNum, double[] axis) {
        List<double[]> vs = getVerts();
        while (!vs.isEmpty() && edgeNum >= vs.size()) {
            edgeNum -= vs.size();
        }
        double[] v0 = vs.get(edgeNum);
        double[] v1 = null;
        if (edgeNum == (vs.size() - 1)) {
            v1 = vs.get(0);
        } else {
            v1 = vs.get(edgeNum + 1);
        }
        v1 = VecMath.subtract(v1, v0);
        if (VecMath.cross(v1, axis)[2] <= 0) {
            return VecMath.angleDegrees(v1, axis);
        }
        return -1 * VecMath.angleDegrees(v1, axis);
    }

    /**
     * Only existing Seam_v6 connections count; other connection types are ignored. When this face
     * is the seam's parent, the edge is attached if it matches the seam's parent side number. When
     * this face is on the other side, only edge 0 is reported as attached.
     */
    @Override
    public boolean isEdgeAttached(Integer edgeNum) {
        for (Connectable_v6 c : getConnections()) {
            if (c.isExist() && c instanceof Seam_v6) {
                Seam_v6 s = (Seam_v6) c;
                if (s.isParent(this)) {
                    if (s.getParentSide().getInt() == edgeNum) {
                        return true;
                    }
                } else {
                    if (edgeNum == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * After the base class points, appends pairs of 2D points (z dropped) in face coordinates for
     * each vertex: first the midpoint of the edge that ends at that vertex, then the vertex
     * itself. Starting from the last vertex makes the first midpoint belong to the closing edge.
     * For the square (0,0),(2,0),(2,2),(0,2), the first pair is (0,1) and (0,0). At least one
     * existing vertex is required, or get(-1) throws.
     */
    @Override
    public void AddImportantPointsToList( List<double[]> pts){
        super.AddImportantPointsToList(pts);
        //add edge midpoints
        List<double[]> verts = getVertsInFace();
        double[] lastPt = verts.get(verts.size()-1);
        lastPt = new double[]{lastPt[0],lastPt[1]};
        for(double[] pt3d : getVertsInFace()){
            double[] nextPt = {pt3d[0], pt3d[1]};
            pts.add(VecMath.scale(VecMath.add(lastPt, nextPt), 0.5));
            //add vertexpoints
            pts.add(nextPt);
            lastPt = nextPt;
        }
    }

    @Override
    public List<double[]> getCorners() {
        return getVerts();
    }

    /**
     * Each corner's z is overwritten with the metal thickness while x and y are kept. For example,
     * (1,2,0) with thickness 3 becomes (1,2,3).
     */
    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        List<double[]> corners = new ArrayList<double[]>();
        for (double[] v : getVerts()) {
            v[2] = metal.getThickness();
            corners.add(v);
        }
        return corners;
    }
    
    /**
     * Gives a rotation about the z axis by the signed edge angle. The angle is measured against -x
     * for an outgoing connection and +x for an incoming one; the connection type is not used.
     */
    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing, Connectable_v6.CONNECTION_TYPE type) {
        double spin = 0;
        double[] axis;
        if (Outgoing) {
            axis = new double[]{-1, 0, 0};
        } else {
            axis = new double[]{1, 0, 0};
        }
        spin = getEdgeAngle(edgeNum, axis);

        return (new Rotation(new double[]{0, 0, 1}, spin));

    }
    
    /**
     * Returns the point whereAt units along the edge from its start vertex. The direction is
     * normalized, so whereAt is a distance, not a fraction: on the edge (0,0,0) to (4,0,0),
     * whereAt 1.5 gives (1.5,0,0). An edge number past the end is logged and reset to 0 rather
     * than wrapped. With no vertices the error is logged and get(0) then throws.
     */
    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable_v6.CONNECTION_TYPE type) {
        List<double[]> vs = getVerts();
        if (vs.size() == 0) {
            Logger.getInstance().addEntry("error", getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().toString(),"no vertices in this polyface!");
        } else if (edgeNum >= vs.size()) {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(),getName()+": asking for edge #"+edgeNum.toString()+" of face "+getName()+" when there are only "+vs.size()+" points.");
            edgeNum = 0;
        }
        double[] dir = null;
        double[] loc = vs.get(edgeNum);
        if (edgeNum == (vs.size() - 1)) {
            dir = vs.get(0);
        } else {
            dir = vs.get(edgeNum + 1);
        }
        dir = VecMath.normalize(VecMath.subtract(dir, loc));
        dir = VecMath.scale(dir, whereAt);
        return VecMath.add(loc, dir);
    }
    
    /**
     * Builds the 2D outline from x and y in root coordinates, closed by a final line back to the
     * first vertex. A face without vertices is logged and gets an empty path.
     */
    @Override
    public GeneralPath getGeneralPath() {
        List<double[]> vs = getVerts();
        GeneralPath gp = new GeneralPath();
        if (vs.isEmpty()) {
            Logger.getInstance().addEntry("minor", "PolyFace", "getGeneralPath", "PolyFace " + getName() + " has no vertices!");

        } else {
            gp.moveTo(vs.get(0)[0], vs.get(0)[1]);
            for ( int idx = 1; idx < vs.size(); idx++ ) {
                gp.lineTo(vs.get(idx)[0], vs.get(idx)[1]);
            }
            gp.lineTo(vs.get(0)[0], vs.get(0)[1]);
        }
        return gp;
    }
    
    /**
     * The copy constructor duplicates the points; deepCopyConnections then copies the connections
     * from this face.
     */
    @Override
    public PolyFace_v6 copy() {
        PolyFace_v6 p = new PolyFace_v6(this);
        p.deepCopyConnections(this);
        return p;
    }
    
    /**
     * The vertex list is replaced only when t is a PolyFace_v6. It gets fresh copies of t's
     * points, so the two faces do not share point objects.
     */
    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof PolyFace_v6) {
            PolyFace_v6 pf = (PolyFace_v6) t;
            this.verts = new ArrayList<ValuePoint3D>();
            for (ValuePoint3D p : pf.verts) {
                verts.add(new ValuePoint3D(p));
            }
        }
    }
    
    /**
     * Delegates to the inherited hashCode.
     */
    @Override
    public int objectHashcode(){
        return super.hashCode();
    }
}
