package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for legacy solids.
 * it extends Thing3D_v6.
 */

public abstract class Solid_v6 extends Thing3D_v6 {

    public Solid_v6() {
    }

    protected Solid_v6(Thing3D_v6 t) {
        super(t);
    }

    public Solid_v6(Solid_v6 t) {
        super(t);
    }

    public boolean isPickable() {
        return false;
    }

    @Override
    public int getNumSilkscreenSides() {
        // Most count and label queries are not supported at this level and throw; subclasses such
        // as Sweep_v6 override the ones they need.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescriptiveLabel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumCutouts(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<String> getCutoutsNotLoaded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumPEMs(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumHardwares(boolean All) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getNumBends() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * This gets called by the importV functions, so we don't have to repeat this
     * code in every import statement
     *
     * @param parent
     * @param f
     * @param doc
     * @param parser
     * @param metal
     */
    public static void importHelperV2(Thing3D_v6 parent, Solid_v6 f, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element apNode = null;
        Element conEl = null;
        f.setName(doc.getAttribute("name"));
        // The parser is set deeply before any formula-bearing child is read, so attach points and
        // connections parse against it.
        f.setParser(parser, true);
        Thing3D_v6.importHelperPD(f, doc);

        // Existence defaults to a constant 1.0; version 2 files carry no existence formula to
        // read.
        f.setExist(new Value(Double.valueOf(1.0), parser));
        Thing3D_v6.importIsTemplate(f, doc);

        // Only the last Connections and last AttachPts child are kept if a name repeats; matching
        // ignores case.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            }
            else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            }
        }
        
        if (apNode != null) {
            Thing3D_v6.importAttachPtsV2(f, apNode, parser);
        }
        // Connections need a parent to link to, so a solid imported without a parent keeps its
        // attach points but no connections.
        if (parent != null && conEl != null) {
            Thing3D_v6.importConnectionsV2(parent, f, conEl, parser);
        }
    }

    /**
     * This gets called by the importV functions, so we don't have to repeat this
     * code in every import statement
     *
     * @param parent
     * @param f
     * @param doc
     * @param parser
     * @param metal
     */
    public static void importHelperV3(Thing3D_v6 parent, Solid_v6 f, Element doc, Parser parser, MetalInfo metal) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element apNode = null;
        Element conEl = null;
        f.setName(doc.getAttribute("name"));
        // Unlike V2 and V4, this version sets neither the parser nor a default existence value
        // here.
        Thing3D_v6.importHelperPD(f, doc);
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            }
        }
        if (apNode != null) {
            Thing3D_v6.importAttachPtsV3(f, apNode, parser);
        }
        if (parent != null && conEl != null) {
            Thing3D_v6.importConnectionsV3(parent, f, conEl, parser);
        }
    }

    /**
     * This gets called by the importV functions, so we don't have to repeat this
     * code in every import statement
     *
     * @param parent
     * @param f
     * @param doc
     * @param parser
     * @param metal
     */
    public static void importHelperV4(Thing3D_v6 parent, Solid_v6 f, Element doc, Parser parser, MetalInfo metal) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element apNode = null;
        Element conEl = null;
        f.setName(doc.getAttribute("name"));
        Thing3D_v6.importHelperPD(f, doc);
        Thing3D_v6.importIsTemplate(f, doc);

        // The default of 1.0 is set first so a failed importExists below leaves the solid existing
        // rather than unset.
        f.setExist(new Value(Double.valueOf(1.0), parser));
        try {
            f.importExists(doc);
        } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(),"failed to import existence of face");
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            }
        }
        if (apNode != null) {
            Thing3D_v6.importAttachPtsV4(f, apNode, parser);
        }
        if (parent != null && conEl != null) {
            Thing3D_v6.importConnectionsV4(parent, f, conEl, parser);
        }
    }

    /**
     * This gets called by the importV functions, so we don't have to repeat this
     * code in every import statement
     *
     * @param parent
     * @param f
     * @param doc
     * @param parser
     * @param metal
     */
    public static void importHelperV5(Thing3D_v6 parent, Solid_v6 f, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Element compElem = null;
        Element apNode = null;
        Element flatElem = null;
        Element conEl = null;
        Element transEl = null;
        Element fctEl = null;
        Element notesEl = null;
        f.setName(doc.getAttribute("name"));
        Thing3D_v6.importHelperPD(f, doc);
        Thing3D_v6.importIsTemplate(f, doc);

        // There is no default existence set before this call, so a failure leaves whatever
        // existence value the solid already had.
        try {
            f.importExists(doc);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(),"failed to import existence of face");
        }

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Connections")) {
                conEl = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                apNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                // Notes is located but not imported by this helper.
                notesEl = (Element) n;
            } // don't assign to something else

        }

        if (apNode != null) {
            Thing3D_v6.importAttachPtsV5(f, apNode, parser);
        }
        if (parent != null && conEl != null) {
            Thing3D_v6.importConnectionsV5(parent, f, conEl, parser);
        }
    }

        /**
     * This gets called by the importV functions, so we don't have to repeat this
     * code in every import statement
     *
     * @param parent
     * @param f
     * @param element
     * @param parser
     * @param metal
     */
    public static void importHelperV6(Thing3D_v6 parent, Solid_v6 f, Element element, Parser parser, MetalInfo metal) {
        NodeList nodes = element.getChildNodes();
        Node n = null;
        Element apNode = null;
        Element conEl = null;
        f.setName(element.getAttribute("name"));
        Thing3D_v6.importHelperPD(f, element);
        String nodeName = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            // Text nodes such as whitespace between elements are skipped; other names are matched
            // case-sensitively, unlike the earlier helpers.
            if (n.getNodeType() != Node.TEXT_NODE) {
                nodeName = n.getNodeName();
                if (nodeName.equals("Connections")) {
                    conEl = (Element) n;
                } else if (nodeName.equals("AttachPts")) {
                    apNode = (Element) n;
                    }
            }
        }

        if (apNode != null) {
            // Version 6 reuses the version 5 attach point and connection readers.
            Thing3D_v6.importAttachPtsV5(f, apNode, parser);
        }
        if (parent != null && conEl != null) {
            Thing3D_v6.importConnectionsV5(parent, f, conEl, parser);
        }
    }


}
