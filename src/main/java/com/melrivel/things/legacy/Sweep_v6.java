/*
 * Models a legacy swept solid made of a cross-section path and a sweep path that share one formula
 * parser, and reads it from XML written in file versions 2 to 6. importVAny is the entry point. It
 * chooses between a parser built from the element and the parent's parser. It then either builds a
 * bare placeholder from a partNum or id attribute, or checks for a duplicate ID and hands off to
 * the importV method for the file version. Each importV method reads the CrossSection and
 * SweepPath children with the matching PathObject reader and then runs the shared Solid_v6 helper
 * for that version. copy, setParser and copyNonThingAttributes keep both paths in step with the
 * solid, and upgradeFromV6 converts the result to the current Sweep type.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.legacy.PathObject_v5;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.utils.StringHelpers;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sweep_v6 extends Solid_v6 {

    /**
     * Cross-section read from a CrossSection child; stays null when that child is absent or the
     * sweep is a placeholder.
     */
    PathObject_v6 area = null;
    /**
     * Path the cross-section travels along, read from a SweepPath child; null under the same
     * conditions as area.
     */
    PathObject_v6 path = null;

	/**
	 * None of the constructors or imports here assign this, so it stays null until setRotation is
	 * called.
	 */
	private Value Rotation;

    public PathObject_v6 getArea() {
        return area;
    }

    public void setArea(PathObject_v6 area) {
        this.area = area;
    }

    public PathObject_v6 getPath() {
        return path;
    }

    public void setPath(PathObject_v6 path) {
        this.path = path;
    }

    public Value getRotation() {
        return Rotation;
    }

    public void setRotation(Value Rotation) {
        this.Rotation = Rotation;
    }

/**
 * Only the name is set; area, path and the parser stay unset, which is why the placeholder
 * branches in importVAny set the parser themselves.
 */
public Sweep_v6(){
      setName("New Sweep");

    }

    
    /**
     * Stores the given paths as they are, without binding them to this solid's parser.
     */
    public Sweep_v6(PathObject_v6 area, PathObject_v6 path) {
        this.area = area;
        this.path = path;
    }

    
    /**
     * setParser runs while area and path are still null, so it does not rebind the paths; the
     * import methods build both paths with the same parser beforehand.
     */
    public Sweep_v6(String name, Parser p, PathObject_v6 area, PathObject_v6 path) {
        this.setParser(p, true);
        this.setName(name);
        this.area = area;
        this.path = path;
    }

    /**
     * Private, reached through copy(); each path is copied and rebound to the parser that super(s)
     * left on this object, so the copy does not share path objects with the original.
     */
    private Sweep_v6(Sweep_v6 s) {
        super(s);
        if (s.area != null) {
            this.area = s.area.copy();
            this.area.setParser(this.getParser(), true);
        }
        if (s.path != null) {
            this.path = s.path.copy();
            this.path.setParser(this.getParser(), true);
        }

    }

    /**
     * Builds the current Sweep from this legacy object; the old object itself is left unchanged.
     */
    @Override
    public Sweep upgradeFromV6() {
        Sweep i = new Sweep(this);
        return i;
    }

    /**
     * special accounting is required if the the elements of the ParameterSet
     * already exist in the calling Parser/ParameterSubSet.
     *
     * @param parent
     * @param element
     * @param parentParser
     * @param metal
     * @param summary
     * @param parentVer
     * @return the imported sweep, or null
     */
    public static Sweep_v6 importVAny(Thing3D_v6 parent, Element element, Parser parentParser, MetalInfo metal, boolean summary, int parentVer) {
        // Stays null, and is returned as null, when the element is not named Sweep
        // (case-insensitive).
        Sweep_v6 sweep = null;

        if (element.getNodeName().equalsIgnoreCase("Sweep")) {

            NodeList nodes = element.getChildNodes();

            Element conEl = null;
            Element apNode = null;
            Element notesEl = null;

            // Collects the Connections, AttachPts and Notes children; only the two placeholder
            // branches use them. If a name repeats, the later child wins.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Connections")) {
                    conEl = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("AttachPts")) {
                    apNode = (Element) n;
                } else if (n.getNodeName().equalsIgnoreCase("Notes")) {
                    notesEl = (Element) n;
                } // don't assign to something else

            }

            // The removeChild call shows the new parser is registered under parentParser; when it
            // holds no parameters it is detached and the parent's parser is used instead, so no
            // empty child parser is left behind.
            Parser parser = Parser.importV3(element, parentParser);
            if (parser.getParameterSet().isEmpty()) {
                parentParser.removeChild(parser);
                parser = parentParser;
            }

            ParameterSet params = null;
            // sweep can either have a partnumber, or an id 
            if (element.hasAttribute("partNum")) {
                // the 1U extruded side gets a default Length parameter if it has none
                if (element.getAttribute("partNum").equals("1U Extruded Side")) {
                    // The default Length is added only when the parser has no Length. It is
                    // attached as the subset of the parser's last parameter subset, which is the
                    // parent's when the element defined no parameters.
                    Parameter length = parser.getParameterSet().getParamByName("Length");
                    if (length == null) {
                        params = new ParameterSet();
                        params.add(new Parameter("Length", "Depth - 2*(Front and Rear Thickness) - .002"));
                        parser.getLastParameterSubSet().setSubSet(params);
                    }
                }

                // Placeholder by part number: the ID is cleared and no geometry is read, so area
                // and path stay null.
                sweep = new Sweep_v6();
                sweep.setPartnumber(element.getAttribute("partNum"));
                sweep.setPlaceholder(true);
                sweep.setID(null);
                sweep.setParser(parser, true);
                try {
                    sweep.importExists(element);
                } catch (BadFormulaException ex) {
                    // At this point getName() still returns "New Sweep", because no name attribute
                    // has been applied to the placeholder.
                    Logger.getInstance().addEntry("minor", "Bad formula in exist flag for sweep " + sweep.getName());
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                    // A bad existence formula does not abort the import; exist is cleared to null
                    // and the sweep is still returned.
                    sweep.setExist(null);
                }
                importIsTemplate(sweep, element);

                if (notesEl != null) {
                    importNotesV5(sweep, notesEl);
                }
                if (apNode != null) {
                    Thing3D_v6.importAttachPtsV5(sweep, apNode, parser);
                }
                if (parent != null && conEl != null) {
                    Thing3D_v6.importConnectionsV5(parent, sweep, conEl, parser);
                }
            } else if (element.hasAttribute("id")) {

                // Placeholder by id: it keeps the id, and like the partNum case it reads no paths.
                sweep = new Sweep_v6();
                sweep.setID(element.getAttribute("id"));
                sweep.setPlaceholder(true);
                sweep.setParser(parser, true);
                try {
                    sweep.importExists(element);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "Bad formula in exist flag for sweep " + sweep.getName());
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                    sweep.setExist(null);
                }
                importIsTemplate(sweep, element);

                if (notesEl != null) {
                    importNotesV5(sweep, notesEl);
                }
                if (apNode != null) {
                    Thing3D_v6.importAttachPtsV5(sweep, apNode, parser);
                }
                if (parent != null && conEl != null) {
                    Thing3D_v6.importConnectionsV5(parent, sweep, conEl, parser);
                }

            } else {
                /**
                 * this checks to see if the parent already has a child with
                 * this ID; if so, the sweep is dropped.
                 */

                int ver = Thing3D_v6.getFileVersion(element);
                // "--" stands when there is no ID child; if several ID children exist, the last
                // one is used.
                String ID = "--";
                NodeList IDnodes = element.getChildNodes();
                for (int i = 0; i<IDnodes.getLength() ; i++) {
                    Node IDn = IDnodes.item(i);
                    if (IDn.getNodeType() != Node.TEXT_NODE) {
                        if (IDn.getNodeName().equals("ID")) {
                            ID = StringHelpers.getTextBody((Element)IDn);
                        }
                    }
                }
                
                // Marks a duplicate when any existing 3D child of the parent has the same ID. With
                // no parent, nothing can be a duplicate.
                boolean duplicate = false;
                if (parent != null) {
                    for (Thing3D_v6 t : parent.get3DChildren()) {
                        if (t.getID() != null && t.getID().equals(ID)) {
                            duplicate = true;
                        }
                    }
                }
                if (duplicate) {
                    if (parent == null) {
                        Logger.getInstance().addEntry("minor", "Found duplicate sweeps, no parent ");
                    } else {
                        Logger.getInstance().addEntry("minor", "Found duplicate sweeps in " + parent.getName());
                    }
                    Logger.getInstance().addEntry("minor", "ID: " + ID);
                    if (params != null) {
                        params.removeFromSuperSet();
                    }
                    // The parser is detached only when this element had its own parser; the
                    // parent's parser is never removed from itself.
                    if (parser != parentParser) {
                        parentParser.removeChild(parser);
                    }
                    sweep = null;
                } else {
                    // A version of 0 falls back to parentVer, e.g. a sweep with no version inside
                    // a version 5 parent resolves to 5 and goes to importV5.
                    if (ver == 0) {
                        ver = parentVer;
                    }
                    if (ver == 2) {
                        sweep = importV2(parent, element, parser, metal);
                    } else if (ver == 3) {
                        sweep = importV3(parent, element, parser, metal, summary);
                    } else if (ver == 4) {
                        sweep = importV4(parent, element, parser, metal, summary);
                    } else if (ver == 5) {
                        sweep = importV5(parent, element, parser, metal, summary);
                    } else if (ver == 6) {
                        sweep = importV6(parent, element, parser, metal, summary);
                    } else {
                        // Any version outside 2 to 6 logs the raw version attribute and yields
                        // null.
                        Logger.getInstance().addEntry("minor", "bad version number: " + element.getAttribute("version"));
                        sweep = null;
                    }
                }
            }
        }
        return sweep;
    }

    public static Sweep_v6 importV2(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal) {
        NodeList nodes = doc.getChildNodes();

        PathObject_v6 area = null;
        PathObject_v6 path = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                area = PathObject_v5.importSubV2((Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v5.importSubV2((Element) n, parser);
            }
        }

        // The constructor binds the parser and the name; importHelperV2 then sets the name again
        // from the same attribute and sets exist to 1.0.
        Sweep_v6 f = new Sweep_v6(doc.getAttribute("name"), parser, area, path);
        importHelperV2(parent, f, doc, parser, metal);

        return f;
    }

    public static Sweep_v6 importV3(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal, boolean summary) {
        PathObject_v6 area = null;
        PathObject_v6 path = null;

        NodeList nodes = doc.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                area = PathObject_v5.importSubV3((Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v5.importSubV3((Element) n, parser);
            }
        }

        Sweep_v6 main = new Sweep_v6(doc.getAttribute("name"), parser, area, path);
        // import version 3 stuff
        Thing3D_v6.importHelperV3(main, doc);
        try {
        // main needs to be imported
            importHelperV3(parent, main, doc, parser, metal);
        } catch (BadFormulaException ex) {
            // Only a BadFormulaException from the Solid_v6 helper is caught; the sweep is still
            // returned in its partly imported state.
            Logger.getInstance().addEntry("minor", "Some part of import failed for sweep: " + main.getName());
        }

        return main;
    }

 public static Sweep_v6 importV4(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal, boolean summary) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PathObject_v6 area= null;;
        PathObject_v6 path = null;
        Sweep_v6 main = null;
        
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                area = PathObject_v5.importSubV3((Element) n, parser);
            } 
            else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v5.importSubV3((Element) n, parser);
            }
        }

        main = new Sweep_v6(doc.getAttribute("name"), parser, area, path);
        // Same order as importV3, but the Solid_v6 version 4 helper also sets exist to 1.0 and
        // then reads the existence formula.
        Thing3D_v6.importHelperV4(main, doc);
        try {
            // main needs to be imported
            importHelperV4(parent, main, doc, parser, metal);
        } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", "Sweep", new Object(){}.getClass().getEnclosingMethod().getName(), "Some part of import failed for sweep: " + main.getName());
        }


    return main;
   }

    public static Sweep_v6 importV5(Thing3D_v6 parent, Element doc, Parser parser, MetalInfo metal, boolean summary) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PathObject_v6 area= null;;
        PathObject_v6 path = null;
        Sweep_v6 main = null;
        
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("CrossSection")) {
                // Version 5 paths use importSubV4.
                area = PathObject_v5.importSubV4((Element) n, parser);
            } 
            else if (n.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v5.importSubV4((Element) n, parser);
            }
        }

        main = new Sweep_v6(doc.getAttribute("name"), parser, area, path);
        Thing3D_v6.importHelperV5(main, doc);
        // No catch is needed here: importHelperV5 logs a failed existence import itself and
        // declares no checked exception.
        importHelperV5(parent, main, doc, parser, metal);

    return main;
   }

   /**
    * reads in a version 6 sweep
    * @param parent
    * @param element
    * @param parser
    * @param metal
    * @param summary
    * @return the imported sweep
    */
    public static Sweep_v6 importV6(Thing3D_v6 parent, Element element, Parser parser, MetalInfo metal, boolean summary) {
        NodeList nodes = element.getChildNodes();
        PathObject_v6 area = null;
        PathObject_v6 path = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equalsIgnoreCase("CrossSection")) {
                // Version 6 paths are read by PathObject_v6.importSubPD rather than the
                // PathObject_v5 readers.
                area = PathObject_v6.importSubPD((Element) node, parser);
            } else if (node.getNodeName().equalsIgnoreCase("SweepPath")) {
                path = PathObject_v6.importSubPD((Element) node, parser);
            }
        }

        Sweep_v6 main = new Sweep_v6(element.getAttribute("name"), parser, area, path);
        // The version 6 helper skips text nodes and matches child names case-sensitively, unlike
        // the earlier helpers, and it reuses the version 5 attach point and connection readers.
        Solid_v6.importHelperV6(parent, main, element, parser, metal);

        return main;
    }

         
    @Override
    public String getDescriptiveLabel() {
        // Replaces the base implementation, which throws UnsupportedOperationException.
        return "hardware";
    }

    @Override
    public Sweep_v6 copy() {
        return new Sweep_v6(this);
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        // Both paths receive the same parser and deepSet flag as the solid, so formulas in the
        // geometry resolve against the solid's parameters.
        super.setParser(parser, deepSet);
        if (area != null) {
            area.setParser(parser, deepSet);
        }
        if (path != null) {
            path.setParser(parser, deepSet);
        }
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 thing_v6) {
        // If the argument is a Sweep_v6, its paths are copied over this object's paths, with null
        // kept as null. Any other type leaves area and path unchanged. Unlike the copy
        // constructor, no setParser call follows the copy.
        super.copyNonThingAttributes(thing_v6);
        if (thing_v6 instanceof Sweep_v6) {
            Sweep_v6 s = (Sweep_v6) thing_v6;
            area = s.area != null ? s.area.copy() : null;
            path = s.path != null ? s.path.copy() : null;
        }
    }


}
