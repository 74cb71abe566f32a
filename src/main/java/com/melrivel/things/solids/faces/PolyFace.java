package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.legacy.PolyFace_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A path face whose outline is a closed polygon built from its vertex list rather than from a
 * stored base profile.
 */
public class PolyFace extends PathFace implements ParserChangedListener {

    private List<ValuePoint3D> verts;

    /**
     * Skips vertices whose isExist() is false; a null list yields an empty list, never null.
     */
    public List<double[]> getVertsD() {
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

    public List<ValuePoint3D> getVerts() {
        return verts;
    }

    public void setVerts(List<ValuePoint3D> verts) {
        this.verts = verts;
        // Replacing vertices clears the adjusted profile so the outline is rebuilt from the new
        // points. The list is kept as given, so the caller still shares it.
        getProfileComponent().clearAdjustedProfile();
    }

    public PolyFace() {
        setName("New Polygonal Face");
        verts = new ArrayList<ValuePoint3D>();
    }

    public PolyFace(String name, Parser parser, ArrayList<ValuePoint3D> verts) {
        super(parser);
        // Keeps the caller's list directly; later changes to that list change this face.
        this.verts = verts;
        setName(name);
    }

    /**
     * Protected Copy Constructor. Subclasses using this constructor should
     * follow it with deepCopyConnections(this); other than that, they will
     * likely override this function and set additional member variables
     */
    protected PolyFace(PolyFace f) {
        super(f);

        // Each vertex is copied through ValuePoint3D's copy constructor so the two faces do not
        // share points.
        verts = new ArrayList<ValuePoint3D>();
        for (ValuePoint3D p : f.verts) {
            verts.add(new ValuePoint3D(p));
        }
    }

    public PolyFace(PolyFace_v6 f) {
        super(f);
        verts = new ArrayList<ValuePoint3D>();
        for (ValuePoint3D p : f.getVertsPure()) {
            verts.add(new ValuePoint3D(p));
        }
    }

    public static PolyFace importPD(Thing3D parent, Element doc, Parser parser) {
        // get the list of children from this face
        NodeList nodes = doc.getChildNodes();
        Node n = null;

        // instantiate a new face
        PolyFace f = new PolyFace();

        // create and set a new parser so that if there are modules there are parameters, we don't use the 
        // existing parser, otherwise we just use the existing one.
        Parser p = Parser.importV5(doc, parser);
        if (p.getParameterSet().size() > 0) {
            f.setParser(p, true); // use this new parser
        } else {
            f.setParser(parser, true); // use the existing parser
        }

        // add all the vertices to our verts vector
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vertices")) {
                f.verts = importPoints((Element) n, f.getParser());
                break;
            }
        }

        ThickFace.importHelperV6(parent, f, doc, f.getParser());
        return f;
    }

    public static PolyFace importYAML(Thing3D parent, Map<String, Object> attributeMap, Parser parser) {
        PolyFace f = new PolyFace();
        // Unlike PathFace, a missing Parser entry leaves p null, which the check below treats as
        // having no parameters.
        Parser p = null;

        if (attributeMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), parser);
        }
        if (p != null && p.getParameterSet().size() > 0) {
            f.setParser(p, true); // use this new parser
        } else {
            f.setParser(parser, true); // use the existing parser
        }

        // add all the vertices to our verts vector
        if (attributeMap.containsKey("Vertices")) {
            f.verts = importPointsYAML((List<Object>) attributeMap.get("Vertices"), f.getParser());
        }

        ThickFace.importHelperYAML(parent, f, attributeMap, f.getParser());
        return f;
    }

    private static ArrayList<ValuePoint3D> importPointsYAML(List<Object> vertList, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        // Each entry must be a map; a vertex with a bad formula is logged and dropped, so the
        // result can be shorter than the input.
        for (Object o : vertList) {
            Map<String, Object> attributeMap = (Map<String, Object>) o;
            try {
                points.add(ValuePoint3D.importYAML(attributeMap, parser));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "PolyFace", "importPointsV4", "Failed to import a point3D: " + attributeMap);
            }
        }
        return points;
    }

    private static ArrayList<ValuePoint3D> importPoints(Element doc, Parser parser) {
        ArrayList<ValuePoint3D> points = new ArrayList<ValuePoint3D>();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Children not named Vertex, including whitespace text nodes, are skipped.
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

    @Override
    public PolyFace copy() {
        PolyFace p = new PolyFace(this);
        p.deepCopyConnections(this);
        return p;
    }

    /**
     * Makes this a copy of the source thing using the attributes that are not
     * part of Thing; here, the vertices are deep copied.
     *
     * @param t
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        // here, we need to take care of the additional attributes on this level
        super.copyNonThingAttributes(t);
        // and then copy all the properties for this level
        if (t instanceof PolyFace) {
            PolyFace pf = (PolyFace) t;
            // Replaces the vertex list outright, with copies of each source point; the adjusted
            // profile is not cleared here.
            verts = new ArrayList<ValuePoint3D>();
            for (ValuePoint3D p : pf.verts) {
                verts.add(new ValuePoint3D(p));

            }
        }
    }

    @Override
    public CompositePath makeCompositePath() {
        List<double[]> vs = getVertsD();
        CompositePath cp = new CompositePath();
        if (vs != null && !vs.isEmpty()) {
            int size = vs.size();
            // Joins each vertex to the next; e.g. three vertices give segments 0→1 and 1→2, then
            // the closing 2→0.
            for (int i = 1; i < size; i++) {
                double[] start = vs.get(i - 1);
                double[] end = vs.get(i);
                LineSegmentAbsolute line = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.PROFILE);
                cp.addSegment(line.makeRelativeSegment(getParser()));
            }
            // close the polygon back to the first vertex
            double[] start = vs.get(size - 1);
            // With one vertex this adds a single zero-length segment from the point to itself.
            double[] end = vs.get(0);
            LineSegmentAbsolute line = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.PROFILE);
            cp.addSegment(line.makeRelativeSegment(getParser()));
        } else {
            // An empty or absent vertex list yields an empty path, not null.
            Logger.getInstance().addEntry("silly", "whoops, Polyface" + getName() + "has no vertices");
        }
        return cp;
    }
}
