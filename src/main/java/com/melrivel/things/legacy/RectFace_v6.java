/*
 * Holds a rectangular face described by two formula Values, length and width, which are read from
 * the attributes of the face element. importVAny picks a per-version importer. Each importer
 * chooses the imported parser when it defines parameters and the caller's parser otherwise, parses
 * the two attributes, and passes the caller's parser to the Face_v6 helper. Any
 * BadFormulaException during this makes the importer log the failure and return null. All six
 * geometry overrides throw UnsupportedOperationException; besides copying, the face is turned into
 * a RectFace through upgradeFromV6.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.RectFace;

import java.awt.geom.GeneralPath;
import java.util.List;

import org.w3c.dom.Element;

public class RectFace_v6 extends Face_v6 {

    /**
     * Both dimensions stay null on a default-constructed face until an importer or setter fills
     * them.
     */
    private Value length = null;
    private Value width = null;
    static private int ver = 5;

    public Value getLength() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
    }

    /**
     * Returns the width Value itself, not a copy.
     */
    public Value getValWidth() {
        return width;
    }

    public void setWidth(Value width) {
        this.width = width;
    }

    public RectFace_v6() {
        this.setName("A Rectangular Face");
        length = null;
        width = null;
    }

    //copy ctor
    private RectFace_v6(RectFace_v6 rf) {
        // Both dimensions are duplicated through the Value copy constructor; connections are
        // copied afterwards by copy().
        super(rf);
        length = new Value(rf.length);
        width = new Value(rf.width);
    }

    /**
     * length and width are parsed against f's chosen parser, while the helper gets the caller's
     * parser. Any formula failure anywhere in the try block discards the face and returns null,
     * instead of returning a partial face.
     */
    public static RectFace_v6 importV2(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            RectFace_v6 f = new RectFace_v6();
            Parser p = Parser.importV2(doc, parser);
            if (p.getParameterSet().size() > 0)
                f.setParser(p, true);
            else
                f.setParser(parser, true);
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));

            Face_v6.importHelperV2(parent, f, doc, parser, metal);
            return f;
        } catch (BadFormulaException ex) {
            // The anonymous classes supply the class and method names for the log entry.
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "Failed to import face " + doc.getAttribute("name"));

            return null;
        }
    }

    public static RectFace_v6 importV3(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            RectFace_v6 f = new RectFace_v6();
            Parser p = Parser.importV3(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));

            Face_v6.importHelperV3(parent, f, doc, parser, metal);
            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "rectFace", "importV3", "Failed to import face " + doc.getAttribute("name"));
            // Logs the element's toString as a second entry, after the face name.
            Logger.getInstance().addEntry("minor", "rectFace", "importV3", doc.toString());
            return null;
        }
    }

    public static RectFace_v6 importV4(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            RectFace_v6 f = new RectFace_v6();
            Parser p = Parser.importV4(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));

            Face_v6.importHelperV4(parent, f, doc, parser, metal);
            return f;
        } catch (BadFormulaException ex) { 
            Logger.getInstance().addEntry("minor", "rectFace", "importV4", "Failed to import face " + doc.getAttribute("name"));
            Logger.getInstance().addEntry("minor", "rectFace", "importV4",doc.toString());
            return null;
        }
    }

    public static RectFace_v6 importV5(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            RectFace_v6 f = new RectFace_v6();
            Parser p = Parser.importV5(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));

            Face_v6.importHelperV5(parent, f, doc, parser, metal);
            return f;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "rectFace", "importV4", "Failed to import face " + doc.getAttribute("name"));
            Logger.getInstance().addEntry("minor", "rectFace", "importV4", doc.toString());
            return null;
        }
    }

    /**
     * Reads the parser with the version-5 import; only the Face_v6 helper call is version-6
     * specific.
     */
    public static RectFace_v6 importV6(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        try {
            RectFace_v6 f = new RectFace_v6();
            Parser p = Parser.importV5(doc, parser);
            if (p.getParameterSet().size() > 0) {
                f.setParser(p, true);
            } else {
                f.setParser(parser, true);
            }
            f.setLength(new Value(doc.getAttribute("length"), f.getParser()));
            f.setWidth(new Value(doc.getAttribute("width"), f.getParser()));

            Face_v6.importHelperV6(parent, f, doc, parser, metal);
            return f;
        } catch (BadFormulaException ex) {
            // Uses the two-argument log form, without class or method names.
            Logger.getInstance().addEntry("minor", "Failed to import face " + doc.getAttribute("name"));
            Logger.getInstance().addEntry("minor", doc.toString());
            return null;
        }
    }

    /**
     * A version of 0 falls back to the parent's version; for example, an unversioned element under
     * a version-5 parent goes to importV5. Unknown versions are logged and give null, and each
     * importer can also return null on a formula failure.
     */
    public static RectFace_v6 importVAny(Thing3D_v6 parent, Element e, Parser p, MetalInfo metal, int parentVer) {
        int version = Thing3D_v6.getFileVersion(e);
        if (version == 0) version = parentVer;
        if(version == 2){
            return importV2(parent, e, p, metal);
        }else if(version == 3){
            return importV3(parent, e, p, metal);
        }else if(version == 4){
            return importV4(parent, e, p, metal);
        }else if(version == 5){
            return importV5(parent, e, p, metal);
        }else if(version == 6){
            return importV6(parent, e, p, metal);
        }else{
            Logger.getInstance().addEntry("minor", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "could not find version");
        }
        return null;
    }

    @Override
    public RectFace upgradeFromV6() {
        return new RectFace(this);
    }

    /**
     * Edge, corner and path queries are not implemented for this face type; each of these
     * overrides throws UnsupportedOperationException when called.
     */
    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing, Connectable_v6.CONNECTION_TYPE type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing, Connectable_v6.CONNECTION_TYPE type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isEdgeAttached(Integer edgeNum) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<double[]> getCorners() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<double[]> getTopCorners(MetalInfo metal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public GeneralPath getGeneralPath() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The private copy constructor duplicates length and width; deepCopyConnections then copies
     * this face's connections.
     */
    @Override
    public RectFace_v6 copy() {
        RectFace_v6 r = new RectFace_v6(this);
        r.deepCopyConnections(this);
        return r;
    }

    /**
     * length and width are replaced with copies only when t is a RectFace_v6; for other types,
     * only the superclass attributes are copied.
     */
    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof RectFace_v6) {
            RectFace_v6 rf = (RectFace_v6) t;
            this.length = new Value(rf.length);
            this.width = new Value(rf.width);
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
